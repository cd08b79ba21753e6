// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTabs (not its code): the two tabs XP
// Boots names, and one more for the host to fill.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    private CreativeModeTabs() {}

    public static final ResourceKey<?> BUILDING_BLOCKS = tab("building_blocks");
    public static final ResourceKey<?> COMBAT = tab("combat");
    public static final ResourceKey<?> TOOLS_AND_UTILITIES = tab("tools_and_utilities");

    private static ResourceKey<?> tab(String path) {
        return new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "creative_mode_tab"), Identifier.fromNamespaceAndPath("minecraft", path));
    }
}
