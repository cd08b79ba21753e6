// Stand-in for Minecraft's net.minecraft.world.entity.ExperienceOrb (not its code): an XP value.
// playerTouch is the host's pickup: it posts PlayerXpEvent.PickupXp and, unless that is cancelled,
// gives the value to the player and removes the orb.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(level, 0.5F, 0.5F);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() { return value; }

    public void setValue(int value) { this.value = value; }

    public void playerTouch(Player player) {
        if (NeoForge.EVENT_BUS.post(new PlayerXpEvent.PickupXp(player, this)).isCanceled()) return;
        player.giveExperiencePoints(value);
        discard();
    }
}
