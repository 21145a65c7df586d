/*
 * Fixed-layout view: a long at the start and a short eight bytes later, read without presence
 * checks.
 */
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public final class TimestampStruct extends BufferStruct {
  public TimestampStruct setPosition(int offset, ByteBuffer byteBuffer) { position = offset; buffer = byteBuffer; return this; }

  public long getTimestamp() { return buffer.getLong(position + 0); }
  public short getFlags() { return buffer.getShort(position + 8); }
}
