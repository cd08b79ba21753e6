// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect (not its code).
package net.minecraft.world.effect;

public record MobEffect(String name) {}
