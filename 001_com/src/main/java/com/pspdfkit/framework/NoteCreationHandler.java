/*
 * Creates a note annotation where the user taps a page. Touch down records the raw screen point;
 * touch up checks it against the touch slop, and only a tap builds the note. The tap position is
 * mapped into page space, grown into a small square, and given the icon name and colour from the
 * fragment's annotation preferences. The add runs on the computation scheduler. Back on the main
 * thread it refreshes the page, selects the note and posts a change event on the dispatcher passed
 * to attachToView, which must run before any touch.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.events.annotations.AnnotationChangeEvent;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Handles note creation.
 */
public final class NoteCreationHandler implements PageModeHandler {
    /**
     * Source of the view context, the fragment with its annotation preferences, and the style
     * applied to new notes.
     */
    @NonNull
    final AnnotationCreationController host;
    @NonNull    PageLayout pageLayout;
    @NonNull    PdfDocument document;
    private int pageIndex;

    @NonNull
    EventDispatcher eventDispatcher;

    /**
     * Raw screen point of the last down; null until the first down and after a note is created.
     */
    @Nullable private Point touchDownPoint;
    @NonNull    private Context context;

    public NoteCreationHandler(@NonNull AnnotationCreationController host) {
        this.host = host;
        // The context is taken from the host once, at construction, and is later used for the slop
        // check.
        this.context = this.host.getViewContext();
    }

    @Override
    public final void attachToView(@NonNull PageViewContainer pageView, @NonNull EventDispatcher eventDispatcher) {
        pageLayout = pageView.getParentView();
        this.eventDispatcher = eventDispatcher;
        document = pageLayout.getState().document;
        pageIndex = pageLayout.getState().pageIndex;

        host.onHandlerAttached(this);
    }

    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN: {
                // Raw coordinates are used so the slop comparison is in screen terms, independent
                // of the view's position.
                touchDownPoint = new Point((int) ev.getRawX(), (int) ev.getRawY());
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // A note is created only when the finger stayed within the slop between down and up;
                // a drag falls through and returns false.
                if (touchDownPoint != null && !ViewUtils.isMoveBeyondSlop(context, touchDownPoint.x, touchDownPoint.y, (int) ev.getRawX(), (int) ev
                        .getRawY())) {
                    // The note itself is placed using the view-local coordinates, not the raw ones
                    // used for the slop check.
                    final RectF rect = new RectF(ev.getX(), ev.getY(), ev.getX(), ev.getY());
                    Matrix pageMatrix = pageLayout.computePageMatrix(null);
                    // Maps the zero-size rect back into page space with the inverse page matrix,
                    // flipping the Y axis.
                    MatrixUtils.mapRectInverseFlipY(rect, pageMatrix);
                    // A negative inset grows the rect by 16 units on each side. Example: a tap at
                    // page point (100,200) becomes the 32 by 32 rect (84,184)-(116,216).
                    rect.inset(-16f, -16f);

                    // The note starts with empty contents; its icon name comes from the fragment's
                    // preferences for note annotations.
                    final NoteAnnotation noteAnnotation = new NoteAnnotation(pageIndex, rect, "", host.getPdfFragment().getAnnotationPreferences().getIconName
                            (com.pspdfkit.annotations.AnnotationType.NOTE));

                    host.applyStyleTo(noteAnnotation);
                    // The colour is set after the style, so the preference colour for notes wins
                    // over whatever applyStyleTo set.
                    noteAnnotation.setColor(host.getPdfFragment().getAnnotationPreferences().getColor(com.pspdfkit.annotations.AnnotationType.NOTE));

                    Completable completable = this.document.getInternalDocument().annotationProvider.addAnnotationAsync(noteAnnotation);
                    Analytics.ensureInitialized();
                    completable.subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleCompletableObserver() {

                                @Override
                                public void onComplete() {
                                    // On success the page is redrawn, the new note becomes the
                                    // fragment's selected annotation and a change event is posted
                                    // with true.
                                    pageLayout.refresh(false);
                                    host.getPdfFragment().setSelectedAnnotation(noteAnnotation);
                                    eventDispatcher.post(new AnnotationChangeEvent(noteAnnotation, true));

                                    Analytics.getInstance().event("create_annotation").addAnnotationData(noteAnnotation).send();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failed add is only logged; no selection or event follows.
                                    Logger.log(2, "NoteCreationHandler", e, "Failed to create note annotation.");
                                }
                            });

                    // Cleared only after a tap. After a drag the old point stays until the next
                    // down replaces it.
                    touchDownPoint = null;
                    return true;
                }

                // Drags and all other actions, including moves, end up returning false.
                break;
            }
        }
        return false;
    }


    @Override
    public final void onMatrixChanged(@NonNull Matrix pageToScreenMatrix) {
    }


    @Override
    public final void draw(Canvas canvas) {
    }

    @Override
    public final boolean onCancel() {
        return false;
    }

    @Override
    public final boolean onDeactivate() {
        host.deselectAnnotation(this);
        return false;
    }

    @Override
    public final boolean onActivate() {
        host.onAnnotationRemoved(this);
        return false;
    }

    @NonNull
    @Override
    public final AnnotationType getAnnotationType() {
        return AnnotationType.NOTE_ANNOTATIONS;
    }

    @NonNull
    @Override
    public final AnnotationTool getSpecialMode() {
        return AnnotationTool.NOTE;
    }

}
