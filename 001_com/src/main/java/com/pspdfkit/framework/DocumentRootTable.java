/*
 * Reads and writes one serialized table in a ByteBuffer. Readers find the root with
 * getRootAsDocumentRootTable, then each getter asks BufferTable.fieldOffset for its field; a zero
 * offset means the field is absent and yields 0, false or null. Scalars are read at position plus
 * that offset, inline structs are viewed in place through a caller-supplied object, and fields or
 * vector slots holding references are followed with indirect. Writers call startDocumentRootTable,
 * then the add methods, then endDocumentRootTable on a NativeBuffer, with vectors made by the
 * create methods. The lower block repeats readers and builder entry points under annotation
 * property names.
 */
package com.pspdfkit.framework;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Accessors and builder helpers for the document root table of a serialized buffer. */
public final class DocumentRootTable extends BufferTable {
  /**
   * The four bytes at the buffer's current position hold the root's offset relative to that
   * position, so with position 100 and a stored 24 the table starts at 124. The byte order is
   * switched to little-endian on the passed buffer itself, which also affects the caller's later
   * reads, and the same buffer object is kept rather than a copy.
   */
  public static DocumentRootTable getRootAsDocumentRootTable(ByteBuffer byteBuffer) { DocumentRootTable obj = new DocumentRootTable(); byteBuffer.order(ByteOrder.LITTLE_ENDIAN); obj.position = byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(); obj.buffer = byteBuffer; return obj; }

