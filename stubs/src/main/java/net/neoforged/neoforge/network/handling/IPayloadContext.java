// Stand-in for NeoForge's IPayloadContext (not its code): the receiving side's player.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();
}
