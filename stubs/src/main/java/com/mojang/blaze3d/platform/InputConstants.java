// Stand-in for Mojang's com.mojang.blaze3d.platform.InputConstants (not its code): the key type only.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    public enum Type { KEYSYM }
}
