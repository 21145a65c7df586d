package com.pspdfkit.framework.views.utils;

import android.support.annotation.NonNull;

import java.util.Stack;

/**
 * A pool of recycled views: its owner pushes views it no longer shows and pops one before creating a new view with
 * its {@link ViewFactory}.
 */
public final class ViewRecycler<T extends Recyclable> {

    /** The views ready to be reused, the most recently recycled on top. */
    @NonNull
    public final Stack<Recyclable> pool = new Stack<>();

    /**
     * Creates the views of a {@link ViewRecycler}'s owner when the pool is empty.
     */
    public interface ViewFactory {

        /**
         * Declared to return Object, so the caller must cast the made view; the recycler's T does
         * not constrain it.
         */
        @NonNull
        Object createPageView();
    }
}
