// Stand-in for Minecraft's net.minecraft.world.item.TooltipFlag (not its code).
package net.minecraft.world.item;

public interface TooltipFlag {}
