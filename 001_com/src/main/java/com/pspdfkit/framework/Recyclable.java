package com.pspdfkit.framework;

/**
 * Something that holds resources (bitmaps) to be released once it is no longer used.
 */
public interface Recyclable {

    /**
     * Releases the held resources.
     */
    void recycle();
}
