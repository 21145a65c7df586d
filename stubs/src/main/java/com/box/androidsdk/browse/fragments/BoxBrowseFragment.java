// Stand-in for the browse library: the listener types of the browse views (the fragment itself is not used).
package com.box.androidsdk.browse.fragments;

import com.box.androidsdk.content.models.BoxItem;

public final class BoxBrowseFragment {

    private BoxBrowseFragment() {
    }

    /** Told when an item of a browse view is clicked. */
    public interface OnItemClickListener {
        void onItemClick(BoxItem item);
    }

    /** Selection of several items; the grid offers none, so it has no members here. */
    public interface MultiSelectHandler {
    }

    /** An item's secondary action; the grid offers none, so it has no members here. */
    public interface OnSecondaryActionListener {
    }
}
