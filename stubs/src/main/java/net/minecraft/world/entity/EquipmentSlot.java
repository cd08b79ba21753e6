// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlot (not its code).
package net.minecraft.world.entity;

public enum EquipmentSlot { FEET }
