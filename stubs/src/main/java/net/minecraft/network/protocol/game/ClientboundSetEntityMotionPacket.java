// Stand-in for Minecraft's ClientboundSetEntityMotionPacket (not its code): keeps the entity's motion.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ClientboundSetEntityMotionPacket(Vec3 movement) {
    public ClientboundSetEntityMotionPacket(Entity entity) {
        this(entity.getDeltaMovement());
    }
}
