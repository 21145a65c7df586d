/*
 * Holds a ByteBuffer together with an int position for subclasses.
 */
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public class BufferHolder {
    protected ByteBuffer buffer;
    protected int position;
}
