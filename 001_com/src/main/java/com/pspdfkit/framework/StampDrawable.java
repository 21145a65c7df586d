package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.StampType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A drawable for rendering stamps in PDF documents.
 */
public final class StampDrawable extends Drawable {

    /**
     * Stamp styles depending on the stamp name.
     */
    static final class StampStyle {
        /**
         * Any other text stamp.
         */
        public static final int CUSTOM = 4;
        /**
         * Stamp style for "ACCEPTED" stamp.
         */
        public static final int ACCEPTED = 1;
        /**
         * Stamp style for "REJECTED" stamp.
         */
        public static final int REJECTED = 2;
        /**
         * Stamp style for "INITIAL HERE", "SIGN HERE" and "WITNESS".
         */
        public static final int SIGNATURE = 3;
    }

    /** Stamps that use the signature style. */
    private static final Set<StampType> SIGNATURE_STAMPS = new HashSet<>(Arrays.asList(
            StampType.INITIAL_HERE,
            StampType.SIGN_HERE,
            StampType.WITNESS));

    /**
     * Typefaces are shared by all instances; italic is used only for stamp types that ask for it.
     */
    @NonNull private static final Typeface BOLD_TYPEFACE = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    @NonNull private static final Typeface BOLD_ITALIC_TYPEFACE = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD | Typeface.ITALIC);

    /** The stamp annotation associated with this stamp. */
    @NonNull private final StampAnnotation stampAnnotation;
    /** The name of this stamp lowercased. */
    @NonNull private final String stampName;
    /** The stamp style depends on the stamp name. */
    @NonNull private final int stampType;
    /** If this is not null, we will use this path to fill this stamp. */
    @Nullable private Path fillPath;
    /** If this is not null, we will use this path to draw the border of this stamp. */
    @Nullable private Path strokePath;
    /** This paint is used to render the fill path. */
    private Paint fillPaint;
    /** This paint is used to render the stroke path. */
    private Paint strokePaint;
    /** Indicates how many pixels to shrink drawable bounds vertically. */
    private float verticalPadding;
    /** Indicates how many pixels to shrink drawable bounds horizontally. */
    private float horizontalPadding;
    /** Indicates how many pixels to shrink the subtitle bounds vertically. */
    private float subtitleInset;
    /** Corner radius. */
    private float cornerRadius;
    /** Stroke width. */
    private float borderWidth;
    /** The maximum height of the subtitle. */
    private float subtitleHeight;
    /** Bounds of the stamp title. */
    private RectF titleBounds;
    /** Bounds of the stamp subtitle. */
    private RectF subtitleBounds;
    /** Paint for the stamp title. */
    private Paint titlePaint;
    /** Paint for the stamp subtitle. */
    private Paint subtitlePaint;
    /** Needed for calculating scaled text sizes. */
    @NonNull private final DisplayMetrics displayMetrics;
    /** Intrinsic width of the stamp. */
    private int intrinsicWidth = -1;
    /** Intrinsic height of the stamp. */
    private int intrinsicHeight = -1;

    /** Creates a stamp drawable for the given stamp annotation. */
    public StampDrawable(@NonNull Context mContext, @NonNull StampAnnotation stampAnnotation) {
        // Only named stamps are drawn; an annotation without a stamp name is rejected.
        if (stampAnnotation.getStampName() == null) throw new IllegalArgumentException("StampDrawable can't be used with image stamps.");

        this.stampAnnotation = stampAnnotation;

        // Locale.US keeps the lowercasing independent of the device locale for the name
        // comparisons below.
        stampName = this.stampAnnotation.getStampName().toLowerCase(Locale.US);
        // The path-based accepted and rejected styles only apply without a subtitle; with one they
        // fall through to the signature or custom text style.
        if (stampName.equals("accepted") && stampAnnotation.getSubtitle() == null) {
            stampType = StampStyle.ACCEPTED;
        } else if (stampName.equals("rejected") && stampAnnotation.getSubtitle() == null) {
            stampType = StampStyle.REJECTED;
        } else if (SIGNATURE_STAMPS.contains(StampType.fromStampName(stampName))) {
            stampType = StampStyle.SIGNATURE;
        } else {
            stampType = StampStyle.CUSTOM;
        }

        cornerRadius = ViewUtils.dpToPxFloat(mContext, 6f);
        borderWidth = ViewUtils.dpToPxFloat(mContext, 1f);

        horizontalPadding = ViewUtils.dpToPxFloat(mContext, 6f);
        verticalPadding = ViewUtils.dpToPxFloat(mContext, 4f);
        subtitleInset = ViewUtils.dpToPxFloat(mContext, 2f);

        displayMetrics = mContext.getResources().getDisplayMetrics();
        subtitleHeight = ViewUtils.dpToPxFloat(mContext, 26f);
    }

    @Override public final void draw(@NonNull Canvas canvas) {
        // draw shape & border
        if (fillPath != null && fillPaint != null) canvas.drawPath(fillPath, fillPaint);
        if (strokePath != null && strokePaint != null) canvas.drawPath(strokePath, strokePaint);

        // draw title
        if (titlePaint != null && titleBounds != null) {
            canvas.drawText(StampColors.getStampTitle(stampAnnotation), titleBounds.left, titleBounds.bottom, titlePaint);
        }

        // draw subtitle
        if (subtitlePaint != null && subtitleBounds != null  && stampAnnotation.getSubtitle() != null) {
            canvas.drawText(stampAnnotation.getSubtitle(), subtitleBounds.left, subtitleBounds.bottom, subtitlePaint);
        }
    }

    /**
     * Called when the drawable's bounds have changed.
     *
     * <p>This is where paths and paints are set up.
     */
    @Override protected final void onBoundsChange(Rect bounds) {
        // We can't use the bounds if they are invalid.
        if (bounds.width() <= 0 || bounds.height() <= 0) { return; }
        // Paths and paints stay unset for empty bounds, so draw renders nothing until a positive
        // size arrives.
        if (getBounds().width() <= 0 || getBounds().height() <= 0) { return; }

        // choose rendering by stamp style
        switch (this.stampType) {
            case StampStyle.ACCEPTED:
                // Accepted and rejected use fixed stroke colors instead of the annotation's color.
                configurePaths(StampColors.getAcceptedPath(), -13281254);
                break;
            case StampStyle.REJECTED:
                configurePaths(StampColors.getRejectedPath(), -8781810);
                break;
            default:
                final boolean newSignatureStyle = (stampType == StampStyle.SIGNATURE);
                final int stampColor = StampColors.getStampColor(stampAnnotation);

                // lighter color for the fill, full color for the border
                final int fillColor = ColorHelper.lighten(stampColor, 0.5f);
                final int strokeColor = stampColor;

                // set up paints
                fillPaint = createFillPaint(fillColor);
                strokePaint = createFillPaint(strokeColor);

                // create outer and inner stamp bounds
                final RectF outerBounds = new RectF(getBounds());

                // corner radius and border width
                float outerRadiusX = cornerRadius;
                float outerRadiusY = cornerRadius;
                final float outerStrokeWidth = borderWidth;

                // signature style outline
                if (newSignatureStyle) {
                    // The fill radius grows by a third of the border width so the fill corners
                    // stay under the stroke, e.g. 6dp radius and 1dp border give 6.33dp.
                    fillPath = StampColors.createRoundRectPath(outerBounds, outerRadiusX + outerStrokeWidth / 3f, outerRadiusY + outerStrokeWidth / 3f, 0f);
                    strokePath = StampColors.createRoundRectPath(outerBounds, outerRadiusX, outerRadiusY, outerStrokeWidth);
                } else {
                    // fill path
                    fillPath = new Path();
                    fillPath.addRoundRect(outerBounds, outerRadiusX + outerStrokeWidth / 3f, outerRadiusY + outerStrokeWidth / 3f, Path.Direction.CW);
                    // Even-odd filling makes the inner rounded rect cut a hole in the outer one,
                    // leaving a border ring of borderWidth.
                    fillPath.setFillType(Path.FillType.EVEN_ODD);

                    // outer stroke
                    strokePath = new Path();
                    strokePath.addRoundRect(outerBounds, outerRadiusX, outerRadiusY, Path.Direction.CW);
                    strokePath.setFillType(Path.FillType.EVEN_ODD);

                    // inner stroke
                    final RectF innerBounds = new RectF(outerBounds);
                    innerBounds.inset(outerStrokeWidth, outerStrokeWidth);
                    // The inner edge is added only when the stamp is wider and taller than twice
                    // the border, otherwise the stroke path stays a plain filled shape.
                    if (innerBounds.width() > 0 && innerBounds.height() > 0) {
                        strokePath.addRoundRect(innerBounds, outerRadiusX - outerStrokeWidth, outerRadiusY - outerStrokeWidth, Path.Direction.CW);
                    }
                }

                // Configure title and subtitle if available.
                final RectF availableBounds = new RectF(outerBounds);
                // Text area starts half a border in from the edge so glyphs don't overlap the
                // border line.
                availableBounds.inset(borderWidth / 2f, borderWidth / 2f);
                final boolean useSignatureStyle = stampType == StampStyle.SIGNATURE;
                final int textColor = stampColor;
                final String title = StampColors.getStampTitle(stampAnnotation);
                final String subtitle = stampAnnotation.getSubtitle();

                // calculate title & subtitle bounds.
                titleBounds = new RectF(availableBounds);
                // Signature stamps keep the left fifth of the width free, e.g. 200px wide leaves
                // text starting at 40px.
                if (useSignatureStyle) titleBounds.left += availableBounds.width() / 5f;
                subtitleBounds = new RectF(availableBounds);
                if (useSignatureStyle) subtitleBounds.left += availableBounds.width() / 5f;

                // calculate title bounds (or when subtitle was specified: calculate bound for both subtitle and title)
                if (subtitle != null) {
                    // calculate title and subtitle bounds if we have a subtitle.
                    float subtitleHeight = Math.min(availableBounds.height() / 2f, this.subtitleHeight);
                    titleBounds.bottom -= subtitleHeight;
                    subtitleBounds.top = subtitleBounds.bottom - subtitleHeight;

                    // create subtitle paint
                    subtitleBounds.inset(horizontalPadding, subtitleInset);
                    subtitlePaint = createTextPaint(textColor, false);

                    // calculate font size and update subtitle position
                    float fittingSubtitleFontSize = StampColors.getFittingTextSize(subtitle, subtitlePaint, subtitleBounds.width(), subtitleBounds.height() * 0.75f, displayMetrics);
                    subtitlePaint.setTextSize(fittingSubtitleFontSize);
                    StampColors.fitTextBounds(subtitle, subtitleBounds, subtitlePaint);
                }

                // create title paint
                titleBounds.inset(horizontalPadding, verticalPadding);
                StampType stampEnum = StampType.fromStampName(stampAnnotation.getStampName());
                titlePaint = createTextPaint(textColor, stampEnum != null && stampEnum.usesItalicTypeface());

                // calculate font size and update title position
                float fittingTitleFontSize = StampColors.getFittingTextSize(title, titlePaint, titleBounds.width(), titleBounds.height() * 0.66666666f, displayMetrics);
                titlePaint.setTextSize(fittingTitleFontSize);

                // place title above the subtitle
                if (subtitle != null) titleBounds.bottom = subtitleBounds.top - verticalPadding;
                StampColors.fitTextBounds(title, titleBounds, titlePaint);
                break;
        }

        // Redraws with the new paths and paints after every valid bounds change.
        invalidateSelf();
    }

    // configure this class to render the path based stamps ACCEPTED and REJECTED
    private void configurePaths(@NonNull Path scaledPath, @ColorInt int strokeColor) {
        fillPath = scaledPath;
        strokePath = scaledPath;

        // scale to drawable size
        int drawableWidth = getBounds().width(), drawableHeight = getBounds().height();
        float widthRatio = (float) drawableWidth / 100, heightRatio = (float) drawableHeight / 100;
        // The stroke is 2 units of the larger axis scale, e.g. 300x150 bounds give a 6px stroke.
        float minScale = Math.max(widthRatio, heightRatio);
        Matrix correctedMatrix = new Matrix();
        correctedMatrix.setScale(widthRatio, -heightRatio);
        correctedMatrix.postTranslate(0, drawableHeight);
        fillPath.transform(correctedMatrix);

        // fill path
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ColorHelper.lighten(strokeColor, 0.35f));
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);

        // stroke path
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * minScale);
        strokePaint.setColor(strokeColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
    }

    @NonNull private static Paint createFillPaint(@ColorInt int color) {
        Paint fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        return fillPaint;
    }

    @NonNull private static Paint createTextPaint(@ColorInt int textColor, boolean italic) {
        Paint textPaint = new Paint();
        textPaint.setTypeface(italic ? BOLD_ITALIC_TYPEFACE : BOLD_TYPEFACE);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        return textPaint;
    }

    /**
     * Alpha and color filters are ignored, so callers can't fade or tint this drawable.
     */
    @Override public final void setAlpha(int alpha) {
        // not implemented
    }

    @Override public final void setColorFilter(ColorFilter colorFilter) {
        // not implemented
    }

    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Both default to -1, meaning no intrinsic size until set.
     */
    public final void setIntrinsicSize(int intrinsicWidth, int intrinsicHeight) {
        this.intrinsicWidth = intrinsicWidth;
        this.intrinsicHeight = intrinsicHeight;
    }

    @Override public final int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override public final int getIntrinsicHeight() {
        return intrinsicHeight;
    }
}
