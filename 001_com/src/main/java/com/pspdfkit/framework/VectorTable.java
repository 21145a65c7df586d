/*
 * Reads a serialized table holding a vector of nested tables at slot 4 and an unsigned 32-bit
 * number at slot 6.
 */
package com.pspdfkit.framework;

public final class VectorTable extends TableReader
{
    public final NamedCountTable getItem(int index)
    {
        NamedCountTable reader = new NamedCountTable();
        int offset = getFieldOffset(4);
        if (offset != 0) {
            // Each element is a 4-byte offset: index 2 reads data start + 8, then follows it;
            // index must stay below getCount().
            return reader.setPosition(followOffset(getVectorDataStart(offset) + index * 4), buffer);
        }
        return null;
    }
    public final int getCount()
    {
        int offset = getFieldOffset(4);
        if (offset != 0) {
            return getVectorLength(offset);
        }
        return 0;
    }
    public final long getId()
    {
        int offset = getFieldOffset(6);
        if (offset != 0) {
            // Masking reads the int as unsigned, e.g. stored bits of -1 become 4294967295.
            return ((long)buffer.getInt(offset + position)) & 0xFFFFFFFFL;
        }
        return 0L;
    }

    /** The fields of a reset-form action. */
    public final NamedCountTable fields(int index) { return getItem(index); }
    public final int fieldsLength() { return getCount(); }
    /** The flags of a reset-form action. */
    public final long flags() { return getId(); }
}
