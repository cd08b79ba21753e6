/*
 * Sprint dash request sent from client to server with no body. Its codec writes nothing and
 * decodes every packet to `INSTANCE`.
 */
package com.example.xpboots.net.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** 跑动冲刺（C2S）：不带载荷的冲刺请求 */
public record SprintDashC2SPayload() implements CustomPacketPayload {
	public static final SprintDashC2SPayload INSTANCE = new SprintDashC2SPayload();

	public static final CustomPacketPayload.Type<SprintDashC2SPayload>
			TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("xpboots", "sprint_dash"));

	/**
	 * Nothing is encoded, so only the `xpboots:sprint_dash` type id crosses the wire.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, SprintDashC2SPayload>
			STREAM_CODEC = StreamCodec.of(
			(buf, p) -> { /* empty */ },
			buf -> INSTANCE
	);

	@Override
	public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
