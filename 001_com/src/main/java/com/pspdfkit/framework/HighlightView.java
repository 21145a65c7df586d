package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * A simple view used for displaying a 'highlight' rectangle.
 */
@SuppressLint("ViewConstructor")
public final class HighlightView extends View {

    /**
     * The size of the highlight.
     */
    @NonNull RectF highlightRect = new RectF();

    /**
     * Creates a new instance of the {@link HighlightView}.
     *
     * @param context  The context used by the view to pull configuration parameters.
     * @param bgColor  The background color of the highlight view.
     */
    public HighlightView(@NonNull final Context context, @ColorInt final int bgColor) {
        super(context);
        this.setBackgroundColor(bgColor);
    }

    /**
     * Sets the highlight view bounds;
     *
     * @param highlightRect The bounding box of the highlight.
     */
    public final void setHighlightRect(@NonNull final RectF highlightRect) {
        // Equal rects skip the layout update, so repeated calls with the same rect do not trigger
        // a relayout.
        if (this.highlightRect.equals(highlightRect)) {
            return;
        }
        // The passed rect is stored rather than copied, so changing it afterwards changes the
        // stored value and the next equality check.
        this.highlightRect = highlightRect;
        // The rect is handed to the page layout (PageLayout2), which places and sizes the view from it.
        setLayoutParams(new PageLayout2.PageLayoutParams(this.highlightRect, PageLayout2.PageLayoutParams.PageLayoutMode.MODE_FIXED));
    }
}
