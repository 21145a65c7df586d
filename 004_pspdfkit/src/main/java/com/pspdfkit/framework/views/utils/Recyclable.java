package com.pspdfkit.framework.views.utils;

/**
 * A view that can be reset and kept in a {@link ViewRecycler}'s pool to show another item later.
 */
public interface Recyclable {

    /**
     * Drops everything the view holds for its current item.
     */
    void recycle();
}
