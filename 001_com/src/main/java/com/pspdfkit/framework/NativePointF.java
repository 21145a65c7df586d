package com.pspdfkit.framework;

import java.nio.ByteBuffer;

/**
 * A struct holding a point of two floats, 8 bytes.
 */
public final class NativePointF extends BufferStruct {
    public NativePointF setPosition(int offset, ByteBuffer byteBuffer) { position = offset; buffer = byteBuffer; return this; }

    public float x() { return buffer.getFloat(position); }
    /**
     * y follows x directly, 4 bytes in, with no padding between them.
     */
    public float y() { return buffer.getFloat(position + 4); }
}
