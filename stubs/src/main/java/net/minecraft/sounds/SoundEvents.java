// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents (not its code): the vanilla sounds XP Boots plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = of("entity.lightning_bolt.thunder");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = of("entity.lightning_bolt.impact");
    public static final SoundEvent LAVA_EXTINGUISH = of("block.lava.extinguish");
    public static final SoundEvent GLASS_BREAK = of("block.glass.break");

    /**
     * Builds the event without registering it, unlike the game's SoundEvents, which registers each
     * sound.
     */
    private static SoundEvent of(String path) {
        return SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("minecraft", path));
    }
}
