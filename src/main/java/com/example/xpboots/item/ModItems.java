/*
 * Creates the deferred item register for the xpboots namespace and registers the XP Boots item on
 * it. The item is built lazily when the register fires, with an id key equal to its registered
 * name, a stack size of 1, 481 durability, fire resistance, rare rarity and an equippable
 * component for the feet slot. ITEMS has to be attached to the mod event bus for the entry to be
 * created.
 */
package com.example.xpboots.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.equipment.Equippable;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    private ModItems() {}

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("xpboots");

    public static final DeferredItem<Item> XP_BOOTS = ITEMS.register(
            "xp_boots",
            () -> {
                // The key repeats the namespace and path given to the register and must stay in
                // step with them so the properties' id matches the registry name.
                ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("xpboots", "xp_boots"));
                return new XpBootsItem(new Item.Properties()
                        .setId(key)
                        .stacksTo(1)
                        .durability(481)
                        .fireResistant()
                        .rarity(Rarity.RARE)
                        .component(DataComponents.EQUIPPABLE, Equippable.builder(EquipmentSlot.FEET).build()));
            }
    );
}
