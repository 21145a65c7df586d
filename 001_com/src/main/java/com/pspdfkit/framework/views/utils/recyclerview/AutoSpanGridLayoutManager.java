package com.pspdfkit.framework.views.utils.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A grid whose number of columns follows its width: as many columns of the given width as fit, at least one.
 */
public class AutoSpanGridLayoutManager extends GridLayoutManager {
    private final int columnWidth;

    /**
     * @param spanCount   The columns until the grid knows its width.
     * @param columnWidth The width of a column in pixels.
     */
    public AutoSpanGridLayoutManager(@NonNull Context context, int spanCount, int columnWidth) {
        super(context, spanCount);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The column count is worked out again on every layout, so a resize or rotation changes
        // it. For example, 1000 px of inner width with 300 px columns gives 3 columns.
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before the first measure the width is 0, so the constructor's span count stays. A column
        // width of 0 or less would divide by zero, so it also keeps the old count.
        if (width > 0 && columnWidth > 0) {
            setSpanCount(Math.max(1, width / columnWidth));
        }
        super.onLayoutChildren(recycler, state);
    }
}
