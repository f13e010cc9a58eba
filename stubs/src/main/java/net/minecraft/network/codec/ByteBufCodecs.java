// Stand-in for net.minecraft.network.codec.ByteBufCodecs (Minecraft): stream codecs for the basic values.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.Utf8String;
import net.minecraft.network.VarInt;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buffer, value) -> Utf8String.write(buffer, value, maxLength), buffer -> Utf8String.read(buffer, maxLength));
    }
}
