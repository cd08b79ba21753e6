// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance (not its code): the six-argument form.
package net.minecraft.world.effect;

public record MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {}
