// Stand-in for Minecraft's net.minecraft.world.entity.EntitySpawnReason (not its code).
package net.minecraft.world.entity;

public enum EntitySpawnReason { EVENT }
