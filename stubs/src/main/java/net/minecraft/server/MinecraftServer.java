// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (not its code): its levels, players and
// commands. Starting it posts RegisterCommandsEvent; tickServer is the host's game tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    public final List<ServerLevel> levels = new ArrayList<>();
    public final List<ServerPlayer> players = new ArrayList<>();
    private final boolean singleplayer;
    private boolean published;
    private final Commands commands = new Commands();

    /** singleplayer: the integrated server of a client; false for a dedicated server. */
    public MinecraftServer(boolean singleplayer) {
        this.singleplayer = singleplayer;
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public Iterable<ServerLevel> getAllLevels() { return levels; }

    public boolean isSingleplayer() { return singleplayer; }

    /** True once the integrated server is opened to LAN; a dedicated server always is. */
    public boolean isPublished() { return published || !singleplayer; }

    /** Host side: the player opens the integrated server to LAN. */
    public void publishServer() { published = true; }

    public Commands getCommands() { return commands; }

    /** One game tick: game time + 1, PlayerTickEvent.Post for each player, then ServerTickEvent.Post. */
    public void tickServer() {
        for (ServerLevel level : levels) level.gameTime++;
        for (ServerPlayer player : List.copyOf(players)) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
