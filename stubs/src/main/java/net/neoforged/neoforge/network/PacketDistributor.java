// Stand-in for NeoForge's PacketDistributor (not its code): carries a payload to the client, when the
// client's local player mirrors that player.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        LocalPlayer client = Minecraft.getInstance().player;
        if (client != null && client.getServerPlayer() == player) {
            PayloadRegistrar.deliver(payload, PayloadRegistrar.CLIENT_HANDLERS, client);
        }
    }
}
