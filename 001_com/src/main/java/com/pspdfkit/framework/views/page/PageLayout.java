package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.pspdfkit.document.PdfDocument;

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

    // ---- Members used by the document view and its page layouts (views/document, framework/*Layout*,
    // ---- framework/*ScrollController).

    /**
     * The page this view shows.
     */
    public static class State {
        @NonNull public final PdfDocument document;
        public final int pageIndex;

        public State(@NonNull PdfDocument document, int pageIndex) {
            this.document = document;
            this.pageIndex = pageIndex;
        }
    }

    @Nullable private State state;
    private boolean renderingEnabled = true;
    private boolean zooming = false;

    /**
     * Binds this view to a page of a document.
     */
    public void setState(@NonNull State state) {
        this.state = state;
        refresh(true);
    }

    /**
     * @return The page this view shows; only valid once the view is bound with {@link #setState(State)}.
     */
    @NonNull
    public State getState() {
        if (state == null) {
            throw new IllegalStateException("The page layout is not bound to a page.");
        }
        return state;
    }

    /**
     * @return The rect (page view coordinates) of the element at the given point of this view that a tap zooms
     * to, or {@code null} when there is none. No page element offers itself as a zoom target yet.
     */
    @Nullable
    public RectF getZoomTargetAt(int x, int y) {
        return null;
    }

    @Nullable
    public RectF getRectAt(int x, int y) {
        return getZoomTargetAt(x, y);
    }

    @Nullable
    public RectF findRectAt(int x, int y) {
        return getZoomTargetAt(x, y);
    }

    /**
     * Pauses (while a pinch scales the page) or resumes rendering of the page's content at its current size.
     */
    public void setRenderingEnabled(boolean renderingEnabled) {
        this.renderingEnabled = renderingEnabled;
        if (renderingEnabled) {
            refresh(true);
        }
    }

    public boolean isRenderingEnabled() {
        return renderingEnabled;
    }

    /**
     * Tells the page whether its zoom has settled ({@code true}) or is still changing.
     */
    public void setZooming(boolean settled) {
        this.zooming = !settled;
        setRenderingEnabled(settled);
    }

    public boolean isZooming() {
        return zooming;
    }

    /**
     * Called when the page's size changed by a zoom; {@code finished} tells whether the zoom has ended.
     */
    public void onZoomChanged(boolean finished) {
        setZooming(finished);
    }

    /**
     * Redraws the page; {@code full} asks for the content at the page's current size.
     */
    public void refresh(boolean full) {
        invalidate();
        if (full) {
            requestLayout();
        }
    }
}
