// Stand-in for Minecraft's net.minecraft.world.item.Rarity (not its code).
package net.minecraft.world.item;

public enum Rarity { RARE }
