package com.pspdfkit.framework;

import java.nio.ByteBuffer;

/**
 * Base of the generated struct readers: a struct is read in place at {@link #position} of {@link #buffer}.
 */
public class BufferStruct {
    protected ByteBuffer buffer;
    /**
     * The absolute byte offset of the struct in the buffer, from which its fields are read.
     */
    protected int position;
}
