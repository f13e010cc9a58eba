// Stand-in for net.minecraft.network.protocol.game.ClientGamePacketListener (Minecraft): the client's play-phase packet receiver (a type only).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
