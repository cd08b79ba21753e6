/*
 * Skyfall dash request sent from client to server with no body. The codec writes nothing and
 * decodes every packet to the shared `INSTANCE`.
 */
package com.example.xpboots.net.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** 天降冲刺：客户端发送给服务端的请求（不带速度数据） */
public record DashC2SPayload() implements CustomPacketPayload {
	/**
	 * With no fields to fill, the decoder returns this single instance.
	 */
	public static final DashC2SPayload INSTANCE = new DashC2SPayload();

	/**
	 * Both sides match the packet by the id `xpboots:dash`.
	 */
	public static final CustomPacketPayload.Type<DashC2SPayload>
			TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("xpboots", "dash"));

	public static final StreamCodec<RegistryFriendlyByteBuf, DashC2SPayload>
			STREAM_CODEC = StreamCodec.of(
			(buf, p) -> { /* 无载荷 */ },
			buf -> INSTANCE
	);

	@Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
