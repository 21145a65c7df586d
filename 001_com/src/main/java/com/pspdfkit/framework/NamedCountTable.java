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

  /** A form field name, as the target of a form action. */
  public String fieldName() { return getName(); }
  /** A reference to an annotation by page index and object number. */
  public int pageIndex() { return getCount(); }
  public int objectNumber() { return getSize(); }
  /** The object number of an annotation, as the target of a hide action. */
  public int annotationId() { return getSize(); }
}
