// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (not its code): health, equipment,
// attributes and effects. causeFallDamage is the host's landing: it posts LivingFallEvent and, unless
// that is cancelled, hurts by ceil((distance - 3) x multiplier).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

public class LivingEntity extends Entity {
    private float health = 20.0F;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    public final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    public boolean climbing;
    public boolean fallFlying;

    public LivingEntity(Level level, float width, float height) {
        super(level, width, height);
    }

    public float getHealth() { return health; }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0.0F; }

    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive() || amount <= 0.0F) return false;
        // Takes the raw amount, with no armor, Resistance or invulnerability time as in the game.
        health = Math.max(0.0F, health - amount);
        return true;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a.defaultValue()));
    }

    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.effect(), effect);
        return true;
    }

    public boolean onClimbable() { return climbing; }

    public boolean isFallFlying() { return fallFlying; }

    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, fallDistance, multiplier));
        if (event.isCanceled()) return false;
        // The safe distance is fixed at 3, where the game reads it from the safe fall distance
        // attribute, raised by Jump Boost, and also applies the fall damage multiplier attribute.
        int damage = (int) Math.ceil((event.getDistance() - 3.0D) * event.getDamageMultiplier());
        return damage > 0 && hurt(source, damage);
    }
}
