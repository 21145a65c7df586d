package com.pspdfkit.framework;

/**
 * Union table of a go-to action into an embedded document: the document path, the target page and whether a new
 * window opens.
 */
public final class RemoteGoToActionTable extends BufferTable {
  /**
   * An absent path gives null.
   */
  public String path() { int o = fieldOffset(4); return o != 0 ? readString(o + position) : null; }
  /**
   * The index is stored unsigned; masking widens it without a sign, so all bits set read as
   * 4294967295, not -1.
   */
  public long pageIndex() { int o = fieldOffset(6); return o != 0 ? (long) buffer.getInt(o + position) & 0xFFFFFFFFL : 0L; }
  /**
   * An absent flag reads as false.
   */
  public boolean newWindow() { int o = fieldOffset(8); return o != 0 ? 0 != buffer.get(o + position) : false; }
}
