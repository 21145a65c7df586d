package com.pspdfkit.framework;

/**
 * Union table of a launch action: the path to open.
 */
public final class LaunchActionTable extends BufferTable {
  /**
   * Null when the table has no path field.
   */
  public String path() { int o = fieldOffset(4); return o != 0 ? readString(o + position) : null; }
}
