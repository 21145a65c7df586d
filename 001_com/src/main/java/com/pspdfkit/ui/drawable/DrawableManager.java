package com.pspdfkit.ui.drawable;

import android.support.annotation.NonNull;

/**
 * Registers the {@link DrawableProvider}s whose drawables are drawn over the pages of a document.
 */
public interface DrawableManager {

    /**
     * Adds a provider; its drawables are drawn on the pages it serves.
     */
    void registerDrawableProvider(@NonNull DrawableProvider drawableProvider);

    /**
     * Removes a provider added with {@link #registerDrawableProvider(DrawableProvider)}.
     */
    void unregisterDrawableProvider(@NonNull DrawableProvider drawableProvider);
}
