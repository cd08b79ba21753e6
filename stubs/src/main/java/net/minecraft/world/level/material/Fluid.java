// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid (not its code).
package net.minecraft.world.level.material;

public record Fluid(String name) {}
