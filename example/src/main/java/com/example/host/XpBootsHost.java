// The host's part, done here as NeoForge and the game would do it, in the stand-in of stubs/: boot
// builds the mod bus, constructs the mod, posts the registration events and starts the integrated
// server with one level and one player. main then walks that player once through each job of the mod.
package com.example.host;

import com.example.xpboots.XpBootsNeoForge;
import com.example.xpboots.xp.XpBootsData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Entry point and helpers for running the mod outside a real game client; the private constructor
 * keeps it from being instantiated.
 */
public final class XpBootsHost {
    private XpBootsHost() {}

    /** What the host started: the server, its level, the first player, the creative tabs' items and the key mappings. */
    public record Booted(MinecraftServer server, ServerLevel level, ServerPlayer player,
                         Map<ResourceKey<?>, List<Item>> tabs, RegisterKeyMappingsEvent keys) {}

    /**
     * Cached result of the first boot; every later call, and every test class, gets this same
     * server, level, player and tabs.
     */
    private static Booted booted;

    /** Loads the mod once per JVM: it registers on the static NeoForge.EVENT_BUS. */
    public static synchronized Booted boot() {
        // A second call returns the cached boot instead of constructing the mod again, so its
        // handlers are attached only once.
        if (booted != null) return booted;
        // The mod id comes from the @Mod annotation on the mod class, and its language is loaded
        // before anything is built so Component.getString yields the English text that main prints
        // and the tests compare.
        String modId = XpBootsNeoForge.class.getAnnotation(Mod.class).value();
        Component.loadLanguage(modId);

        // A fresh mod bus is handed to the mod's constructor, which attaches its listeners; every
        // event after that is posted on this bus in load order.
        IEventBus modBus = BusBuilder.builder().build();
        new XpBootsNeoForge(modBus, new ModContainer());
        // Registration is posted before the tab, payload and key events, so entries such as
        // ModItems.XP_BOOTS are bound by the time the tab listeners and the tests ask for them.
        modBus.post(new RegisterEvent());
        Map<ResourceKey<?>, List<Item>> tabs = new LinkedHashMap<>();
        // Each of the three tabs gets its own event and keeps the items posted into it, in tab
        // order; the building blocks tab is included so a test can check that nothing lands there.
        for (ResourceKey<?> tab : List.of(CreativeModeTabs.BUILDING_BLOCKS, CreativeModeTabs.COMBAT, CreativeModeTabs.TOOLS_AND_UTILITIES)) {
            tabs.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).items);
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        // The posted key event is kept because it holds the registered mappings; its first mapping
        // is the dash key that main and the tests press.
        RegisterKeyMappingsEvent keys = modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterClientPayloadHandlersEvent());

        // true makes an integrated, single-player server, on which a permission-0 command source
        // still passes the mod's operator check.
        MinecraftServer server = new MinecraftServer(true);
        ServerLevel level = new ServerLevel(-64, 320);
        server.levels.add(level);
        // Lays a 65 by 65 stone floor at y 63, with x and z from -32 to 32; every scene in main
        // and the tests stands at y 64 on it, so their coordinates stay inside that square.
        for (int x = -32; x <= 32; x++) {
            for (int z = -32; z <= 32; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
        }
        // The first player is named Dev so the commands in main can target it by name, and joins
        // at the centre of block 0, 0.
        booted = new Booted(server, level, join(server, level, "Dev", 0.5D, 0.5D), tabs, keys);
        return booted;
    }

    /** A player joins, standing on the floor at x, z, and the client follows them. */
    public static ServerPlayer join(MinecraftServer server, ServerLevel level, String name, double x, double z) {
        ServerPlayer player = new ServerPlayer(level, name);
        // y 64 is the top face of the floor; onGround is set by hand because nothing here moves
        // the player down onto it.
        player.setPos(x, 64.0D, z);
        player.onGround = true;
        level.addFreshEntity(player);
        server.players.add(player);
        // The client always follows the newest player, so key presses after a join act for that
        // player and for no earlier one.
        Minecraft.getInstance().player = new LocalPlayer(player);
        return player;
    }

    /** One client tick with the key held, one with it released. */
    public static void press(KeyMapping key) {
        // Two ticks rather than one: the first sees the key down and the second sees it up, so
        // each call is one whole press and release rather than a held key.
        key.setDown(true);
        Minecraft.getInstance().tick();
        key.setDown(false);
        Minecraft.getInstance().tick();
    }

    /** The tooltip's lines as the client shows them. */
    public static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // The hover text is gathered into the list through lines::add, then each line is rendered
        // to a string.
        stack.getItem().appendHoverText(stack, null, null, lines::add, null);
        return lines.stream().map(Component::getString).toList();
    }

    /** A plain mob standing on the floor at x, z. */
    public static LivingEntity mob(ServerLevel level, double x, double z) {
        // A 0.6 by 1.8 entity, used as the target for dashes and skyfall.
        LivingEntity mob = new LivingEntity(level, 0.6F, 1.8F);
        mob.setPos(x, 64.0D, z);
        level.addFreshEntity(mob);
        return mob;
    }

    public static void main(String[] args) {
        Booted b = boot();
        ServerPlayer dev = b.player();
        ServerLevel level = b.level();
        Minecraft mc = Minecraft.getInstance();
        // Permission 0 is enough here because the booted server is integrated.
        CommandSourceStack source = new CommandSourceStack(b.server(), dev, 0);

        b.server().getCommands().performPrefixedCommand(source, "/xpboots Dev give");
        say("/xpboots Dev give", last(source.successes) + " Slot 0 holds XP Boots: " + !dev.inventory[0].isEmpty());
        // The given boots are moved from slot 0 onto the feet; the later steps all rely on them
        // being worn.
        dev.setItemSlot(EquipmentSlot.FEET, dev.inventory[0]);
        dev.inventory[0] = ItemStack.EMPTY;

        // 150 XP passes the level 1 threshold of 120, so the boots store all of it, the player
        // keeps 0 and the action bar announces level 1.
        ExperienceOrb orb = new ExperienceOrb(level, dev.getX(), dev.getY(), dev.getZ(), 150);
        orb.playerTouch(dev);
        say("orb of 150 XP touched", "boots store " + XpBootsData.getStoredXp(dev.getItemBySlot(EquipmentSlot.FEET))
                + ", player XP " + dev.totalExperience + ", action bar: " + dev.lastMessage.getString());

        // Setting level 3 also sets the stored XP to that level's threshold, 1046, which the
        // tooltip then reports.
        setLevel(b, source, 3);
        say("tooltip at level 3", String.join(" | ", tooltip(dev.getItemBySlot(EquipmentSlot.FEET))));

        // One server tick applies the level's passive bonuses before they are read.
        b.server().tickServer();
        say("passive bonuses at level 3", String.format("armor %.1f, toughness %.1f, knockback resistance %.2f, speed %.3f, Jump Boost amplifier %d",
                dev.getAttribute(Attributes.ARMOR).getValue(), dev.getAttribute(Attributes.ARMOR_TOUGHNESS).getValue(),
                dev.getAttribute(Attributes.KNOCKBACK_RESISTANCE).getValue(), dev.getAttribute(Attributes.MOVEMENT_SPEED).getValue(),
                dev.effects.get(MobEffects.JUMP_BOOST).amplifier()));

        float health = dev.getHealth();
        // From level 2 on a fall does no damage, so at level 3 the health prints unchanged.
        dev.causeFallDamage(12.0D, 1.0F, new DamageSource("fall", null));
        say("fall of 12 blocks", "health " + health + " -> " + dev.getHealth());

        // Same scene as the sprint takeoff test: 0.3 on the ground for one tick, then 0.2 in the
        // air, which the boots raise back toward the takeoff speed (0.224 on the first air tick).
        dev.setDeltaMovement(0.3D, 0.0D, 0.0D);
        b.server().tickServer();
        dev.onGround = false;
        dev.setDeltaMovement(0.2D, 0.3D, 0.0D);
        b.server().tickServer();
        say("sprint jump takeoff at 0.30", "air speed 0.20 restored to " + dev.getDeltaMovement());

        // The player is still off the ground after the takeoff, so this tick arms the extra jump
        // that level 3 grants, and the jump key then lifts them.
        dev.setDeltaMovement(0.0D, 0.0D, 0.0D);
        b.server().tickServer();
        press(mc.options.keyJump);
        say("jump in the air", "motion " + dev.getDeltaMovement());
        land(b, dev);

        setLevel(b, source, 4);
        // Two sprint presses inside the double-tap window dash five blocks along z, from 0.50 to
        // 5.50.
        press(mc.options.keySprint);
        press(mc.options.keySprint);
        say("sprint tapped twice", "dashed from z 0.50 to z " + String.format("%.2f", dev.getZ()));
        // barWidth reads the filled part of the first drawn bar, once right after the dash and
        // again after 60 client ticks.
        GuiGraphics hud = mc.renderGui();
        say("HUD drawn", hud.fills.size() + " rectangles, cooldown bar filled " + barWidth(hud) + " of 72 px");
        for (int i = 0; i < 60; i++) mc.tick();
        hud = mc.renderGui();
        say("HUD after 60 client ticks", "cooldown bar filled " + barWidth(hud) + " of 72 px");

        setLevel(b, source, 10);
        // The mob stands three blocks east, within the reach the skyfall test checks; the player
        // is lifted to y 80 and marked airborne, and one server tick and one client tick pass
        // before V so the boots have seen them in the air.
        LivingEntity mob = mob(level, dev.getX() + 3.0D, dev.getZ());
        dev.teleportTo(dev.getX(), 80.0D, dev.getZ());
        dev.onGround = false;
        b.server().tickServer();
        mc.tick();
        press(b.keys().mappings.get(0));
        say("V in the air", "landed at y " + dev.getY() + ", mob health " + mob.getHealth() + ", crater centre "
                + (level.getBlockState(dev.blockPosition().below()).isAir() ? "carved" : "intact"));
        // 480 server ticks let the skyfall cooldown run out; the player then moves ten blocks
        // east, away from the first crater, to try the sneak trigger from y 75.
        for (int i = 0; i < 480; i++) b.server().tickServer();
        dev.teleportTo(dev.getX() + 10.0D, 75.0D, dev.getZ());
        b.server().tickServer();
        mc.tick();
        press(mc.options.keyShift);
        say("sneak in the air after the cooldown", "landed at y " + dev.getY());
        land(b, dev);

        setLevel(b, source, 6);
        // The block under the feet becomes lava; one tick later the level 6 boots have turned it
        // to obsidian.
        BlockPos below = dev.blockPosition().below();
        level.setBlock(below, Blocks.LAVA.defaultBlockState(), 3);
        b.server().tickServer();
        say("lava under the feet at level 6", "block below is obsidian: " + level.getBlockState(below).is(Blocks.OBSIDIAN));
        // The player steps three blocks off before the 300 ticks; the melt test shows that a block
        // the player stands in does not melt back.
        dev.teleportTo(dev.getX() + 3.0D, 64.0D, dev.getZ());
        for (int i = 0; i < 300; i++) b.server().tickServer();
        say("300 ticks later", "block is lava again: " + level.getBlockState(below).is(Blocks.LAVA) + ", last crack: "
                + level.shown.stream().filter(s -> s.startsWith("crack")).reduce((a, c) -> c).orElse("none"));
    }

    /**
     * Runs the level command on Dev and prints the command's last success message together with
     * the action bar text it sent.
     */
    private static void setLevel(Booted b, CommandSourceStack source, int lvl) {
        b.server().getCommands().performPrefixedCommand(source, "/xpboots Dev lvl " + lvl);
        say("/xpboots Dev lvl " + lvl, last(source.successes) + " Action bar: " + b.player().lastMessage.getString());
    }

    /**
     * Puts the player back on the floor and still, then ticks the server and the client once each
     * so both sides see the landing, which refills the extra jumps before the next scene.
     */
    private static void land(Booted b, ServerPlayer player) {
        player.teleportTo(player.getX(), 64.0D, player.getZ());
        player.onGround = true;
        player.setDeltaMovement(0.0D, 0.0D, 0.0D);
        b.server().tickServer();
        Minecraft.getInstance().tick();
    }

    /** Width of the first cooldown bar; fill 0 is its background. */
    private static int barWidth(GuiGraphics hud) {
        // Gives 0 when fewer than two rectangles were drawn, i.e. when no bar is showing.
        return hud.fills.size() > 1 ? hud.fills.get(1).x2() - hud.fills.get(1).x1() : 0;
    }

    /**
     * Text of the newest message; expects at least one, as after a command that succeeded.
     */
    private static String last(List<Component> messages) {
        return messages.get(messages.size() - 1).getString();
    }

    private static void say(String step, String observed) {
        System.out.println("[host] " + step + ": " + observed);
    }
}
