// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (not its code): the blocks XP Boots meets.
package net.minecraft.world.level.block;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = new Block(0.0F, false);
    public static final Block STONE = new Block(1.5F, true);
    public static final Block LAVA = new Block(100.0F, false);
    public static final Block OBSIDIAN = new Block(50.0F, true);
    public static final Block BEDROCK = new Block(-1.0F, true);
    public static final Block END_PORTAL_FRAME = new Block(-1.0F, true);
    public static final Block FIRE = new Block(0.0F, false);
}
