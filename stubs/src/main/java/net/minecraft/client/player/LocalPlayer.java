// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (not its code): the client's copy
// of the integrated server's player, refreshed at each client tick.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(serverPlayer.level(), serverPlayer.getScoreboardName());
        this.serverPlayer = serverPlayer;
        copyFromServer();
    }

    public ServerPlayer getServerPlayer() { return serverPlayer; }

    /** Position, motion, ground, water, climbing, flying and elytra flight. */
    public void copyFromServer() {
        setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        Vec3 motion = serverPlayer.getDeltaMovement();
        setDeltaMovement(motion.x, motion.y, motion.z);
        onGround = serverPlayer.onGround();
        inWater = serverPlayer.isInWater();
        climbing = serverPlayer.onClimbable();
        getAbilities().flying = serverPlayer.getAbilities().flying;
        fallFlying = serverPlayer.isFallFlying();
    }
}
