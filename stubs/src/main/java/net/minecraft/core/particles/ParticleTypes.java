// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes (not its code): particles by id.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    private ParticleTypes() {}

    /**
     * Each is only an Identifier here, not the game's particle type.
     */
    public static final Identifier FLAME = Identifier.fromNamespaceAndPath("minecraft", "flame");
    public static final Identifier SMOKE = Identifier.fromNamespaceAndPath("minecraft", "smoke");
    public static final Identifier CLOUD = Identifier.fromNamespaceAndPath("minecraft", "cloud");
    public static final Identifier DRIPPING_WATER = Identifier.fromNamespaceAndPath("minecraft", "dripping_water");
}
