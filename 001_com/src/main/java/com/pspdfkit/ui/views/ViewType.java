package com.pspdfkit.ui.views;

/**
 * The views a document screen can show over the document.
 */
public enum ViewType {
    /** No view is shown; only the document. */
    VIEW_NONE,
    /** The search view. */
    VIEW_SEARCH,
    /** The outline view. */
    VIEW_OUTLINE
}