  /**
   * Each getter repeats this pattern: look up the field's offset, then read at position plus that
   * offset, or return the type's zero value when the offset is 0.
   */
  public short getVersion() { int o = fieldOffset(4); return o != 0 ? buffer.getShort(o + position) : 0; }
  public int getPageCount() { int o = fieldOffset(6); return o != 0 ? buffer.getInt(o + position) : 0; }
  public long getTimestamp() { int o = fieldOffset(10); return o != 0 ? buffer.getLong(o + position) : 0L; }
  /**
   * The struct is stored inline, so the caller's NativeRect is repositioned over the table's bytes
   * instead of a new object being made; reusing one object across calls avoids allocation.
   */
  public NativeRect getInfo(NativeRect obj) { int o = fieldOffset(12); return o != 0 ? obj.setPosition(o + position, buffer) : null; }
  /**
   * Elements are 16-byte inline structs, so element j starts at vectorStart(o) + j * 16 and j = 3
   * lands 48 bytes in. No index check happens here, so callers keep j below getEntryCount().
   */
  public NativeRect getEntry(NativeRect obj, int j) { int o = fieldOffset(14); return o != 0 ? obj.setPosition(vectorStart(o) + j * 16, buffer) : null; }
  /**
   * Returns 0 for an absent vector, so a loop bounded by this count runs zero times.
   */
  public int getEntryCount() { int o = fieldOffset(14); return o != 0 ? vectorLength(o) : 0; }
  /**
   * Same layout as getEntry but with 8-byte elements; j = 2 is 16 bytes past the vector start. An
   * absent vector gives null.
   */
  public NativePointF getRect(NativePointF obj, int j) { int o = fieldOffset(16); if (o == 0) return null; obj.setPosition(vectorStart(o) + j * 8, buffer); return obj; }
  public int getRectCount() { int o = fieldOffset(16); return o != 0 ? vectorLength(o) : 0; }
  /**
   * This vector holds 4-byte references rather than inline data, so the slot at vectorStart(o) + j
   * * 4 goes through indirect to reach the NativeInkPath it points to.
   */
  public NativeInkPath getIndexAt(NativeInkPath obj, int j) { int o = fieldOffset(18); if (o == 0) return null; obj.setPosition(indirect(vectorStart(o) + j * 4), buffer); return obj; }
  public int getIndexCount() { int o = fieldOffset(18); return o != 0 ? vectorLength(o) : 0; }
  /**
   * Unlike the struct getters, a new ItemTable is allocated on every call, positioned at the table
   * this field refers to.
   */
  public ItemTable getSettings() { int o = fieldOffset(20); return o != 0 ? new ItemTable().setPosition(indirect(o + position), buffer) : null; }
  /**
   * An absent string field gives null, not an empty string; the same holds for every String getter
   * here.
   */
  public String getTitle() { int o = fieldOffset(24); return o != 0 ? readString(o + position) : null; }
  /**
   * These four NativeInt getters differ only in field offset; each repositions and returns the
   * object passed in.
   */
  public NativeInt getAuthor(NativeInt obj) { int o = fieldOffset(26); return o != 0 ? obj.setPosition(o + position, buffer) : null; }
  public NativeInt getSubject(NativeInt obj) { int o = fieldOffset(28); return o != 0 ? obj.setPosition(o + position, buffer) : null; }
  public NativeInt getKeywords(NativeInt obj) { int o = fieldOffset(30); return o != 0 ? obj.setPosition(o + position, buffer) : null; }
  public NativeInt getCreator(NativeInt obj) { int o = fieldOffset(34); return o != 0 ? obj.setPosition(o + position, buffer) : null; }
  public float getWidth() { int o = fieldOffset(36); return o != 0 ? buffer.getFloat(o + position) : 0.0f; }
  public float getHeight() { int o = fieldOffset(38); return o != 0 ? buffer.getFloat(o + position) : 0.0f; }
  /**
   * Element j of this int vector is read directly at vectorStart(o) + j * 4; an absent vector
   * gives 0, and an out-of-range j is not detected here.
   */
  public int getValueAt(int j) { int o = fieldOffset(40); return o != 0 ? buffer.getInt(vectorStart(o) + j * 4) : 0; }
  public int getValueCount() { int o = fieldOffset(40); return o != 0 ? vectorLength(o) : 0; }
  public short getFlags() { int o = fieldOffset(42); return o != 0 ? buffer.getShort(o + position) : 0; }
  public String getName() { int o = fieldOffset(52); return o != 0 ? readString(o + position) : null; }
  public float getRotation() { int o = fieldOffset(54); return o != 0 ? buffer.getFloat(o + position) : 0.0f; }
  /**
   * Shorts sit two bytes apart, so j = 5 reads 10 bytes past the vector start.
   */
  public short getShortAt(int j) { int o = fieldOffset(66); return o != 0 ? buffer.getShort(vectorStart(o) + j * 2) : 0; }
  public int getShortCount() { int o = fieldOffset(66); return o != 0 ? vectorLength(o) : 0; }
  public String getLabel() { int o = fieldOffset(76); return o != 0 ? readString(o + position) : null; }
  public String getDescription() { int o = fieldOffset(78); return o != 0 ? readString(o + position) : null; }
  public String getSuffix() { int o = fieldOffset(80); return o != 0 ? readString(o + position) : null; }
  public String getLocale() { int o = fieldOffset(82); return o != 0 ? readString(o + position) : null; }
  public String getOwner() { int o = fieldOffset(84); return o != 0 ? readString(o + position) : null; }
  public String getBaseUrl() { int o = fieldOffset(86); return o != 0 ? readString(o + position) : null; }
  public NativeTimestamp getPayload(NativeTimestamp obj) { int o = fieldOffset(88); return o != 0 ? obj.setPosition(o + position, buffer) : null; }
  public NativeTimestamp getExtra(NativeTimestamp obj) { int o = fieldOffset(90); return o != 0 ? obj.setPosition(o + position, buffer) : null; }
  public long getCreatedTime() { int o = fieldOffset(92); return o != 0 ? buffer.getLong(o + position) : 0L; }
  public String getToken() { int o = fieldOffset(94); return o != 0 ? readString(o + position) : null; }
  /**
   * The flag is one byte; any nonzero value reads as true, and an absent field as false.
   */
  public boolean isEnabled() { int o = fieldOffset(98); return o != 0 ? 0!=buffer.get(o + position) : false; }
  public byte getMode() { int o = fieldOffset(100); return o != 0 ? buffer.get(o + position) : 0; }
  public boolean isHidden() { int o = fieldOffset(102); return o != 0 ? 0!=buffer.get(o + position) : false; }
  public String getNote() { int o = fieldOffset(112); return o != 0 ? readString(o + position) : null; }
  public String getHint() { int o = fieldOffset(114); return o != 0 ? readString(o + position) : null; }
  public int getLevel() { int o = fieldOffset(116); return o != 0 ? buffer.getInt(o + position) : 0; }
  public int getOrder() { int o = fieldOffset(118); return o != 0 ? buffer.getInt(o + position) : 0; }

