package com.pspdfkit.framework;

import java.nio.ByteBuffer;

/** Table with flags, a union value and a vector of nested item tables. */
public final class ItemTable extends BufferTable {
  public ItemTable setPosition(int offset, ByteBuffer byteBuffer) { position = offset; buffer = byteBuffer; return this; }

  /**
   * Returns 0 when the field is absent, so a stored zero and a missing field look the same.
   */
  public short getFlags() { int o = fieldOffset(4); return o != 0 ? buffer.getShort(o + position) : 0; }
  /** a union that contains the specific value or NULL */
  public TableReader getUnion(TableReader obj) { int o = fieldOffset(10); return o != 0 ? readUnion(obj, o) : null; }
  /**
   * Each vector slot holds a 4-byte relative offset that indirect resolves; j is not
   * bounds-checked against getLength.
   */
  public ItemTable getItem(int j) { int o = fieldOffset(12); return o != 0 ? new ItemTable().setPosition(indirect(vectorStart(o) + j * 4), buffer) : null; }
  public int getLength() { int o = fieldOffset(12); return o != 0 ? vectorLength(o) : 0; }
}
