// Stand-in for Minecraft's net.minecraft.client.Minecraft (not its code): the client's player, options
// and window. tick and renderGui are the host's client tick and HUD pass; nothing is rendered.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public final Options options = new Options();
    private final Window window = new Window(320, 240);

    public static Minecraft getInstance() { return INSTANCE; }

    public Window getWindow() { return window; }

    /** The local player takes the server player's state, then ClientTickEvent.Post is posted. */
    public void tick() {
        if (player != null) player.copyFromServer();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Posts RenderGuiEvent.Post and hands back what was drawn. */
    public GuiGraphics renderGui() {
        GuiGraphics graphics = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        return graphics;
    }
}
