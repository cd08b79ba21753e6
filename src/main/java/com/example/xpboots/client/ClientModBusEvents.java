package com.example.xpboots.client;

import com.example.xpboots.net.payload.DashCooldownS2CPayload;

import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;

/**
 * Mod-bus client events for this mod.
 *
 * IMPORTANT: Do not register mod-bus listeners on the server.
 */
public final class ClientModBusEvents {

    private ClientModBusEvents() {}

    /**
     * Reached only through ClientInit, so it runs only on a client.
     */
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        ClientKeybinds.register(event);
    }

    public static void onRegisterClientPayloadHandlers(RegisterClientPayloadHandlersEvent event) {
        // Each cooldown packet overwrites the HUD's static timers for its dash type.
        event.register(DashCooldownS2CPayload.TYPE, (payload, ctx) -> {
            CooldownHud.onCooldown(payload);
        });
    }
}
