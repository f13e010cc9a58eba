// Stand-in for net.minecraft.network.PacketListener (Minecraft): the receiver type that packets are addressed to.
package net.minecraft.network;

public interface PacketListener {
}
