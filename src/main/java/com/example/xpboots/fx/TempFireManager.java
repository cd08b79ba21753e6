/*
 * Places short-lived fire blocks and removes them again after a set number of ticks, keeping a
 * per-level queue ordered by due tick. queue places real fire only on air where fire can survive,
 * but records an entry either way; the post-tick handler sprays flame and smoke over queued
 * positions and pops entries that are due. A level's queue is removed from the shared static map
 * once empty. The tick handler is an instance method, so an instance must be registered on the
 * event bus.
 */
package com.example.xpboots.fx;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.Comparator;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class TempFireManager {
    /**
     * Keyed by level; each queue's head is the entry with the smallest due tick.
     */
    private static final Map<ServerLevel, PriorityQueue<Entry>> QUEUES = new Object2ObjectOpenHashMap<>();

    public static void queue(ServerLevel level, BlockPos pos, int lifetimeTicks) {
        if (level == null || pos == null) return;

        long now = level.getGameTime();
        // Lifetimes below 1 are raised to 1, e.g. lifetime 0 at game time 100 gives due tick 101.
        long due = now + Math.max(1, lifetimeTicks);

        boolean placedRealFire = false;
        BlockState current = level.getBlockState(pos);
        if (current.isAir()) {
            BlockState fire = Blocks.FIRE.defaultBlockState();
            if (fire.canSurvive(level, pos)) {
                // Flag 3 = send block update to clients + notify neighbors.
                level.setBlock(pos, fire, 3);
                placedRealFire = true;
            }
        }

        // The position is stored immutable because a caller may pass a mutable BlockPos that
        // changes after this call.
        QUEUES.computeIfAbsent(level, ignored -> new PriorityQueue<>(Comparator.comparingLong(e -> e.dueTick)))
                .add(new Entry(pos.immutable(), due, placedRealFire));
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server == null) return;

        for (ServerLevel level : server.getAllLevels()) {
            PriorityQueue<Entry> q = QUEUES.get(level);
            if (q == null || q.isEmpty()) continue;

            long now = level.getGameTime();

            // Flame and smoke particles over up to 256 queued positions.
            int show = 0;
            // PriorityQueue iteration follows no set order, so with more than 256 entries an
            // arbitrary subset gets particles; unloaded positions still use up a slot.
            for (Entry e : q) {
                if (show++ >= 256) break;
                if (!level.isLoaded(e.pos)) continue;

                double x = e.pos.getX() + 0.5D;
                double y = e.pos.getY() + 0.15D;
                double z = e.pos.getZ() + 0.5D;

                level.sendParticles(ParticleTypes.FLAME, x, y, z, 2, 0.18D, 0.12D, 0.18D, 0.005D);
                level.sendParticles(ParticleTypes.SMOKE, x, y + 0.05D, z, 1, 0.14D, 0.08D, 0.14D, 0.003D);
            }

            int budget = 256;
            // At most 256 entries are popped per level per tick; the loop stops at the first entry
            // not yet due, since every later one is due no sooner.
            while (budget-- > 0 && !q.isEmpty()) {
                Entry e = q.peek();
                if (e.dueTick > now) break;
                q.poll();

                // Entries in unloaded chunks, and entries that never placed fire, are dropped
                // without touching the world.
                if (!level.isLoaded(e.pos)) continue;
                if (!e.placedRealFire) continue;

                // Only remove if it is still the fire we placed.
                if (level.getBlockState(e.pos).is(Blocks.FIRE)) {
                    level.setBlock(e.pos, Blocks.AIR.defaultBlockState(), 3);
                }
            }

            if (q.isEmpty()) {
                QUEUES.remove(level);
            }
        }
    }

    /**
     * placedRealFire separates entries that only drive particles from those whose fire block must
     * be cleared.
     */
    private record Entry(BlockPos pos, long dueTick, boolean placedRealFire) {}
}
