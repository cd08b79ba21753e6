/*
 * Extra-jump request that carries the client's forward and strafe input as two floats.
 */
package com.example.xpboots.net.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** 二段跳：发送客户端按下的 forward/strafe 输入 */
public record ExtraJumpC2SPayload(float forward, float strafe) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<ExtraJumpC2SPayload>
			TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("xpboots", "extra_jump"));

	/**
	 * The fields are written as two 4-byte floats, forward then strafe, and read back in that
	 * order. The values are not clamped.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ExtraJumpC2SPayload>
			STREAM_CODEC = StreamCodec.of(
			(buf, p) -> { buf.writeFloat(p.forward()); buf.writeFloat(p.strafe()); },
			buf -> new ExtraJumpC2SPayload(buf.readFloat(), buf.readFloat())
	);

	@Override
	public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
