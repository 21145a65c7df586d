package com.pspdfkit.framework;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc on a round background, for progress of unknown length. The arc grows and
 * shrinks while it turns, and takes the next of the ring's colors on every turn.
 */
public final class IndeterminateProgressDrawable extends Drawable implements Animatable {

    /** Milliseconds of one turn. */
    private static final long TURN_DURATION = 1332L;
    /**
     * Sweep limits in degrees: the arc never vanishes completely and never closes into a full
     * circle.
     */
    private static final float MIN_SWEEP = 10f;
    private static final float MAX_SWEEP = 270f;

    /**
     * The look of the spinner: background, arc colors and the color now in use.
     */
    public static final class Ring {
        /** Color of the disc behind the arc; transparent draws none. */
        @ColorInt public int backgroundColor = Color.TRANSPARENT;
        /** Index into the colors of the arc's current color. */
        public int colorIndex;
        @NonNull private int[] colors = {Color.BLACK};

        /** Sets the colors the arc cycles through; starts again at the first. */
        public void setColors(@NonNull int[] colors) {
            this.colors = colors;
            this.colorIndex = 0;
        }

        @ColorInt
        int getColor() {
            // Needs at least one color, because an empty array throws ArithmeticException here.
            // The modulo also wraps a colorIndex that was set directly out of range.
            return colors[colorIndex % colors.length];
        }

        void nextColor() {
            // Wraps after the last color; with three colors the index runs 0, 1, 2, 0.
            colorIndex = (colorIndex + 1) % colors.length;
        }
    }

    @NonNull public final Ring ring = new Ring();

    @NonNull private final View parent;
    @NonNull private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @NonNull private final RectF arcBounds = new RectF();
    @NonNull private final ValueAnimator animator;
    private final int size;
    private final float strokeWidth;
    private int alpha = 255;
    /** Progress through the current turn, 0 to 1. */
    private float turn;

    /**
     * @param parent The view that shows the drawable; it is redrawn on every frame.
     */
    public IndeterminateProgressDrawable(@NonNull Context context, @NonNull View parent) {
        this.parent = parent;
        float density = context.getResources().getDisplayMetrics().density;
        // The size is 40 dp and the stroke is 3 dp. At density 2 that is 80 px and 6 px.
        this.size = Math.round(40 * density);
        this.strokeWidth = 3 * density;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(TURN_DURATION);
        // Each repeat is one turn and fires onAnimationRepeat, which moves the arc to the next
        // color.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Linear, so the arc turns at a constant speed; the growing and shrinking comes from the
        // sweep formula in draw.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                turn = (float) animation.getAnimatedValue();
                invalidateSelf();
                // The parent is invalidated as well, because invalidateSelf does nothing while the
                // drawable has no callback.
                IndeterminateProgressDrawable.this.parent.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                ring.nextColor();
            }
        });
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        // The disc fits the shorter side and is centered in the bounds.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        if (Color.alpha(ring.backgroundColor) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ring.backgroundColor);
            // The background's own alpha is scaled by the drawable's alpha, e.g. 128 * 128 / 255 =
            // 64.
            paint.setAlpha(Color.alpha(ring.backgroundColor) * alpha / 255);
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
        }
        // The arc sits inside the disc with a margin of two stroke widths.
        float inset = strokeWidth * 2;
        arcBounds.set(bounds);
        // The inset also trims the extra length of the longer side, so the arc stays round. Bounds
        // of 100 x 60 with a 6 px stroke give radius 30 and arc bounds of 36 x 36.
        arcBounds.inset(inset + (bounds.width() / 2f - radius), inset + (bounds.height() / 2f - radius));
        // The sweep grows to its maximum at half a turn and shrinks back by the turn's end.
        float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * turn));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ring.getColor());
        paint.setAlpha(Color.alpha(ring.getColor()) * alpha / 255);
        // The start angle goes round once per turn, starting at the top, since 0 degrees points
        // right.
        canvas.drawArc(arcBounds, 360f * turn - 90f, sweep, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the arc and the disc never cover the whole bounds.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void start() {
        // Starting an animator that is already running restarts it, so it is started only when
        // idle.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
        // A stopped spinner draws at the start of a turn. The color index is left as it is.
        turn = 0f;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
