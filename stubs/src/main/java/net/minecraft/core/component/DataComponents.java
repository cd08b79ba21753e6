// Stand-in for Minecraft's net.minecraft.core.component.DataComponents (not its code): the two XP Boots uses.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.equipment.Equippable;

public final class DataComponents {
    private DataComponents() {}

    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data");
    public static final DataComponentType<Equippable> EQUIPPABLE = new DataComponentType<>("equippable");
}
