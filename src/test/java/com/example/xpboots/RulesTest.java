/*
 * Checks, case by case, the rules the jobs in JobsTest stand on: value boundaries and clamping,
 * timing windows, inputs that are rejected, and walls that can't be broken. Each case runs through
 * the mod's public helpers or through a wearer that HostTest joins at its own floor coordinates.
 */
package com.example.xpboots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.xpboots.client.CooldownHud;
import com.example.xpboots.command.CommandPerms;
import com.example.xpboots.fx.TempFireManager;
import com.example.xpboots.net.payload.DashC2SPayload;
import com.example.xpboots.net.payload.DashCooldownS2CPayload;
import com.example.xpboots.net.payload.ExtraJumpC2SPayload;
import com.example.xpboots.net.payload.SprintDashC2SPayload;
import com.example.xpboots.xp.XpBootsData;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.KeyMapping;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The rules, branches and error paths the jobs rest on. */
class RulesTest extends HostTest {

    @Test
    void xpThresholdsGiveTheLevelAndLevelsAndStorageAreClamped() {
        // Thresholds for levels 0, 1, 2 and 10; a stored amount gives the highest level whose
        // threshold it reaches, so 119 is level 0, 120 level 1, 23227 level 9, and anything from
        // 23228 up level 10.
        assertEquals(List.of(0, 120, 413, 23228), IntStream.of(0, 1, 2, 10).map(XpBootsData::getThresholdForLevel).boxed().toList());
        ItemStack boots = boots(0);
        for (int[] storedAndLevel : new int[][] {{119, 0}, {120, 1}, {412, 1}, {413, 2}, {23227, 9}, {99999, 10}}) {
            XpBootsData.setStoredXp(boots, storedAndLevel[0]);
            assertEquals(storedAndLevel[1], XpBootsData.getLevel(boots), "stored " + storedAndLevel[0]);
        }
        // Levels outside 0-10 are clamped: 15 stores the maximum of 23228 with nothing left to the
        // next level, and -3 stores 0 with 120 to go.
        XpBootsData.setLevel(boots, 15);
        assertEquals(23228, XpBootsData.getStoredXp(boots));
        assertEquals(0, XpBootsData.getXpToNextLevel(boots));
        XpBootsData.setLevel(boots, -3);
        assertEquals(0, XpBootsData.getStoredXp(boots));
        assertEquals(120, XpBootsData.getXpToNextLevel(boots));
        // Negative amounts, whether added or set, leave the store at 0, and an empty stack reads
        // as 0.
        XpBootsData.addStoredXp(boots, -50);
        XpBootsData.setStoredXp(boots, -5);
        assertEquals(0, XpBootsData.getStoredXp(boots));
        assertEquals(0, XpBootsData.getStoredXp(ItemStack.EMPTY));
    }

    @Test
    void tooltipShowsTheMaxLevelAtTenAndNoBonusLinesAtZero() {
        // At level 10 the tooltip drops the XP to next level line and shows the maximum line; at
        // level 0 it lists what level 0 unlocks and no bonus lines.
        List<String> ten = tooltip(boots(10));
        assertTrue(ten.contains("Maximum level reached"));
        assertTrue(ten.contains("Armor toughness +2 (total 5)"));
        assertTrue(ten.contains("Knockback resistance +0.20 (total 0.30)"));
        assertFalse(ten.stream().anyMatch(line -> line.startsWith("XP to next level")));
        assertEquals(List.of("Level 0/10", "Stored XP: 0", "XP to next level: 120",
                "Unlocked: +3 armor, +3 toughness and +0.10 knockback resistance",
                "Admin: /xpboots <targets> give, /xpboots <targets> lvl <0-10>"), tooltip(boots(0)));
    }

