/*
 * Declares three sound events in the "xpboots" namespace through one deferred register, each
 * created as a variable-range event keyed by its own name. The holders only resolve after
 * register(bus) has attached the register to the mod event bus and the registry event has fired,
 * so reading them earlier fails.
 */
package com.example.xpboots.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
    private ModSounds() {}

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "xpboots");

    public static final DeferredHolder<SoundEvent, SoundEvent> DASH =
            SOUND_EVENTS.register("dash", () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("xpboots", "dash")));
    public static final DeferredHolder<SoundEvent, SoundEvent> BUBBLE =
            SOUND_EVENTS.register("bubble", () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("xpboots", "bubble")));
    public static final DeferredHolder<SoundEvent, SoundEvent> ICECRACK =
            SOUND_EVENTS.register("icecrack", () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("xpboots", "icecrack")));

    /**
     * Must be called once while the mod is being constructed, before registry events fire.
     */
    public static void register(IEventBus bus) {
        SOUND_EVENTS.register(bus);
    }
}
