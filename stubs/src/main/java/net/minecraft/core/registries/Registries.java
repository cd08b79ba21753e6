// Stand-in for Minecraft's net.minecraft.core.registries.Registries (not its code): two registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;

public final class Registries {
    private Registries() {}

    /**
     * Only two registry keys exist in this stub; the game's Registries has a key for each
     * registry.
     */
    public static final ResourceKey<Registry<Item>> ITEM = ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("minecraft", "item"));
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("minecraft", "sound_event"));
}