    @Test
    void speedAndJumpBoostStepUpAtLevelsOneAndEight() {
        // Level 0 already gives armor 3, toughness 3 and knockback resistance 0.10, but no extra
        // speed or Jump Boost; level 8 raises speed to 1.66 times base and Jump Boost to amplifier
        // 3.
        ServerPlayer zero = wearer(0, 2.5D, 2.5D);
        ServerPlayer eight = wearer(8, 2.5D, 4.5D);
        tick(1);
        assertAttributes(zero, 3.0D, 3.0D, 0.10D, 0.1D);
        assertNull(zero.effects.get(MobEffects.JUMP_BOOST));
        assertAttributes(eight, 3.0D, 5.0D, 0.30D, 0.1D * 1.66D);
        assertEquals(3, eight.effects.get(MobEffects.JUMP_BOOST).amplifier());
    }

    @Test
    void commandPermissionsPassSingleplayerThenCompareTheLevelAndDenyWithoutASource() {
        // On the integrated server a permission-0 source passes; on a dedicated server the level
        // must reach 2; with no server the level alone decides; a null source is denied.
        assertTrue(CommandPerms.hasLevel(new CommandSourceStack(b.server(), null, 0), 2));
        MinecraftServer dedicated = new MinecraftServer(false);
        assertTrue(CommandPerms.hasLevel(new CommandSourceStack(dedicated, null, 2), 2));
        assertFalse(CommandPerms.hasLevel(new CommandSourceStack(dedicated, null, 1), 2));
        assertTrue(CommandPerms.hasLevel(new CommandSourceStack(null, null, 4), 2));
        assertFalse(CommandPerms.hasLevel(new CommandSourceStack(null, null, 0), 2));
        assertFalse(CommandPerms.hasLevel(null, 0));
    }

    @Test
    void anExtraJumpNeedsThePlayerOffTheGroundAndArmedByATick() {
        ServerPlayer p = wearer(3, 6.5D, 0.5D);
        // A jump on the ground doesn't lift; off the ground it still doesn't until a server tick
        // has passed, and after that it lifts the player at 0.70.
        press(mc.options.keyJump);
        assertEquals(0.0D, p.getDeltaMovement().y);
        p.onGround = false;
        press(mc.options.keyJump);
        assertEquals(0.0D, p.getDeltaMovement().y);
        tick(1);
        press(mc.options.keyJump);
        assertEquals(0.70D, p.getDeltaMovement().y, 1.0E-9D);
    }

    @Test
    void aHeldJumpKeySendsOneJump() {
        ServerPlayer p = wearer(10, 8.5D, 0.5D);
        // With the key held through every try, only the first client tick sees a press, so just
        // one of the five tries lifts even though level 10 has three jumps.
        mc.options.keyJump.setDown(true);
        int lifted = airJumps(p, mc::tick);
        mc.options.keyJump.setDown(false);
        mc.tick();
        assertEquals(1, lifted);
    }

    @Test
    void sprintTapsCountAsADoubleTapWithinSevenClientTicks() {
        ServerPlayer p = wearer(4, -19.5D, -30.5D);
        // press takes two client ticks. The first press goes down on tick 1; after 6 idle ticks
        // the second goes down on tick 9, 8 ticks later, and no dash follows; the third goes down
        // 7 ticks after the second and dashes.
        press(mc.options.keySprint);
        clientTicks(6);
        press(mc.options.keySprint);
        assertEquals(-30.5D, p.getZ(), 1.0E-9D);
        clientTicks(5);
        press(mc.options.keySprint);
        assertEquals(-25.5D, p.getZ(), 1.0E-9D);
    }

    @Test
    void aRunningExtraJumpFollowsTheMovementKeysOverTheFacing() {
        // With the back key held, the running extra jump pushes toward -z, and with the right key
        // toward -x, each by more than 0.4.
        assertTrue(runningExtraJumpWith(mc.options.keyDown, 10.5D).z < -0.4D);
        assertTrue(runningExtraJumpWith(mc.options.keyRight, 12.5D).x < -0.4D);
    }

    /**
     * The wearer sprints in the air, and the movement key stays held for the whole jump press and
     * is released after it.
     */
    private static Vec3 runningExtraJumpWith(KeyMapping key, double x) {
        ServerPlayer p = wearer(3, x, 0.5D);
        airborne(p);
        p.sprinting = true;
        key.setDown(true);
        press(mc.options.keyJump);
        key.setDown(false);
        return p.getDeltaMovement();
    }

