package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that scales every page to the view once, at construction time.
 */
public abstract class FitPageSizeLayout extends PageLayoutBase {

    /**
     * Page sizes scaled to the view.
     */
    protected List<Size> pageSizes;

    /**
     * When set, pages are scaled to fit the whole view; otherwise they are scaled to the view width.
     */
    protected boolean fitToWidth;

    /** The document view, under the names the layouts use to ask it for the page count and the page sizes. */
    protected final DocumentView pageInfo, pageProvider, EventBus;

    public FitPageSizeLayout(@NonNull DocumentView parent, int width, int height, float initialZoom, float max, int pageSpacing, boolean fitToWidth) {
        // The base zoom is fixed at 1.0 because page sizes are already scaled to the view.
        super(parent, width, height, 1.0f, initialZoom, max, pageSpacing);
        this.fitToWidth = fitToWidth;
        this.pageInfo = this.pageProvider = this.EventBus = parent;

        final int pageCount = document.getPageCount();
        this.pageSizes = new ArrayList<>(pageCount);
        for (int i = 0; i < pageCount; i++) {
            final Size pageSize = document.getPageSize(i);
            final float pageWidth = pageSize.width;
            final float pageHeight = pageSize.height;

            // Calculate relation between view and page size (keep the page view ratio)
            final float currentZoomFactor;
            if (this.fitToWidth) {
                // Contain-fit: the smaller ratio keeps the whole page in view; for example a
                // 1000x800 view and a 500x1000 page give min(2, 0.8) = 0.8, so 400x800.
                currentZoomFactor = Math.min(viewWidth / pageWidth, viewHeight / pageHeight);
            } else {
                currentZoomFactor = viewWidth / pageWidth;
            }
            // Sizes are truncated to whole pixels.
            pageSizes.add(new Size((int) (pageWidth * currentZoomFactor), (int) (pageHeight * currentZoomFactor)));
        }
    }

    @Override
    public final int getPreviousPageIndex(@IntRange(from = -1) int pageIndex) {
        return -1;
    }
}
