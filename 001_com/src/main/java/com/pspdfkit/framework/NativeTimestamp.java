package com.pspdfkit.framework;

import java.nio.ByteBuffer;

/**
 * A struct holding a point in time as seconds since the epoch.
 */
public final class NativeTimestamp extends BufferStruct {
    public NativeTimestamp setPosition(int offset, ByteBuffer byteBuffer) { position = offset; buffer = byteBuffer; return this; }

    /**
     * Eight bytes from position, read as whole seconds with no fraction.
     */
    public long seconds() { return buffer.getLong(position); }
}
