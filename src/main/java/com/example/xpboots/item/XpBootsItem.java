/*
 * Boots item whose tooltip shows the level, stored XP, progress to the next level or a max-level
 * note, the unlock text for the current level, toughness and knockback bonuses and a command hint,
 * all read from XpBootsData on the stack. Three appendHoverText shapes feed the same
 * addTooltipLines helper; only the TooltipDisplay one carries @Override and also calls the
 * superclass.
 */
package com.example.xpboots.item;

import com.example.xpboots.xp.XpBootsData;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class XpBootsItem extends Item {
    public XpBootsItem(Properties properties) {
        super(properties);
    }

    // 1) Newer signature (TooltipDisplay)
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        // The mod lines go in before the superclass's own lines, so they appear first.
        addTooltipLines(stack, tooltip);
        super.appendHoverText(stack, context, display, tooltip, flag);
    }

    // 2) Older signature (List<Component>)
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Adapts the list to the Consumer the helper takes by passing its add method.
        addTooltipLines(stack, tooltip::add);
    }

    // 3) Another older signature (Level)
    public void appendHoverText(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        addTooltipLines(stack, tooltip::add);
    }

    /**
     * Lines are emitted in a fixed order; the bonus lines appear only once a level threshold is
     * reached.
     */
    private static void addTooltipLines(ItemStack stack, Consumer<Component> tooltip) {
        int lvl = XpBootsData.getLevel(stack);
        int stored = XpBootsData.getStoredXp(stack);

        // MAX_LEVEL also bounds the lvl command's range.
        tooltip.accept(Component.translatable("tooltip.xpboots.level", lvl, XpBootsData.MAX_LEVEL).withStyle(ChatFormatting.AQUA));
        tooltip.accept(Component.translatable("tooltip.xpboots.stored_xp", stored).withStyle(ChatFormatting.GRAY));

        // Progress to the next level is shown only below MAX_LEVEL; at the cap the max-level line
        // replaces it.
        if (lvl < XpBootsData.MAX_LEVEL) {
            tooltip.accept(Component.translatable("tooltip.xpboots.next_level", XpBootsData.getXpToNextLevel(stack)).withStyle(ChatFormatting.DARK_AQUA));
        } else {
            tooltip.accept(Component.translatable("tooltip.xpboots.max_level").withStyle(ChatFormatting.GOLD));
        }

        // The unlock name comes from a translation key built from the level number, e.g. level 4
        // uses xpboots.unlock.level_4, so each reachable level needs such a key to show readable
        // text.
        tooltip.accept(Component.translatable(
                "tooltip.xpboots.current_unlock",
                Component.translatable("xpboots.unlock.level_" + lvl)
        ).withStyle(ChatFormatting.GREEN));

        // Bonuses stack by threshold: levels 2 to 5 give toughness +1 and knockback +0.10, level 6
        // and up gives +2 and +0.20, and below 2 both lines are omitted.
        int toughnessBonus = 0;
        double kbBonus = 0.0D;
        if (lvl >= 2) {
            toughnessBonus += 1;
            kbBonus += 0.10D;
        }
        if (lvl >= 6) {
            toughnessBonus += 1;
            kbBonus += 0.10D;
        }

        if (toughnessBonus > 0) {
            // The second argument adds a fixed 3 to the bonus, e.g. a bonus of 2 shows as 2 and 5.
            tooltip.accept(Component.translatable(
                    "tooltip.xpboots.toughness_bonus",
                    toughnessBonus,
                    3 + toughnessBonus
            ).withStyle(ChatFormatting.BLUE));
        }
        if (kbBonus > 0.0D) {
            // Values are formatted with Locale.ROOT so the decimal separator is always a point; at
            // level 6 this shows 0.20 and 0.30.
            tooltip.accept(Component.translatable(
                    "tooltip.xpboots.knockback_bonus",
                    String.format(Locale.ROOT, "%.2f", kbBonus),
                    String.format(Locale.ROOT, "%.2f", 0.10D + kbBonus)
            ).withStyle(ChatFormatting.BLUE));
        }

        tooltip.accept(Component.translatable("tooltip.xpboots.command_hint").withStyle(ChatFormatting.DARK_GRAY));
    }
}
