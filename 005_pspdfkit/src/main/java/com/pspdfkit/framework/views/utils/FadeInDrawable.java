package com.pspdfkit.framework.views.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.annotation.NonNull;

/**
 * A rendered page bitmap that replaces what was shown before (a placeholder): faded in, or at once.
 */
public final class FadeInDrawable extends TransitionDrawable {

    /** How long the fade runs, in milliseconds. */
    private static final int FADE_DURATION = 200;

    /**
     * @param bitmap   The rendered page.
     * @param previous What was shown before, which the bitmap replaces.
     * @param fadeIn   Whether the bitmap fades in; else it shows at once.
     */
    public FadeInDrawable(@NonNull Context context, @NonNull Bitmap bitmap, @NonNull Drawable previous, boolean fadeIn) {
        // The order matters: the transition runs from layer 0 (previous) to layer 1 (the bitmap).
        super(new Drawable[] { previous, new BitmapDrawable(context.getResources(), bitmap) });
        // Without cross-fade, the previous drawable would stay visible under the bitmap's
        // transparent parts.
        setCrossFadeEnabled(true);
        // A duration of 0 shows the bitmap at once.
        startTransition(fadeIn ? FADE_DURATION : 0);
    }
}
