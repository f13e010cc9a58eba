// Stand-in for net.minecraft.network.codec.StreamMemberEncoder (Minecraft): a value's own write(buffer) method as an encoder.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
