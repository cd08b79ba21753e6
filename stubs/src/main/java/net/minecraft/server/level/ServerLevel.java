// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (not its code): the blocks of Level,
// an entity list and box queries over both. What the level shows or plays (sounds, particles, level
// events, crack stages) is appended to `shown`, one line each, for the example and the tests.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    public final List<Entity> entities = new ArrayList<>();
    public final List<String> shown = new ArrayList<>();

    public ServerLevel(int minY, int maxY) {
        super(minY, maxY);
    }

    /**
     * Ignores dropBlock and breaker, so nothing drops and no break effect shows, unlike the game,
     * which can drop the block's loot and plays its break event.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        return !getBlockState(pos).isAir() && setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * The entity is ignored, so other entities and the world border never block, as they can in
     * the game.
     */
    public boolean noCollision(Entity entity, AABB box) {
        return noCollision(box);
    }

    /** True when no solid block cell meets the box. */
    public boolean noCollision(AABB box) {
        // Whole cells of solid-render blocks count here, not the blocks' collision shapes.
        for (int x = (int) Math.floor(box.minX); x < box.maxX; x++) {
            for (int y = (int) Math.floor(box.minY); y < box.maxY; y++) {
                for (int z = (int) Math.floor(box.minZ); z < box.maxZ; z++) {
                    if (getBlockState(new BlockPos(x, y, z)).isSolidRender()) return false;
                }
            }
        }
        return true;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        return entities.stream()
                .filter(e -> e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && predicate.test(e))
                .toList();
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntities(null, box, type::isInstance).stream().map(type::cast).toList();
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public DamageSources damageSources() {
        return new DamageSources();
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        shown.add("sound " + sound.location() + " at " + pos);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, BlockPos.containing(x, y, z), sound, source, volume, pitch);
    }

    public int sendParticles(Identifier type, double x, double y, double z, int count,
                             double xDist, double yDist, double zDist, double speed) {
        shown.add("particles " + type + " at " + BlockPos.containing(x, y, z));
        return count;
    }

    public void levelEvent(int type, BlockPos pos, int data) {
        shown.add("event " + type + " at " + pos);
    }

    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
        shown.add("crack " + progress + " at " + pos);
    }
}
