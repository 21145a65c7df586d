/*
 * Shows one signature as a bitmap scaled to fit the view's padded area, and marks itself checked
 * by swapping its background. setSignature and onLayout both call renderSignature, which redraws
 * whenever the view size differs from the cached size.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.TypedValue;
import android.widget.Checkable;

import com.pspdfkit.PspdfkitResourceIds.ColorResources;
import com.pspdfkit.annotations.signatures.Signature;

import java.util.List;

/**
 * ImageView showing a signature that can be marked as checked.
 */
public final class SignatureThumbnailView extends AppCompatImageView implements Checkable {

    /**
     * Shared stroke paint; colour and width are reset from the signature on every render.
     */
    @NonNull private final Paint paint;

    @Nullable private Bitmap bitmap;
    @Nullable private Signature signature;

    private boolean checked = false;

    private int checkedBackgroundRes;
    private int checkedBackgroundColor;

    /**
     * Size the last render used; onLayout compares against it to decide whether to redraw.
     */
    private int cachedWidth;
    private int cachedHeight;

    public SignatureThumbnailView(@NonNull Context context) {
        super(context);

        // These paddings match the insets subtracted in renderSignature.
        int horizontalPadding = ViewUtils.dpToPx(context, 16);
        int verticalPadding = ViewUtils.dpToPx(context, 4);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        // The theme's selectable background is kept for the unchecked state.
        checkedBackgroundRes = value.resourceId;
        checkedBackgroundColor = ContextCompat.getColor(context, ColorResources.pspdf__color_translucent);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Also catches the first real layout after a render that bailed out at zero size, since
        // the cached size was zero.
        if (cachedWidth != getWidth() || cachedHeight != getHeight()) {
            if (signature != null) {
                renderSignature();
            }
        }
    }

    /**
     * Sets the signature to display and renders it; it is rendered again when the view size changes.
     */
    public final void setSignature(@Nullable Signature signature) {
        this.signature = signature;
        renderSignature();
    }

    /**
     * Renders the signature into an {@link Bitmap} that can be inserted into an image view.
     */
    private synchronized void renderSignature() {
        // Clearing first means an early return leaves the view empty rather than showing a stale
        // signature.
        setImageBitmap(null);

        cachedHeight = getHeight();
        cachedWidth = getWidth();

        // Size is cached even on early return, so a later non-zero layout triggers a fresh render.
        if (signature == null || cachedHeight <= 0 || cachedWidth <= 0) {
            return;
        }

        int horizontalPadding = ViewUtils.dpToPx(getContext(), 16);
        int verticalPadding = ViewUtils.dpToPx(getContext(), 4);

        int effectiveWidth = cachedWidth - 2 * horizontalPadding;
        int effectiveHeight = cachedHeight - 2 * verticalPadding;

        RectF bounds = signature.getBounds();
        // lw is a margin of twice the line width in pixels, added around the bounds so thick
        // strokes are not cut off.
        float lw = 2.0f * ViewUtils.dpToPxFloat(getContext(), signature.getLineWidth());

        float requestedWidth = bounds.width() + 2.0f * lw;
        // RectF.height() is bottom minus top, so negating it yields top minus bottom.
        float requestedHeight = -bounds.height() + 2.0f * lw;

        // Uniform scaling by the tighter axis. For example, effective 268x92 px and requested
        // 208x58 give min(1.288, 1.586) = 1.288, so the bitmap is 267x74 px.
        float scaleFactor = Math.min(effectiveWidth / requestedWidth, effectiveHeight / requestedHeight);

        int scaledWidth = (int) (requestedWidth * scaleFactor);
        int scaledHeight = (int) (requestedHeight * scaleFactor);

        // The existing bitmap is reused when the scaled size is unchanged and only erased.
        if (bitmap == null || bitmap.getWidth() != scaledWidth || bitmap.getHeight() != scaledHeight) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }
        bitmap.eraseColor(Color.TRANSPARENT);

        paint.setColor(signature.getInkColor());
        // Stroke width scales with the drawing so thumbnails keep the stroke proportions.
        paint.setStrokeWidth(signature.getLineWidth() * scaleFactor);

        Canvas canvas = new Canvas(bitmap);

        for (List<PointF> line : signature.getLines()) {
            Path path = new Path();
            for (int j = 0; j < line.size(); j++) {
                PointF point = line.get(j);
                float x = (point.x + lw) * scaleFactor;
                // Flip the y axis so the signature is drawn upright.
                float y = scaledHeight - lw - (point.y + lw) * scaleFactor;
                if (j == 0) {
                    path.moveTo(x, y);
                } else {
                    PointF prevPoint = line.get(j - 1);
                    float prevX = (prevPoint.x + lw) * scaleFactor;
                    float prevY = scaledHeight - lw - (prevPoint.y + lw) * scaleFactor;
                    // Each previous point is a control point and each segment ends at the midpoint
                    // of two consecutive points, which smooths the stroke.
                    path.quadTo(prevX, prevY, (prevX + x) / 2f, (prevY + y) / 2f);
                }
            }
            canvas.drawPath(path, paint);
        }

        setImageBitmap(bitmap);
    }

    @Override
    public final void setChecked(boolean checked) {
        this.checked = checked;
        // Checked shows the translucent colour; unchecked restores the theme's selectable
        // background.
        if (isChecked()) {
            setBackgroundColor(checkedBackgroundColor);
        } else {
            setBackgroundResource(checkedBackgroundRes);
        }
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public final void toggle() {
        setChecked(!checked);
    }
}
