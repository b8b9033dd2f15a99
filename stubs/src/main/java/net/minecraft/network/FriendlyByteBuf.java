/*
 * Stand-in for Minecraft's FriendlyByteBuf (host program, not served): a netty heap buffer with the
 * game's string and var-int helpers.
 */
package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    public FriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    public String readUtf() {
        return ByteBufCodecs.STRING_UTF8.decode(this);
    }

    public FriendlyByteBuf writeUtf(String value) {
        ByteBufCodecs.STRING_UTF8.encode(this, value);
        return this;
    }

    public int readVarInt() {
        return ByteBufCodecs.VAR_INT.decode(this);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        ByteBufCodecs.VAR_INT.encode(this, value);
        return this;
    }
}
