/*
 * Reads a serialized table whose single field at slot 4 is an offset to a nested table.
 */
package com.pspdfkit.framework;

public final class RootTable extends TableReader
{
    public final NamedCountTable getRoot()
    {
        NamedCountTable reader = new NamedCountTable();
        int offset = getFieldOffset(4);
        if (offset != 0) {
            // The slot value is relative, so followOffset resolves it; an absent field returns
            // null.
            return reader.setPosition(followOffset(offset + position), buffer);
        }
        return null;
    }

    /** The annotation a rich media execute action refers to. */
    public final NamedCountTable annotation() { return getRoot(); }
}
