/*
 * Reads one optional string field at slot 4 of a serialized table; an absent field gives null.
 */
package com.pspdfkit.framework;

public final class NameTable extends TableReader
{
    public final String getLabel()
    {
        int offset = getFieldOffset(4);
        if (offset != 0) {
            return getString(offset + position);
        }
        return null;
    }

    /** The URI of a URI action. */
    public final String uri() { return getLabel(); }
}
