/*
 * Drives the client side of the mod: after every client tick it advances key-press detection and
 * the cooldown countdown, and after the GUI renders it draws the cooldown bars unless the game
 * options report the HUD as hidden.
 */
package com.example.xpboots.client;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Client-only game event subscribers (NeoForge EVENT_BUS).
 */
public final class ClientGameEvents {

    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post event) {
        ClientKeybinds.clientTick();
        CooldownHud.clientTick();
    }

    @SubscribeEvent
    public void onRenderHud(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return;
        Object opts = mc.options;
        if (opts == null) return;

        // Если HUD скрыт (F1) - скрываем и наш
        if (ClientKeybinds.readBoolean(opts, "hideGui", "hudHidden")) return;

        CooldownHud.render(event.getGuiGraphics());
    }
}
