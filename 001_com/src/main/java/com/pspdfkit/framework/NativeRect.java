package com.pspdfkit.framework;

import java.nio.ByteBuffer;

/**
 * A rectangle struct of four floats in the order left, bottom, right, top, 16 bytes.
 */
public final class NativeRect extends BufferStruct {
    public NativeRect setPosition(int offset, ByteBuffer byteBuffer) { position = offset; buffer = byteBuffer; return this; }

    public float left() { return buffer.getFloat(position); }
    public float bottom() { return buffer.getFloat(position + 4); }
    public float right() { return buffer.getFloat(position + 8); }
    public float top() { return buffer.getFloat(position + 12); }

    /**
     * Writes a rectangle struct; the fields go in from the last one, as the builder grows downwards.
     */
    public static int createNativeRect(NativeBuffer builder, float left, float bottom, float right, float top) {
        // Reserves 16 bytes aligned to 4 first, so the four floats stay contiguous.
        builder.prep(4, 16);
        builder.putFloat(top);
        builder.putFloat(right);
        builder.putFloat(bottom);
        // Written last, left ends up at the lowest address, byte 0 of the struct, where left()
        // reads it.
        builder.putFloat(left);
        // The offset of the finished struct, to be stored in the table that holds it.
        return builder.offset();
    }
}
