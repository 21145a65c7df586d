package com.pspdfkit.framework;

/**
 * Tracks the {@link PageView}s of media shown on the pages, so a listener can keep the number of players in use
 * within what the device supports.
 */
public final class PageViewTracker {

    /**
     * The class only holds the Listener type, so it has no instances.
     */
    private PageViewTracker() {
    }

    /**
     * Told when a media view starts playing on a page, stops being shown, and is released.
     */
    public interface Listener {

        /**
         * Called when the media view is attached to its page and about to play.
         */
        void onAttach(PageView target);

        /**
         * Called when the media view is taken off its page; it may be attached again.
         */
        void onDetach(PageView target);

        /**
         * Called when the media view's player is released for good.
         */
        void onRelease(PageView target);
    }
}
