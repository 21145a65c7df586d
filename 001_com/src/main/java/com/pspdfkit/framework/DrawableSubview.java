package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.support.annotation.IntRange;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.drawable.DrawableProvider;
import com.pspdfkit.ui.drawable.PdfDrawable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class handles drawing page drawables.
 *
 * @see DrawableProvider
 */
public final class DrawableSubview extends PageLayoutEvents.Subview implements DrawableProvider.Listener {

    /**
     * The matrix describing the transformation from PDF to page view coordinates. Kept up to date by {@link #updateDrawableMatrices()}.
     */
    @NonNull final Matrix pageMatrix = new Matrix();

    /**
     * The drawables we draw on this page.
     */
    @NonNull public final Map<DrawableProvider, List<? extends PdfDrawable>> drawablesByProvider = new HashMap<>();

    /**
     * Initialize a new subview.
     *
     * @param pageLayoutEvents The page layout event dispatcher.
     * @param listener     The listener to be notified about changes in the page view.
     */
    public DrawableSubview(PageLayoutEvents pageLayoutEvents, PageLayout.d listener) {
        super(pageLayoutEvents, listener);
        // Starts from the current PDF to page matrix so drawables added before the first update
        // are placed right.
        pageLayoutEvents.applyTransform(pageMatrix);
    }

    @MainThread
    public final void setDrawableProviders(@NonNull List<DrawableProvider> providers) {
        ThreadHelper.assertMainThread("Page drawables touched from non-main thread.");

        // Old providers are unregistered first so a provider passed again is not registered twice.
        clearDrawables();
        for (DrawableProvider provider : providers) {
            provider.addListener(this);
            List<? extends PdfDrawable> drawables = provider.getDrawables(pageView.getContext(), pageState.document, pageState.pageIndex);
            // A null from a provider is stored as an empty list so later loops need no null
            // checks.
            if (drawables == null) {
                drawables = Collections.emptyList();
            }
            for (PdfDrawable drawable : drawables) {
                // All drawables share one matrix instance; updateDrawableMatrices changes it and
                // passes it on again.
                drawable.setTransformation(pageMatrix);
                drawable.setCallback(pageView);
            }
            drawablesByProvider.put(provider, drawables);
        }
    }

    /**
     * Clears all drawables.
     */
    @MainThread
    private void clearDrawables() {
        ThreadHelper.assertMainThread("Page drawables touched from non-main thread.");
        for (DrawableProvider provider : drawablesByProvider.keySet()) {
            provider.removeListener(this);
        }
        drawablesByProvider.clear();
        // The invalidate also runs from recycle, so the cleared drawables vanish on the next draw.
        pageView.invalidate(); // this triggers a draw which removes the no-longer existing drawables.
    }

    /**
     * Update matrices for all drawables managed by this subview to match the current page view matrix.
     * The caller is responsible for triggering a redraw when done updating.
     */
    @MainThread
    public final void updateDrawableMatrices() {
        ThreadHelper.assertMainThread("Page drawables touched from non-main thread.");
        // The shared matrix is refreshed first, then given to every drawable.
        pageView.applyTransform(pageMatrix);
        for (List<? extends PdfDrawable> drawables : drawablesByProvider.values()) {
            for (PdfDrawable drawable : drawables) {
                drawable.setTransformation(pageMatrix);
            }
        }
    }

    @MainThread
    @Override
    public final void recycle() {
        clearDrawables();
    }

    @Override
    public final void onDrawablesChanged(@NonNull final DrawableProvider provider) {
        provider.getDrawablesAsync(pageView.getContext(), pageState.document, pageState.pageIndex)
                .doOnNext(new Consumer<PdfDrawable>() {
                    @Override
                    public final void accept(@io.reactivex.annotations.NonNull PdfDrawable drawable) throws Exception {
                        drawable.setCallback(pageView);
                        // Async drawables get the matrix current at emission; a later matrix
                        // update reaches them once stored.
                        drawable.setTransformation(pageMatrix);
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleObserver<List<? extends PdfDrawable>>() {
                    @Override
                    public final void onSuccess(List<? extends PdfDrawable> drawables) {
                        // This replaces the provider's list only while the provider is still
                        // registered on this subview.
                        if (!drawablesByProvider.containsKey(provider)) {
                            return;
                        }
                        drawablesByProvider.put(provider, drawables);
                        pageView.invalidate();
                    }
                });
    }

    @Override
    public final void onPageChanged(@NonNull DrawableProvider provider, @IntRange(from = 0) int pageIndex) {
        // Changes for other pages are ignored; onDrawablesChanged itself reloads for any page.
        if (pageIndex != pageState.pageIndex) {
            return;
        }
        onDrawablesChanged(provider);
    }
}
