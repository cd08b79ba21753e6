// Stand-in for Minecraft's net.minecraft.world.entity.LightningBolt (not its code).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public boolean visualOnly;

    /**
     * Takes only the level; the game's constructor also takes the entity type.
     */
    public LightningBolt(Level level) {
        super(level, 0.0F, 0.0F);
    }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }
}
