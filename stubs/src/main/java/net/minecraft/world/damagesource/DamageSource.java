// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (not its code).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity attacker) {}
