// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType (not its code): a typed component key.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {}
