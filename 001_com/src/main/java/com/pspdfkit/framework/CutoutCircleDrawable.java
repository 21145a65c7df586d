package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

/**
 * Drawable for cutting out an icon from a colored circle.
 */
public final class CutoutCircleDrawable extends Drawable {

    /**
     * Bitmap that is drawn in the circle.
     */
    @NonNull private final Bitmap circleBitmap;

    /**
     * Paint used to draw the circle.
     */
    @NonNull private final Paint paint;

    /**
     * Class constructor.
     *
     * @param context      Context used to query some resources.
     * @param drawable     Drawable that is used for cutout.
     * @param circleColor  Color for the circle (drawable will be cut-out from this color circle).
     */
    public CutoutCircleDrawable(@NonNull final Context context, @NonNull final Drawable drawable, @ColorInt final int circleColor) {
        super();

        // Get the bitmap from the drawable.
        final Bitmap bitmap;
        // A BitmapDrawable's bitmap is used as-is; other drawables are drawn into a new bitmap at
        // their intrinsic size.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            } else {
                // Drawables with no positive intrinsic size are rendered into a 1x1 bitmap, so the
                // circle is just padding plus one pixel.
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        // Determine circle size, bitmap size and offset.
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        final int padding = ViewUtils.dpToPx(context, 8);
        // The circle size comes from the bitmap width only, e.g. 24px wide with 8px padding gives
        // 40px; a taller bitmap is cropped at the top and bottom.
        final int circleSize = padding + bitmapWidth + padding;
        final float circleRadius = circleSize / 2.0f;

        circleBitmap = Bitmap.createBitmap(circleSize, circleSize, Bitmap.Config.ARGB_8888);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Set the Bounds.
        setBounds(0, 0, circleSize, circleSize);

        final Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        // The circle takes the color's RGB but always at alpha 240, ignoring the color's own
        // alpha.
        circlePaint.setColor(Color.argb(240, Color.red(circleColor), Color.green(circleColor), Color.blue(circleColor)));
        // SRC_OUT keeps the circle only where the bitmap is transparent, so the icon is cut out as
        // a hole.
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        final Canvas circleCanvas = new Canvas(circleBitmap);
        // The icon must be drawn before the circle, because SRC_OUT reads it as the destination.
        circleCanvas.drawBitmap(bitmap, (circleSize - bitmapWidth) / 2.0f, (circleSize - bitmapHeight) / 2.0f, null);
        circleCanvas.drawCircle(circleRadius, circleRadius, circleRadius, circlePaint);
    }

    @Override
    public final void draw(@NonNull final Canvas canvas) {
        canvas.drawBitmap(circleBitmap, 0, 0, paint);
    }

    @Override
    public final void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(final ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public final int getIntrinsicWidth() {
        return circleBitmap.getWidth();
    }

    @Override
    public final int getIntrinsicHeight() {
        return circleBitmap.getHeight();
    }
}
