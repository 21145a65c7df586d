package com.pspdfkit.framework;

import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.PdfPasswordView;
import com.pspdfkit.ui.PdfFragment;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

/**
 * This class keeps track of the views of the PDF fragment. Components that don't need the view hierarchy can get
 * their data directly, while components that need the views can wait for the next layout pass.
 */
public final class PdfFragmentViewCoordinator {

    /** View tree of the fragment, or null until the views are available. */
    @VisibleForTesting
    @Nullable public CoordinatorViews views;
    /** Layout listener emits to this when a layout pass has occurred. */
    @NonNull public ReplaySubject<Integer> layoutEvents;
    /** Fragment hosting the views. */
    public final PdfFragment fragment;
    /** Background color of the container view. -1 until a color has been applied. */
    @ColorInt
    public int backgroundColor = -1;

    /**
     * Creates the coordinator with an empty {@link #layoutEvents} stream.
     *
     * @param fragment Fragment for which the coordinator is created.
     */
    public PdfFragmentViewCoordinator(@NonNull PdfFragment fragment) {
        this.fragment = fragment;
        // A replay size of 1 keeps only the latest layout pass, so a subscriber arriving after a
        // layout still gets that one event and does not wait for another.
        this.layoutEvents = ReplaySubject.createWithSize(1);
    }

    /**
     * Returns the current page index.
     * @return Current page index or -1 if the document view isn't ready yet.
     */
    @IntRange(from = -1)
    public final int getCurrentPage() {
        if (views == null) {
            return -1;
        }
        return views.documentView.getPage();
    }

    /**
     * Returns the current annotation preferences for the fragment or null when not available.
     * @return Annotation preferences or null when {@link DocumentView} isn't available yet.
     */
    @Nullable
    public final CreatorStateManager getAnnotationPreferences() {
        if (views == null) {
            return null;
        }
        return views.documentView.getAnnotationPreferences();
    }

