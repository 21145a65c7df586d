package com.pspdfkit.framework.views.utils;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.animation.AnimationUtils;

import com.pspdfkit.framework.MathUtils;
import com.pspdfkit.framework.views.document.PSPDFDocumentView;

/**
 * Runs one zoom animation at a time by posting frame callbacks on the document view; the layout
 * manager gets relative zoom factors, not absolute scales.
 */
public final class ZoomAnimator {
    // Document view.
    private PSPDFDocumentView documentView;
    // Listener.
    private PSPDFDocumentView.LayoutManager zoomListener;
    // Animation target.
    private int targetX, targetY;
    // Zoom scale to start animation at.
    private float startScale, currentScale;
    // Zoom scale to animate to.
    private float targetScale;
    // Animation times.
    private long startTime, currentTime, animationDuration;

    // If the animator is running or not.
    public boolean animating = true;
    // Runnable used for the frame callback.
    private Runnable frameCallback;

    /**
     * Constructor.
     */
    public ZoomAnimator(PSPDFDocumentView documentView, PSPDFDocumentView.LayoutManager zoomListener) {
        this.documentView = documentView;
        this.zoomListener = zoomListener;
    }

    /**
     * Starts an animation to zoom in/out at the given zoom point.
     *
     * @param zoomX Zoom point x coordinate.
     * @param zoomY Zoom point y coordinate.
     * @param fromScale Initial scale.
     * @param toScale Scale to animate to.
     */
    public final void startAnimation(int zoomX, int zoomY, float fromScale, float toScale) {
        // Stop previous animation.
        animating = false;
        // Setup animation.
        targetX = zoomX;
        targetY = zoomY;
        // currentScale must always equal the scale already applied, because every zoomAt call
        // passes a ratio to it.
        currentScale = startScale = fromScale;
        targetScale = toScale;
        animationDuration = 200;

        // Called once before the first frame; its return value is ignored.
        zoomListener.canZoomAt(targetX, targetY);
        startTime = currentTime = AnimationUtils.currentAnimationTimeMillis();
        animating = true;

        frameCallback = new Runnable() {
            @Override
            public void run() {
                // Once animating is cleared, this frame does nothing and posts no further frame,
                // which ends the loop.
                if (!animating) return;
                // A duration of zero or less jumps straight to the final scale; otherwise 100 ms
                // elapsed of 200 gives 0.5.
                final float timeFraction = (animationDuration > 0) ? ((float) (currentTime - startTime)) / animationDuration : 1f;
                if (timeFraction < 1) {
                    // Calculate the next scale to apply linear.
                    final float calculatedTargetScale = startScale + timeFraction * (targetScale - startScale);
                    // Get the difference of the current value and the expected target value in order to zoom right ad.
                    final float targetZoomScaleDifference = calculatedTargetScale / currentScale;
                    // With start 1, target 2 and fraction 0.5 the scale is 1.5; if 1.25 is already
                    // applied, the factor is 1.5 / 1.25 = 1.2.
                    zoomListener.zoomAt(targetZoomScaleDifference, targetX, targetY);
                    // Update scale and time.
                    currentScale = calculatedTargetScale;
                    // Time is read after zooming, so the first frame always has fraction 0 and a
                    // factor of 1.
                    currentTime = AnimationUtils.currentAnimationTimeMillis();
                    // Request next frame.
                    ViewCompat.postOnAnimationDelayed(documentView, frameCallback, 8);
                } else {
                    // Zoom to the final scale.
                    zoomListener.zoomAt(targetScale / currentScale, targetX, targetY);
                    // Zooming ended.
                    zoomListener.onZoomEnd();
                    // Stop animation.
                    animating = false;
                }
            }
        };

        // Post frame callback.
        ViewCompat.postOnAnimationDelayed(documentView, frameCallback, 8);
    }

