package com.pspdfkit.listeners.scrolling;

/**
 * The scroll state of a document, reported to {@link DocumentScrollListener#onScrollStateChanged}.
 */
public enum ScrollState {
    /** The document is not scrolling. */
    IDLE,
    /** The user is dragging the document. */
    DRAGGED,
    /** The document is moving on its own, after a fling or a programmatic scroll. */
    SETTLING
}
