package com.pspdfkit.framework;

/**
 * Base of the generated table readers: the {@link TableReader} operations under the names those readers use.
 */
public class BufferTable extends TableReader {

    /**
     * @return The offset of the field at the given vtable offset from the table start, or 0 if the field is absent.
     */
    protected final int fieldOffset(final int vtableOffset) {
        // A result of 0 marks an absent field and must be checked before reading.
        return getFieldOffset(vtableOffset);
    }

    /**
     * @return The absolute position of the first element of the vector whose offset field is at {@code offset}.
     */
    protected final int vectorStart(final int offset) {
        // Both vector helpers take the position of the vector's offset field, not of the vector
        // data.
        return getVectorDataStart(offset);
    }

    /**
     * @return The number of elements of the vector whose offset field is at {@code offset}.
     */
    protected final int vectorLength(final int offset) {
        return getVectorLength(offset);
    }

    /**
     * @return The absolute position that the offset stored at {@code position} points to.
     */
    protected final int indirect(final int position) {
        // The stored offset is relative to its own position, and the result is absolute.
        return followOffset(position);
    }

    /**
     * @return The string that the offset stored at {@code position} points to.
     */
    protected final String readString(final int position) {
        return getString(position);
    }

    /**
     * Points the given table at the union value whose offset field is at {@code offset}.
     */
    protected final TableReader readUnion(final TableReader table, final int offset) {
        // The given table is reused and pointed at the union value, not copied.
        return init(table, offset);
    }
}
