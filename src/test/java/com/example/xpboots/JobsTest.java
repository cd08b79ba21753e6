/*
 * One test per job of the mod, each set up through the helpers of HostTest and judged by what the
 * player, level, client HUD and commands show afterwards. Most tests join their own wearer at
 * their own floor coordinates and put touched blocks back, because every test shares one level.
 * run builds a command source for any server and permission level, and touch drops an orb of a
 * given value on the player and has them pick it up at once.
 */
package com.example.xpboots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.xpboots.item.ModItems;
import com.example.xpboots.item.XpBootsItem;
import com.example.xpboots.melt.MeltManager;
import com.example.xpboots.net.payload.DashC2SPayload;
import com.example.xpboots.net.payload.DashCooldownS2CPayload;
import com.example.xpboots.net.payload.ExtraJumpC2SPayload;
import com.example.xpboots.net.payload.SprintDashC2SPayload;
import com.example.xpboots.registry.ModSounds;
import com.example.xpboots.xp.XpBootsData;
import com.mrcrayfish.controllable.client.binding.ButtonBindings;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics.Fill;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** One test a job, each through the mod as the host loaded it. */
class JobsTest extends HostTest {

    @Test
    void loadingBindsTheEntriesAndRegistersPayloadsCommandAndDashKey() {
        // The registry event must have bound the item and the three sounds, and the payload event
        // must have registered three client-to-server types, one server-to-client type and four
        // codecs, one per payload.
        assertInstanceOf(XpBootsItem.class, ModItems.XP_BOOTS.get());
        assertEquals(List.of("xpboots:dash", "xpboots:bubble", "xpboots:icecrack"),
                Stream.of(ModSounds.DASH, ModSounds.BUBBLE, ModSounds.ICECRACK).map(s -> s.get().location().toString()).toList());
        assertEquals(Set.of(ExtraJumpC2SPayload.TYPE, SprintDashC2SPayload.TYPE, DashC2SPayload.TYPE), PayloadRegistrar.SERVER_HANDLERS.keySet());
        assertEquals(Set.of(DashCooldownS2CPayload.TYPE), PayloadRegistrar.CLIENT_HANDLERS.keySet());
        assertEquals(4, PayloadRegistrar.CODECS.size());

        // Exactly one key mapping is registered, on V, in a category of its own.
        KeyMapping dash = dashKey();
        assertEquals(List.of(dash), b.keys().mappings);
        assertEquals("key.xpboots.dash", dash.getName());
        assertEquals(GLFW.GLFW_KEY_V, dash.getKey());
        assertEquals(List.of(dash.getCategory()), b.keys().categories);
        assertEquals("xpboots:keys", dash.getCategory().id().toString());

        // The console form has no player and no leading slash; permission 4 passes the check, so
        // the command must run without failures.
        CommandSourceStack console = run(b.server(), null, 4, "xpboots Dev lvl 0");
        assertEquals(List.of(), console.failures);
    }

    @Test
    void bootsAreInTheCombatAndToolsTabsOnly() {
        assertEquals(List.of(ModItems.XP_BOOTS.get()), b.tabs().get(CreativeModeTabs.COMBAT));
        assertEquals(List.of(ModItems.XP_BOOTS.get()), b.tabs().get(CreativeModeTabs.TOOLS_AND_UTILITIES));
        assertEquals(List.of(), b.tabs().get(CreativeModeTabs.BUILDING_BLOCKS));
    }

    @Test
    void tooltipOfLevelThreeBootsReadsAsEnglish() {
        // Level 3 sets the stored XP to 1046, the level 3 threshold; the next threshold is 2190,
        // so 1144 remain.
        assertEquals(List.of("Level 3/10", "Stored XP: 1046", "XP to next level: 1144", "Unlocked: An extra jump in the air",
                "Armor toughness +1 (total 4)", "Knockback resistance +0.10 (total 0.20)",
                "Admin: /xpboots <targets> give, /xpboots <targets> lvl <0-10>"), tooltip(boots(3)));
    }

