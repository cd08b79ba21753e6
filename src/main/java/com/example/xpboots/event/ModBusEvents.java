/*
 * Adds the XP Boots item to both the combat and the tools-and-utilities creative tabs as each
 * tab's contents are built, leaving every other tab alone; the two checks are independent, so each
 * tab event adds it once.
 */
package com.example.xpboots.event;

import com.example.xpboots.item.ModItems;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

public final class ModBusEvents {
    private ModBusEvents() {}

    public static void buildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.COMBAT) {
            event.accept(ModItems.XP_BOOTS.get());
        }

        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(ModItems.XP_BOOTS.get());
        }
    }
}
