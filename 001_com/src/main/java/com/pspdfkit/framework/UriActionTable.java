package com.pspdfkit.framework;

/**
 * Union table of a script action: the script.
 */
public final class UriActionTable extends BufferTable {
  /**
   * Offset 0 marks an absent field and gives null; otherwise the string is read at the offset from
   * this table's position.
   */
  public String script() { int o = fieldOffset(4); return o != 0 ? readString(o + position) : null; }
}
