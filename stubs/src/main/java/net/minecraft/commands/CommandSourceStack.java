// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack (not its code): who runs a
// command, with a permission level; the messages sent back are kept.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;
    public final List<Component> successes = new ArrayList<>();
    public final List<Component> failures = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }

    public Entity getEntity() { return entity; }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /**
     * The broadcast flag is ignored here; the game's source would also tell operators when it is
     * true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        successes.add(message.get());
    }

    public void sendFailure(Component message) {
        failures.add(message);
    }
}
