// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (not its code): a player with a connection.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }
}
