/*
 * Turns a finger drag on a page into a text markup annotation. Touch down anchors a screen
 * rectangle. Each move maps that rectangle into page space, asks the page's text parser for the
 * text rects inside it, and keeps them as PageRects for drawing. On touch up there are three
 * outcomes. The collected page rects are merged into the annotation still open from an earlier
 * drag if its colour and type still match. Otherwise they are merged into a matching annotation
 * already on the page, or placed in a new annotation from the subclass's createAnnotation, which
 * is added asynchronously. The open annotation and its view stay until commitAnnotation returns it
 * to normal rendering; cancel, deactivate and activate all trigger that.
 */
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.utils.PageRect;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class for handlers that create markup annotations from the text under a selection rectangle.
 */
public abstract class AbstractSelectionHandler implements PageModeHandler {

    /**
     * Shared by all instances. It is a fill paint with MULTIPLY transfer mode, so the highlight
     * tints the page content under it instead of painting over it.
     */
    @NonNull private static final Paint highlightPaint;
    @NonNull private final AnnotationCreationController host;
    /**
     * Set in attachToView; the touch, draw and commit paths all dereference it, so attach must run
     * first.
     */
    @NonNull    PageLayout pageLayout;
    @NonNull    private PdfDocument document;
    @NonNull    private final RectF selectionRect = new RectF();
    @NonNull    private final RectF selectionBounds = new RectF();
    @IntRange(from = 0) protected int               pageIndex;
    /**
     * Text rects found under the current drag, each holding both page and screen coordinates. The
     * list is rebuilt on every move and cleared by resetSelection.
     */
    private         List<PageRect>                   selectedRects   = new ArrayList<>();
    private         int                              cornerRadius;
    /**
     * The annotation left open across drags; null when none is open. A later drag whose colour and
     * type still match is merged into it instead of creating another.
     */
    private         TextMarkupAnnotation               annotation;
    /**
     * View currently showing the open annotation; handed to finishAnnotation on commit and then
     * dropped.
     */
    @Nullable         private       EditableAnnotationView annotationView;

    static {
        highlightPaint = new Paint();
        highlightPaint.setColor(Color.argb(253, 152, 175, 199));
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }

    public AbstractSelectionHandler(@NonNull AnnotationCreationController host) {
        this.host = host;
    }

