/*
 * Reads three optional fields of a serialized table from the shared buffer, returning a default
 * whenever a field's slot offset is zero.
 */
package com.pspdfkit.framework;

public final class MediaSettings extends TableReader
{
    public final int getPageIndex()
    {
        // An absent field yields 0, which cannot be told apart from a stored page index of 0.
        int offset = getFieldOffset(4);
        if (offset != 0) {
            return buffer.getInt(offset + position);
        }
        return 0;
    }
    public final NamedCountTable getMetadata()
    {
        NamedCountTable reader = new NamedCountTable();
        int offset = getFieldOffset(6);
        if (offset != 0) {
            // Slot 6 holds a relative offset, so it is followed to reach the nested table's
            // position.
            return reader.setPosition(followOffset(offset + position), buffer);
        }
        return null;
    }
    public final String getName()
    {
        // A missing field returns null rather than an empty string.
        int offset = getFieldOffset(8);
        if (offset != 0) {
            return getString(offset + position);
        }
        return null;
    }

    /** The screen annotation a rendition action refers to. */
    public final NamedCountTable annotation() { return getMetadata(); }
    /** The script of a rendition action. */
    public final String script() { return getName(); }
}
