package com.pspdfkit.framework;

/**
 * A part of a page view that holds state for its page (handlers, subscriptions, drawables). It is told to let go of
 * that state when the page view is recycled or its page is left.
 */
public interface DeselectPolicy {

    /**
     * Drops what this part holds for its page. It may be called more than once.
     */
    void dispose();
}
