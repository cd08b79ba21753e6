/*
 * Server-to-client notice that a dash cooldown started or refreshed. It carries a dash type code
 * and a cooldown length in ticks, each sent as a varint.
 */
package com.example.xpboots.net.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * 服务端通知客户端：某个冲刺进入/刷新冷却（不含速度数据）
 * dashType: TYPE_HORIZONTAL(0) / TYPE_SKYFALL(1)
 */
public record DashCooldownS2CPayload(int dashType, int cooldownTicks) implements CustomPacketPayload {
	/**
	 * The decoder does not check these codes, so any int value passes through.
	 */
	public static final int TYPE_HORIZONTAL = 0;
	public static final int TYPE_SKYFALL    = 1;


	public static final CustomPacketPayload.Type<DashCooldownS2CPayload>
			TYPE = new CustomPacketPayload.Type<>(
			Identifier.fromNamespaceAndPath("xpboots", "dash_cooldown"));

	/**
	 * The type is written before the cooldown and read back in the same order. Swapping one side
	 * would swap the fields.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, DashCooldownS2CPayload>
			STREAM_CODEC = StreamCodec.of(
			(buf, p) -> { buf.writeVarInt(p.dashType()); buf.writeVarInt(p.cooldownTicks()); },
			buf -> new DashCooldownS2CPayload(buf.readVarInt(), buf.readVarInt())
	);

	@Override
	public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
