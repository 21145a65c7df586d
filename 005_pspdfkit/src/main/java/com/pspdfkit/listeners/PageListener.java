package com.pspdfkit.listeners;

import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;

/**
 * Interface for page interactions.
 */
public interface PageListener {

    /**
     * Called when page was clicked.
     *
     * @param event               Motion event or <code>null</code>.
     * @param pagePosition        Position of the event of the page or <code>null</code>.
     * @param savedAnnotationLink {@link com.pspdfkit.annotations.Annotation} that was clicked or <code>null</code>.
     * @return Return <code>true</code> if you handled the event. Otherwise <code>false</code>.
     */
    boolean onClick(@Nullable MotionEvent event, @Nullable PointF pagePosition, @Nullable Annotation savedAnnotationLink);
}
