package com.pspdfkit.ui.toolbar.grouping;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.ui.toolbar.ToolbarItem;

import java.util.List;

/**
 * Interface used for creating custom item groups.
 *
 * @see MoreMenuGrouper
 */
public interface ItemGrouper {

    /**
     * Groups the given items for a target size.
     *
     * @param allItems All available items.
     * @param targetSize The maximum size the target list should have.
     *
     * @return The list to display.
     */
    @NonNull
    List<ToolbarItem> groupItems(@NonNull List<ToolbarItem> allItems, @IntRange(from = 3) int targetSize);

}
