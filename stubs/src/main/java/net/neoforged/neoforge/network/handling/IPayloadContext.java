// Stand-in for net.neoforged.neoforge.network.handling.IPayloadContext (NeoForge): what a payload handler gets: the receiving side's player and main-thread work.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
