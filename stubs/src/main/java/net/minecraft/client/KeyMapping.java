// Stand-in for Minecraft's net.minecraft.client.KeyMapping (not its code): a key's held state and its
// queued clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final int key;
    private final Category category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public String getName() { return name; }

    public int getKey() { return key; }

    public Category getCategory() { return category; }

    public boolean isDown() { return down; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Host side: the keyboard presses or releases the key; a press also queues one click. */
    public void setDown(boolean down) {
        if (down) clickCount++;
        this.down = down;
    }

    public record Category(Identifier id) {}
}
