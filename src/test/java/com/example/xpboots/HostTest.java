/*
 * Base for the test classes: boots the mod once through the example host and gives each test
 * helpers that act on the shared server, level and client. wearer joins a fresh player, whom the
 * client then follows, and leave removes every player joined during the test, so wearers don't
 * carry over from one test to the next. Tests keep apart by standing at different floor
 * coordinates. The level's shown list is cleared before each test, so assertions on sounds,
 * particles and cracks see only that test's output.
 */
package com.example.xpboots;

import com.example.host.XpBootsHost;
import com.example.xpboots.item.ModItems;
import com.example.xpboots.xp.XpBootsData;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/** Boots the mod once per JVM through the example host; each test plays in its own patch of the floor. */
abstract class HostTest {
    /**
     * Shared by every test class; boot returns the same cached host each time.
     */
    static XpBootsHost.Booted b;
    static final Minecraft mc = Minecraft.getInstance();
    /**
     * Players joined during the current test, removed after it.
     */
    private static final List<ServerPlayer> joined = new ArrayList<>();
    /**
     * Counts every join in the JVM, so the names P1, P2 and so on never repeat across tests.
     */
    private static int players;

    @BeforeAll
    static void boot() {
        b = XpBootsHost.boot();
    }

    @BeforeEach
    void forgetWhatWasShown() {
        b.level().shown.clear();
    }

    @AfterEach
    void leave() {
        // Each one is dropped from the server's list and discarded, so no earlier wearer is ticked
        // or reached by a later test.
        for (ServerPlayer p : joined) {
            b.server().players.remove(p);
            p.discard();
        }
        joined.clear();
    }

    static ItemStack boots(int level) {
        ItemStack boots = new ItemStack(ModItems.XP_BOOTS.get());
        // Setting the level also sets the stored XP to that level's threshold.
        XpBootsData.setLevel(boots, level);
        return boots;
    }

    /** A new player on the floor at x, z, wearing boots of that level, and the client following them. */
    static ServerPlayer wearer(int level, double x, double z) {
        ServerPlayer p = XpBootsHost.join(b.server(), b.level(), "P" + ++players, x, z);
        joined.add(p);
        p.setItemSlot(EquipmentSlot.FEET, boots(level));
        return p;
    }

    static LivingEntity mob(double x, double z) {
        return XpBootsHost.mob(b.level(), x, z);
    }

    static void tick(int times) {
        for (int i = 0; i < times; i++) b.server().tickServer();
    }

    static void clientTicks(int times) {
        for (int i = 0; i < times; i++) mc.tick();
    }

    /** Off the ground and still; one server tick lets the boots see it. */
    static void airborne(ServerPlayer p) {
        p.onGround = false;
        p.setDeltaMovement(0.0D, 0.0D, 0.0D);
        tick(1);
    }

    /** Takes off, then jumps five times in the air; counts the jumps that lifted the player. */
    static int airJumps(ServerPlayer p, Runnable jump) {
        airborne(p);
        int lifted = 0;
        for (int i = 0; i < 5; i++) {
            // Motion is zeroed before each try, so a positive y afterwards means that very jump
            // lifted the player; five tries are more than the three jumps of level 10, so they
            // show where the jumps run out.
            p.setDeltaMovement(0.0D, 0.0D, 0.0D);
            jump.run();
            if (p.getDeltaMovement().y > 0.0D) lifted++;
        }
        return lifted;
    }

    static void press(KeyMapping key) {
        XpBootsHost.press(key);
    }

    static void doubleTapSprint() {
        press(mc.options.keySprint);
        press(mc.options.keySprint);
    }

    static KeyMapping dashKey() {
        // The dash key is the first mapping, and the load test shows it is the only one.
        return b.keys().mappings.get(0);
    }

    static BlockState state(BlockPos pos) {
        return b.level().getBlockState(pos);
    }

    static void set(BlockPos pos, Block block) {
        b.level().setBlock(pos, block.defaultBlockState(), 3);
    }

    static List<String> tooltip(ItemStack stack) {
        return XpBootsHost.tooltip(stack);
    }

    static void assertAttributes(ServerPlayer p, double armor, double toughness, double knockback, double speed) {
        assertEquals(armor, p.getAttribute(Attributes.ARMOR).getValue(), 1.0E-9D);
        assertEquals(toughness, p.getAttribute(Attributes.ARMOR_TOUGHNESS).getValue(), 1.0E-9D);
        assertEquals(knockback, p.getAttribute(Attributes.KNOCKBACK_RESISTANCE).getValue(), 1.0E-9D);
        assertEquals(speed, p.getAttribute(Attributes.MOVEMENT_SPEED).getValue(), 1.0E-9D);
    }
}
