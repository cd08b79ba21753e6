// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects (not its code): the effects XP Boots gives.
package net.minecraft.world.effect;

public final class MobEffects {
    private MobEffects() {}

    public static final MobEffect JUMP_BOOST = new MobEffect("jump_boost");
    public static final MobEffect FIRE_RESISTANCE = new MobEffect("fire_resistance");
    public static final MobEffect RESISTANCE = new MobEffect("resistance");
}
