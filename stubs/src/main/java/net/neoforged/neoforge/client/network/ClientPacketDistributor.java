// Stand-in for NeoForge's ClientPacketDistributor (not its code): carries a payload to the integrated
// server, handled there with the server player the local player mirrors.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.deliver(payload, PayloadRegistrar.SERVER_HANDLERS, Minecraft.getInstance().player.getServerPlayer());
    }
}
