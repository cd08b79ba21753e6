// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument (not its code): a player's
// name or @a, @s, @p, resolved against the server's players when the command runs.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<String> {
    private static final Pattern SELECTOR = Pattern.compile("@[aps]|\\w{1,16}");

    public static EntityArgument players() {
        return new EntityArgument();
    }

    @Override
    public String parse(String token) throws CommandSyntaxException {
        if (!SELECTOR.matcher(token).matches()) throw new CommandSyntaxException("Invalid name or selector '" + token + "'");
        return token;
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        Entity self = context.getSource().getEntity();
        List<ServerPlayer> players = context.getSource().getServer().players;
        List<ServerPlayer> found = switch (selector) {
            case "@a" -> players;
            case "@s" -> self instanceof ServerPlayer player ? List.of(player) : List.of();
            // With no entity, @p gives the first listed player; the game measures from the
            // source's position.
            case "@p" -> players.stream()
                    .min(Comparator.comparingDouble(p -> self == null ? 0.0D : p.distanceToSqr(self.position())))
                    .stream().toList();
            default -> players.stream().filter(p -> p.getScoreboardName().equals(selector)).toList();
        };
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
