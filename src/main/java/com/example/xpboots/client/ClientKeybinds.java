/*
 * Turns keyboard and gamepad state into movement requests sent to the server. Once per client
 * tick, clientTick compares this tick's jump, sprint and sneak state with the previous tick's to
 * find fresh presses. It then sends an extra-jump packet carrying forward and strafe intent, a
 * sprint-dash packet on a double tap, and a dash packet for each V click or each sneak press in
 * the air. Options and player input are read by reflection over several candidate names, so a name
 * that does not resolve yields false, NaN or null and the next source is tried. readBoolean is
 * also used by ClientGameEvents to check whether the HUD is hidden.
 */
package com.example.xpboots.client;

import com.example.xpboots.net.payload.DashC2SPayload;
import com.example.xpboots.net.payload.ExtraJumpC2SPayload;
import com.example.xpboots.net.payload.SprintDashC2SPayload;
import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.lwjgl.glfw.GLFW;

public final class ClientKeybinds {
    private ClientKeybinds() {}

    // Input-based jump detection
    private static boolean jumpWasPressed = false;
    /**
     * The three WasPressed flags hold the previous tick's state so that only the first tick of a
     * press acts.
     */
    private static boolean sprintWasPressed = false;
    private static boolean sneakWasPressed = false;

    // Sprint double-tap (client timing)
    private static int clientTicks = 0;
    /**
     * Starting at -1000 keeps the first press from looking like the second half of a double tap,
     * because clientTicks minus -1000 is far above the window.
     */
    private static int lastSprintPressTick = -1000;
    /**
     * A second sprint press counts as a double tap when it comes at most 7 ticks after the first:
     * presses at ticks 100 and 107 dash, but presses at 100 and 108 do not, and 108 becomes the
     * new first press.
     */
    private static final int SPRINT_DOUBLE_TAP_WINDOW_TICKS = 7;

    /**
     * Null until register runs; clientTick skips the V key check while it is null.
     */
    private static KeyMapping dashKey;

    /**
     * Called from the key mapping registration event. It registers the category so the binding
     * gets its own section in Controls, then registers the V binding under it.
     */
    public static void register(RegisterKeyMappingsEvent event) {
        // Регистрируем категорию, чтобы "xpboots" появился как раздел в Controls.
        Identifier catId = Identifier.fromNamespaceAndPath("xpboots", "keys");
        KeyMapping.Category category = new KeyMapping.Category(catId);
        event.registerCategory(category);

        dashKey = new KeyMapping(
                "key.xpboots.dash",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_V,
                category
        );
        event.register(dashKey);
    }

    public static void clientTick() {
        // The counter runs even with no player. At 20 ticks per second an int would only overflow
        // after more than three years of continuous running.
        clientTicks++;

        Minecraft mc = Minecraft.getInstance();
        // With no player, the flags are cleared, so a key already held when the player appears
        // counts as a fresh press on the first tick.
        if (mc == null || mc.player == null) {
            jumpWasPressed = false;
            sprintWasPressed = false;
            sneakWasPressed = false;
            return;
        }

        // opts may be null; isOptionKeyDown then returns false for every key.
        Object opts = mc.options;

        // 1) Vanilla keyboard
        boolean jumpDown = isOptionKeyDown(opts, "keyJump", "jumpKey");
        // Each list gives alternative field names; the first one that holds a KeyMapping is used.
        boolean sprintDown = isOptionKeyDown(opts, "keySprint", "sprintKey");
        boolean sneakDown = isOptionKeyDown(opts, "keyShift", "keySneak", "sneakKey");

        // 2) Controllable integration (если установлен геймпад)
        if (ControllableCompat.isJumpPressed()) jumpDown = true;
        // A gamepad button can only turn a state on; it never clears a key that is held on the
        // keyboard.
        if (ControllableCompat.isSprintPressed()) sprintDown = true;
        if (ControllableCompat.isSneakPressed()) sneakDown = true;

        // только когда НЕ летаем и НЕ в элитрах
        boolean allowExtraJump = !mc.player.getAbilities().flying && !mc.player.isFallFlying();

        // Holding jump sends one packet, on the tick it goes down; creative flight and elytra
        // gliding block the request.
        if (jumpDown && !jumpWasPressed && allowExtraJump) {
            // WASD-like movement intent
            float fwd = resolveForwardIntent(mc);
            float side = resolveStrafeIntent(mc);

            // Both intents are clamped to the range -1 to 1 by the resolvers.
            ClientPacketDistributor.sendToServer(new ExtraJumpC2SPayload(fwd, side));
        }

        // sprint double tap
        if (sprintDown && !sprintWasPressed) {
            if ((clientTicks - lastSprintPressTick) <= SPRINT_DOUBLE_TAP_WINDOW_TICKS) {
                ClientPacketDistributor.sendToServer(SprintDashC2SPayload.INSTANCE);
                // Resetting the mark makes a third quick press start a new pair instead of dashing
                // again.
                lastSprintPressTick = -1000;
            } else {
                // A press outside the window becomes the first half of a possible pair.
                lastSprintPressTick = clientTicks;
            }
        }

        // dash key (V): отдельный ручной dash
        if (dashKey != null) {
            // consumeClick drains every queued click, so several presses between two ticks each
            // send their own dash packet.
            while (dashKey.consumeClick()) {
                ClientPacketDistributor.sendToServer(DashC2SPayload.INSTANCE);
            }
        }

        // skyfall: sneak rising edge (in air)
        boolean inAirForSkyfall = !mc.player.onGround() && !mc.player.getAbilities().flying && !mc.player.isFallFlying() && !mc.player.isInWater() && !mc.player.onClimbable();
        // Sneaking in the air (not on ground, flying, gliding, in water or climbing) sends the
        // same dash packet as the V key.
        if (sneakDown && !sneakWasPressed && inAirForSkyfall) {
            // Отправляем единый dash-пакет.
            ClientPacketDistributor.sendToServer(DashC2SPayload.INSTANCE);
        }

        // Saved last so that every check above compares this tick's state with the previous
        // tick's.
        jumpWasPressed = jumpDown;
        sprintWasPressed = sprintDown;
        sneakWasPressed = sneakDown;
    }


