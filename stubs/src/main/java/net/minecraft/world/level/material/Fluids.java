// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids (not its code).
package net.minecraft.world.level.material;

public final class Fluids {
    private Fluids() {}

    public static final Fluid EMPTY = new Fluid("empty");
    public static final Fluid LAVA = new Fluid("lava");
}
