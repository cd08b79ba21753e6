// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (not its code): a name, abilities,
// a spectator flag, an inventory of fixed size, the last message shown and the total XP.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    private final Abilities abilities = new Abilities();
    public boolean spectator;
    public final ItemStack[] inventory = new ItemStack[36];
    public final List<ItemStack> dropped = new ArrayList<>();
    public Component lastMessage;
    public boolean lastMessageOnActionBar;
    public int totalExperience;

    public Player(Level level, String name) {
        super(level, 0.6F, 1.8F);
        this.name = name;
        Arrays.fill(inventory, ItemStack.EMPTY);
    }

    public String getScoreboardName() { return name; }

    public Abilities getAbilities() { return abilities; }

    public boolean isSpectator() { return spectator; }

    /** False, taking nothing, when no slot is free. */
    public boolean addItem(ItemStack stack) {
        // Puts the whole stack in the first empty slot and never merges it with a matching stack
        // as the game does.
        for (int i = 0; i < inventory.length; i++) {
            if (inventory[i].isEmpty()) {
                inventory[i] = stack;
                return true;
            }
        }
        return false;
    }

    public void drop(ItemStack stack, boolean includeThrowerName) {
        dropped.add(stack);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        lastMessage = message;
        lastMessageOnActionBar = actionBar;
    }

    public void giveExperiencePoints(int amount) {
        // Only the total grows; the game also updates the level and progress.
        totalExperience += amount;
    }
}
