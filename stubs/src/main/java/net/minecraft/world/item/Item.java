// Stand-in for Minecraft's net.minecraft.world.item.Item (not its code): an item with default
// components, set up by the chained Properties calls. The base tooltip adds nothing.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.component.TooltipDisplay;

public class Item {
    final Map<DataComponentType<?>, Object> components;

    public Item(Properties properties) {
        components = Map.copyOf(properties.components);
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
    }

    public interface TooltipContext {}

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();

        /**
         * This and the next four ignore their arguments, where the game's set the matching default
         * components.
         */
        public Properties setId(ResourceKey<Item> key) { return this; }

        public Properties stacksTo(int maxStackSize) { return this; }

        public Properties durability(int maxDamage) { return this; }

        public Properties fireResistant() { return this; }

        public Properties rarity(Rarity rarity) { return this; }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
