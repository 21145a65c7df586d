package com.pspdfkit.framework;

/**
 * Union table of a go-to action into another document: the document path and the target page.
 */
public final class EmbeddedGoToActionTable extends BufferTable {
  public String path() { int o = fieldOffset(4); return o != 0 ? readString(o + position) : null; }
  /**
   * The page index is read as unsigned, so values above 2^31 - 1 stay positive. An absent field
   * reads as 0, and an absent path as null.
   */
  public long pageIndex() { int o = fieldOffset(6); return o != 0 ? (long) buffer.getInt(o + position) & 0xFFFFFFFFL : 0L; }
}
