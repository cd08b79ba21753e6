// Stand-in for Minecraft's net.minecraft.world.item.component.TooltipDisplay (not its code).
package net.minecraft.world.item.component;

public class TooltipDisplay {}
