package com.example.xpboots.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Gamepad support through the optional Controllable mod, read by reflection so the mod runs
 * without it. Every lookup or call failure, Controllable being absent among them, reads as not
 * pressed.
 */
public final class ControllableCompat {
    private ControllableCompat() {}

    private static final String BUTTON_BINDINGS = "com.mrcrayfish.controllable.client.binding.ButtonBindings";

    public static boolean isJumpPressed() {
        return isButtonDown("JUMP");
    }

    public static boolean isSprintPressed() {
        return isButtonDown("SPRINT");
    }

    public static boolean isSneakPressed() {
        return isButtonDown("SNEAK");
    }

    /**
     * Reads the public static binding field by name and calls its isButtonDown().
     */
    private static boolean isButtonDown(String bindingField) {
        try {
            Field f = Class.forName(BUTTON_BINDINGS).getField(bindingField);
            Object binding = f.get(null);
            if (binding == null) return false;
            Method m = binding.getClass().getMethod("isButtonDown");
            Object v = m.invoke(binding);
            return (v instanceof Boolean b) && b;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
