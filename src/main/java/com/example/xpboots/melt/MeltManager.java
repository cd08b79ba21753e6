/*
 * Turns blocks placed by `queue` back into their original state 300 ticks later, tracked
 * separately for each server level. `queue` adds an entry to a per-level priority queue ordered by
 * due tick. On each post server tick, `onServerTick` pops due entries and restores the original
 * block. It drops entries whose block changed or whose chunk is unloaded, and postpones entries
 * while a player stands inside the block. When the earliest entry is not yet due, `updateCracks`
 * draws crack progress and plays a one-time bubble sound, using `BUBBLE_PLAYED` so each position
 * plays it only once.
 */
package com.example.xpboots.melt;

import com.example.xpboots.registry.ModSounds;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class MeltManager {

	/**
	 * At 20 ticks per second this is 15 seconds from placement to melt.
	 */
	public static final int MELT_TICKS = 300;

	/**
	 * Peeking the queue gives the earliest due entry; a level's queue is removed once it drains.
	 */
	private static final Map<ServerLevel, PriorityQueue<Entry>> QUEUES = new Object2ObjectOpenHashMap<>();
	/**
	 * Packed block positions that already played the bubble sound; an entry's key is cleared when
	 * it ends or is re-queued.
	 */
	private static final Map<ServerLevel, Set<Long>> BUBBLE_PLAYED = new Object2ObjectOpenHashMap<>();

	@SubscribeEvent
	public void onServerTick(ServerTickEvent.Post event) {
		var server = event.getServer();
		if (server == null) return;

		for (var level : server.getAllLevels()) {
			var q = QUEUES.get(level);
			if (q == null || q.isEmpty()) continue;

			long now = level.getGameTime();

			// At most 512 entries are processed per level per tick
			int budget = 512;
			while (budget-- > 0 && !q.isEmpty()) {
				Entry e = q.peek();
				// Because the queue is ordered by due tick, once the head is not due nothing
				// behind it is either. Crack stages are refreshed only on this path, so a tick
				// that spends its whole budget skips them.
				if (e.dueTick > now) {
					updateCracks(level, q, now);
					break;
				}

				q.poll();

				// An unloaded position is dropped without restoring, so the placed block stays.
				if (!level.isLoaded(e.pos)) {
					BUBBLE_PLAYED.computeIfAbsent(level, k -> new HashSet<>()).remove(e.pos.asLong());
					clearCrack(level, e);
					continue;
				}

				// The placed block was replaced or removed in the meantime
				var current = level.getBlockState(e.pos);
				// Only the block type is compared, so a placed block whose properties changed
				// still melts.
				if (!current.is(e.placed.getBlock())) {
					BUBBLE_PLAYED.computeIfAbsent(level, k -> new HashSet<>()).remove(e.pos.asLong());
					clearCrack(level, e);
					continue;
				}

				// A player is standing inside the block: try again one second later
				if (!level.getEntitiesOfClass(Player.class, new AABB(e.pos)).isEmpty()) {
					// The entry keeps its `startTick`, so the crack stage is computed against a
					// longer total. For example, start 1000 and due 1300, postponed at 1300 to
					// 1320: at 1300, 3000/320 gives stage 9.
					q.add(e.postpone(now + 20));
					continue;
				}

				// Flag 3 notifies neighbours and sends the change to clients.
				level.setBlock(e.pos, e.original, 3);
				BUBBLE_PLAYED.computeIfAbsent(level, k -> new HashSet<>()).remove(e.pos.asLong());
				clearCrack(level, e);

				meltFx(level, e.pos, e.original);
			}

			// Removing the empty queue lets the next `queue` call create a fresh one.
			if (q.isEmpty()) {
				QUEUES.remove(level);
			}
		}
	}


	private static void updateCracks(ServerLevel level, PriorityQueue<Entry> q, long now) {
		int shown = 0;
		// PriorityQueue iteration follows heap order, not due order, so the 64 entries drawn are
		// not necessarily the 64 soonest.
		for (Entry e : q) {
			if (shown++ >= 64) break;

			long remain = e.dueTick - now;
			// This is an exact match, so the sound plays only if this method runs on the tick
			// exactly 20 before due.
			if (remain == 20) {
				long key = e.pos.asLong();
				var set = BUBBLE_PLAYED.computeIfAbsent(level, k -> new HashSet<>());
				if (!set.contains(key)) {
					level.playSound(null, e.pos, ModSounds.BUBBLE.get(), SoundSource.BLOCKS, 0.6f, 1.0f);
					set.add(key);
				}
			}

			if (!level.isLoaded(e.pos)) continue;

			long total = e.dueTick - e.startTick;
			long done  = now - e.startTick;
			if (total <= 0) continue;

			// Progress is scaled to crack stages 0 to 9. For example, total 300 and done 150 gives
			// 1500/300 = 5.
			int stage = (int) Math.min(9, Math.max(0, (done * 10) / total));
			// The id depends only on position, so repeated calls update the same overlay and
			// `clearCrack` can remove it.
			int id = crackId(e.pos);

			level.destroyBlockProgress(id, e.pos, stage);
		}
	}

	private static void clearCrack(ServerLevel level, Entry e) {
		level.destroyBlockProgress(crackId(e.pos), e.pos, -1);
	}
	private static int crackId(BlockPos pos) {
		// Int multiplication wraps on overflow, and different positions can collide on the same
		// id.
		return (pos.getX() * 7340033) ^ (pos.getY() * 19349663) ^ (pos.getZ() * 83492791);
	}


	private static void meltFx(ServerLevel level, BlockPos pos, BlockState toState) {
		Vec3 c = Vec3.atCenterOf(pos).add(0, 0.55, 0);
		// A lava original gets steam and an extinguish sound; every other original gets drips and
		// a glass break.
		boolean lava = toState.getFluidState().getType() == Fluids.LAVA || toState.is(Blocks.LAVA);

		if (lava) {
			level.sendParticles(ParticleTypes.CLOUD, c.x, c.y, c.z, 10, 0.25, 0.15, 0.25, 0.01);
			level.playSound(null, pos, SoundEvents.LAVA_EXTINGUISH, SoundSource.BLOCKS, 0.6f, 1.0f);
		} else {
			level.sendParticles(ParticleTypes.DRIPPING_WATER, c.x, c.y, c.z, 10, 0.25, 0.15, 0.25, 0.01);
			level.playSound(null, pos, SoundEvents.GLASS_BREAK, SoundSource.BLOCKS, 0.5f, 1.4f);
		}
	}

	public static void queue(ServerLevel level, BlockPos pos,
							  BlockState original,
							  BlockState placed) {
		// Null arguments are ignored silently.
		if (level == null || pos == null || original == null || placed == null) return;

		long now = level.getGameTime();
		long due = now + MELT_TICKS;

		// A second call for the same position adds another entry rather than replacing the first.
		var e = new Entry(pos.immutable(), original, placed, now, due);
		QUEUES.computeIfAbsent(level, k -> new PriorityQueue<>(Comparator.comparingLong(a -> a.dueTick))).add(e);

		// Clearing the flag lets a re-queued position play its bubble sound again.
		BUBBLE_PLAYED.computeIfAbsent(level, k -> new HashSet<>()).remove(e.pos.asLong());
	}

	private record Entry(BlockPos pos, BlockState original,
						 BlockState placed,
						 long startTick, long dueTick) {
		/**
		 * Only the due tick changes; the start tick and both states are carried over.
		 */
		Entry postpone(long newDue) {
			return new Entry(pos, original, placed, startTick, newDue);
		}
	}
}
