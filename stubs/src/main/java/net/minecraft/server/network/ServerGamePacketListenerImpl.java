// Stand-in for Minecraft's ServerGamePacketListenerImpl (not its code): keeps the last packet sent.
package net.minecraft.server.network;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;

public class ServerGamePacketListenerImpl {
    public ClientboundSetEntityMotionPacket lastPacket;

    public void send(ClientboundSetEntityMotionPacket packet) {
        lastPacket = packet;
    }
}