    /**
     * You should always use this method to access the view tree from other components.
     *
     * The callback is either immediately called or after the next layout event if the views aren't available yet
     * or the force parameter is set to true.
     *
     * @param callback Component that will be called with the view tree.
     * @param force Wait for the next layout event even when the views are available already.
     */
    public final void withViews(@NonNull final ViewsCallback callback, final boolean force) {
        if (views == null || force) {

            // If we don't have the views or a refresh is forced, wait for the next layout event.
            Maybe<Integer> nextLayout = layoutEvents.firstElement();
            // Runs before the scheduler chain is built, so an uninitialized framework fails here
            // instead of inside the stream.
            Framework.checkInitialized();
            nextLayout
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ViewsConsumer(this, callback), new Consumer<Throwable>() {
                        @Override public void accept(@io.reactivex.annotations.NonNull Throwable throwable)
                                throws Exception {
                            // Errors are only logged; the callback is then never called.
                            Logger.log(1, "PSPDFKit.PdfFragmentViewCoordinator", throwable,
                                    throwable.getMessage(), new Object[0]);
                        }
                    });
        } else {
            // If the views are already available, we can just call the callback inline.
            callback.onViewsReady(views.layout, views.passwordView, views.contentView, views.documentView);
        }
    }

    /**
     * Retrieve the single time when the DocumentView is ready and announce it.
     * @return Single which contains the DocumentView after the layout is completed.
     */
    public final Single<DocumentView> getDocumentViewSingle() {
        // If the view has already been laid out, return it immediately.
        if (views != null) {
            // Single.just delivers on the caller's thread, while the waiting branch delivers on
            // the main thread.
            return Single.just(views.documentView);
        } else {
            // Because the subject replays the last event, this resolves at once if any layout pass
            // has already happened, even though views was null when checked.
            Single<Integer> nextLayout = layoutEvents.firstOrError(); // Wait for the next layout update.
            Framework.checkInitialized();
            return nextLayout
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Integer, DocumentView>() {
                    @Override public final DocumentView apply(@io.reactivex.annotations.NonNull Integer __)
                            throws Exception {
                        // Reads views when the event arrives, not when the Single was built; if
                        // views is still null then, this throws and the Single fails.
                        return views.documentView;
                    }
                });
        }
    }

    /**
     * Set the loading indicator to the given visibility once the views are available.
     * @param visibility Visibility parameter which is passed to {@link ProgressBar#setVisibility(int)}.
     */
    public final void setProgressVisibility(final int visibility) {
        withViews(new ViewsCallback() {
            @Override
            public final void onViewsReady(@NonNull FrameLayout layout, @NonNull PdfPasswordView passwordView,
                                           @NonNull View contentView, @NonNull DocumentView documentView) {
                // Checks the coordinator's fields, not the callback arguments, because
                // loadingIndicator is not passed to the callback and may be null.
                if (views != null && views.loadingIndicator != null) {
                    views.loadingIndicator.setVisibility(visibility);
                }
            }
        }, false);
    }

    /**
     * Event bus of the underlying {@link DocumentView} or null when not created yet.
     * @return Returns the event bus of the {@link DocumentView} or null when it isn't created yet.
     */
    @Nullable
    public final EventDispatcher getEventBus() {
        if (views == null) {
            return null;
        }
        return views.documentView.getEventBus();
    }

    /**
     * @return the {@link PageEditor} for the given {@code pageIndex}. If page is not shown currently,
     * (dormant) {@code null} is returned.
     */
    @Nullable
    public final PageEditor getPageEditor(@IntRange(from = 0) int pageIndex) {
        final PageLayout pageLayout = getPageLayout(pageIndex);
        return (pageLayout != null ? pageLayout.getPageEditor() : null);
    }

    /**
     * @return the {@link FormEditor} for the given {@code pageIndex}. If page is not shown currently,
     * (dormant) {@code null} is returned.
     */
    @Nullable
    public final FormEditor getFormEditor(@IntRange(from = 0) int pageIndex) {
        final PageLayout pageLayout = getPageLayout(pageIndex);
        return (pageLayout != null ? pageLayout.getFormEditor() : null);
    }

    /**
     * Returns the {@link PageLayout} at {@code pageIndex}.
     */
    @Nullable
    private PageLayout getPageLayout(@IntRange(from = 0) int pageIndex) {
        // Negative indexes, such as the -1 that getCurrentPage returns before the views exist,
        // give null rather than reaching the document view.
        if (pageIndex < 0) {
            return null;
        }
        final DocumentView documentView = views != null ? views.documentView : null;
        // Page layouts are only looked up once a document is loaded; before that the result is
        // null.
        if (documentView != null && documentView.getDocument() != null) {
            return documentView.getPageLayout(pageIndex);
        }
        return null;
    }

    /**
     * Interface used by {@link #withViews(ViewsCallback, boolean)} to ensure that the given callback is
     * called after the views are available.
     */
    public interface ViewsCallback {
        /**
         * Either called after the next layout pass if using {@link #withViews(ViewsCallback, boolean)} with force
         * equal true or when the views are ready with force equal false.
         */
        void onViewsReady(@NonNull FrameLayout layout, @NonNull PdfPasswordView passwordView, @NonNull View contentView,
                          @NonNull DocumentView documentView);
    }

    /**
     * Helper view container for the fragment views.
     */
    @VisibleForTesting
    public static final class CoordinatorViews {
        @NonNull public final DocumentView documentView;
        @NonNull final View contentView;
        @NonNull public PdfPasswordView passwordView;
        @Nullable public final ProgressBar loadingIndicator;
        @Nullable final ProgressBar progressBar;
        @NonNull public final FrameLayout layout;

        /**
         * The layout comes first here but last in the callback arguments; keep the order when
         * adding views.
         */
        public CoordinatorViews(@NonNull FrameLayout layout, @NonNull DocumentView documentView,
                                @NonNull View contentView, @NonNull PdfPasswordView passwordView,
                                @Nullable ProgressBar loadingIndicator, @Nullable ProgressBar progressBar) {
            this.documentView = documentView;
            this.contentView = contentView;
            this.passwordView = passwordView;
            this.loadingIndicator = loadingIndicator;
            this.progressBar = progressBar;
            this.layout = layout;
        }
    }
}
