// Stand-in for Minecraft's net.minecraft.world.entity.Entity (not its code): position, motion and the
// flags the host sets as plain fields; the bounding box follows from position and size. No physics.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private final float width;
    private final float height;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed;
    public boolean onGround;
    public boolean inWater;
    public boolean sprinting;
    public float yRot;
    public double fallDistance;
    public int remainingFireTicks;

    public Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public UUID getUUID() { return uuid; }

    public Level level() { return level; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    /**
     * Only adds to the motion, where the game also marks the entity as having had an impulse.
     */
    public void push(double x, double y, double z) { deltaMovement = deltaMovement.add(x, y, z); }

    public boolean onGround() { return onGround; }

    public boolean isInWater() { return inWater; }

    public boolean isSprinting() { return sprinting; }

    public float getYRot() { return yRot; }

    public AABB getBoundingBox() {
        return new AABB(x - width / 2.0D, y, z - width / 2.0D, x + width / 2.0D, y + height, z + width / 2.0D);
    }

    public double distanceToSqr(Vec3 v) { return position().distanceToSqr(v); }

    public void clearFire() { remainingFireTicks = 0; }

    /**
     * A new DamageSources on each call, where the game hands out the level's shared one.
     */
    public DamageSources damageSources() { return new DamageSources(); }

    public void discard() { removed = true; }

    public boolean isRemoved() { return removed; }

    public boolean isAlive() { return !removed; }
}
