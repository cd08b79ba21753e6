// Stand-in for Minecraft's net.minecraft.client.Options (not its code): the movement keys and the F1 flag.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

/**
 * Unlike the game's Options, nothing here is read from or saved to the options file.
 */
public class Options {
    private static final KeyMapping.Category MOVEMENT = new KeyMapping.Category(Identifier.fromNamespaceAndPath("minecraft", "movement"));

    public final KeyMapping keyUp = key("key.forward", 87);
    public final KeyMapping keyLeft = key("key.left", 65);
    public final KeyMapping keyDown = key("key.back", 83);
    public final KeyMapping keyRight = key("key.right", 68);
    public final KeyMapping keyJump = key("key.jump", 32);
    public final KeyMapping keyShift = key("key.sneak", 340);
    public final KeyMapping keySprint = key("key.sprint", 341);
    public boolean hideGui;

    private static KeyMapping key(String name, int key) {
        return new KeyMapping(name, InputConstants.Type.KEYSYM, key, MOVEMENT);
    }
}
