package com.pspdfkit.framework;

/**
 * Union table of a hide action: whether the targets are hidden or shown, and the targets.
 */
public final class HideFieldsActionTable extends BufferTable {
  /**
   * A missing flag reads as false.
   */
  public boolean hide() { int o = fieldOffset(4); return o != 0 ? 0 != buffer.get(o + position) : false; }
  /**
   * Each element of the vector is a four-byte offset to a target table. Without targets this
   * returns null.
   */
  public NamedCountTable targets(int j) { int o = fieldOffset(6); return o != 0 ? new NamedCountTable().setPosition(indirect(vectorStart(o) + j * 4), buffer) : null; }
  public int targetsLength() { int o = fieldOffset(6); return o != 0 ? vectorLength(o) : 0; }
}
