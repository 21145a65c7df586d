package com.pspdfkit.framework;

/**
 * Container for encoded image data and its width and height.
 */
public final class PageInfo {
    public final byte[] data;
    public final int width;
    public final int height;

    PageInfo(byte[] data, int width, int height) {
        // The array is stored as given and not copied.
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
