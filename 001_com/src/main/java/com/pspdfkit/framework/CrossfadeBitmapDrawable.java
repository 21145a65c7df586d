/*
 * Draws a bitmap that fades in over the first 100 milliseconds of uptime after construction, with
 * an optional overlay drawable painted beneath it during the fade. Each draw call works out
 * progress from the elapsed time, and once progress reaches one the overlay is dropped and later
 * draws take the plain bitmap path. Alpha, color filter and bounds changes are passed on to the
 * overlay for as long as it is held.
 */
package com.pspdfkit.framework;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A {@link BitmapDrawable} that fades into view.
 */
public final class CrossfadeBitmapDrawable extends BitmapDrawable {

    @Nullable private Drawable overlay;

    private final long startTime;
    private int alpha = 255;
    private boolean animating;

    public CrossfadeBitmapDrawable(@NonNull final Resources resources, final Bitmap bitmap, @Nullable final Drawable overlay, final boolean animateFadeIn) {
        super(resources, bitmap);
        // The overlay is kept only for an animated fade, so a non-animated instance never draws it
        // or forwards anything to it.
        if (animateFadeIn) {
            this.overlay = overlay;
        }
        animating = animateFadeIn;
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    public final void draw(final Canvas canvas) {
        if (!animating) {
            super.draw(canvas);
            return;
        }

        // Progress is elapsed uptime divided by 100 ms. For example, 50 ms after construction
        // gives 0.5, and with alpha 255 the bitmap is drawn at (int)(0.5 * 255) = 127.
        final float normalized = (SystemClock.uptimeMillis() - startTime) / 100f;
        if (normalized >= 1.0f) {
            animating = false;
            overlay = null;
            super.draw(canvas);
            return;
        }

        if (overlay != null) {
            overlay.draw(canvas);
        }

        // The reduced alpha applies to this single draw only and is then restored to the alpha
        // stored by setAlpha.
        super.setAlpha((int)(normalized * alpha));
        super.draw(canvas);
        super.setAlpha(alpha);
    }

    @Override
    public final void setAlpha(final int alpha) {
        this.alpha = alpha;
        if (overlay != null) {
            overlay.setAlpha(alpha);
        }
        super.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(final ColorFilter cf) {
        super.setColorFilter(cf);
        if (overlay != null) {
            overlay.setColorFilter(cf);
        }
    }

    @Override
    protected final void onBoundsChange(final Rect bounds) {
        if (overlay != null) {
            overlay.setBounds(bounds);
        }
        super.onBoundsChange(bounds);
    }
}
