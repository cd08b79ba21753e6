// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent (not its code): one tab, and the items
// accepted into it.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<?> tabKey;
    public final List<Item> items = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<?> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<?> getTabKey() { return tabKey; }

    public void accept(Item item) {
        items.add(item);
    }
}
