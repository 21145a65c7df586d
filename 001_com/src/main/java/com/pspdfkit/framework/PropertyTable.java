/*
 * Reads a serialized table with a string at slot 4, a vector of nested tables at slot 6 and a
 * 64-bit value at slot 8, each defaulting when absent.
 */
package com.pspdfkit.framework;

public final class PropertyTable extends TableReader
{
    public final String getTitle()
    {
        int offset = getFieldOffset(4);
        if (offset != 0) {
            return getString(offset + position);
        }
        return null;
    }
    public final NamedCountTable getItem(int index)
    {
        NamedCountTable reader = new NamedCountTable();
        int offset = getFieldOffset(6);
        if (offset != 0) {
            // Vector elements are 4-byte offsets: index 3 reads data start + 12 and follows it;
            // index is not range-checked, so keep it below getFlags().
            return reader.setPosition(followOffset(getVectorDataStart(offset) + index * 4), buffer);
        }
        return null;
    }
    public final int getFlags()
    {
        // Returns the element count of the slot-6 vector that getItem indexes, or 0 when absent.
        int offset = getFieldOffset(6);
        if (offset != 0) {
            return getVectorLength(offset);
        }
        return 0;
    }
    public final long getTimestamp()
    {
        int offset = getFieldOffset(8);
        if (offset != 0) {
            return buffer.getLong(offset + position);
        }
        return 0L;
    }

    /** The target URI of a submit-form action. */
    public final String uri() { return getTitle(); }
    /** The fields of a submit-form action. */
    public final NamedCountTable fields(int index) { return getItem(index); }
    /**
     * Upper bound for fields(index): valid indices run from 0 to this minus one.
     */
    public final int fieldsLength() { return getFlags(); }
    /** The flags of a submit-form action. */
    public final long flags() { return getTimestamp(); }
}