    @Test
    void wornBootsStoreOrbsUpToCapacityAndAnnounceEachLevel() {
        ServerPlayer p = wearer(0, 0.5D, 0.5D);
        ItemStack boots = p.getItemBySlot(EquipmentSlot.FEET);
        // 100 XP stays under the level 1 threshold of 120, so the orb is used up, all of it goes
        // to the boots and nothing is announced.
        assertTrue(touch(p, 100).isRemoved());
        assertEquals(100, XpBootsData.getStoredXp(boots));
        assertEquals(0, p.totalExperience);
        assertNull(p.lastMessage);

        // 50 more makes 150, past 120, and the level up is announced on the action bar.
        touch(p, 50);
        assertEquals(1, XpBootsData.getLevel(boots));
        assertTrue(p.lastMessageOnActionBar);
        assertEquals("XP Boots reached level 1: +33% speed and Jump Boost II", p.lastMessage.getString());

        // With 10 of room left, a 25 XP orb fills the boots to the maximum, which is level 10, and
        // the other 15 go to the player.
        XpBootsData.setStoredXp(boots, XpBootsData.getMaxStoredXp() - 10);
        assertTrue(touch(p, 25).isRemoved());
        assertEquals(XpBootsData.getMaxStoredXp(), XpBootsData.getStoredXp(boots));
        assertEquals(15, p.totalExperience);
        assertEquals("XP Boots reached level 10: A third extra jump and Skyfall: press V or sneak in the air", p.lastMessage.getString());

        // Full boots pass a whole orb to the player (15 + 30 = 45), and so do boots that were
        // taken off (45 + 5 = 50).
        touch(p, 30);
        assertEquals(45, p.totalExperience);
        p.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        touch(p, 5);
        assertEquals(50, p.totalExperience);
    }

    @Test
    void passiveBonusesMatchTheLevelAndLeaveWithTheBootsOrForSpectators() {
        ServerPlayer p = wearer(6, 0.5D, 2.5D);
        // The player is burning for 100 ticks; at level 6 a single tick gives fire resistance and
        // puts the fire out.
        p.remainingFireTicks = 100;
        tick(1);
        // Level 6 values: armor 3, toughness 5, knockback resistance 0.30 and base speed 0.1 times
        // 1.33, together with Jump Boost amplifier 1.
        assertAttributes(p, 3.0D, 5.0D, 0.30D, 0.1D * 1.33D);
        assertEquals(1, p.effects.get(MobEffects.JUMP_BOOST).amplifier());
        assertTrue(p.effects.containsKey(MobEffects.FIRE_RESISTANCE));
        assertEquals(0, p.remainingFireTicks);

        ItemStack boots = p.getItemBySlot(EquipmentSlot.FEET);
        // Taking the boots off and ticking once returns every attribute to its base, with speed
        // back to 0.1; worn again and then in spectator mode, the bonuses are removed once more.
        p.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        tick(1);
        assertAttributes(p, 0.0D, 0.0D, 0.0D, 0.1D);

        p.setItemSlot(EquipmentSlot.FEET, boots);
        tick(1);
        p.spectator = true;
        tick(1);
        assertAttributes(p, 0.0D, 0.0D, 0.0D, 0.1D);
    }

    @Test
    void fromLevelTwoAFallDoesNoDamage() {
        ServerPlayer two = wearer(2, 0.5D, 4.5D);
        // A 10-block fall: at level 2 the player keeps all 20 health, at level 1 they still lose
        // 7.
        two.causeFallDamage(10.0D, 1.0F, new DamageSource("fall", null));
        assertEquals(20.0F, two.getHealth());
        ServerPlayer one = wearer(1, 0.5D, 6.5D);
        one.causeFallDamage(10.0D, 1.0F, new DamageSource("fall", null));
        assertEquals(13.0F, one.getHealth());
    }

    @Test
    void sprintTakeoffSpeedIsRestoredInTheAirWithinTheWindow() {
        ServerPlayer p = wearer(1, 0.5D, 8.5D);
        // One ground tick at 0.3 records the takeoff speed; the first air tick raises 0.2 to
        // 0.224, and the client receives the same motion in the last packet sent.
        p.setDeltaMovement(0.3D, 0.0D, 0.0D);
        tick(1);
        p.onGround = false;
        p.setDeltaMovement(0.2D, 0.3D, 0.0D);
        tick(1);
        assertEquals(0.224D, p.getDeltaMovement().x, 1.0E-9D);
        assertEquals(0.224D, p.connection.lastPacket.movement().x, 1.0E-9D);
        // Fourteen more air ticks, with the motion left as the boots set it, reach 0.276; one tick
        // after that the window has closed and 0.2 stays 0.2.
        tick(14);
        assertEquals(0.276D, p.getDeltaMovement().x, 1.0E-6D);
        p.setDeltaMovement(0.2D, 0.0D, 0.0D);
        tick(1);
        assertEquals(0.2D, p.getDeltaMovement().x, 1.0E-9D);
    }

