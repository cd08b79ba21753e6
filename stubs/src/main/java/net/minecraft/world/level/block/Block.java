// Stand-in for Minecraft's net.minecraft.world.level.block.Block (not its code): a destroy speed and
// whether the block is solid; one state per block.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private static final List<Block> IDS = new ArrayList<>();

    private final float destroySpeed;
    private final boolean solid;
    private final BlockState defaultState = new BlockState(this);

    public Block(float destroySpeed, boolean solid) {
        this.destroySpeed = destroySpeed;
        this.solid = solid;
        IDS.add(this);
    }

    public BlockState defaultBlockState() { return defaultState; }

    public float getDestroySpeed() { return destroySpeed; }

    public boolean isSolid() { return solid; }

    public static int getId(BlockState state) {
        return IDS.indexOf(state.getBlock());
    }
}
