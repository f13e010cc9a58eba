// Stand-in for net.minecraft.client.player.LocalPlayer (Minecraft): the client's own player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public boolean isSpectator() {
        // Fixed false; Minecraft checks the current game mode.
        return false;
    }

    @Override
    public boolean isCreative() {
        return getAbilities().instabuild;
    }
}