    @Test
    void atLevelSixLavaUnderfootTurnsToObsidianThatCracksAndMeltsBackLaterWhileStoodIn() {
        ServerPlayer p = wearer(6, -19.5D, -19.5D);
        // The block under the player's feet, at floor height.
        BlockPos under = new BlockPos(-20, 63, -20);
        set(under, Blocks.LAVA);
        // One tick turns the lava to obsidian and plays the ice crack sound there.
        tick(1);
        assertTrue(state(under).is(Blocks.OBSIDIAN));
        assertTrue(b.level().shown.contains("sound xpboots:icecrack at " + under));

        // With the player four blocks away, the block shows crack stage 5 after 150 ticks.
        p.teleportTo(-15.5D, 64.0D, -19.5D);
        tick(150);
        assertTrue(b.level().shown.contains("crack 5 at " + under));
        // MELT_TICKS - 1 ticks after the conversion tick the block is still obsidian, with the
        // bubble sound already played; the next tick, MELT_TICKS after conversion, turns it back
        // to lava and sends crack stage -1.
        tick(MeltManager.MELT_TICKS - 151);
        assertTrue(state(under).is(Blocks.OBSIDIAN));
        assertTrue(b.level().shown.contains("sound xpboots:bubble at " + under));
        tick(1);
        assertTrue(state(under).is(Blocks.LAVA));
        assertTrue(b.level().shown.contains("crack -1 at " + under));
        set(under, Blocks.STONE);

        // Lava at feet height, in the block the player stands in, also turns to obsidian but does
        // not melt while they stay in it, even past MELT_TICKS; 20 ticks after they leave, it is
        // lava again.
        BlockPos feet = new BlockPos(-16, 64, -20);
        set(feet, Blocks.LAVA);
        tick(1);
        assertTrue(state(feet).is(Blocks.OBSIDIAN));
        tick(MeltManager.MELT_TICKS);
        assertTrue(state(feet).is(Blocks.OBSIDIAN));
        p.teleportTo(-10.5D, 64.0D, -19.5D);
        tick(20);
        assertTrue(state(feet).is(Blocks.LAVA));
        set(feet, Blocks.AIR);
    }

    @Test
    void extraJumpsLiftThePlayerRunOutAndRefillOnLandingByKeyboardOrGamepad() {
        // Pairs of level and extra jumps: none at level 2, one from 3, two from 7 and three at 10;
        // each pair gets a new wearer, whom the client then follows.
        for (int[] levelAndJumps : new int[][] {{2, 0}, {3, 1}, {7, 2}, {10, 3}}) {
            ServerPlayer p = wearer(levelAndJumps[0], 4.5D, 0.5D);
            assertEquals(levelAndJumps[1], airJumps(p, () -> press(mc.options.keyJump)), "level " + levelAndJumps[0]);
            // A tick on the ground refills the jumps before the gamepad round starts.
            p.onGround = true;
            tick(1);
            assertEquals(levelAndJumps[1], airJumps(p, () -> {
                // The gamepad path goes through Controllable's jump binding, held down for one
                // client tick and released on the next, just like a key press.
                ButtonBindings.JUMP.setButtonDown(true);
                mc.tick();
                ButtonBindings.JUMP.setButtonDown(false);
                mc.tick();
            }), "gamepad, level " + levelAndJumps[0]);
        }
    }

