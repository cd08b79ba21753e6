// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState (not its code).
package net.minecraft.world.level.material;

public record FluidState(Fluid fluid) {
    public Fluid getType() { return fluid; }
}
