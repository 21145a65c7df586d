package com.pspdfkit.framework;

/**
 * Union table of a go-to action: the target page.
 */
public final class GoToActionTable extends BufferTable {
  /**
   * The page is stored as an unsigned int and widened with a mask. A missing field reads as page
   * 0.
   */
  public long pageIndex() { int o = fieldOffset(4); return o != 0 ? (long) buffer.getInt(o + position) & 0xFFFFFFFFL : 0L; }
}
