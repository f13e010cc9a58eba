// Stand-in for net.minecraft.network.protocol.Packet (Minecraft): a message addressed to a listener type.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