    /**
     * Zooms to a rect that can be changed by padding. This does animate.
     *
     * @param viewPort Viewing rect. Should not change the reference of this rect.
     * @param position The position to be zoomed to.
     * @param scale The scale used for zooming.
     * @param zoomToRectAnimationDuration Duration of the zoom to rect animation.
     */
    public final void zoomToRect(@NonNull RectF viewPort, @NonNull RectF position, float scale, long zoomToRectAnimationDuration) {
        // Stop previous animation.
        animating = false;

        // Fit factor that lets the whole position rect show in both directions, e.g. viewport
        // 1000x800 and rect 250x400 give min(4, 2) = 2. A zero-sized side makes its ratio
        // Infinity.
        float zoomScale = Math.min(viewPort.width() / position.width(), viewPort.height() / position.height());
        // Here is the new scale.
        targetScale = MathUtils.clamp(zoomScale * scale, zoomListener.zoomOutBounce, zoomListener.maxZoom);
        // The factor actually applied after clamping, relative to the current scale.
        float realZoomFactor = targetScale / scale;

        // Extra width that makes the rect fill the viewport at the new scale, e.g. 1000 / 2 - 250
        // = 250, so 125 per side. It is negative when realZoomFactor exceeds the fit factor, which
        // shrinks the rect.
        float deltaX = (viewPort.width() / realZoomFactor) - position.width();
        float deltaY = (viewPort.height() / realZoomFactor) - position.height();
        float paddingLeft = deltaX / 2;
        float paddingRight = deltaX / 2;
        float paddingTop = deltaY / 2;
        float paddingBottom = deltaY / 2;

        // The caller's rect is changed in place, and that padded rect is also used for the scroll
        // below.
        position.left -= paddingLeft;
        position.right += paddingRight;
        position.top -= paddingTop;
        position.bottom += paddingBottom;

        // Calculate x/y coordinate to zoom at.
        // Clip to viewport so we don't zoom at an invisible position.
        targetX = intersect((int) position.left, (int) position.right, (int) viewPort.left, (int) viewPort.right);
        targetY = intersect((int) position.top, (int) position.bottom, (int) viewPort.top, (int) viewPort.bottom);

        // The animation starts from the passed-in scale.
        currentScale = startScale = scale;
        animationDuration = zoomToRectAnimationDuration;

        // With no scale change, this scrolls to the centre of the padded rect, using the duration
        // for the scroll, and neither zooms nor calls onZoomEnd.
        if (Math.abs(scale - targetScale) < 0.0001f) {
            zoomListener.onPageScrolled((int)((position.left + position.right) / 2f), (int)((position.top + position.bottom) / 2f), (int)zoomToRectAnimationDuration);
            animating = false;
            return;
        }

        // Called once before the first frame; its return value is ignored.
        zoomListener.canZoomAt(targetX, targetY);
        startTime = currentTime = AnimationUtils.currentAnimationTimeMillis();
        animating = true;

        frameCallback = new Runnable() {
            @Override
            public void run() {
                if (!animating) return;
                // Calculate lerp factor between 0 and 1.
                final float timeFraction = (animationDuration > 0) ? ((float) (currentTime - startTime)) / animationDuration : 1f;
                if (timeFraction < 1) {
                    // Calculate the next scale to apply linear.
                    final float calculatedTargetScale = startScale + timeFraction * (targetScale - startScale);
                    // Get the difference of the current value and the expected target value in order to zoom right ad.
                    final float targetZoomScaleDifference = calculatedTargetScale / currentScale;
                    zoomListener.zoomAt(targetZoomScaleDifference, targetX, targetY);
                    // Update scale and time.
                    currentScale = calculatedTargetScale;
                    currentTime = AnimationUtils.currentAnimationTimeMillis();
                    // Request next frame.
                    ViewCompat.postOnAnimationDelayed(documentView, frameCallback, 8);
                } else {
                    // Zoom to the final scale.
                    zoomListener.zoomAt(targetScale / currentScale, targetX, targetY);
                    // Zooming ended.
                    zoomListener.onZoomEnd();
                    // Stop animation.
                    animating = false;
                }
            }
        };

        // Post frame callback.
        ViewCompat.postOnAnimationDelayed(documentView, frameCallback, 8);
    }

    /**
     * Clip coordinates to given area. Returns point on area defined by e1 and e2 which has the same angle to the horizontal line as e1s/e2s.
     *
     * @param s1 Point of object 1.
     * @param e1 End point of object 1.
     * @param s2 Start point of object 2.
     * @param e2 End point of object 2.
     * @return Intersection point.
     */
    public static int intersect(int s1, int e1, int s2, int e2) {
        // Returns the point with the same relative position in both ranges, the centre about which
        // scaling maps [s1, e1] onto [s2, e2]. For example, 100..300 and 0..1000 give 125. Ranges
        // of equal length have no such point, so the midpoint of the first is used.
        int numerator = (e1 * s2 - s1 * e2);
        int denominator = (e1 + s2 - s1 - e2);
        if (denominator != 0) {
            return numerator / denominator;
        }
        return (s1 + e1) / 2;
    }
}