    // --------------------------------------------------------------------
    // Helpers
    // --------------------------------------------------------------------

    private static boolean isOptionKeyDown(Object options, String... fieldCandidates) {
        KeyMapping km = findKeyMapping(options, fieldCandidates);
        if (km == null) return false;
        try {
            return km.isDown();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * getField only finds public fields; a missing name, a failed read or a value that is not a
     * KeyMapping moves on to the next candidate.
     */
    private static KeyMapping findKeyMapping(Object options, String... fieldCandidates) {
        if (options == null) return null;

        for (String name : fieldCandidates) {
            try {
                Field f = options.getClass().getField(name);
                Object v = f.get(options);
                if (v instanceof KeyMapping km) return km;
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * Tries four sources in order and returns the first that answers: a named float on the
     * player's input object, the y of its movementVector, booleans on a nested input object, then
     * the forward and back keys.
     */
    private static float resolveForwardIntent(Minecraft mc) {
        // Prefer actual movement inputs (supports holding both directions => 0 intent)
        Object inputObj = readField(mc.player, "input");

        // Use boolean hints to preserve the intended sign even if reflection exposes magnitude only.
        float signed = readSignedAxisFromBooleans(inputObj, true);

        // The boolean sign overrides the read value: raw 0.0 with forward held becomes 1.0, and
        // raw 0.98 with back held becomes -0.98.
        float byFields = readNamedFloat(inputObj, "movementForward", "forwardSpeed", "forwardImpulse");
        if (!Float.isNaN(byFields)) {
            float v = applySignToMagnitude(byFields, signed);
            return clampIntent(v);
        }

        // Unlike readNamedFloat, this reports failure as null rather than NaN.
        Float byVec = readVectorComponent(inputObj, "movementVector", "y");
        if (byVec != null) {
            float v = applySignToMagnitude(byVec, signed);
            return clampIntent(v);
        }

        // Nested booleans already give both sign and size, so no sign correction is applied.
        float nested = readDirectionalIntentFromNested(inputObj, true);
        if (!Float.isNaN(nested)) return clampIntent(nested);

        // Fallback to key state
        Object opts = mc.options;
        float v = 0.0f;
        // Forward and back held together cancel to 0.
        if (isOptionKeyDown(opts, "keyUp", "forwardKey")) v += 1.0f;
        if (isOptionKeyDown(opts, "keyDown", "backKey")) v -= 1.0f;

        return clampIntent(v);
    }

    /**
     * Same source order as resolveForwardIntent, on the sideways axis, with left negative and
     * right positive.
     */
    private static float resolveStrafeIntent(Minecraft mc) {
        Object inputObj = readField(mc.player, "input");

        // Robust sign for A/D.
        float signed = readSignedAxisFromBooleans(inputObj, false);

        float byFields = readNamedFloat(inputObj, "movementSideways", "sidewaysSpeed", "leftImpulse");
        if (!Float.isNaN(byFields)) {
            float v = applySignToMagnitude(byFields, signed);
            return clampIntent(v);
        }

        Float byVec = readVectorComponent(inputObj, "movementVector", "x");
        if (byVec != null) {
            float v = applySignToMagnitude(byVec, signed);
            return clampIntent(v);
        }

        float nested = readDirectionalIntentFromNested(inputObj, false);
        if (!Float.isNaN(nested)) return clampIntent(nested);

        Object opts = mc.options;
        float v = 0.0f;
        if (isOptionKeyDown(opts, "keyLeft", "leftKey")) v -= 1.0f;
        if (isOptionKeyDown(opts, "keyRight", "rightKey")) v += 1.0f;
        return clampIntent(v);
    }

    /**
     * If reflected value is ~0 but we have a non-zero boolean sign, reconstruct magnitude.
     * Keeps behaviour stable when only magnitudes are accessible.
     */
    private static float applySignToMagnitude(float raw, float signed) {
        if (Float.isNaN(raw)) return Float.NaN;

        // A size below 0.01 is taken as unreadable and replaced with full strength: raw 0.005 with
        // left held gives -1.0.
        if (signed > 0.0f) {
            float mag = Math.abs(raw);
            if (mag < 0.01f) mag = 1.0f;
            return mag;
        }
        if (signed < 0.0f) {
            float mag = Math.abs(raw);
            if (mag < 0.01f) mag = 1.0f;
            return -mag;
        }
        // With no boolean hint, or with opposite keys cancelling to 0, the raw value keeps its own
        // sign.
        return raw;
    }

    /**
     * Returns -1, 0 or 1. Opposite directions held together sum to 0, and a null input gives 0.
     */
    private static float readSignedAxisFromBooleans(Object inputObj, boolean forwardAxis) {
        if (inputObj == null) return 0.0f;

        // A name that resolves to nothing counts as not pressed.
        boolean fwd = readBoolean(inputObj, "forward", "pressingForward", "movingForward", "up");
        boolean back = readBoolean(inputObj, "backward", "pressingBack", "movingBackward", "down");
        boolean left = readBoolean(inputObj, "left", "pressingLeft", "movingLeft");
        boolean right = readBoolean(inputObj, "right", "pressingRight", "movingRight");

        if (forwardAxis) {
            return (fwd ? 1.0f : 0.0f) + (back ? -1.0f : 0.0f);
        } else {
            return (left ? -1.0f : 0.0f) + (right ? 1.0f : 0.0f);
        }
    }

    /**
     * NaN fails both comparisons and is returned unchanged.
     */
    private static float clampIntent(float v) {
        if (v > 1.0f) return 1.0f;
        if (v < -1.0f) return -1.0f;
        return v;
    }

    // --- reflection helpers ---

    private static Object readField(Object target, String name) {
        // Returns null for a null target, a missing or non-public field, or any reflection
        // failure, so callers can chain on without checks.
        if (target == null) return null;
        try {
            Field f = target.getClass().getField(name);
            return f.get(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * For each name, a public field is tried before a public no-argument method of the same name.
     * The first numeric value found wins and is converted to float.
     */
    private static float readNamedFloat(Object target, String... candidates) {
        if (target == null) return Float.NaN;

        for (String name : candidates) {
            // field
            try {
                Field f = target.getClass().getField(name);
                Object v = f.get(target);
                if (v instanceof Float fv) return fv;
                if (v instanceof Number n) return n.floatValue();
            } catch (Throwable ignored) {}

            // method
            try {
                Method m = target.getClass().getMethod(name);
                Object v = m.invoke(target);
                if (v instanceof Float fv) return fv;
                if (v instanceof Number n) return n.floatValue();
            } catch (Throwable ignored) {}
        }

        return Float.NaN;
    }

    /** Reads vector field then reads component (x/y). */
    private static Float readVectorComponent(Object target, String vectorField, String component) {
        if (target == null) return null;
        try {
            Field vf = target.getClass().getField(vectorField);
            Object vec = vf.get(target);
            if (vec == null) return null;

            // The component is looked up on the vector's runtime class and must be a public field
            // named as given.
            Field cf = vec.getClass().getField(component);
            Object v = cf.get(vec);
            if (v instanceof Float fv) return fv;
            if (v instanceof Number n) return n.floatValue();
        } catch (Throwable ignored) {}
        return null;
    }

    /** Try to read nested input objects (playerInput / input). */
    private static float readDirectionalIntentFromNested(Object target, boolean forward) {
        if (target == null) return Float.NaN;

        Object nested = null;
        // Takes the first of playerInput or input that is a public, non-null field.
        for (String f : new String[]{"playerInput", "input"}) {
            try {
                Field fld = target.getClass().getField(f);
                nested = fld.get(target);
                if (nested != null) break;
            } catch (Throwable ignored) {}
        }
        if (nested == null) return Float.NaN;

        // Uses a shorter list of names than readSignedAxisFromBooleans.
        boolean fwd = readBoolean(nested, "forward", "pressingForward", "up");
        boolean back = readBoolean(nested, "backward", "pressingBack", "down");
        boolean left = readBoolean(nested, "left", "pressingLeft");
        boolean right = readBoolean(nested, "right", "pressingRight");

        if (forward) return (fwd ? 1.0f : 0.0f) + (back ? -1.0f : 0.0f);
        return (left ? -1.0f : 0.0f) + (right ? 1.0f : 0.0f);
    }

    /**
     * For each name, a field holding a non-Boolean value, or a missing field, falls through to a
     * public method of that name and then to the next name. If nothing is found, the result is
     * false.
     */
    public static boolean readBoolean(Object target, String... candidates) {
        if (target == null) return false;
        for (String name : candidates) {
            try {
                Field f = target.getClass().getField(name);
                Object v = f.get(target);
                if (v instanceof Boolean b) return b;
            } catch (Throwable ignored) {}
            try {
                Method m = target.getClass().getMethod(name);
                Object v = m.invoke(target);
                if (v instanceof Boolean b) return b;
            } catch (Throwable ignored) {}
        }
        return false;
    }
}
