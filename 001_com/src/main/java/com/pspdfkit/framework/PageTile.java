/*
 * Coordinates media playback and tap handling for one page layout. Media annotations are kept as
 * keys of mediaViews with null values; a MediaView is created, attached to the layout and stored
 * only when playback is requested, and is released, detached and set back to null on stop or
 * dispose. Start-up work is deferred: applyPendingActions runs once, after the tile is attached
 * and the page is ready, and either auto-plays media or restores saved pending states. Touches go
 * through the inner handler, which hit-tests on down and, on a single tap, runs a widget's action
 * or starts the tapped media.
 */
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.views.page.PageLayout;

import io.reactivex.disposables.Disposable;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PageTile implements DeselectPolicy {

    public static final EnumSet<AnnotationType> mediaAnnotationTypes = EnumSet.of(AnnotationType.SCREEN, AnnotationType.RICHMEDIA, AnnotationType.LINK);

    /**
     * Built with the configuration's excluded annotation types disabled; its annotation list is
     * set from outside, by SuccessConsumer.
     */
    @NonNull final AnnotationSelector hitTester;
    @NonNull public GestureHandler gestureHandler;
    /**
     * A null value means no view exists yet for that annotation; keys survive stop and dispose, so
     * a view can be created again later.
     */
    @NonNull public Map<PageView, MediaView> mediaViews = new HashMap<>();
    @Nullable public Disposable disposable;
    /**
     * When set, PageReadyAction runs applyPendingActions as soon as the page is ready, and
     * refreshIfNeeded disposes the tile once and clears the flag.
     */
    public boolean needsRefresh = false;
    @Nullable private MediaView.PlaybackListener playbackListener;
    @NonNull public final PageLayout pageLayout;
    @Nullable public PdfDocument document;
    @NonNull private final PdfConfiguration configuration;
    /**
     * Set by PageReadyAction; it drops back to false only when dispose cancels a still-active
     * subscription.
     */
    boolean pageReady = false;
    public boolean attached = false;
    /**
     * Cleared after the single run of applyPendingActions; nothing here sets it back to true.
     */
    private boolean firstPass = true;

    /**
     * Saved states matched by page index and object number in applyPendingPageState; null or empty
     * means auto-play runs instead.
     */
    public @Nullable List<PageState> pendingActions = null;

    public PageTile(@NonNull PageLayout pageLayout, @NonNull PdfConfiguration configuration) {
        this.pageLayout = pageLayout;
        this.configuration = configuration;
        this.gestureHandler = new TouchHandler();

        hitTester = new AnnotationSelector(pageLayout.getContext());
        hitTester.setDisabledTypes(ThemeProvider.getExcludedAnnotationTypes(configuration));
    }

    /**
     * Returns the rotation of the page index in the layout's current state, read from that state's
     * document rather than from the document field.
     */
    public final int getPageState() {
        return pageLayout.getState().document.getPageRotation(pageLayout.getState().pageIndex);
    }

    /**
     * Kept for views created later and pushed now to every existing view; keys whose value is
     * still null are skipped.
     */
    public final void setPlaybackListener(@Nullable MediaView.PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;

        for (MediaView mediaView : mediaViews.values()) {
            if (mediaView != null) {
                mediaView.setOnMediaPlaybackChangeListener(playbackListener);
            }
        }
    }

    public final void applyPendingActions() {
        // All three flags must hold, so a call before attach or before the page is ready does
        // nothing, and once firstPass is false no later call repeats the work.
        if (attached && firstPass && pageReady) {
            if (pendingActions == null || pendingActions.isEmpty())  {
                // On the first pass we start the appropriate playback routines for
                // videos that are set to auto play.
                for (PageView view : mediaViews.keySet()) {
                    if (view.autoPlay) {
                        startPlayback(view);
                    }
                }
            } else {
                applyPendingPageState();
            }
            firstPass = false;
        }
    }

    public final void refreshIfNeeded() {
        if (needsRefresh) {
            dispose();
            needsRefresh = false;
        }
    }

    @Override
    public final void dispose() {
        // Only an active subscription is cancelled and resets pageReady; disposing again leaves
        // the flags as they are.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            pageReady = false;
        }

        for (PageView pageView : mediaViews.keySet()) {
            MediaView mediaView = mediaViews.get(pageView);
            if (mediaView != null) {
                mediaView.release();
                mediaView.setMediaContent(null);
                // Replacing the value of an existing key does not change the map's structure, so
                // the key-set loop carries on; the key is kept for later recreation.
                mediaViews.put(pageView, null);
                pageLayout.removeView(mediaView);
            }
        }
    }

    public final void startPlayback(@NonNull PageView annotation) {
        // May create and attach a view; a null result (no document or animations disabled) means
        // nothing plays.
        MediaView view = getOrCreateMediaView(annotation);
        if (view != null && !view.player.isPlaying()) {
            view.playbackState = MediaView.PlaybackState.PLAYING;
            view.applyPlaybackState();
        }
    }

    public final void stopPlayback(@NonNull PageView annotation) {
        // Keys are compared by identity: a PageView that is not the same object as a key is not
        // stopped, and nothing happens.
        for (final PageView key : mediaViews.keySet()) {
            if (key == annotation) {
                final MediaView value = mediaViews.get(annotation);
                if (value != null) {
                    value.release();
                    value.setMediaContent(null);
                    mediaViews.put(annotation, null);
                    pageLayout.removeView(value);
                }
                return;
            }
        }
    }

    public final void pausePlayback(@NonNull PageView annotation) {
        // Can create a view only to find it idle, in which case its state is left unchanged.
        MediaView view = getOrCreateMediaView(annotation);
        if (view != null && view.player.isPlaying()) {
            view.playbackState = MediaView.PlaybackState.PAUSED;
            view.applyPlaybackState();
        }
    }

    private void applyPendingPageState() {
        if (pendingActions != null && !pendingActions.isEmpty()) {
            for (final PageState pendingAction : pendingActions) {
                for (PageView annotation : mediaViews.keySet()) {
                    // Restore the saved playback state of the matching media annotation.
                    if (annotation.annotation.getPageIndex() == pendingAction.pageIndex
                            && annotation.annotation.getObjectNumber() == pendingAction.pageCount) {
                        // visible chooses between playing and pausing; the saved rotation is then
                        // applied to the player when a view exists.
                        if (pendingAction.visible) {
                            startPlayback(annotation);
                        } else {
                            pausePlayback(annotation);
                        }
                        int rotation = pendingAction.rotation;
                        MediaView view = getOrCreateMediaView(annotation);
                        if (view != null) view.player.setRotation(rotation);
                        // Only the field is cleared; the loop keeps iterating over the list it
                        // started with.
                        pendingActions = null;
                    }
                }
            }
        }
    }

    @Nullable
    public final MediaView getOrCreateMediaView(@NonNull PageView annotation) {
        // An existing view is returned only if this exact object is a key with a non-null value.
        for (final PageView key : mediaViews.keySet()) {
            if (key == annotation) {
                MediaView value = mediaViews.get(key);
                if (value != null) return value;
            }
        }

        // Without a document, or with animations disabled, no view is made and callers get null.
        if (document != null && configuration.isAnimationEnabled()) {
            MediaView view = new MediaView(pageLayout.getContext(), document);
            // The new view is pinned to the annotation's bounds in fixed layout mode.
            view.setLayoutParams(new PageLayout2.PageLayoutParams(annotation.annotation.getBounds(), PageLayout2.PageLayoutParams.PageLayoutMode.MODE_FIXED));
            view.setOnMediaPlaybackChangeListener(playbackListener);
            view.setMediaContent(annotation);
            // Storing the view under this key also registers annotations that were not yet in the
            // map.
            mediaViews.put(annotation, view);

            pageLayout.addView(view);
            return view;
        }
        return null;
    }

    /**
     * onDown must run before consumeSingleTap: it fills matrix with the page matrix and records
     * whether the point hit an annotation, which canTap then reports.
     */
    final class TouchHandler extends AbstractGestureHandler {

        private final Matrix matrix = new Matrix();
        private boolean consumed;

        @Override
        public final void onDown(MotionEvent whereTo) {
            // Remember whether the touch point hits an annotation.
            Annotation annotation = hitTester.getAnnotationAt(whereTo, pageLayout.computePageMatrix(matrix), true);
            consumed = annotation != null;
        }

        @Override
        public final boolean consumeSingleTap(MotionEvent whereTo) {
            // Reuses the matrix computed in onDown instead of recomputing it.
            Annotation annotation = hitTester.getAnnotationAt(whereTo, matrix, true);
            // Only a widget with an action consumes the tap; a tap on media starts playback but
            // still returns false.
            if (annotation instanceof WidgetAnnotation) {
                Action action = ((WidgetAnnotation) annotation).getAction();
                if (action != null)  {
                    pageLayout.getActionResolver().executeAction(action);
                    return true;
                }
            } else if (annotation != null) {
                PageView annotationToPlay = null;
                for (PageView key : mediaViews.keySet()) {
                    if (key != null && key.annotation == annotation) {
                        annotationToPlay = key;
                        break;
                    }
                }
                if (annotationToPlay == null) {
                    // Falls back to a fresh wrapper; if create returns null, playback is skipped.
                    annotationToPlay = PageView.create(annotation);
                }

                if (annotationToPlay != null){
                    startPlayback(annotationToPlay);
                }
            }
            return false;
        }

        @Override
        public final boolean canTap(MotionEvent whereTo) {
            return consumed;
        }
    }
}
