package com.example.xpboots.client;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-only initialization hooks.
 *
 * IMPORTANT:
 * - This class MUST NOT be loaded on the dedicated server.
 */
public final class ClientInit {
    private ClientInit() {}

    /**
     * Callers must invoke this only on a physical client.
     */
    public static void register(IEventBus modBus) {
        modBus.addListener(ClientModBusEvents::onRegisterKeyMappings);
        modBus.addListener(ClientModBusEvents::onRegisterClientPayloadHandlers);

        // Registered as an instance, so ClientGameEvents handlers must stay non-static.
        NeoForge.EVENT_BUS.register(new ClientGameEvents());
    }
}
