package com.pspdfkit.framework.views.page;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

/**
 * An interaction layer drawn over a page view. It receives touches and is re-transformed whenever
 * the page's zoom or rotation matrices change.
 */
public interface PageOverlay {

    /**
     * Starts the interaction with the page view on given touch coordinates.
     */
    public void startSelection(@NonNull PDFInternalPageView pageView, int x, int y);

    /**
     * Returns true if the supplied event was handled, false otherwise.
     */
    public boolean handleTouch(@NonNull MotionEvent event);

    /**
     * Called with the current page matrices. Screen-space geometry must be recomputed here because
     * draw only uses cached results.
     */
    public void transform(@NonNull Matrix localToScreenMatrix, @NonNull Matrix screenToLocalMatrix);

    public void draw(Canvas canvas);

}
