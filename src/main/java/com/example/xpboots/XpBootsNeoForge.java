package com.example.xpboots;

import com.example.xpboots.client.ClientInit;
import com.example.xpboots.command.ModCommands;
import com.example.xpboots.event.ModBusEvents;
import com.example.xpboots.event.ModEvents;
import com.example.xpboots.fx.TempFireManager;
import com.example.xpboots.item.ModItems;
import com.example.xpboots.melt.MeltManager;
import com.example.xpboots.net.NetworkInit;
import com.example.xpboots.registry.ModSounds;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod("xpboots")
public final class XpBootsNeoForge {

    public static final String MODID = "xpboots";

    // Виден в логах: почти сразу видно, какая сборка реально запустилась
    public static final String BUILD_ID = "v1";

    private static final Logger LOGGER = LogUtils.getLogger();

    public XpBootsNeoForge(IEventBus modBus, ModContainer container) {
        LOGGER.info("[{}] Initializing {}", MODID, BUILD_ID);

        // --- регистрация вещей и звуков (DeferredRegister на mod bus) ---
        ModItems.ITEMS.register(modBus);
        ModSounds.register(modBus);

        // --- creative tab ---
        modBus.addListener(ModBusEvents::buildCreativeTab);

        // --- networking payloads ---
        modBus.addListener(NetworkInit::registerPayloads);

        // --- gameplay game bus handlers ---
        NeoForge.EVENT_BUS.register(new ModEvents());
        // These handlers are registered as instances, so only their non-static @SubscribeEvent
        // methods receive game events.
        NeoForge.EVENT_BUS.register(new MeltManager());
        NeoForge.EVENT_BUS.register(new TempFireManager());

        // --- admin commands ---
        NeoForge.EVENT_BUS.register(new ModCommands());

        // --- client-only ---
        // Клиентская регистрация выполняется только если класс Minecraft доступен,
        // поэтому network handlers и keybinds остаются клиентскими.
        try {
            // On a dedicated server this lookup throws, so ClientInit and its client-only classes
            // are never loaded there.
            Class.forName("net.minecraft.client.Minecraft");
            // ClientInit is reached only after the Minecraft class was found; the catch below
            // keeps server startup from failing.
            ClientInit.register(modBus);
        } catch (Throwable ignored) {
            // dedicated server — ничего не регистрируем
        }

        LOGGER.info("[{}] Bootstrap OK", MODID);
    }
}
