package com.pspdfkit.framework;

/**
 * Union table of a named action: the action's number and its argument.
 */
public final class NamedActionTable extends BufferTable {
  /**
   * A missing type field reads as 0.
   */
  public byte actionType() { int o = fieldOffset(4); return o != 0 ? buffer.get(o + position) : 0; }
  /**
   * Null when the action has no argument.
   */
  public String argument() { int o = fieldOffset(6); return o != 0 ? readString(o + position) : null; }
}
