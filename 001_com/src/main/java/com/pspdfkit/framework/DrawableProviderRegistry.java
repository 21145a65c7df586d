/*
 * Keeps the registered drawable providers in an ObservableList whose change callback is relayed to
 * the Listener passed to the constructor, so the owner hears about registration changes through
 * that Listener. getProvidersForPage filters the list for a single page.
 */
package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.ui.drawable.DrawableManager;
import com.pspdfkit.ui.drawable.DrawableProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This class tracks the registered {@link DrawableProvider} objects.
 */
public final class DrawableProviderRegistry implements DrawableManager {

    public interface Listener {

        /**
         * Called when the {@link DrawableProvider} list has changed.
         */
        void onChanged();
    }

    @NonNull private final Listener listener;

    /**
     * The list of registered drawable providers.
     */
    @NonNull private final ObservableList<DrawableProvider> providers = new ObservableList<>(new ObservableList.ChangeListener<DrawableProvider>() {
        @Override
        public final void onChanged() {
            listener.onChanged();
        }
    });

    public DrawableProviderRegistry(@NonNull final Listener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void registerDrawableProvider(@NonNull final DrawableProvider drawableProvider) {
        providers.add(drawableProvider);
    }

    @Override
    public final void unregisterDrawableProvider(@NonNull final DrawableProvider drawableProvider) {
        providers.remove(drawableProvider);
    }

    @NonNull
    public final List<DrawableProvider> getProvidersForPage(@IntRange(from = 0) final int pageIndex) {
        // A new list is built on every call, so callers can keep or change the result without
        // affecting the registry.
        final List<DrawableProvider> result = new ArrayList<>();
        for (final DrawableProvider provider : providers.items) {
            final Set<Integer> indexes = provider.getPageIndexes();
            // A provider whose getPageIndexes returns null applies to every page. Otherwise it is
            // kept only if its set contains pageIndex: for example, indexes {0, 2} with pageIndex
            // 1 is skipped.
            if (indexes != null && !indexes.contains(pageIndex)) {
                continue;
            }
            result.add(provider);
        }
        return result;
    }
}
