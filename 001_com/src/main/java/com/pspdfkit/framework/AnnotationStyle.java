/*
 * Reads the styling for annotation selection and link annotations from the current theme once,
 * when an instance is built, and keeps it in public fields that callers read and may overwrite.
 * The constructor queries the theme twice, first for the selection style and then for the
 * annotation style. Each value falls back to a library color or dimension resource when neither
 * the theme nor the default style sets it.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.pspdfkit.R;

/**
 * This class encapsulates the styling for annotations and annotation selection, read from the theme.
 */
public final class AnnotationStyle {
    @ColorInt public int borderColor;
    public int borderWidth;

    @ColorInt public int scaleHandleColor;

    @ColorInt public int editHandleColor;

    public int padding;

    @IntRange(from = 0) public int guideLineWidth;
    @ColorInt public int guideLineColor;
    @IntRange(from = 0) public int guideLineIncrease;

    @ColorInt public int linkBackgroundColor;
    @ColorInt public int linkBorderColor;
    @ColorInt public int linkHighlightBackgroundColor;
    @ColorInt public int linkHighlightBorderColor;

    /**
     * Colors come back as packed ARGB ints and dimensions as whole pixels for the density of the
     * given context, so an instance matches only that context's theme and resources.
     */
    public AnnotationStyle(@NonNull Context context) {
        final Resources resources = context.getResources();

        // Get the annotation selection style.
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(null, R.styleable.pspdf__AnnotationSelection, R.attr.pspdf__annotationSelectionStyle,
                        R.style.pspdf__AnnotationSelection);

        // With no attribute set passed in, values come from the style named by the theme's
        // selection style attribute, or from the default style only when the theme does not define
        // that attribute.
        borderColor = a.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__borderColor,
                ContextCompat.getColor(context, R.color.pspdf__annotation_selection_border));
        // getDimensionPixelSize rounds and keeps any non-zero width at least one pixel, so a thin
        // border stays visible; the offset variant used for padding truncates instead.
        borderWidth = a.getDimensionPixelSize(R.styleable.pspdf__AnnotationSelection_pspdf__borderWidth,
                resources.getDimensionPixelSize(R.dimen.pspdf__annotation_selection_border_width));

        scaleHandleColor = a.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__scaleHandleColor,
                ContextCompat.getColor(context, R.color.pspdf__annotation_selection_scalehandle));

        editHandleColor = a.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__editHandleColor,
                ContextCompat.getColor(context, R.color.pspdf__annotation_selection_edithandle));

        padding = a.getDimensionPixelOffset(R.styleable.pspdf__AnnotationSelection_pspdf__padding,
                resources.getDimensionPixelOffset(R.dimen.pspdf__annotation_selection_padding));

        guideLineWidth = a.getDimensionPixelSize(R.styleable.pspdf__AnnotationSelection_pspdf__guideLineWidth,
                resources.getDimensionPixelSize(R.dimen.pspdf__annotation_selection_guide_line_width));

        guideLineColor = a.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__guideLineColor,
                ContextCompat.getColor(context, R.color.pspdf__annotation_selection_guide_line_color));

        // The theme value is truncated as an offset while the fallback resource is rounded as a
        // size, so the two paths can differ by one pixel for fractional dimensions.
        guideLineIncrease = a.getDimensionPixelOffset(R.styleable.pspdf__AnnotationSelection_pspdf__guideLineIncrease,
                resources.getDimensionPixelSize(R.dimen.pspdf__annotation_selection_guide_line_increase));

        // Must be recycled before a is reassigned, otherwise the first pooled array is never
        // returned.
        a.recycle();

        // Get the annotation style.
        a = context.getTheme()
                .obtainStyledAttributes(null, R.styleable.pspdf__Annotation, R.attr.pspdf__annotationStyle,
                        R.style.pspdf__Annotation);

        linkBackgroundColor = a.getColor(R.styleable.pspdf__Annotation_pspdf__linkAnnotationBackgroundColor,
                ContextCompat.getColor(context, R.color.pspdf__color_link_annotation_background));
        linkBorderColor = a.getColor(R.styleable.pspdf__Annotation_pspdf__linkAnnotationBorderColor,
                ContextCompat.getColor(context, R.color.pspdf__color_link_annotation_border));

        linkHighlightBackgroundColor = a.getColor(R.styleable.pspdf__Annotation_pspdf__linkAnnotationHighlightBackgroundColor,
                ContextCompat.getColor(context, R.color.pspdf__color_link_annotation_highlight_background));
        linkHighlightBorderColor = a.getColor(R.styleable.pspdf__Annotation_pspdf__linkAnnotationHighlightBorderColor,
                ContextCompat.getColor(context, R.color.pspdf__color_link_annotation_highlight_border));

        // Released only after every link color has been read, since the array may not be used
        // after recycling.
        a.recycle();
    }
}
