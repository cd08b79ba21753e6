// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes (not its code): a
// player's base values.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    private Attributes() {}

    public static final Attribute ARMOR = new Attribute("armor", 0.0D);
    public static final Attribute ARMOR_TOUGHNESS = new Attribute("armor_toughness", 0.0D);
    public static final Attribute KNOCKBACK_RESISTANCE = new Attribute("knockback_resistance", 0.0D);
    public static final Attribute MOVEMENT_SPEED = new Attribute("movement_speed", 0.1D);
}
