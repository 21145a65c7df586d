package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

/**
 * The view of one page of a document view: it holds the page's drawing and its overlays.
 */
public class PageLayout extends ViewGroup {

    public PageLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
