package com.pspdfkit.framework;

import java.nio.ByteBuffer;

/** Table with a name and two integer fields. */
public final class NamedCountTable extends BufferTable {
  public NamedCountTable setPosition(int offset, ByteBuffer byteBuffer) { position = offset; buffer = byteBuffer; return this; }

  /**
   * Returns null when the name field is absent.
   */
  public String getName() { int o = fieldOffset(4); return o != 0 ? readString(o + position) : null; }
  /**
   * Count and size return 0 when absent, which matches a stored zero.
   */
  public int getCount() { int o = fieldOffset(6); return o != 0 ? buffer.getInt(o + position) : 0; }
  public int getSize() { int o = fieldOffset(8); return o != 0 ? buffer.getInt(o + position) : 0; }
}
