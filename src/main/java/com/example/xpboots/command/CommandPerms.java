/*
 * Decides whether a command source holds a given operator permission level without binding to
 * fixed method names, probing the source and server through reflection. Checks run in order and
 * the first that gives an answer wins: the single-player shortcut, the boolean permission methods,
 * the numeric level methods, and finally the player's operator status on the server. Every
 * reflective failure is swallowed so the next check runs, and false is returned when nothing
 * decides.
 */
package com.example.xpboots.command;

import java.lang.reflect.Method;

import net.minecraft.commands.CommandSourceStack;

public final class CommandPerms {
    private CommandPerms() {}

    /**
     * Returns false for a null source. A boolean check that answers false does not end the search,
     * so the numeric level checks still run and can grant access.
     */
    public static boolean hasLevel(CommandSourceStack src, int level) {
        if (src == null) return false;

        // Single-player / integrated server check.
        try {
            Object server = src.getServer();
            if (server != null) {
                try {
                    // On a single-player server not opened to LAN every source passes, whatever
                    // level is asked for. Once opened, guests join, so the checks below decide.
                    Object r = server.getClass().getMethod("isSingleplayer").invoke(server);
                    Object lan = server.getClass().getMethod("isPublished").invoke(server);
                    // Passes only when isSingleplayer returned true and isPublished did not return
                    // true, so a non-Boolean LAN answer counts as not published.
                    if (r instanceof Boolean b && b && !(lan instanceof Boolean p && p)) return true;
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}

        // Common method name variants.
        if (invokeBool(src, "hasPermission", new Class[]{int.class}, new Object[]{level})) return true;
        if (invokeBool(src, "hasPermissions", new Class[]{int.class}, new Object[]{level})) return true;

        // Try getPermissionLevel / permissionLevel and compare.
        Integer perm = invokeInt(src, "getPermissionLevel", new Class[]{}, new Object[]{});
        if (perm != null) return perm >= level;
        perm = invokeInt(src, "permissionLevel", new Class[]{}, new Object[]{});
        if (perm != null) return perm >= level;

        // Fallback: OP check by player identity (player-execution vs console).
        try {
            // Reached only when no permission method answered; a source without an entity has no
            // profile to look up, so it fails here.
            Object entity = src.getEntity();
            if (entity == null) return false; // console without special-case above

            // Resolve server player list.
            Object server = src.getServer();
            if (server == null) return false;
            Object playerList = server.getClass().getMethod("getPlayerList").invoke(server);
            if (playerList == null) return false;

            // Compute GameProfile and query PlayerList.isOp(GameProfile)
            Object profile = null;
            try {
                profile = entity.getClass().getMethod("getGameProfile").invoke(entity);
            } catch (Throwable ignored) {}

            if (profile != null) {
                try {
                    // isOp is looked up with the profile's runtime class as its parameter type; if
                    // that lookup or call throws, control falls through to the ops list scan. A
                    // non-Boolean result counts as not operator.
                    Object r = playerList.getClass().getMethod("isOp", profile.getClass()).invoke(playerList, profile);
                    if (r instanceof Boolean b) return b;
                    return false;
                } catch (Throwable ignored) {}
                // As a secondary heuristic, inspect PlayerList.getOps() map for the profile key.
                try {
                    Object ops = playerList.getClass().getMethod("getOps").invoke(playerList);
                    if (ops != null) {
                        // Try common map semantics: contains(profile) or containsKey(profile)
                        String[] methods = new String[]{"contains", "containsKey"};
                        // Each name is tried against the ops object; a missing method is skipped,
                        // and only a true answer grants access.
                        for (String m : methods) {
                            try {
                                Object r = ops.getClass().getMethod(m, profile.getClass()).invoke(ops, profile);
                                if (r instanceof Boolean b && b) return true;
                            } catch (Throwable ignored) {}
                        }
                    }
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}

        return false;
    }

    /**
     * Treats anything but a Boolean true, including a missing method or a thrown exception, as
     * false.
     */
    private static boolean invokeBool(Object target, String name, Class<?>[] sig, Object[] args) {
        try {
            Method m = target.getClass().getMethod(name, sig);
            Object r = m.invoke(target, args);
            return (r instanceof Boolean b) && b;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns the result as an Integer, narrowing other Number types with intValue, or null when
     * the method is missing, throws, or returns a non-number, so callers can tell no answer apart
     * from level 0.
     */
    private static Integer invokeInt(Object target, String name, Class<?>[] sig, Object[] args) {
        try {
            Method m = target.getClass().getMethod(name, sig);
            Object r = m.invoke(target, args);
            if (r instanceof Integer i) return i;
            if (r instanceof Number n) return n.intValue();
        } catch (Throwable ignored) {}
        return null;
    }
}
