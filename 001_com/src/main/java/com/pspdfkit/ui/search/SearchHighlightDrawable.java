/*
 * Draws the highlight for one search result as rounded rectangles, one per text rect on the page,
 * filled with a multiply blend and, for the selected result, also outlined with an overlay blend.
 * updateStyle sets colours and sizes first; updateTransformation maps the page rects into view
 * coordinates and sets the corner radius and the drawable's bounds; draw then paints the stored
 * rects. A selected drawable plays a short grow-and-shrink animation once, on its first draw.
 */
package com.pspdfkit.ui.search;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.support.annotation.NonNull;
import android.view.animation.DecelerateInterpolator;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.document.search.SearchResult;
import com.pspdfkit.framework.MathUtils;
import com.pspdfkit.framework.MatrixUtils;
import com.pspdfkit.framework.SearchHighlightStyle;
import com.pspdfkit.ui.drawable.PdfDrawable;

import java.util.ArrayList;
import java.util.List;

class SearchHighlightDrawable extends PdfDrawable {
    private static final Xfermode overlayXfermode = new PorterDuffXfermode(PorterDuff.Mode.OVERLAY);
    private static final Xfermode multiplyXfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
    private static final int ANIMATION_DURATION = 150;
    private static final RectF sTempRect = new RectF();

    private static Paint fillPaint;
    private static Paint strokePaint;

    @NonNull
    private final SearchResult searchResult;

    @NonNull
    private final List<RectF> rects;

    private int plainInset;
    private int annotationInset;
    private int animationInset;
    private float heightScale;
    private int minRadius;
    private int maxRadius;
    private int noteSize;
    private float cornerRadius;

    private final boolean selected;
    private boolean shouldAnimate;
    private float animatedInset;

    SearchHighlightDrawable(@NonNull SearchResult searchResult, boolean selected) {
        // The paints are shared by all instances and recreated for each new drawable.
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setXfermode(multiplyXfermode);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setXfermode(overlayXfermode);
        this.searchResult = searchResult;
        this.shouldAnimate = selected;
        this.selected = selected;
        // One reusable output rect per page rect, so updateTransformation can fill them in place
        // by matching index.
        this.rects = new ArrayList<>(searchResult.textBlock.pageRects.size());
        for (int i = 0; i < searchResult.textBlock.pageRects.size(); i++) {
            rects.add(new RectF());
        }
    }

    void updateStyle(@NonNull SearchHighlightStyle style, int noteSize) {
        fillPaint.setColor(style.fillColor);
        strokePaint.setColor(style.strokeColor);
        strokePaint.setStrokeWidth(style.strokeWidth);
        plainInset = style.plainInset;
        annotationInset = style.annotationInset;
        animationInset = style.animationInset;
        heightScale = style.heightScale;
        minRadius = style.minRadius;
        maxRadius = style.maxRadius;
        this.noteSize = noteSize;
        invalidateSelf();
    }

    @Override
    public void updateTransformation(@NonNull Matrix transformationMatrix) {
        super.updateTransformation(transformationMatrix);

        // The radius starts at minRadius and is raised to the largest clamped value found across
        // all rects, so every rect of this result is drawn with the same radius.
        cornerRadius = minRadius;

        final RectF sRectF = new RectF();
        for (int j = 0; j < searchResult.textBlock.pageRects.size(); j++) {
            RectF outRect = rects.get(j);
            sRectF.set(searchResult.textBlock.pageRects.get(j));
            // Inflate for search highlight border.
            if (searchResult.annotation != null) {
                // If results are on annotations we want the rects to be bigger.
                sRectF.inset(-annotationInset, annotationInset);
            } else {
                // A negative dx widens the rect by plainInset on each side, e.g. plainInset 2
                // turns width 100 into 104; dy uses the opposite sign.
                sRectF.inset(-plainInset, plainInset);
            }

            MatrixUtils.mapRectCopy(sRectF, outRect, transformationMatrix);

            // Note annotations get a fixed square in view pixels around the mapped centre,
            // whatever the zoom: noteSize 32 and annotationInset 4 give rectSize 20, a 40 by 40
            // square.
            if (searchResult.annotation != null && searchResult.annotation.getType() == AnnotationType.NOTE) {
                final int rectSize = noteSize / 2 + annotationInset;
                final float x = outRect.centerX();
                final float y = outRect.centerY();
                outRect.set(x - rectSize, y - rectSize, x + rectSize, y + rectSize);
            }

            // Example: height 20 with heightScale 0.5 gives 10, which is then clamped into
            // [minRadius, maxRadius] before being compared with the radius so far.
            cornerRadius = Math.max(cornerRadius, MathUtils.clampFloat(outRect.height() * heightScale, minRadius, maxRadius));

            // Truncating left/top and rounding right/bottom up makes the integer bounds cover the
            // whole float rect for non-negative coordinates.
            final int left = (int) outRect.left;
            final int top = (int) outRect.top;
            final int right = (int) Math.ceil(outRect.right);
            final int bottom = (int) Math.ceil(outRect.bottom);

            // The first rect replaces the bounds from the last transformation; later rects only
            // grow them. With no page rects the bounds are left unchanged.
            if (j == 0) { // Reset the bounding box.
                getBounds().set(left, top, right, bottom);
            } else { // Inflate the bounding box.
                getBounds().union(left, top, right, bottom);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Do nothing.
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Do nothing.
    }

    @Override
    public int getOpacity() {
        // Multiply and overlay blending always mix with the content below, so the drawable is
        // reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (shouldAnimate) {
            // The flag is cleared before starting, so the redraws the animator triggers do not
            // start it again.
            shouldAnimate = false;
            animateIn();
        }
        for (RectF rect : rects) {
            sTempRect.set(rect);
            // A negative inset grows the rect by animatedInset on every side; at zero the stored
            // rect is drawn as is.
            if (animatedInset != 0) sTempRect.inset(-animatedInset, -animatedInset);
            canvas.drawRoundRect(sTempRect, cornerRadius, cornerRadius, fillPaint);
            if (selected) canvas.drawRoundRect(sTempRect, cornerRadius, cornerRadius, strokePaint);
        }
    }

    private void animateIn() {
        // Runs 0 to animationInset in 150 ms, then reverses once back to 0, 300 ms in all, so the
        // rects end at their normal size.
        final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, animationInset);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedInset = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(1);
        animator.start();
        invalidateSelf();
    }

    @NonNull
    public SearchResult getSearchResult() {
        return searchResult;
    }

    public boolean isSelected() {
        return selected;
    }

}
