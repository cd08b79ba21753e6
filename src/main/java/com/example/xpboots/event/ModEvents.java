/*
 * Runs the server-side behaviour of the XP boots worn in the feet slot. Experience orbs fill the
 * boots' stored XP, and the boots' level unlocks passive bonuses, extra air jumps, a horizontal
 * dash and a downward skyfall strike. Each player tick checks the boots again and then either
 * reapplies transient attribute modifiers and effects or clears them along with all per-player
 * state. That state lives in static maps keyed by player UUID: jump counts, an armed flag set once
 * a tick sees the player airborne, cooldown end times in game ticks, and takeoff speed with
 * airborne tick counts. Dash and skyfall send a cooldown payload to the client after they fire.
 */
package com.example.xpboots.event;

import com.example.xpboots.fx.TempFireManager;
import com.example.xpboots.item.ModItems;
import com.example.xpboots.melt.MeltManager;
import com.example.xpboots.net.payload.DashCooldownS2CPayload;
import com.example.xpboots.registry.ModSounds;
import com.example.xpboots.xp.XpBootsData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ModEvents {
    /**
     * Every modifier id comes from here in the one "xpboots" namespace, so the add and remove
     * calls below always refer to the same modifier.
     */
    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("xpboots", path); }

    /**
     * These ids are reused each tick with addOrUpdateTransientModifier, so the modifier carrying
     * an id is replaced rather than stacked.
     */
    private static final Identifier SPEED_ID = id("speed");
    private static final Identifier BASE_ARMOR_ID = id("base_armor");      // +3
    private static final Identifier BASE_TOUGH_ID = id("base_toughness");  // +3
    private static final Identifier BASE_KB_ID    = id("base_knockback");  // +0.1
    /**
     * The bonus ids are kept apart from the base ids so the level-dependent bonus can be removed
     * while the flat base values stay in place.
     */
    private static final Identifier BONUS_TOUGH_ID = id("bonus_toughness");
    private static final Identifier BONUS_KB_ID    = id("bonus_knockback");

    /**
     * Air jumps left per player. syncExtraJumpState refills this to the maximum on every tick the
     * player is on the ground, and a successful jump request lowers it by one.
     */
    private static final Map<UUID, Integer> REMAINING_EXTRA_JUMPS = new HashMap<>();
    /**
     * Holds the players that a tick has seen airborne since they last touched the ground. A jump
     * request arriving before that tick finds no entry and is ignored.
     */
    private static final Set<UUID> EXTRA_JUMP_ARMED = new HashSet<>();
    /**
     * Maps each player to the game time at which the next dash may fire. A missing entry reads as
     * 0, which means the dash is ready.
     */
    private static final Map<UUID, Long> DASH_COOLDOWNS = new HashMap<>();
    /**
     * Maps each player to the game time at which the next skyfall may fire, using the same rules
     * as DASH_COOLDOWNS.
     */
    private static final Map<UUID, Long> SKYFALL_COOLDOWNS = new HashMap<>();

    // Persist sprint jump momentum for a few airborne ticks.
    private static final Map<UUID, Double> TAKEOFF_SPEED = new HashMap<>();
    /**
     * Counts ticks since the player last stood on the ground. It is 0 on the ground, and an extra
     * jump sets it to 99 to close the 15-tick momentum window at once.
     */
    private static final Map<UUID, Integer> AIRBORNE_TICKS = new HashMap<>();

    /**
     * Both durations are added to the current game time for the cooldown maps and are also sent in
     * the payload, so the client shows the same length.
     */
    private static final int HORIZONTAL_DASH_COOLDOWN_TICKS = 120; // 6s
    private static final int SKYFALL_COOLDOWN_TICKS = 480; // 24s

    // L1..L7 +33%, L8..L10 +66%
    private static final double SPEED_MULT_L1  = 1.33;
    /**
     * Each multiplier is applied as multiplier minus one with ADD_MULTIPLIED_TOTAL. For example,
     * 1.33 becomes 0.33, which scales the final movement speed by 1.33.
     */
    private static final double SPEED_MULT_L8  = 1.66;

    @SubscribeEvent
    public void onPickupXp(PlayerXpEvent.PickupXp event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        ItemStack boots = player.getItemBySlot(EquipmentSlot.FEET);
        if (boots.isEmpty() || boots.getItem() != ModItems.XP_BOOTS.get()) return;

        int beforeLevel = XpBootsData.getLevel(boots);
        if (beforeLevel >= XpBootsData.MAX_LEVEL) return;

        ExperienceOrb orb = event.getOrb();
        int orbValue = orb.getValue();
        if (orbValue <= 0) return;

        int stored = XpBootsData.getStoredXp(boots);
        int maxStore = XpBootsData.getMaxStoredXp();
        if (stored >= maxStore) return;

        // The guard above already ensures there is room, and orbValue is positive, so absorb is at
        // least 1 here. The check below still returns early on anything else.
        int absorb = Math.min(orbValue, maxStore - stored);
        if (absorb <= 0) return;

        XpBootsData.addStoredXp(boots, absorb);

        int remaining = orbValue - absorb;
        // The whole orb was absorbed, so normal pickup is cancelled and the orb is removed here.
        // The quiet pickup sound stands in for the sound that the cancelled pickup would have
        // played.
        if (remaining <= 0) {
            event.setCanceled(true);
            orb.discard();
            level.playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.25f, 1.0f);
        } else {
            // With a partial absorb the event goes ahead, and the player collects only the reduced
            // value.
            orb.setValue(remaining);
        }

        // The level is read again after storing. A rise shows a message in the action bar (the
        // true flag) with the new level and the unlock text key for that level.
        int afterLevel = XpBootsData.getLevel(boots);
        if (afterLevel > beforeLevel) {
            player.displayClientMessage(
                    Component.translatable("message.xpboots.level_up",
                            String.valueOf(afterLevel),
                            Component.translatable("xpboots.unlock.level_" + afterLevel)),
                    true
            );
        }
    }

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.isSpectator()) {
            clearJumpState(player);
            clearSprintState(player);
            clearBootModifiers(player);
            return;
        }

        ItemStack boots = player.getItemBySlot(EquipmentSlot.FEET);
        if (boots.isEmpty() || boots.getItem() != ModItems.XP_BOOTS.get()) {
            clearJumpState(player);
            clearSprintState(player);
            clearBootModifiers(player);
            return;
        }

        int lvl = XpBootsData.getLevel(boots);
        // The jump state is synced first, so the armed flag and the counts are current for any
        // jump request handled after this tick.
        syncExtraJumpState(player, lvl);
        applyPassiveEffects(player, lvl);
        keepAirSprintSpeed(player, lvl);
        // From level 6, lava in the two block layers at and just below the player's feet is turned
        // into obsidian on each tick.
        if (lvl >= 6) {
            solidifyLavaUnderPlayer(player);
        }
    }

    /**
     * The forward and strafe axes are clamped to [-1, 1] and curved in performExtraJump. Flying,
     * gliding, climbing and swimming players are refused.
     */
    public static void handleExtraJumpRequest(ServerPlayer player, float forward, float strafe) {
        if (player == null || player.isSpectator()) return;
        if (player.getAbilities().flying || player.isFallFlying() || player.onClimbable() || player.isInWater()) return;
        // Let vanilla own the first jump and only treat post-takeoff intent as an air jump.
        if (player.onGround() && player.getDeltaMovement().y <= 0.08D) return;

        ItemStack boots = player.getItemBySlot(EquipmentSlot.FEET);
        // Boots missing at request time clear the same state that the tick handler clears.
        if (boots.isEmpty() || boots.getItem() != ModItems.XP_BOOTS.get()) {
            clearJumpState(player);
            clearSprintState(player);
            clearBootModifiers(player);
            return;
        }

        int level = XpBootsData.getLevel(boots);
        int maxExtraJumps = getMaxExtraJumps(level);
        if (maxExtraJumps <= 0) return;

        UUID id = player.getUUID();
        // An unarmed player has not yet been seen airborne by a tick, so the request is ignored.
        if (!EXTRA_JUMP_ARMED.contains(id)) return;

        // If there is no entry, the count starts at the full allowance for the current level.
        int remaining = REMAINING_EXTRA_JUMPS.getOrDefault(id, maxExtraJumps);
        if (remaining <= 0) return;

        // This is the 1-based number of the jump within the current airborne stretch. For example,
        // with a maximum of 3, remaining 3 gives index 1 and remaining 1 gives index 3. An index
        // of 2 or more adds extra impulse.
        int extraJumpIndex = maxExtraJumps - remaining + 1;
        // The count drops only when performExtraJump reports that a jump happened.
        if (performExtraJump(player, level, extraJumpIndex, forward, strafe)) {
            REMAINING_EXTRA_JUMPS.put(id, remaining - 1);
        }
    }

    /**
     * Skyfall needs level 10 and a player in mid-air who is not flying, gliding, climbing or in
     * water. The cooldown is checked inside performSkyfall.
     */
    public static void handleSkyfallRequest(ServerPlayer player) {
        if (player == null || player.isSpectator()) return;
        if (player.getAbilities().flying || player.onClimbable() || player.isFallFlying() || player.onGround() || player.isInWater()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        ItemStack boots = player.getItemBySlot(EquipmentSlot.FEET);
        if (boots.isEmpty() || boots.getItem() != ModItems.XP_BOOTS.get()) return;

        int lvl = XpBootsData.getLevel(boots);
        if (lvl < 10) return;

        performSkyfall(level, player);
    }

    /**
     * The dash needs level 4. It is not limited to the ground or to dry land, because only flying,
     * climbing and gliding are refused here.
     */
    public static void handleHorizontalDashRequest(ServerPlayer player) {
        if (player == null || player.isSpectator()) return;
        if (player.getAbilities().flying || player.onClimbable() || player.isFallFlying()) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        ItemStack boots = player.getItemBySlot(EquipmentSlot.FEET);
        if (boots.isEmpty() || boots.getItem() != ModItems.XP_BOOTS.get()) return;

        int lvl = XpBootsData.getLevel(boots);
        if (lvl < 4) return;

        long now = level.getGameTime();
        // A player with no entry gets 0, so a first dash is always allowed by the cooldown.
        long cooldownEnd = DASH_COOLDOWNS.getOrDefault(player.getUUID(), 0L);
        if (now < cooldownEnd) return;

        Vec3 direction = getHorizontalFacing(player);
        // This stops a dash when there is no usable horizontal facing.
        if (direction.lengthSqr() < 1.0E-6) return;

        // The range is 5 blocks, or 8 from level 9. From level 5 the dash breaks blocks and deals
        // 8 damage, or 16 from level 9.
        double maxDistance = lvl >= 9 ? 8.0D : 5.0D;
        boolean offensive = lvl >= 5;
        // Blocks are broken before the target is searched, so the cleared path counts as open. If
        // the order were reversed, an offensive dash would stop at the first breakable block.
        // Unbreakable blocks still stop it.
        if (offensive) {
            breakDashBlocks(level, player, direction, maxDistance);
            damageDashTargets(level, player, direction, maxDistance, lvl >= 9 ? 16.0F : 8.0F);
        }

        Vec3 startPos = player.position();
        Vec3 targetPos = findDashTarget(level, player, direction, maxDistance);
        Vec3 delta = targetPos.subtract(startPos);
        // A dash blocked within about 0.1 blocks (0.01 squared) returns here without moving. The
        // blocks already broken and the damage already dealt above still stand, so an offensive
        // dash still sets its cooldown.
        if (delta.x * delta.x + delta.z * delta.z < 0.01D) {
            if (offensive) {
                DASH_COOLDOWNS.put(player.getUUID(), now + HORIZONTAL_DASH_COOLDOWN_TICKS);
                PacketDistributor.sendToPlayer(player, new DashCooldownS2CPayload(DashCooldownS2CPayload.TYPE_HORIZONTAL, HORIZONTAL_DASH_COOLDOWN_TICKS));
            }
            return;
        }

        // The trail uses the start position, so it is laid before the teleport changes the
        // player's position.
        spawnDashTrail(level, startPos, targetPos);
        player.teleportTo(targetPos.x, targetPos.y, targetPos.z);
        // The carried horizontal speed is 0.65, or 1.0 from level 9. In the air the vertical speed
        // is kept but limited to at most -0.08 downward. For example, a fall speed of -0.5 becomes
        // -0.08, while a rise of +0.3 is kept.
        double carrySpeed = lvl >= 9 ? 1.0D : 0.65D;
        double carryY = player.onGround() ? 0.0D : Math.max(player.getDeltaMovement().y, -0.08D);
        player.setDeltaMovement(direction.x * carrySpeed, carryY, direction.z * carrySpeed);
        // Resetting the fall distance stops the height lost before the dash from counting toward
        // fall damage after it.
        player.fallDistance = 0.0F;
        // The client moves its own player, so the new velocity is pushed to it in a motion packet.
        player.connection.send(new ClientboundSetEntityMotionPacket(player));

        level.playSound(null, player.getX(), player.getY(), player.getZ(), ModSounds.DASH.get(), SoundSource.PLAYERS, 0.8f, 1.0f);
        DASH_COOLDOWNS.put(player.getUUID(), now + HORIZONTAL_DASH_COOLDOWN_TICKS);
        PacketDistributor.sendToPlayer(player, new DashCooldownS2CPayload(DashCooldownS2CPayload.TYPE_HORIZONTAL, HORIZONTAL_DASH_COOLDOWN_TICKS));
    }

    @SubscribeEvent
    public void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack boots = player.getItemBySlot(EquipmentSlot.FEET);
        if (boots.isEmpty() || boots.getItem() != ModItems.XP_BOOTS.get()) return;
        int lvl = XpBootsData.getLevel(boots);
        if (lvl >= 2) {
            event.setCanceled(true);
            event.setDistance(0.0F);
            event.setDamageMultiplier(0.0F);
        }
    }

    /**
     * Called on every tick while the boots are worn. The flat base of +3 armor, +3 toughness and
     * +0.1 knockback resistance applies at every level, including 0. The other values depend on
     * the level.
     */
    private static void applyPassiveEffects(ServerPlayer player, int lvl) {
        AttributeInstance armorInst = player.getAttribute(Attributes.ARMOR);
        if (armorInst != null) {
            armorInst.addOrUpdateTransientModifier(new AttributeModifier(BASE_ARMOR_ID, 3.0, AttributeModifier.Operation.ADD_VALUE));
        }

        AttributeInstance toughInst = player.getAttribute(Attributes.ARMOR_TOUGHNESS);
        if (toughInst != null) {
            toughInst.addOrUpdateTransientModifier(new AttributeModifier(BASE_TOUGH_ID, 3.0, AttributeModifier.Operation.ADD_VALUE));
        }

        AttributeInstance kbInst = player.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        if (kbInst != null) {
            kbInst.addOrUpdateTransientModifier(new AttributeModifier(BASE_KB_ID, 0.10, AttributeModifier.Operation.ADD_VALUE));
        }

        double addMult = 0.0;
        // Levels 1 to 7 add 0.33 and levels 8 and up add 0.66. Level 0 leaves 0, which removes the
        // speed modifier below.
        if (lvl >= 8) addMult = SPEED_MULT_L8 - 1.0;
        else if (lvl >= 1) addMult = SPEED_MULT_L1 - 1.0;

        AttributeInstance speedInst = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedInst != null) {
            if (addMult > 0.0) {
                speedInst.addOrUpdateTransientModifier(new AttributeModifier(SPEED_ID, addMult, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            } else {
                speedInst.removeModifier(SPEED_ID);
            }
        }

        if (lvl >= 1) {
            int amp = (lvl >= 8) ? 3 : 1;
            // Jump Boost lasts 10 ticks and is renewed each tick, so it runs out soon after the
            // boots stop being worn. The amplifier is 0-based, so 1 is level II and 3 is level IV.
            // The flags mean not ambient, no particles and shown icon.
            player.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, 10, amp, false, false, true));
        }

        double toughBonus = 0.0;
        double kbBonus = 0.0;
        // The bonuses stack by level. Level 2 adds +1 toughness and +0.1 knockback resistance, and
        // level 6 doubles that. At level 6, for example, the boots give 5 toughness and 0.3
        // knockback resistance in total.
        if (lvl >= 2) { toughBonus += 1.0; kbBonus += 0.10; }
        if (lvl >= 6) { toughBonus += 1.0; kbBonus += 0.10; }

        if (toughInst != null) {
            if (toughBonus > 0.0) {
                toughInst.addOrUpdateTransientModifier(new AttributeModifier(BONUS_TOUGH_ID, toughBonus, AttributeModifier.Operation.ADD_VALUE));
            } else {
                toughInst.removeModifier(BONUS_TOUGH_ID);
            }
        }

        if (kbInst != null) {
            if (kbBonus > 0.0) {
                kbInst.addOrUpdateTransientModifier(new AttributeModifier(BONUS_KB_ID, kbBonus, AttributeModifier.Operation.ADD_VALUE));
            } else {
                kbInst.removeModifier(BONUS_KB_ID);
            }
        }

        if (lvl >= 6) {
            // Fire Resistance lasts 40 ticks and is renewed every tick. clearFire also puts out a
            // player who is already burning.
            player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 40, 0, true, false, true));
            player.clearFire();
        }

        if (lvl >= 2) {
            // This per-tick reset goes along with the fall cancellation in onLivingFall.
            player.fallDistance = 0.0f;
        }
    }

    /**
     * Removes all six boot modifiers. It is called whenever the boots are missing or the player is
     * a spectator.
     */
    private static void clearBootModifiers(ServerPlayer player) {
        AttributeInstance speedInst = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedInst != null) speedInst.removeModifier(SPEED_ID);

        AttributeInstance armorInst = player.getAttribute(Attributes.ARMOR);
        if (armorInst != null) armorInst.removeModifier(BASE_ARMOR_ID);

        AttributeInstance toughInst = player.getAttribute(Attributes.ARMOR_TOUGHNESS);
        if (toughInst != null) {
            toughInst.removeModifier(BASE_TOUGH_ID);
            toughInst.removeModifier(BONUS_TOUGH_ID);
        }

        AttributeInstance kbInst = player.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        if (kbInst != null) {
            kbInst.removeModifier(BASE_KB_ID);
            kbInst.removeModifier(BONUS_KB_ID);
        }
    }

    /**
     * Keep horizontal momentum from sprint jumps for a few airborne ticks.
     */
    private static void keepAirSprintSpeed(ServerPlayer player, int level) {
        // Without a level there is no momentum carry, so any stored takeoff speed and tick count
        // are dropped.
        if (level < 1) {
            TAKEOFF_SPEED.remove(player.getUUID());
            AIRBORNE_TICKS.remove(player.getUUID());
            return;
        }

        UUID id = player.getUUID();
        Vec3 v = player.getDeltaMovement();
        double hs = Math.sqrt(v.x * v.x + v.z * v.z);

        if (player.onGround()) {
            // Touching the ground restarts the airborne count for the next jump.
            AIRBORNE_TICKS.put(id, 0);
            // Record the last ground speed as the takeoff speed.
            if (hs > 0.05) TAKEOFF_SPEED.put(id, hs);
            return;
        }

        // Airborne: increment tick count.
        int t = AIRBORNE_TICKS.getOrDefault(id, 0) + 1;
        AIRBORNE_TICKS.put(id, t);
        // After tick 15 in the air the carry stops, and velocity is left to vanilla.
        if (t > 15) return; // ~0.75s window

        // If no takeoff speed was recorded, the current speed is used. That equals hs, so the
        // checks below then change nothing.
        double takeoff = TAKEOFF_SPEED.getOrDefault(id, hs);
        // Only preserve if takeoff was faster than walking.
        if (takeoff < 0.2) return;

        // Restore ~92% of takeoff speed.
        double min = takeoff * 0.92;
        // Nothing is done if the current speed is already at 92% of takeoff or more. The near-zero
        // guard also prevents dividing by zero below.
        if (hs >= min || hs <= 1.0e-6) return;

        // The speed-up is capped at 12% per tick. For example, with takeoff 0.30 and hs 0.20, min
        // is 0.276 and min / hs is 1.38, so the factor is 1.12 and the speed becomes 0.224. Later
        // ticks continue toward 0.276.
        double factor = Math.min(1.12, min / hs);
        player.setDeltaMovement(v.x * factor, v.y, v.z * factor);
        player.connection.send(new ClientboundSetEntityMotionPacket(player));
    }

    /**
     * The bounding box footprint is shrunk by 0.001 on each side, so an edge lying exactly on a
     * block boundary does not pull in the next column. For example, feet at y = 64.0 give baseY =
     * floor(63.8) = 63, and layers 63 and 64 are checked.
     */
    private static void solidifyLavaUnderPlayer(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) return;

        AABB bb = player.getBoundingBox();
        int minX = (int) Math.floor(bb.minX + 1.0E-3);
        int maxX = (int) Math.floor(bb.maxX - 1.0E-3);
        int minZ = (int) Math.floor(bb.minZ + 1.0E-3);
        int maxZ = (int) Math.floor(bb.maxZ - 1.0E-3);
        int baseY = (int) Math.floor(bb.minY - 0.2);

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = baseY; y <= baseY + 1; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (level.isOutsideBuildHeight(pos)) continue;

                    BlockState state = level.getBlockState(pos);
                    // A block counts as lava if its fluid is lava, which includes flowing lava, or
                    // if the block itself is lava.
                    boolean isLava = state.getFluidState().getType() == Fluids.LAVA || state.is(Blocks.LAVA);
                    if (isLava) {
                        BlockState placed = Blocks.OBSIDIAN.defaultBlockState();
                        level.setBlock(pos, placed, 3);
                        level.playSound(null, pos, ModSounds.ICECRACK.get(), SoundSource.BLOCKS, 0.6f, 1.0f);
                        // MeltManager receives both the original lava state and the obsidian that
                        // replaced it.
                        MeltManager.queue(level, pos, state, placed);
                    }
                }
            }
        }
    }

    /**
     * On the ground the counts are refilled and the flag is disarmed. In the air the flag is armed
     * and the count is clamped to the current maximum. For example, 3 jumps left after a drop to a
     * level allowing 2 becomes 2. putIfAbsent fills a missing entry.
     */
    private static void syncExtraJumpState(ServerPlayer player, int level) {
        int maxExtraJumps = getMaxExtraJumps(level);
        UUID id = player.getUUID();
        if (maxExtraJumps <= 0) {
            REMAINING_EXTRA_JUMPS.remove(id);
            EXTRA_JUMP_ARMED.remove(id);
            return;
        }
        if (player.onGround()) {
            REMAINING_EXTRA_JUMPS.put(id, maxExtraJumps);
            EXTRA_JUMP_ARMED.remove(id);
        } else {
            EXTRA_JUMP_ARMED.add(id);
            int remaining = REMAINING_EXTRA_JUMPS.getOrDefault(id, maxExtraJumps);
            if (remaining > maxExtraJumps) REMAINING_EXTRA_JUMPS.put(id, maxExtraJumps);
            else REMAINING_EXTRA_JUMPS.putIfAbsent(id, remaining);
        }
    }

    private static int getMaxExtraJumps(int level) {
        // Level 3 allows 1 extra jump, level 7 allows 2 and level 10 allows 3. Below level 3 the
        // jump state is cleared.
        if (level >= 10) return 3;
        if (level >= 7) return 2;
        if (level >= 3) return 1;
        return 0;
    }

    private static boolean performExtraJump(ServerPlayer player, int level, int extraJumpIndex, float forward, float strafe) {
        // Clamping before curving keeps curveAxis inside its [-1, 1] domain.
        forward = curveAxis(Math.max(-1.0F, Math.min(1.0F, forward)));
        strafe = curveAxis(Math.max(-1.0F, Math.min(1.0F, strafe)));
        double mag = Math.sqrt((double) forward * forward + (double) strafe * strafe);
        Vec3 moveDir = Vec3.ZERO;
        // Combined input below 0.05 counts as no input. In that case the jump follows the facing,
        // and straight +Z is the final fallback.
        if (mag >= 0.05D) {
            float yawRad = (float) Math.toRadians(player.getYRot());
            // At yaw 0, forwardVec is +Z and rightVec is -X (the player's right). Positive strafe moves along rightVec.
            Vec3 forwardVec = new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad));
            Vec3 rightVec = new Vec3(-Math.cos(yawRad), 0.0D, -Math.sin(yawRad));
            Vec3 wish = forwardVec.scale(forward).add(rightVec.scale(strafe));
            double len = wish.length();
            if (len > 1.0E-6D) {
                moveDir = wish.scale(1.0D / len);
            }
        }
        if (moveDir.lengthSqr() <= 1.0E-6D) {
            // Without directional input, the jump follows the current facing.
            moveDir = getHorizontalFacing(player);
        }
        if (moveDir.lengthSqr() <= 1.0E-6D) {
            // Last-resort safety net in edge cases.
            moveDir = new Vec3(0.0D, 0.0D, 1.0D);
        }

        Vec3 current = player.getDeltaMovement();
        double currentHorizontalSpeed = Math.sqrt(current.x * current.x + current.z * current.z);
        UUID id = player.getUUID();
        double takeoffSpeed = TAKEOFF_SPEED.getOrDefault(id, currentHorizontalSpeed);
        double referenceHorizontalSpeed = Math.max(currentHorizontalSpeed, takeoffSpeed);
        double walkSpeedThreshold = 0.10D;
        // The fast profile applies when the player is sprinting, when takeoff was above 0.09, or
        // when the larger of the current and takeoff speeds is above 0.10.
        boolean fastProfile = player.isSprinting() || takeoffSpeed > walkSpeedThreshold * 0.9D || referenceHorizontalSpeed > walkSpeedThreshold;

        double verticalComponent;
        double horizontalComponent;
        // If player is NOT running fast, keep a short walking-range hop without preserving forward velocity.
        if (!fastProfile) {
            // The slow profile jumps straight up: 0.70, or 0.78 from level 8, plus 0.05 from the
            // second jump on. Horizontal speed is set to zero.
            verticalComponent = level >= 8 ? 0.78D : 0.70D;
            if (extraJumpIndex >= 2) verticalComponent += 0.05D;
            horizontalComponent = 0.0D;
        } else {
            // Directional bias: impulse tilted 35 degrees from vertical.
            double totalImpulse = level >= 8 ? 0.95D : 0.86D;
            if (extraJumpIndex >= 2) totalImpulse += 0.07D;
            double inputBoost = mag >= 0.85D ? 0.04D : (mag >= 0.45D ? 0.02D : 0.0D);
            totalImpulse += inputBoost;

            double desiredHorizontal = totalImpulse * 0.5736D;
            verticalComponent = totalImpulse * 0.8192D;

            // Preserve some forward carry, but keep it subordinate to intended bias.
            Vec3 currentHorizontal = new Vec3(current.x, 0.0D, current.z);
            // The carry is the current horizontal velocity projected onto the jump direction, with
            // backward parts dropped, then taken at 80% and capped at 0.36. The larger of carry
            // and intended push is used.
            double carriedForward = Math.max(0.0D, currentHorizontal.dot(moveDir));
            double carriedHorizontal = Math.min(0.36D, carriedForward * 0.80D);
            horizontalComponent = Math.max(desiredHorizontal, carriedHorizontal);
        }

        // The whole velocity is replaced, so any downward speed is cancelled by the jump.
        player.setDeltaMovement(
                moveDir.x * horizontalComponent,
                verticalComponent,
                moveDir.z * horizontalComponent
        );
        // Extra jumps are air maneuvers only; they should not keep preserving sprint takeoff momentum.
        AIRBORNE_TICKS.put(id, 99);
        TAKEOFF_SPEED.remove(id);

        player.connection.send(new ClientboundSetEntityMotionPacket(player));
        // The fall distance is reset so the jump height does not count toward fall damage.
        player.fallDistance = 0.0F;
        return true;
    }

    /**
     * Inputs below 0.08 are a dead zone. The rest is remapped to 0 to 1 and raised to the power
     * 0.6, which lifts small inputs. For example, 0.5 gives t ≈ 0.457, which becomes ≈ 0.62, while
     * 1.0 stays 1.0. The sign is kept.
     */
    private static float curveAxis(float v) {
        float av = Math.abs(v);
        if (av < 0.08F) return 0.0F;
        float t = (av - 0.08F) / 0.92F;
        float curved = (float) Math.pow(t, 0.60D);
        return v < 0.0F ? -curved : curved;
    }

    /**
     * Yaw 0 faces +Z and yaw 90 faces -X. The y component is 0, so the result is a unit vector on
     * the horizontal plane.
     */
    private static Vec3 getHorizontalFacing(ServerPlayer player) {
        float yawRad = (float) Math.toRadians(player.getYRot());
        double x = -Math.sin(yawRad);
        double z = Math.cos(yawRad);
        Vec3 dir = new Vec3(x, 0.0D, z);
        return dir.lengthSqr() <= 1.0E-6D ? Vec3.ZERO : dir.normalize();
    }

    /**
     * Steps forward in 0.25-block increments at the same height and stops at the first step whose
     * moved box collides. For example, on a 5-block dash the steps run 0.25 to 5.0. If the step at
     * 2.0 is blocked, the player ends 1.75 blocks ahead. If the first step is blocked, the result
     * is the start.
     */
    private static Vec3 findDashTarget(ServerLevel level, ServerPlayer player, Vec3 direction, double maxDistance) {
        Vec3 start = player.position();
        Vec3 lastSafe = start;
        AABB baseBox = player.getBoundingBox();

        for (double d = 0.25D; d <= maxDistance + 1.0E-6D; d += 0.25D) {
            double dx = direction.x * d;
            double dz = direction.z * d;
            AABB movedBox = baseBox.move(dx, 0.0D, dz);
            boolean empty;
            try {
                empty = level.noCollision(player, movedBox);
            } catch (Throwable t) {
                // Fall back to the entity-less collision check.
                empty = level.noCollision(movedBox);
            }
            if (!empty) break;
            lastSafe = start.add(dx, 0.0D, dz);
        }

        return lastSafe;
    }

    /**
     * Dashes shorter than 0.5 blocks leave no trail. Otherwise there are 4 to 12 steps, so 5
     * blocks gives ceil(7.5) = 8 steps and 9 points, and 8 blocks gives 12 steps. Each point
     * queues temporary fire one block above the block at the lower foot height.
     */
    private static void spawnDashTrail(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 delta = to.subtract(from);
        double dist = Math.sqrt(delta.x * delta.x + delta.z * delta.z);
        if (dist < 0.5) return;

        int steps = Math.min(12, Math.max(4, (int) Math.ceil(dist * 1.5)));
        for (int i = 0; i <= steps; ++i) {
            double t = (double) i / (double) steps;
            double x = from.x + delta.x * t;
            double y = Math.min(from.y, to.y);
            double z = from.z + delta.z * t;

            BlockPos pos = BlockPos.containing(Math.floor(x), Math.floor(y), Math.floor(z));
            TempFireManager.queue(level, pos.above(), 20);

        }
    }

    /**
     * Skips air, bedrock, blocks with negative destroy speed and end portal frames. Everything
     * else is destroyed with drops, with the player passed as the breaker.
     */
    private static void breakDashBlocks(ServerLevel level, ServerPlayer player, Vec3 direction, double maxDistance) {
        Vec3 start = player.position();
        Set<BlockPos> toBreak = collectBlocksAlongDash(player.getBoundingBox(), start, direction, maxDistance);
        for (BlockPos pos : toBreak) {
            if (level.isOutsideBuildHeight(pos)) continue;
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            if (state.is(Blocks.BEDROCK)) continue;
            if (state.getDestroySpeed(level, pos) < 0.0F) continue;
            if (state.is(Blocks.END_PORTAL_FRAME)) continue;
            level.levelEvent(2001, pos, Block.getId(state));
            level.destroyBlock(pos, true, player);
        }
    }

    /**
     * Sampling starts at distance 0, so the starting box is included. The 0.1 inflate reaches
     * below the feet. For example, feet at y = 64.0 give minY 63.9, which floors to 63, so the
     * layer underfoot is collected too. The set removes the overlap between steps.
     */
    private static Set<BlockPos> collectBlocksAlongDash(AABB baseBox, Vec3 start, Vec3 direction, double maxDistance) {
        Set<BlockPos> result = new HashSet<>();
        for (double d = 0.0D; d <= maxDistance + 1.0E-6D; d += 0.25D) {
            double dx = direction.x * d;
            double dz = direction.z * d;
            AABB moved = baseBox.move(dx, 0.0D, dz).inflate(0.1D);

            int minX = (int) Math.floor(moved.minX);
            int maxX = (int) Math.floor(moved.maxX);
            int minY = (int) Math.floor(moved.minY);
            int maxY = (int) Math.floor(moved.maxY);
            int minZ = (int) Math.floor(moved.minZ);
            int maxZ = (int) Math.floor(moved.maxZ);

            for (int x = minX; x <= maxX; ++x) {
                for (int y = minY; y <= maxY; ++y) {
                    for (int z = minZ; z <= maxZ; ++z) {
                        result.add(new BlockPos(x, y, z));
                    }
                }
            }
        }
        return result;
    }

    /**
     * A broad box along the full dash length, widened by 1 horizontally and 0.5 vertically,
     * gathers living entities other than the player. Only entities whose centre lies within 1.75
     * blocks (1.75² = 3.0625) of the path segment are hurt, even if the dash itself ends early.
     */
    private static void damageDashTargets(ServerLevel level, ServerPlayer player, Vec3 direction, double maxDistance, float damage) {
        Vec3 start = player.position();
        Vec3 end = start.add(direction.scale(maxDistance));
        AABB hitBox = player.getBoundingBox()
                .expandTowards(direction.x * maxDistance, 0.0D, direction.z * maxDistance)
                .inflate(1.0D, 0.5D, 1.0D);
        DamageSource src;
        try {
            src = player.damageSources().playerAttack(player);
        } catch (Throwable t) {
            src = level.damageSources().playerAttack(player);
        }

        for (Entity entity : level.getEntities(player, hitBox, e -> e instanceof LivingEntity living && living.isAlive())) {
            Vec3 p = entity.getBoundingBox().getCenter();
            if (distanceSquaredToSegment(p, start, end) > 3.0625D) continue;
            ((LivingEntity) entity).hurt(src, damage);
        }
    }

    /**
     * Projects the point onto the segment and clamps the projection to the segment ends. For
     * example, from a = (0,0,0) to b = (5,0,0), the point (7,0,1) has t = 1.4, which is clamped to
     * 1, so the distance squared to (5,0,0) is 5. A degenerate segment falls back to the distance
     * to a.
     */
    private static double distanceSquaredToSegment(Vec3 point, Vec3 a, Vec3 b) {
        Vec3 ab = b.subtract(a);
        double abLenSq = ab.lengthSqr();
        if (abLenSq <= 1.0E-6D) return point.distanceToSqr(a);
        double t = point.subtract(a).dot(ab) / abLenSq;
        t = Math.max(0.0D, Math.min(1.0D, t));
        Vec3 closest = a.add(ab.scale(t));
        return point.distanceToSqr(closest);
    }

    /**
     * The player gets Resistance V (amplifier 4) for 20 ticks. They are moved to the landing
     * height in the same column and sent downward at 2.6 per tick. All impact effects centre on
     * the block below the landing spot. The cooldown is set only after everything runs.
     */
    private static void performSkyfall(ServerLevel level, ServerPlayer player) {
        long now = level.getGameTime();
        long cooldownEnd = SKYFALL_COOLDOWNS.getOrDefault(player.getUUID(), 0L);
        if (now < cooldownEnd) return;

        BlockPos landingAir = findSkyfallLandingPos(level, player);
        BlockPos impactPos = landingAir.below();

        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 20, 4, false, false, true));
        player.clearFire();
        player.teleportTo(player.getX(), landingAir.getY(), player.getZ());
        player.setDeltaMovement(0.0D, -2.6D, 0.0D);
        player.fallDistance = 0.0F;
        player.connection.send(new ClientboundSetEntityMotionPacket(player));
        level.playSound(null, player.getX(), player.getY(), player.getZ(), ModSounds.DASH.get(), SoundSource.PLAYERS, 0.90f, 0.90f);

        spawnSkyfallLightning(level, impactPos);
        playSkyfallSounds(level, impactPos);

        damageSkyfallTargets(level, player, impactPos, 7.0D, 28.0F);
        // The crater is carved after the damage and before the ignition, so the fire checks see
        // the carved terrain.
        carveSkyfallCrater(level, player, impactPos, 7);
        igniteSkyfall(level, impactPos, 5);

        SKYFALL_COOLDOWNS.put(player.getUUID(), now + SKYFALL_COOLDOWN_TICKS);
        PacketDistributor.sendToPlayer(player, new DashCooldownS2CPayload(DashCooldownS2CPayload.TYPE_SKYFALL, SKYFALL_COOLDOWN_TICKS));
    }

    /**
     * Scans down from the feet block to one above the world minimum and returns the space above
     * the first non-air block. Water or plants count as landing surfaces. If no such block is
     * found, the result is the lowest scanned height.
     */
    private static BlockPos findSkyfallLandingPos(ServerLevel level, ServerPlayer player) {
        int x = (int) Math.floor(player.getX());
        int z = (int) Math.floor(player.getZ());
        int startY = (int) Math.floor(player.getY());
        int minY = level.getMinY() + 1;
        for (int y = startY; y >= minY; --y) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = level.getBlockState(pos);
            if (!state.isAir()) {
                return pos.above();
            }
        }
        return new BlockPos(x, minY, z);
    }

    private static void spawnSkyfallLightning(ServerLevel level, BlockPos impactPos) {
        LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
        if (lightning == null) return;
        try {
            // A visual-only strike shows the flash without the strike's own damage or fire. The
            // damage here comes from damageSkyfallTargets.
            lightning.setVisualOnly(true);
        } catch (Throwable ignored) {
            // Best effort; the strike still spawns if this fails.
        }
        // The strike is placed on the top centre of the impact block.
        lightning.setPos(impactPos.getX() + 0.5D, impactPos.getY() + 1.0D, impactPos.getZ() + 0.5D);
        level.addFreshEntity(lightning);
    }

    private static void playSkyfallSounds(ServerLevel level, BlockPos impactPos) {
        level.playSound(null, impactPos, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 5.0f, 1.0f);
        level.playSound(null, impactPos, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.WEATHER, 2.0f, 1.0f);
    }

    /**
     * The box is a coarse filter. The real test is a sphere of the given radius around the impact
     * block's centre. Knockback points away horizontally and is scaled to 1.1 with a fixed lift of
     * 0.35. For example, an entity 3 blocks east is pushed about (1.10, 0.35, 0). An entity
     * directly above the centre only gets the lift.
     */
    private static void damageSkyfallTargets(ServerLevel level, ServerPlayer player, BlockPos impactPos, double radius, float damage) {
        Vec3 center = new Vec3(impactPos.getX() + 0.5D, impactPos.getY() + 0.5D, impactPos.getZ() + 0.5D);
        AABB hitBox = new AABB(
                impactPos.getX() - radius,
                impactPos.getY() - 2.0D,
                impactPos.getZ() - radius,
                impactPos.getX() + radius + 1.0D,
                impactPos.getY() + radius + 2.0D,
                impactPos.getZ() + radius + 1.0D
        );
        DamageSource src;
        try {
            src = player.damageSources().playerAttack(player);
        } catch (Throwable t) {
            src = level.damageSources().playerAttack(player);
        }

        for (Entity entity : level.getEntities(player, hitBox, e -> e instanceof LivingEntity living && living.isAlive())) {
            if (entity.distanceToSqr(center) > radius * radius) continue;
            LivingEntity living = (LivingEntity) entity;
            living.hurt(src, damage);
            Vec3 knockback = new Vec3(entity.getX() - center.x, 0.15D, entity.getZ() - center.z);
            if (knockback.lengthSqr() > 1.0E-6D) {
                knockback = knockback.normalize().scale(1.10D);
                entity.push(knockback.x, 0.35D, knockback.z);
            }
        }
    }

    /**
     * Carves the lower half of an ellipsoid whose centre sits radiusY above the impact block. With
     * radius 7, radiusY = max(2.4, 2.94) = 2.94, so the impact block itself is removed (0.69 ≤ 1)
     * and the block below is kept (ny ≈ -1.17). The bowl widens to 7 blocks near 2.94 blocks up.
     */
    private static void carveSkyfallCrater(ServerLevel level, ServerPlayer player, BlockPos impactPos, int radius) {
        double radiusXZ = radius;
        double radiusY = Math.max(2.4D, radius * 0.42D);
        Vec3 center = new Vec3(impactPos.getX() + 0.5D, impactPos.getY() + radiusY, impactPos.getZ() + 0.5D);
        int minX = impactPos.getX() - (int) Math.ceil(radiusXZ);
        int maxX = impactPos.getX() + (int) Math.ceil(radiusXZ);
        int minY = impactPos.getY() - (int) Math.ceil(radiusY);
        int maxY = impactPos.getY() + (int) Math.ceil(radiusY);
        int minZ = impactPos.getZ() - (int) Math.ceil(radiusXZ);
        int maxZ = impactPos.getZ() + (int) Math.ceil(radiusXZ);

        for (int x = minX; x <= maxX; ++x) {
            for (int y = minY; y <= maxY; ++y) {
                for (int z = minZ; z <= maxZ; ++z) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (level.isOutsideBuildHeight(pos)) continue;

                    double px = x + 0.5D;
                    double py = y + 0.5D;
                    double pz = z + 0.5D;
                    double nx = (px - center.x) / radiusXZ;
                    double ny = (py - center.y) / radiusY;
                    double nz = (pz - center.z) / radiusXZ;
                    if (ny > 0.0D) continue; // Carve a lower bowl, not a full sphere.
                    if (nx * nx + ny * ny + nz * nz > 1.0D) continue;

                    BlockState state = level.getBlockState(pos);
                    if (state.isAir()) continue;
                    if (state.is(Blocks.BEDROCK)) continue;
                    if (state.getDestroySpeed(level, pos) < 0.0F) continue;
                    // Uses the same exclusions as the dash block breaking, so both keep bedrock,
                    // unbreakable blocks and portal frames.
                    if (state.is(Blocks.END_PORTAL_FRAME)) continue;

                    level.levelEvent(2001, pos, Block.getId(state));
                    level.destroyBlock(pos, true, player);
                }
            }
        }
    }

    /**
     * Places temporary fire in a disc of the given radius, only on air cells above full
     * solid-render blocks at the impact height. Floor blocks already removed by the crater fail
     * this check.
     */
    private static void igniteSkyfall(ServerLevel level, BlockPos impactPos, int radius) {
        for (int dx = -radius; dx <= radius; ++dx) {
            for (int dz = -radius; dz <= radius; ++dz) {
                if (dx * dx + dz * dz > radius * radius) continue;
                // The XOR mixes each offset with the impact coordinates, so the chosen cells
                // change with location. Java's remainder keeps the sign, and only a remainder of
                // exactly 0 passes.
                if (((dx * 31) ^ (dz * 17) ^ impactPos.getX() ^ impactPos.getZ()) % 5 != 0) continue;

                BlockPos floor = impactPos.offset(dx, 0, dz);
                BlockPos firePos = floor.above();
                if (level.isOutsideBuildHeight(firePos)) continue;
                if (!level.getBlockState(firePos).isAir()) continue;
                if (!level.getBlockState(floor).isSolidRender()) continue;

                TempFireManager.queue(level, firePos, 60);
            }
        }
    }

    /**
     * Tolerates null and clears both jump maps. It is called from the tick handler and the jump
     * request.
     */
    private static void clearJumpState(ServerPlayer player) {
        if (player == null) return;
        REMAINING_EXTRA_JUMPS.remove(player.getUUID());
        EXTRA_JUMP_ARMED.remove(player.getUUID());
    }

    /**
     * Clears the momentum-carry entries, so the next takeoff starts without a stored speed or tick
     * count.
     */
    private static void clearSprintState(ServerPlayer player) {
        if (player == null) return;
        UUID id = player.getUUID();
        TAKEOFF_SPEED.remove(id);
        AIRBORNE_TICKS.remove(id);
    }
}
