/*
 * Registers the four custom payloads under one channel version. Three client-to-server requests
 * are routed to `ModEvents` handlers, and the server-to-client cooldown notice is declared without
 * a handler here.
 */
package com.example.xpboots.net;

import com.example.xpboots.event.ModEvents;
import com.example.xpboots.net.payload.DashC2SPayload;
import com.example.xpboots.net.payload.DashCooldownS2CPayload;
import com.example.xpboots.net.payload.ExtraJumpC2SPayload;
import com.example.xpboots.net.payload.SprintDashC2SPayload;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class NetworkInit {
    /**
     * The registrar is given this version, and NeoForge compares it between client and server when
     * they connect.
     */
    public static final String NETWORK_VERSION = "1";

    private NetworkInit() {}

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar(NETWORK_VERSION);

        // 二段跳
        r.playToServer(
                ExtraJumpC2SPayload.TYPE,
                ExtraJumpC2SPayload.STREAM_CODEC,
                (pkt, ctx) -> {
                    // Packets whose sender is not a `ServerPlayer` are ignored without any
                    // response.
                    if (ctx.player() instanceof ServerPlayer sp) {
                        // The client's raw forward and strafe inputs are passed on as received.
                        ModEvents.handleExtraJumpRequest(sp, pkt.forward(), pkt.strafe());
                    }
                }
        );

        r.playToServer(
                SprintDashC2SPayload.TYPE,
                SprintDashC2SPayload.STREAM_CODEC,
                (pkt, ctx) -> {
                    if (ctx.player() instanceof ServerPlayer sp) {
                        // The packet carries no data, so the handler works only from the server's
                        // view of the player.
                        ModEvents.handleHorizontalDashRequest(sp);
                    }
                }
        );

        // 天降冲刺
        r.playToServer(
                DashC2SPayload.TYPE,
                DashC2SPayload.STREAM_CODEC,
                (pkt, ctx) -> {
                    if (ctx.player() instanceof ServerPlayer sp) {
                        // Like the sprint dash, this request has no body, so the packet's arrival
                        // is the whole request.
                        ModEvents.handleSkyfallRequest(sp);
                    }
                }
        );

        // S->C
        r.playToClient(
                DashCooldownS2CPayload.TYPE,
                DashCooldownS2CPayload.STREAM_CODEC
        );
    }
}
