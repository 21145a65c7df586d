package com.pspdfkit.framework;

import java.nio.ByteBuffer;

/**
 * A point of an ink path: x, y and a third float (the pen pressure), 12 bytes.
 */
public final class NativePoint extends BufferStruct {
    public NativePoint setPosition(int offset, ByteBuffer byteBuffer) { position = offset; buffer = byteBuffer; return this; }

    public float x() { return buffer.getFloat(position); }
    public float y() { return buffer.getFloat(position + 4); }
    /**
     * The third float sits 8 bytes in, after x and y, so a point spans bytes 0 to 11.
     */
    public float pressure() { return buffer.getFloat(position + 8); }
}
