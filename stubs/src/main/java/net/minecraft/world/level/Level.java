// Stand-in for Minecraft's net.minecraft.world.level.Level (not its code): a block map (absent = air)
// between a min and a max build height, and the game time.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final int minY;
    private final int maxY;
    public long gameTime;

    protected Level(int minY, int maxY) {
        this.minY = minY;
        this.maxY = maxY;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos.immutable(), state);
        return true;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < minY || pos.getY() >= maxY;
    }

    public int getMinY() { return minY; }

    public boolean isLoaded(BlockPos pos) { return true; }

    public long getGameTime() { return gameTime; }
}
