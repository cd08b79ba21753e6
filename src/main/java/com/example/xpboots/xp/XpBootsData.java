/*
 * Stores experience points in an item stack's custom data component and converts that total into a
 * boots level from 0 to MAX_LEVEL. Reads and writes go through getStoredXp and setStoredXp, which
 * treat null, empty or failing stacks as holding zero and never throw. Every other method derives
 * its answer from those two plus getThresholdForLevel. Levels are not stored, so changing the XP
 * changes the level on the next read.
 */
package com.example.xpboots.xp;

import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class XpBootsData {
    private static final String STORED_XP_KEY = "XpBootsStoredXp";
    public static final int MAX_LEVEL = 10;
    // Each boots level costs the total XP of 10 vanilla levels, reduced by 25%.
    private static final float XP_REQUIREMENT_MULTIPLIER = 0.75f;

    private XpBootsData() {}

    public static int getStoredXp(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return 0;
        try {
            CustomData comp = stack.get(DataComponents.CUSTOM_DATA);
            if (comp == null) return 0;
            CompoundTag tag = comp.copyTag();
            if (tag == null) return 0;
            // Negative stored values read as zero, and a missing key falls back to 0 through
            // readInt.
            return Math.max(0, readInt(tag, STORED_XP_KEY, 0));
        } catch (Throwable t) {
            return 0;
        }
    }

    public static void setStoredXp(ItemStack stack, int value) {
        if (stack == null || stack.isEmpty()) return;
        try {
            CustomData existing = stack.get(DataComponents.CUSTOM_DATA);
            // Works on a copy and writes a fresh component back, keeping any other keys already in
            // the custom data.
            CompoundTag tag = existing != null ? existing.copyTag() : new CompoundTag();
            tag.putInt(STORED_XP_KEY, Math.max(0, value));
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        } catch (Throwable ignored) {
        }
    }

    public static void addStoredXp(ItemStack stack, int delta) {
        if (delta <= 0) return;
        setStoredXp(stack, getStoredXp(stack) + delta);
    }

    public static int getLevel(ItemStack stack) {
        int storedXp = getStoredXp(stack);
        int level = 0;
        // Stops at the first threshold that is not met. With 500 stored XP, levels 1 (120) and 2
        // (413) pass but level 3 (1046) fails, so the result is 2.
        for (int i = 1; i <= MAX_LEVEL; i++) {
            if (storedXp >= getThresholdForLevel(i)) {
                level = i;
            } else {
                break;
            }
        }
        return level;
    }

    public static void setLevel(ItemStack stack, int level) {
        int clamped = Math.max(0, Math.min(MAX_LEVEL, level));
        // Stores exactly the threshold, so getLevel returns the clamped level and progress toward
        // the next level starts at zero.
        setStoredXp(stack, getThresholdForLevel(clamped));
    }

    public static int getThresholdForLevel(int bootsLevel) {
        if (bootsLevel <= 0) return 0;
        int vanillaLevel = bootsLevel * 10;
        int total = getTotalExperienceForVanillaLevel(vanillaLevel);
        // Boots level 1 maps to vanilla level 10, where 160 XP times 0.75 gives 120. Boots level
        // 10 maps to vanilla level 100, where 30970 times 0.75 rounds to 23228.
        return Math.max(0, Math.round(total * XP_REQUIREMENT_MULTIPLIER));
    }

    public static int getXpToNextLevel(ItemStack stack) {
        int level = getLevel(stack);
        if (level >= MAX_LEVEL) return 0;
        return Math.max(0, getThresholdForLevel(level + 1) - getStoredXp(stack));
    }

    public static int getMaxStoredXp() {
        return getThresholdForLevel(MAX_LEVEL);
    }

    // Minecraft XP formulas by vanilla level (total XP required to reach that level).
    private static int getTotalExperienceForVanillaLevel(int level) {
        if (level <= 16) return (level * level) + (6 * level);
        if (level <= 31) return (int) ((2.5d * level * level) - (40.5d * level) + 360d);
        return (int) ((4.5d * level * level) - (162.5d * level) + 2220d);
    }

    // Calls CompoundTag.getInt reflectively and accepts an int, Optional or OptionalInt result.
    private static int readInt(CompoundTag tag, String key, int def) {
        try {
            // Reflection handles getInt returning either a plain int, which invoke boxes to
            // Integer, or an Optional. A missing method or missing key yields def.
            java.lang.reflect.Method m = CompoundTag.class.getMethod("getInt", String.class);
            Object val = m.invoke(tag, key);
            if (val instanceof Integer i) {
                return i;
            }
            if (val instanceof Optional<?> opt) {
                Object o = opt.orElse(null);
                if (o instanceof Number n) return n.intValue();
            }
            if (val instanceof OptionalInt oi) {
                return oi.orElse(def);
            }
            return def;
        } catch (Throwable ignored) {
            return def;
        }
    }
}
