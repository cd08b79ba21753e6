// Stand-in for Minecraft's net.minecraft.world.entity.player.Abilities (not its code).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
}
