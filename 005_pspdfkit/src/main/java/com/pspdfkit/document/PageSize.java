/*
 * Immutable pair of integer width and height, compared and hashed by value.
 */
package com.pspdfkit.document;

public final class PageSize {

    private final int width;
    private final int height;

    public PageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PageSize pageSize = (PageSize) o;

        return height == pageSize.height && width == pageSize.width;
    }

    /**
     * Combines width then height, for example width 3 and height 4 give 31 * 3 + 4 = 97.
     */
    @Override
    public final int hashCode() {
        int result = width;
        return 31 * result + height;
    }

    /**
     * Lists height before width, the reverse of the constructor order.
     */
    @Override
    public final String toString() {
        return "PageSize{" +
                "height=" + height +
                ", width=" + width +
                '}';
    }
}
