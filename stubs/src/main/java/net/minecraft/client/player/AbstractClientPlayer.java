// Stand-in for net.minecraft.client.player.AbstractClientPlayer (Minecraft): a player on the client level.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel clientLevel;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        // Yaw is zero, not the level's spawn angle.
        super(level, level.getSharedSpawnPos(), 0.0F, profile);
        this.clientLevel = level;
    }
}
