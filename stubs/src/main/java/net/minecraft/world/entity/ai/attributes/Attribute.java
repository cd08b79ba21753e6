// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute (not its code).
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue) {}
