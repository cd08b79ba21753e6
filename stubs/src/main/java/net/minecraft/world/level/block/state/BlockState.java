// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (not its code). Fire
// survives only over a solid block; lava holds the lava fluid.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * canSurvive checks only fire; any other block survives anywhere, unlike Minecraft, where blocks
 * such as torches need support.
 */
public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }

    public boolean is(Block block) { return this.block == block; }

    public boolean isAir() { return block == Blocks.AIR; }

    public float getDestroySpeed(Level level, BlockPos pos) { return block.getDestroySpeed(); }

    public FluidState getFluidState() {
        return new FluidState(block == Blocks.LAVA ? Fluids.LAVA : Fluids.EMPTY);
    }

    public boolean isSolidRender() { return block.isSolid(); }

    public boolean canSurvive(Level level, BlockPos pos) {
        return block != Blocks.FIRE || level.getBlockState(pos.below()).isSolidRender();
    }
}
