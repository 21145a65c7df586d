package com.pspdfkit.framework;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Builds a serialized buffer of tables, vectors, structs and strings, the format read by {@link BufferTable} and
 * {@link BufferStruct}. The buffer is filled from its end towards its start; {@link #space} is the index of the
 * first used byte, and offsets are counted from the end of the buffer.
 */
public class NativeBuffer {

    /**
     * The backing buffer, little endian. Its data lies between {@link #space} and its capacity.
     */
    public ByteBuffer buffer;

    /**
     * Index of the first used byte of {@link #buffer}.
     */
    public int space;

    /**
     * The largest alignment seen so far.
     */
    public int minAlign = 1;

    /**
     * Whether the buffer has been finished with its root offset.
     */
    public boolean finished = false;

    /**
     * Whether fields equal to their default are written too.
     */
    public boolean forceDefaults = false;

    /**
     * Offsets of the fields of the table being built, 0 for a field not added.
     */
    private int[] vtable = new int[16];
    private int vtableInUse = 0;
    private boolean nested = false;
    private int objectStart;
    private int[] vtables = new int[16];
    private int vtableCount = 0;
    private int vectorElementCount;

    /**
     * @param initialSize The size the buffer starts with; it grows as needed.
     */
    public NativeBuffer(int initialSize) {
        // At least one byte, because grow doubles the capacity and a capacity of zero would never
        // grow.
        buffer = ByteBuffer.allocate(Math.max(initialSize, 1)).order(ByteOrder.LITTLE_ENDIAN);
        space = buffer.capacity();
    }

    /**
     * @return The offset of the last written data, counted from the end of the buffer.
     */
    public int offset() {
        return buffer.capacity() - space;
    }

    /**
     * Makes room for {@code size} bytes after {@code additionalBytes} more bytes have been written, padding so that
     * those {@code size} bytes are aligned to {@code size}.
     */
    public void prep(int size, int additionalBytes) {
        if (size > minAlign) {
            minAlign = size;
        }
        // Padding so the used size after additionalBytes becomes a multiple of size. With 13 bytes
        // used and size 4, (-13) & 3 = 3. Size must be a power of two.
        final int alignSize = (~(buffer.capacity() - space + additionalBytes) + 1) & (size - 1);
        while (space < alignSize + size + additionalBytes) {
            final int oldCapacity = buffer.capacity();
            grow();
            // The data moved to the end of the bigger buffer, so space moves forward by the room
            // added at the front.
            space += buffer.capacity() - oldCapacity;
        }
        for (int i = 0; i < alignSize; i++) {
            buffer.put(--space, (byte) 0);
        }
    }

    /**
     * Same as {@link #prep(int, int)}.
     */
    public void align(int size, int additionalBytes) {
        prep(size, additionalBytes);
    }

    /**
     * Doubles the capacity, moving the data to the end of the new buffer.
     */
    private void grow() {
        final int oldCapacity = buffer.capacity();
        final int newCapacity = oldCapacity * 2;
        final ByteBuffer newBuffer = ByteBuffer.allocate(newCapacity).order(ByteOrder.LITTLE_ENDIAN);
        // put copies from position to limit, so both are reset to cover the whole old buffer.
        buffer.position(0);
        buffer.limit(oldCapacity);
        // Copied to the end of the new buffer, so offsets counted from the end stay valid.
        newBuffer.position(newCapacity - oldCapacity);
        newBuffer.put(buffer);
        buffer = newBuffer;
    }

    public void putInt(int x) {
        // These write at space without prep, so the caller must already have made room and
        // aligned.
        buffer.putInt(space -= 4, x);
    }

    public void putLong(long x) {
        buffer.putLong(space -= 8, x);
    }

    public void putFloat(float x) {
        buffer.putFloat(space -= 4, x);
    }

    private void putShort(short x) {
        buffer.putShort(space -= 2, x);
    }

    private void putByte(byte x) {
        buffer.put(space -= 1, x);
    }

    public void addByte(byte x) {
        prep(1, 0);
        putByte(x);
    }

    public void addShort(short x) {
        prep(2, 0);
        putShort(x);
    }

    public void addInt(int x) {
        prep(4, 0);
        putInt(x);
    }

    /**
     * Adds an offset to data written before, stored relative to where it is written.
     */
    public void addOffset(int offset) {
        prep(4, 0);
        // Stored as the distance from the int itself to the target. A target at offset 8 written
        // at offset 20 stores 16.
        putInt(offset() - offset + 4);
    }

    /**
     * Starts a vector; its elements are then added from the last to the first.
     */
    public void startVector(int elementSize, int elementCount, int alignment) {
        // Tables and vectors cannot nest while being built. Inner data is built first and then
        // added by its offset.
        if (nested) {
            throw new IllegalStateException("A vector cannot be started inside a table or vector.");
        }
        nested = true;
        vectorElementCount = elementCount;
        // The first prep aligns the length prefix that follows the elements; the second aligns the
        // elements.
        prep(4, elementSize * elementCount);
        prep(alignment, elementSize * elementCount);
    }

    /**
     * @return The offset of the finished vector.
     */
    public int endVector() {
        if (!nested) {
            throw new IllegalStateException("No vector has been started.");
        }
        nested = false;
        // The count is written last, and since the buffer fills backwards it ends up in front of
        // the elements.
        putInt(vectorElementCount);
        return offset();
    }

    /**
     * Writes a string as a zero-terminated vector of its UTF-8 bytes.
     *
     * @return The offset of the string.
     */
    public int createString(String s) {
        final byte[] utf8 = s.getBytes(Charset.forName("UTF-8"));
        // The terminator is written first, so it lands after the bytes and is not counted in the
        // length.
        addByte((byte) 0);
        startVector(1, utf8.length, 1);
        // The bytes are copied in forward order into the room made above.
        space -= utf8.length;
        for (int i = 0; i < utf8.length; i++) {
            buffer.put(space + i, utf8[i]);
        }
        return endVector();
    }

    /**
     * Starts a table with room for {@code fieldCount} fields.
     */
    public void startTable(int fieldCount) {
        if (nested) {
            throw new IllegalStateException("A table cannot be started inside a table or vector.");
        }
        if (vtable.length < fieldCount) {
            // Replaced rather than copied, since the slots are cleared below anyway.
            vtable = new int[fieldCount];
        }
        vtableInUse = fieldCount;
        Arrays.fill(vtable, 0, fieldCount, 0);
        nested = true;
        objectStart = offset();
    }

    /**
     * Records that the data just written is the field in the given slot of the current table.
     */
    public void slot(int slot) {
        // The slot must be below the field count given to startTable. It records where the field's
        // data ends, counted from the end.
        vtable[slot] = offset();
    }

    public void addBooleanField(int slot, boolean x) {
        // Default values are left out and read back as defaults. -0f equals 0f, so it is skipped
        // too and reads back as 0.
        if (forceDefaults || x) {
            addByte((byte) (x ? 1 : 0));
            slot(slot);
        }
    }

    public void addIntField(int slot, int x) {
        if (forceDefaults || x != 0) {
            addInt(x);
            slot(slot);
        }
    }

    public void addFloatField(int slot, float x) {
        if (forceDefaults || x != 0f) {
            prep(4, 0);
            putFloat(x);
            slot(slot);
        }
    }

    /**
     * Records the struct just written inline, at {@code offset}, as the field in the given slot; 0 adds nothing.
     */
    public void addStructField(int slot, int offset) {
        if (offset != 0) {
            if (offset != offset()) {
                throw new IllegalStateException("A struct must be written right where it is added.");
            }
            slot(slot);
        }
    }

    public void addOffsetField(int slot, int offset) {
        if (offset != 0) {
            addOffset(offset);
            slot(slot);
        }
    }

    /**
     * Finishes the current table: writes its vtable, or points it at an equal vtable written before.
     *
     * @return The offset of the table.
     */
    public int endTable() {
        if (!nested) {
            throw new IllegalStateException("No table has been started.");
        }
        // Placeholder for the distance to the table's vtable, filled in below.
        addInt(0);
        final int tableOffset = offset();
        // Trailing absent fields are trimmed, so the vtable lists fields only up to the last one
        // set.
        int last = vtableInUse - 1;
        while (last >= 0 && vtable[last] == 0) {
            last--;
        }
        for (int i = last; i >= 0; i--) {
            // Each field is stored as its distance from the table start, with 0 for an absent
            // field. A table at 40 with a field at 32 stores 8.
            addShort((short) (vtable[i] != 0 ? tableOffset - vtable[i] : 0));
        }
        // The size of the table's data, placeholder included.
        addShort((short) (tableOffset - objectStart));
        // The vtable's size in bytes: two header shorts plus one per field, so 3 fields give 10.
        addShort((short) ((last + 1 + 2) * 2));

        int existing = 0;
        final int newVtable = space;
        final short newLength = buffer.getShort(newVtable);
        search:
        for (int k = 0; k < vtableCount; k++) {
            // Vtables are recorded as offsets from the end and turned back into indices here.
            final int oldVtable = buffer.capacity() - vtables[k];
            if (buffer.getShort(oldVtable) != newLength) {
                continue;
            }
            // Compares from index 2, after the length: the table size and every field entry.
            for (int j = 2; j < newLength; j += 2) {
                if (buffer.getShort(oldVtable + j) != buffer.getShort(newVtable + j)) {
                    continue search;
                }
            }
            existing = vtables[k];
            break;
        }
        if (existing != 0) {
            // For a duplicate, the new vtable is dropped by moving space back to the table. The
            // placeholder gets a negative distance to the earlier vtable.
            space = buffer.capacity() - tableOffset;
            buffer.putInt(space, existing - tableOffset);
        } else {
            if (vtableCount == vtables.length) {
                // Doubled when full.
                vtables = Arrays.copyOf(vtables, vtableCount * 2);
            }
            vtables[vtableCount++] = offset();
            // The new vtable lies just in front of the table, so the stored distance is positive.
            buffer.putInt(buffer.capacity() - tableOffset, offset() - tableOffset);
        }
        nested = false;
        // Counted from the end, like every offset of this buffer.
        return tableOffset;
    }
}