    @Override
    public final void attachToView(@NonNull PageViewContainer pageView, @NonNull EventDispatcher warden) {
        pageLayout = pageView.getParentView();
        PageLayout.State state = pageLayout.getState();
        document = state.document;
        pageIndex = state.pageIndex;

        // Corner radius for every rounded rect drawn by this handler: 1dp converted to pixels for
        // this display.
        cornerRadius = ViewUtils.dpToPx(pageLayout.getContext(), 1);

        host.onHandlerAttached(this);
    }

    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN: {
                // Down collapses the rectangle to a single point at the touch, which becomes the
                // fixed anchor of the drag.
                selectionRect.left = ev.getX();
                selectionRect.top = ev.getY();
                selectionRect.bottom = ev.getY();
                selectionRect.right = ev.getX();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Only the far corner follows the finger. Dragging up and left leaves the rect
                // inverted, so the sorted copy is used. Example: down at (100,200), move to
                // (40,150) gives left 100 and right 40; selectionBounds becomes (40,150,100,200).
                selectionRect.bottom = ev.getY();
                selectionRect.right = ev.getX();
                selectionBounds.set(selectionRect);
                selectionBounds.sort();

                Matrix pageMatrix = pageLayout.computePageMatrix(null);
                // Transform from screen to page space.
                RectF pageSpaceSelection = new RectF();
                MatrixUtils.mapRectTo(selectionBounds, pageSpaceSelection, pageMatrix);

                RectF pageSpaceRectToUse = new RectF(pageSpaceSelection);
                // The page's text is queried on every move event, using the page-space selection.
                List<RectF> textUnderSelectionRects = document.getInternalDocument().getPage(pageIndex).nativePage.getTextParser()
                        .textRectsBoundedByRect(pageSpaceRectToUse, true, true);

                // Rebuilt from scratch, so shrinking the drag drops rects that are no longer
                // covered.
                selectedRects.clear();
                if (textUnderSelectionRects.size() > 0) {
                    for (int i = 0, n = textUnderSelectionRects.size(); i < n; i++) {
                        PageRect pageRect = new PageRect(textUnderSelectionRects.get(i));
                        // The screen rect is derived with the same matrix and then sorted, so left
                        // is not greater than right and top is not greater than bottom whatever
                        // orientation the mapping has.
                        pageRect.updateScreenRect(pageMatrix);
                        pageRect.getScreenRect().sort();
                        selectedRects.add(pageRect);
                    }
                    if (!selectedRects.isEmpty()) {
                        // Ordering comes from PageRect's own Comparable implementation.
                        Collections.sort(selectedRects);

                        final int rectCount = textUnderSelectionRects.size();
                        final String rects = textUnderSelectionRects.toString();
                    }
                }

                // Requests a redraw on the next animation frame so draw shows the new bounds and
                // rects.
                ViewCompat.postInvalidateOnAnimation(pageLayout);
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Cancel discards the drag only; any open annotation stays open.
                resetSelection();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // A release that covered no text discards the drag and leaves the open annotation
                // untouched.
                if (selectedRects.size() == 0) {
                    resetSelection();
                    return true;
                }

                // Page-space rects are what the annotation stores; the screen rects were only for
                // drawing.
                List<RectF> pageRects = toPageRects(selectedRects);

                // Reuse requires an open annotation whose colour still equals the host's primary
                // colour and whose type matches this mode's tool; changing either starts the
                // lookup path below.
                if (annotation != null && annotation.getColor() == host.getPrimaryColor() && annotation
                        .getType() == getSpecialMode().getAnnotationType()) {
                    AnnotationRectUtils.mergeRects(annotation, pageRects);
                    showAnnotation(annotation, false);
                } else {
                    // The old annotation is committed before the lookup, so it is not left open
                    // alongside a different one.
                    commitAnnotation();
                    // Lookup existing annotations.
                    TextMarkupAnnotation existing = AnnotationRectUtils
                            .findAnnotation(document, pageIndex, getSpecialMode().getAnnotationType(), host.getPrimaryColor(), pageRects);
                    if (existing == null) {
                        final TextMarkupAnnotation newAnnotation = createAnnotation();
                        // The colour is set after the style, so the annotation ends up with the
                        // host's primary colour regardless of what applyStyleTo set.
                        host.applyStyleTo(newAnnotation);
                        newAnnotation.setColor(host.getPrimaryColor());
                        annotation = newAnnotation;
                        annotation.setRects(pageRects);

                        // The view is shown only after the add completes, on the main thread. The
                        // annotation is excluded from page rendering while its editable view is
                        // attached; commitAnnotation includes it again.
                        document.getAnnotationProvider().addAnnotationAsync(annotation)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        pageLayout.getState().excludeFromRendering(newAnnotation);

                                        showAnnotation(newAnnotation, true);

                                        Analytics.getInstance().event("create_annotation").addAnnotationData(newAnnotation).send();
                                    }
                                });
                    } else {
                        // An existing annotation is reused: it is excluded from rendering, the new
                        // rects are merged into it and it is shown as not new.
                        annotation = existing;

                        pageLayout.getState().excludeFromRendering(annotation);
                        selectedRects.clear();
                        AnnotationRectUtils.mergeRects(annotation, pageRects);

                        showAnnotation(annotation, false);
                    }
                }

                // The selection is reset on every path that collected rects, even while the
                // asynchronous add is still pending.
                resetSelection();
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Clears only the drag state and asks for a redraw; the open annotation and its view are kept.
     */
    private void resetSelection() {
        selectionRect.setEmpty();
        selectionBounds.setEmpty();
        selectedRects.clear();

        ViewCompat.postInvalidateOnAnimation(pageLayout);
    }

    @Override
    public final void onMatrixChanged(@NonNull Matrix pageToScreenMatrix) {
        // On scroll or zoom, each text rect's screen position is recomputed from its stored page
        // rect. selectionBounds is left in its old screen coordinates.
        for (int i = 0; i < selectedRects.size(); i++) {
            PageRect rect = selectedRects.get(i);
            rect.updateScreenRect(pageToScreenMatrix);
        }
    }

    @NonNull
    private static ArrayList<RectF> toPageRects(@NonNull List<PageRect> rects) {
        ArrayList<RectF> pageRects = new ArrayList<>(rects.size());
        for (int i = 0; i < rects.size(); i++) {
            pageRects.add(rects.get(i).getPageRect());
        }
        return pageRects;
    }

    @Override
    public final void draw(Canvas canvas) {
        // The drag bounds are drawn first, then each text rect, all with the same multiply paint.
        // After a reset the bounds are empty.
        canvas.drawRoundRect(selectionBounds, cornerRadius, cornerRadius, highlightPaint);
        for (PageRect pageRect : selectedRects) {
            canvas.drawRoundRect(pageRect.getScreenRect(), cornerRadius, cornerRadius, highlightPaint);
        }
    }

    @Override
    public final boolean onCancel() {
        // Cancel, deactivate and activate all commit the open annotation first, then return false.
        commitAnnotation();
        return false;
    }

    @Override
    public final boolean onDeactivate() {
        commitAnnotation();
        this.host.deselectAnnotation(this);
        return false;
    }

    @Override
    public final boolean onActivate() {
        commitAnnotation();
        this.host.onAnnotationRemoved(this);
        return false;
    }

    @NonNull
    protected abstract TextMarkupAnnotation createAnnotation();

    /**
     * Builds a new EditableAnnotationView on every call. If the current view shows a different
     * annotation, that one is committed first. Whatever view the field holds at that point is
     * removed from the layout only once the new view reports it is ready.
     */
    private void showAnnotation(@NonNull TextMarkupAnnotation annotation, boolean isNew) {
        host.prepareAnnotation(annotation);

        // Commit old annotation if we have a new one to display.
        final EditableAnnotationView previousView;
        if (annotationView != null && !annotation.equals(annotationView.getAnnotation())) {
            commitAnnotation();
            previousView = annotationView;
        } else {
            previousView = annotationView;
        }

        annotationView = new EditableAnnotationView(pageLayout.getContext(), annotation, pageLayout.getState().configuration);
        annotationView.setOnReadyForDisplayCallback(new AnnotationView.ReadyCallback<Annotation>() {
            @Override
            public void onReadyForDisplay(@NonNull AnnotationView<Annotation> annotationView) {
                if (previousView != null) {
                    pageLayout.removeView(previousView);
                }
            }
        });

        pageLayout.addView(annotationView);

        // A new annotation also goes through finishAnnotation with no view to remove; an existing
        // one only triggers the update notification.
        if (isNew) {
            finishAnnotation(annotation, null);
        } else {
            host.getModeListener().onAnnotationUpdated(annotation);
        }
    }

    /**
     * Notifies the mode listener, then registers a page refresh listener that removes the given
     * view on the next state change. With a null view the listener removes nothing.
     */
    private void finishAnnotation(@NonNull TextMarkupAnnotation annotation, @Nullable final AnnotationImageView imageView) {
        host.getModeListener().onAnnotationUpdated(annotation);
        pageLayout.addListener(new PageLayoutEvents.PageRefreshListener() {
            @Override
            public void onStateChanged(@NonNull PageLayoutEvents event, @NonNull int visiblePageCount) {
                if (imageView != null) {
                    pageLayout.removeView(imageView);
                }
            }
        });
    }

    /**
     * No-op when nothing is open. The annotation is put back into rendering and the page refreshed
     * before the view is handed to finishAnnotation, which removes the view on the refresh.
     * Clearing both fields afterwards makes the next drag start fresh.
     */
    private void commitAnnotation() {
        if (annotation == null) {
            return;
        }

        pageLayout.getState().includeInRendering(annotation);
        pageLayout.refresh(false);
        finishAnnotation(annotation, annotationView);

        annotation = null;
        annotationView = null;
    }
}
