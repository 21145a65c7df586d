/*
 * Finds a root table in a little-endian buffer and exposes one vector of 16-byte TimestampStruct
 * elements by index and count.
 */
package com.pspdfkit.framework;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Root table holding a vector of {@link TimestampStruct} entries. */
public final class ItemListRoot extends BufferTable {
  public static ItemListRoot getRootAsItemListRoot(ByteBuffer byteBuffer) { ItemListRoot obj = new ItemListRoot(); byteBuffer.order(ByteOrder.LITTLE_ENDIAN); obj.position = byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(); obj.buffer = byteBuffer; return obj; }

  /**
   * Allocates a new TimestampStruct on each call; j is not range-checked, so keep it below
   * getLength().
   */
  public TimestampStruct getItem(int j) { int o = fieldOffset(4); return o != 0 ? new TimestampStruct().setPosition(vectorStart(o) + j * 16, buffer) : null; }
  public int getLength() { int o = fieldOffset(4); return o != 0 ? vectorLength(o) : 0; }
}
