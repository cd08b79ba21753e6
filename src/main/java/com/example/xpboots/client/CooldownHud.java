/*
 * Shows progress bars for the horizontal and skyfall dash cooldowns reported by the server.
 * onCooldown stores each cooldown's total and remaining ticks, clientTick counts the remaining
 * ticks down to zero, and render draws one bar for each cooldown still running, stacked upward
 * from the lower-left corner.
 */
package com.example.xpboots.client;

import com.example.xpboots.net.payload.DashCooldownS2CPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public final class CooldownHud {
    private CooldownHud() {}

    private static int horizRemaining = 0;
    private static int horizTotal = 0;

    private static int skyRemaining = 0;
    private static int skyTotal = 0;

    public static void clientTick() {
        if (horizRemaining > 0) horizRemaining--;
        if (skyRemaining > 0) skyRemaining--;
    }

    public static void onCooldown(DashCooldownS2CPayload payload) {
        // Zero or negative cooldowns are ignored, so they never clear a running bar; an unknown
        // dash type is dropped as well.
        if (payload == null || payload.cooldownTicks() <= 0) return;

        if (payload.dashType() == DashCooldownS2CPayload.TYPE_HORIZONTAL) {
            horizTotal = payload.cooldownTicks();
            horizRemaining = payload.cooldownTicks();
        } else if (payload.dashType() == DashCooldownS2CPayload.TYPE_SKYFALL) {
            skyTotal = payload.cooldownTicks();
            skyRemaining = payload.cooldownTicks();
        }
    }

    public static void render(GuiGraphics gg) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) return;

        boolean anyActive = (horizRemaining > 0 && horizTotal > 0) || (skyRemaining > 0 && skyTotal > 0);
        if (!anyActive) return;

        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();

        int barW = 72;
        int barH = 3;
        int gap = 3;

        int x = 6;

        boolean horiz = (horizRemaining > 0 && horizTotal > 0);
        boolean sky = (skyRemaining > 0 && skyTotal > 0);

        int bars = (horiz ? 1 : 0) + (sky ? 1 : 0);
        int yBase = 24;

        // Lifts the stack above the bottom edge. With a scaled height of 360 and both bars shown,
        // 360 - 12 - 24 - 12 gives 312 for the top bar.
        int y = sh - 12 - yBase - (bars * (barH + gap));

        if (horiz) {
            // Progress grows from 0 to 1 as ticks pass: 15 of 60 ticks left gives 0.75, which
            // fills 54 of the 72 pixels.
            float p = 1.0F - ((float) horizRemaining / (float) horizTotal);
            drawBar(gg, x, y, barW, barH, p);
            y += (barH + gap);
        }
        if (sky) {
            float p = 1.0F - ((float) skyRemaining / (float) skyTotal);
            drawBar(gg, x, y, barW, barH, p);
        }
    }

    /**
     * Clamps progress to 0 to 1 and floors the fill width, then draws a translucent dark track
     * with the white fill over its left part.
     */
    private static void drawBar(GuiGraphics gg, int x, int y, int w, int h, float progress01) {
        float p = Math.max(0.0F, Math.min(1.0F, progress01));
        int fill = (int) Math.floor(p * w);

        gg.fill(x, y, x + w, y + h, 0x66000000);
        if (fill > 0) {
            gg.fill(x, y, x + fill, y + h, 0xAAFFFFFF);
        }
    }
}
