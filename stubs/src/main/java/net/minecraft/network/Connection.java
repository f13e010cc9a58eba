// Stand-in for net.minecraft.network.Connection (Minecraft): the network connection, only passed around (one process is both sides).
package net.minecraft.network;

public class Connection {
}
