/*
 * Registers the /xpboots command tree with two branches under a player selector: give, which hands
 * each target a new pair of boots, and lvl, which sets the level stored on boots the target is
 * wearing. Both executors first ask CommandPerms for level 2 and send a failure message when it is
 * denied. The handler is an instance method marked @SubscribeEvent, so an instance of this class
 * has to be registered on the game event bus for the command to exist.
 */
package com.example.xpboots.command;

import com.example.xpboots.item.ModItems;
import com.example.xpboots.xp.XpBootsData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class ModCommands {

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();

        d.register(Commands.literal("xpboots")
                .then(Commands.argument("targets", EntityArgument.players())
                        .then(Commands.literal("give")
                                .executes(ctx -> {
                                    CommandSourceStack src = ctx.getSource();
                                    // On denial the executor returns 0 and touches no player.
                                    if (!CommandPerms.hasLevel(src, 2)) {
                                        noPerm(src);
                                        return 0;
                                    }
                                    int count = 0;
                                    // Every matched player is counted, whether the boots went into
                                    // the inventory or were dropped.
                                    for (ServerPlayer p : EntityArgument.getPlayers(ctx, "targets")) {
                                        ItemStack boots = new ItemStack(ModItems.XP_BOOTS.get());
                                        // When addItem reports the stack did not fit, the same
                                        // stack is dropped at the player's position so it is not
                                        // lost.
                                        if (!p.addItem(boots)) {
                                            p.drop(boots, false);
                                        }
                                        count++;
                                    }
                                    final int finalCount = count;
                                    src.sendSuccess(() -> Component.literal("Gave XP Boots to " + finalCount + " player(s)."), true);
                                    // The success result is 1 whatever the count.
                                    return 1;
                                }))
                        .then(Commands.literal("lvl")
                                .then(Commands.argument("level", IntegerArgumentType.integer(0, XpBootsData.MAX_LEVEL))
                                        .executes(ctx -> {
                                            CommandSourceStack src = ctx.getSource();
                                            if (!CommandPerms.hasLevel(src, 2)) {
                                                noPerm(src);
                                                return 0;
                                            }
                                            int lvl = IntegerArgumentType.getInteger(ctx, "level");
                                            int count = 0;
                                            for (ServerPlayer p : EntityArgument.getPlayers(ctx, "targets")) {
                                                // Only the feet slot is examined; boots carried in
                                                // the inventory are left unchanged, and players
                                                // without XP Boots equipped are skipped and not
                                                // counted.
                                                ItemStack boots = p.getItemBySlot(EquipmentSlot.FEET);
                                                if (!boots.isEmpty() && boots.getItem() == ModItems.XP_BOOTS.get()) {
                                                    XpBootsData.setLevel(boots, lvl);
                                                    // The true flag puts the message on the target's
                                                    // action bar rather than in chat.
                                                    p.displayClientMessage(Component.literal("XP Boots level set to " + lvl), true);
                                                    count++;
                                                }
                                            }
                                            final int finalCount = count;
                                            // Reports how many targets actually had boots changed,
                                            // e.g. three targets with one wearing the boots gives
                                            // 1.
                                            src.sendSuccess(() -> Component.literal("Set XP Boots level for " + finalCount + " player(s)."), true);
                                            return 1;
                                        })))
                ));
    }

    /**
     * Any exception while sending the failure text is swallowed so the executor can still return
     * 0.
     */
    private static void noPerm(CommandSourceStack src) {
        try {
            src.sendFailure(Component.literal("Requires operator permission level 2."));
        } catch (Throwable ignored) {
        }
    }
}
