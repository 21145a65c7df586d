package com.pspdfkit.framework;

import java.nio.ByteBuffer;

/**
 * A struct holding one 32-bit integer.
 */
public final class NativeInt extends BufferStruct {
    public NativeInt setPosition(int offset, ByteBuffer byteBuffer) { position = offset; buffer = byteBuffer; return this; }

    /**
     * Reads four bytes at position, in the buffer's byte order.
     */
    public int value() { return buffer.getInt(position); }
}