    @Test
    void doubleTappedSprintDashesFiveBlocksStopsBeforeWallsAndCoolsDown() {
        // 600 client ticks let any HUD cooldown left by earlier tests run out, since all tests
        // share one client.
        clientTicks(600);
        ServerPlayer p = wearer(4, -9.5D, -30.5D);
        doubleTapSprint();
        // Five blocks along z, from -30.5 to -25.5, with x unchanged and the dash sound played
        // where the player ends up.
        assertEquals(-25.5D, p.getZ(), 1.0E-9D);
        assertEquals(-9.5D, p.getX(), 1.0E-9D);
        assertTrue(b.level().shown.contains("sound xpboots:dash at " + p.blockPosition()));
        // The only row drawn sits at y 198, the row that index 1 uses in the HUD test; a second
        // double tap during the cooldown leaves the player where they are.
        assertEquals(198, mc.renderGui().fills.get(0).y1());
        doubleTapSprint();
        assertEquals(-25.5D, p.getZ(), 1.0E-9D);

        // A stone block at z -28 stops the next dash at -28.5, the centre of the last free block
        // before it.
        ServerPlayer walled = wearer(4, -11.5D, -30.5D);
        set(new BlockPos(-12, 64, -28), Blocks.STONE);
        doubleTapSprint();
        assertEquals(-28.5D, walled.getZ(), 1.0E-9D);
    }

    @Test
    void atLevelFiveTheDashBreaksBlocksHurtsMobsAndItsFireTrailBurnsOut() {
        // At level 5 the dash breaks the stone block in its path, hurts the mob standing in the
        // way from 20 down to 12 health, and still ends five blocks on.
        ServerPlayer p = wearer(5, -13.5D, -30.5D);
        BlockPos wall = new BlockPos(-14, 64, -28);
        set(wall, Blocks.STONE);
        LivingEntity mob = mob(-13.5D, -29.0D);
        doubleTapSprint();
        assertEquals(-25.5D, p.getZ(), 1.0E-9D);
        assertTrue(state(wall).isAir());
        assertTrue(b.level().shown.contains("event 2001 at " + wall));
        assertEquals(12.0F, mob.getHealth());
        // Flames show on the next tick; after 20 more ticks and a cleared list, one further tick
        // shows none, so the fire trail has burnt out.
        tick(1);
        assertTrue(b.level().shown.stream().anyMatch(s -> s.startsWith("particles minecraft:flame")));
        tick(20);
        b.level().shown.clear();
        tick(1);
        assertFalse(b.level().shown.stream().anyMatch(s -> s.startsWith("particles minecraft:flame")));
    }

    @Test
    void skyfallSlamsDownHurtsAndPushesNearMobsCarvesACraterAndCoolsDown() {
        // near stands three blocks from the landing point; far is 6 blocks off on each axis, about
        // 8.5 blocks away diagonally.
        ServerPlayer p = wearer(10, 20.5D, 20.5D);
        LivingEntity near = mob(23.5D, 20.5D);
        LivingEntity far = mob(26.5D, 26.5D);
        p.teleportTo(20.5D, 80.0D, 20.5D);
        airborne(p);
        // V in the air drops the player to the floor at y 64 with downward motion -2.6, kills near
        // and pushes it toward +x, leaves far at 20 health, carves the block under the landing
        // point but not the one six blocks east, and spawns a lightning bolt that is only visual.
        press(dashKey());
        assertEquals(64.0D, p.getY());
        assertEquals(-2.6D, p.getDeltaMovement().y);
        assertEquals(0.0F, near.getHealth());
        assertTrue(near.getDeltaMovement().x > 0.0D);
        assertEquals(20.0F, far.getHealth());
        assertTrue(state(new BlockPos(20, 63, 20)).isAir());
        assertTrue(state(new BlockPos(26, 63, 20)).is(Blocks.STONE));
        assertTrue(b.level().entities.stream().anyMatch(e -> e instanceof LightningBolt bolt && bolt.visualOnly));

        // A second try straight afterwards falls within the cooldown, so the player stays at y 80.
        p.teleportTo(20.5D, 80.0D, 20.5D);
        airborne(p);
        press(dashKey());
        assertEquals(80.0D, p.getY());

        // A different wearer, with a cooldown of their own, triggers the same slam by sneaking in
        // the air.
        ServerPlayer sneaker = wearer(10, 20.5D, 8.5D);
        sneaker.teleportTo(20.5D, 75.0D, 8.5D);
        airborne(sneaker);
        press(mc.options.keyShift);
        assertEquals(64.0D, sneaker.getY());
    }

