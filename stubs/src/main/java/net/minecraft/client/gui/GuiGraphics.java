// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (not its code): keeps each filled
// rectangle and its colour.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public final List<Fill> fills = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {}
}
