// Stand-in for Minecraft's net.minecraft.resources.ResourceKey (not its code): an id within a registry.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/**
 * A record equal by value, where the game interns each key instead.
 */
public record ResourceKey<T>(Identifier registry, Identifier location) {
    private static final Identifier ROOT = Identifier.fromNamespaceAndPath("minecraft", "root");

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier location) {
        return new ResourceKey<>(registryKey.location(), location);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier location) {
        return new ResourceKey<>(ROOT, location);
    }
}