    @Test
    void cooldownHudDrawsBarsThatFillEachClientTickAndHidesWithF1() {
        ServerPlayer p = wearer(0, 0.5D, 10.5D);
        // Once the shared client's old bars have run out, nothing is drawn before a cooldown
        // arrives.
        clientTicks(600);
        assertEquals(List.of(), mc.renderGui().fills);
        PacketDistributor.sendToPlayer(p, new DashCooldownS2CPayload(0, 60));
        PacketDistributor.sendToPlayer(p, new DashCooldownS2CPayload(1, 120));
        // After 30 of 60 and 30 of 120 ticks, the 72-pixel bars are filled 36 and 18 pixels; each
        // bar is a background fill followed by its progress fill, with rows 6 pixels apart at y
        // 192 and 198.
        clientTicks(30);
        assertEquals(List.of(new Fill(6, 192, 78, 195, 0x66000000), new Fill(6, 192, 42, 195, 0xAAFFFFFF),
                new Fill(6, 198, 78, 201, 0x66000000), new Fill(6, 198, 24, 201, 0xAAFFFFFF)), mc.renderGui().fills);
        // Hiding the GUI, as F1 does, draws nothing; the finally block restores the flag so later
        // tests still see the HUD.
        mc.options.hideGui = true;
        try {
            assertEquals(List.of(), mc.renderGui().fills);
        } finally {
            mc.options.hideGui = false;
        }
    }

    @Test
    void commandsGiveBootsSetTheWornLevelAndCheckPermissionAndRange() {
        ServerPlayer p = wearer(0, 0.5D, 12.5D);
        // give puts the boots in slot 0; once every slot is filled, the next give drops one stack
        // instead.
        run(b.server(), p, 0, "/xpboots @s give");
        assertSame(ModItems.XP_BOOTS.get(), p.inventory[0].getItem());
        Arrays.fill(p.inventory, boots(0));
        run(b.server(), p, 0, "/xpboots @s give");
        assertEquals(1, p.dropped.size());

        // Targeting by name sets the level of the worn boots, reports the number of players and
        // tells the player on the action bar; 11 is rejected by the argument's 0-10 range.
        CommandSourceStack src = run(b.server(), p, 0, "/xpboots " + p.getScoreboardName() + " lvl 7");
        assertEquals(7, XpBootsData.getLevel(p.getItemBySlot(EquipmentSlot.FEET)));
        assertEquals("Set XP Boots level for 1 player(s).", src.successes.get(0).getString());
        assertEquals("XP Boots level set to 7", p.lastMessage.getString());
        assertEquals("Integer must not be more than 10, found 11", run(b.server(), p, 0, "/xpboots @s lvl 11").failures.get(0).getString());

        // A published LAN server refuses permission 0; a dedicated server refuses permission 1 and
        // leaves the level at 7, then permission 2 sets it to 3.
        MinecraftServer lan = new MinecraftServer(true);
        lan.publishServer();
        lan.players.add(p);
        assertEquals("Requires operator permission level 2.", run(lan, p, 0, "/xpboots @s give").failures.get(0).getString());
        MinecraftServer dedicated = new MinecraftServer(false);
        dedicated.players.add(p);
        assertEquals("Requires operator permission level 2.", run(dedicated, p, 1, "/xpboots @s lvl 3").failures.get(0).getString());
        assertEquals(7, XpBootsData.getLevel(p.getItemBySlot(EquipmentSlot.FEET)));
        run(dedicated, p, 2, "/xpboots @s lvl 3");
        assertEquals(3, XpBootsData.getLevel(p.getItemBySlot(EquipmentSlot.FEET)));
    }

    /**
     * Runs the line from a source on the given server with the given player and permission level,
     * then returns the source so its successes and failures can be read.
     */
    static CommandSourceStack run(MinecraftServer server, ServerPlayer player, int permission, String line) {
        CommandSourceStack src = new CommandSourceStack(server, player, permission);
        server.getCommands().performPrefixedCommand(src, line);
        return src;
    }

    /**
     * The orb spawns on the player and is touched at once, so no tick is needed for the pickup.
     */
    static ExperienceOrb touch(ServerPlayer p, int value) {
        ExperienceOrb orb = new ExperienceOrb(b.level(), p.getX(), p.getY(), p.getZ(), value);
        orb.playerTouch(p);
        return orb;
    }
}
