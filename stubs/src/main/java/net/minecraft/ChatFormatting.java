// Stand-in for Minecraft's net.minecraft.ChatFormatting (not its code): the colours XP Boots uses.
package net.minecraft;

public enum ChatFormatting { AQUA, BLUE, DARK_AQUA, DARK_GRAY, GOLD, GRAY, GREEN }