    @Test
    void bedrockStopsEvenABreakingDashAndAStoppedHitStillCoolsDown() {
        // Bedrock at z -28 stops even a level 5 dash at -28.5, and the bedrock stays.
        ServerPlayer p = wearer(5, -17.5D, -30.5D);
        BlockPos bedrock = new BlockPos(-18, 64, -28);
        set(bedrock, Blocks.BEDROCK);
        doubleTapSprint();
        assertEquals(-28.5D, p.getZ(), 1.0E-9D);
        assertTrue(state(bedrock).is(Blocks.BEDROCK));

        // stuck has bedrock right in front, so its dash can't move; the mob beside it still drops
        // to 12, and the second double tap, on cooldown, doesn't hurt it again.
        ServerPlayer stuck = wearer(5, -21.5D, -28.5D);
        set(new BlockPos(-22, 64, -28), Blocks.BEDROCK);
        LivingEntity mob = mob(-20.5D, -28.5D);
        doubleTapSprint();
        doubleTapSprint();
        assertEquals(-28.5D, stuck.getZ(), 1.0E-9D);
        assertEquals(12.0F, mob.getHealth());
    }

    @Test
    void cooldownHudIgnoresNonPositiveAndUnknownCooldowns() {
        wearer(0, 0.5D, 14.5D);
        clientTicks(600);
        // Index 2 names no bar, so nothing is drawn; after a 60-tick cooldown, a 0-tick one still
        // leaves a single rectangle drawn.
        CooldownHud.onCooldown(new DashCooldownS2CPayload(2, 60));
        assertEquals(List.of(), mc.renderGui().fills);
        CooldownHud.onCooldown(new DashCooldownS2CPayload(1, 60));
        CooldownHud.onCooldown(new DashCooldownS2CPayload(1, 0));
        assertEquals(1, mc.renderGui().fills.size());
    }

    @Test
    void tempFireRemovesOnlyTheFireItPlaced() {
        BlockPos own = new BlockPos(28, 64, 28);
        BlockPos foreign = new BlockPos(28, 64, 26);
        BlockPos replaced = new BlockPos(26, 64, 28);
        set(foreign, Blocks.FIRE);
        // own is air and takes fire at once, foreign is already burning, and replaced is set to
        // stone after queueing; after the 5 ticks only own is back to air.
        for (BlockPos pos : List.of(own, foreign, replaced)) TempFireManager.queue(b.level(), pos, 5);
        assertTrue(state(own).is(Blocks.FIRE));
        set(replaced, Blocks.STONE);
        tick(5);
        assertTrue(state(own).isAir());
        assertTrue(state(foreign).is(Blocks.FIRE));
        assertTrue(state(replaced).is(Blocks.STONE));
        set(foreign, Blocks.AIR);
        set(replaced, Blocks.AIR);
    }

    @Test
    void payloadCodecsRoundTrip() {
        assertEquals(new ExtraJumpC2SPayload(0.25F, -0.75F), roundTrip(ExtraJumpC2SPayload.STREAM_CODEC, new ExtraJumpC2SPayload(0.25F, -0.75F)));
        assertEquals(new DashCooldownS2CPayload(1, 70000), roundTrip(DashCooldownS2CPayload.STREAM_CODEC, new DashCooldownS2CPayload(1, 70000)));
        assertSame(DashC2SPayload.INSTANCE, roundTrip(DashC2SPayload.STREAM_CODEC, new DashC2SPayload()));
        assertSame(SprintDashC2SPayload.INSTANCE, roundTrip(SprintDashC2SPayload.STREAM_CODEC, new SprintDashC2SPayload()));
    }

    /**
     * Encodes into a fresh buffer and decodes from that same buffer; the unit payloads come back
     * as their shared INSTANCE.
     */
    static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, value);
        return codec.decode(buffer);
    }
}