  /**
   * The add calls for this table belong between this call and endDocumentRootTable.
   */
  public static void startDocumentRootTable(NativeBuffer builder) { builder.startTable(59); }
  public static void addVersion(NativeBuffer builder, int version) { builder.addStructField(4, version); }
  public static void addPageCount(NativeBuffer builder, int pageCount) { builder.addOffsetField(5, pageCount); }
  /**
   * Despite the name, this starts a vector of 16-byte elements with entriesOffset as the element
   * count and 4-byte alignment, the same argument order createValueVector uses; the vector is left
   * open here for the caller to fill and end.
   */
  public static void addEntriesOffset(NativeBuffer builder, int entriesOffset) { builder.startVector(16, entriesOffset, 4); }
  public static void addFlags(NativeBuffer builder, int flags) { builder.addOffsetField(6, flags); }
  /**
   * Starts an open vector of 8-byte elements, with infoOffset as the element count.
   */
  public static void addInfoOffset(NativeBuffer builder, int infoOffset) { builder.startVector(8, infoOffset, 4); }
  public static void addMode(NativeBuffer builder, int mode) { builder.addOffsetField(7, mode); }
  public static void addLevel(NativeBuffer builder, int level) { builder.addOffsetField(10, level); }
  public static void addOrderOffset(NativeBuffer builder, int orderOffset) { builder.addStructField(11, orderOffset); }
  public static void addWidthOffset(NativeBuffer builder, int widthOffset) { builder.addStructField(12, widthOffset); }
  public static void addHeightOffset(NativeBuffer builder, int heightOffset) { builder.addStructField(13, heightOffset); }
  public static void addRotation(NativeBuffer builder, int rotation) { builder.addStructField(15, rotation); }
  public static void addScaleX(NativeBuffer builder, float scaleX) { builder.addFloatField(16, scaleX); }
  public static void addScaleY(NativeBuffer builder, float scaleY) { builder.addFloatField(17, scaleY); }
  public static void addIndexCount(NativeBuffer builder, int indexCount) { builder.addOffsetField(18, indexCount); }
  /**
   * Ints are added from the last element to the first and the value from endVector is returned; an
   * empty array adds no elements.
   */
  public static int createValueVector(NativeBuffer builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  /** Default values are only written when the builder forces defaults. */
  public static void addByteValue(NativeBuffer builder, byte byteValue) { if (builder.forceDefaults || byteValue != 0) { builder.addByte(byteValue); builder.slot(48); } }
  /** Default values are only written when the builder forces defaults. */
  public static void addSmallValue(NativeBuffer builder, short smallValue) { if (builder.forceDefaults || smallValue != 0) { builder.addShort(smallValue); builder.slot(19); } }
  public static void addDuration(NativeBuffer builder, int duration) { builder.addOffsetField(24, duration); }
  public static void addOpacity(NativeBuffer builder, float opacity) { builder.addFloatField(25, opacity); }
  public static void addPriority(NativeBuffer builder, int priority) { builder.addOffsetField(31, priority); }
  public static int createShortVector(NativeBuffer builder, short[] data) { builder.startVector(2, data.length, 2); for (int i = data.length - 1; i >= 0; i--) builder.addShort(data[i]); return builder.endVector(); }
  public static void addCode(NativeBuffer builder, int code) { builder.addOffsetField(36, code); }
  public static void addSize(NativeBuffer builder, int size) { builder.addOffsetField(37, size); }
  public static void addStart(NativeBuffer builder, int start) { builder.addOffsetField(38, start); }
  public static void addEnd(NativeBuffer builder, int end) { builder.addOffsetField(39, end); }
  public static void addStride(NativeBuffer builder, int stride) { builder.addOffsetField(40, stride); }
  public static void addLimit(NativeBuffer builder, int limit) { builder.addOffsetField(41, limit); }
  public static void addDepth(NativeBuffer builder, int depth) { builder.addStructField(42, depth); }
  public static void addWeight(NativeBuffer builder, int weight) { builder.addStructField(43, weight); }
  /** Default values are only written when the builder forces defaults. */
  public static void addTimeStamp(NativeBuffer builder, long timeStamp) { if (builder.forceDefaults || timeStamp != 0L) { builder.prep(8, 0); builder.putLong(timeStamp); builder.slot(44); } }
  public static void addCounter(NativeBuffer builder, int counter) { builder.addOffsetField(45, counter); }
  public static void addEnabled(NativeBuffer builder, boolean enabled) { builder.addBooleanField(47, enabled); }
  public static void addHidden(NativeBuffer builder, boolean hidden) { builder.addBooleanField(49, hidden); }
  public static int endDocumentRootTable(NativeBuffer builder) { return builder.endTable(); }
  /**
   * Same reverse-order loop as createValueVector, but each element goes through addOffset, so the
   * values are treated as references to other tables, the form getIndexAt follows with indirect.
   */
  public static int createIndexVector(NativeBuffer builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }

  /*
   * The same fields under the names of the annotation properties they hold, as read by AnnotationConverter. Each
   * name reads the slot that AnnotationConverter.serializeFields writes for that property.
   */
  public static DocumentRootTable getRootAs(ByteBuffer byteBuffer) { return getRootAsDocumentRootTable(byteBuffer); }
  /**
   * Identical to getRootAs; both only delegate to getRootAsDocumentRootTable, so a change to root
   * lookup belongs there.
   */
  public static DocumentRootTable fromByteBuffer(ByteBuffer byteBuffer) { return getRootAsDocumentRootTable(byteBuffer); }
  /**
   * Each alias below forwards to one getter above with no conversion; return type, absent-field
   * default and reuse of the passed object all come from that getter.
   */
  public short annotationType() { return getVersion(); }
  public int pageIndex() { return getPageCount(); }
  public long objectNumber() { return getTimestamp(); }
  public NativeRect boundingBox(NativeRect obj) { return getInfo(obj); }
  public NativeRect rects(NativeRect obj, int j) { return getEntry(obj, j); }
  public int rectsLength() { return getEntryCount(); }
  public NativePointF points(NativePointF obj, int j) { return getRect(obj, j); }
  public int pointsLength() { return getRectCount(); }
  public NativeInkPath lines(NativeInkPath obj, int j) { return getIndexAt(obj, j); }
  public int linesLength() { return getIndexCount(); }
  /**
   * Returns a new ItemTable on each call, as getSettings does.
   */
  public ItemTable action() { return getSettings(); }
  public String iconName() { return getTitle(); }
  public NativeInt color(NativeInt obj) { return getAuthor(obj); }
  public NativeInt outlineColor(NativeInt obj) { return getSubject(obj); }
  public NativeInt fillColor(NativeInt obj) { return getKeywords(obj); }
  public NativeInt textColor(NativeInt obj) { return getCreator(obj); }
  public float lineWidth() { return getWidth(); }
  public float alpha() { return getHeight(); }
  public int borderWidths(int j) { return getValueAt(j); }
  public int borderWidthsLength() { return getValueCount(); }
  /**
   * The 16-bit value at offset 42 is exposed here as borderStyle, not through flags().
   */
  public short borderStyle() { return getFlags(); }
  public String fontName() { return getName(); }
  public float fontSize() { return getRotation(); }
  public short lineEnds(int j) { return getShortAt(j); }
  public int lineEndsLength() { return getShortCount(); }
  public String contents() { return getLabel(); }
  public String externalId() { return getDescription(); }
  public String subject() { return getSuffix(); }
  public String stampType() { return getLocale(); }
  public String customData() { return getOwner(); }
  public String name() { return getBaseUrl(); }
  public NativeTimestamp creationDate(NativeTimestamp obj) { return getPayload(obj); }
  public NativeTimestamp modificationDate(NativeTimestamp obj) { return getExtra(obj); }
  /**
   * flags() reads the 64-bit field at offset 92 via getCreatedTime, unrelated to the short
   * returned by getFlags.
   */
  public long flags() { return getCreatedTime(); }
  public String creator() { return getToken(); }
  /**
   * isSignature and isOpen read single bytes at offsets 98 and 102; a zero byte or an absent field
   * gives false.
   */
  public boolean isSignature() { return isEnabled(); }
  public byte textAlignment() { return getMode(); }
  public boolean isOpen() { return isHidden(); }
  public String contentId() { return getNote(); }
  public String configurationId() { return getHint(); }
  public int renditionMode() { return getLevel(); }
  public int renditionFlags() { return getOrder(); }
  /**
   * These builder aliases still have to be used as a pair, startTable before the add calls and
   * endTable after them.
   */
  public static void startTable(NativeBuffer builder) { startDocumentRootTable(builder); }
  public static int endTable(NativeBuffer builder) { return endDocumentRootTable(builder); }
  /**
   * Paths go into a vector of references, the same form lines(obj, j) reads back through indirect.
   */
  public static int createPathsVector(NativeBuffer builder, int[] data) { return createIndexVector(builder, data); }
  /**
   * Line end types are written as 16-bit values, matching lineEnds(j), which reads them two bytes
   * apart.
   */
  public static int createLineEndTypesVector(NativeBuffer builder, short[] data) { return createShortVector(builder, data); }
}
