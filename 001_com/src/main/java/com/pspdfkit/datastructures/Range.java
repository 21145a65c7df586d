package com.pspdfkit.datastructures;

import android.support.annotation.IntRange;

/**
 * A range of positions (characters of a text, pages of a document): a start position and a length.
 */
public final class Range {

    private final int startPosition;
    private final int length;

    /**
     * @param startPosition The first position of the range.
     * @param length        The number of positions in the range.
     */
    public Range(@IntRange(from = 0) int startPosition, @IntRange(from = 0) int length) {
        // Negative values are rejected. A length of 0 is an empty range.
        if (startPosition < 0 || length < 0) {
            throw new IllegalArgumentException("A range needs a start position and length of at least 0.");
        }
        this.startPosition = startPosition;
        this.length = length;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getLength() {
        return length;
    }

    /**
     * @return The position after the last one of the range.
     */
    public int getEndPosition() {
        // Exclusive end: start 3 and length 4 give 7, so the range covers 3 to 6.
        return startPosition + length;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Range && ((Range) o).startPosition == startPosition && ((Range) o).length == length;
    }

    @Override
    public int hashCode() {
        // Built from both fields that equals compares, so equal ranges hash alike.
        return 31 * startPosition + length;
    }

    @Override
    public String toString() {
        return "Range{" + startPosition + ", " + length + "}";
    }
}
