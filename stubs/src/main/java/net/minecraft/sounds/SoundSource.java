// Stand-in for Minecraft's net.minecraft.sounds.SoundSource (not its code).
package net.minecraft.sounds;

public enum SoundSource { BLOCKS, PLAYERS, WEATHER }
