/*
 * Reads the look of search result highlights from the current theme: fill and border colours,
 * border width, three paddings, and the corner radius ratio and bounds. Each value comes from the
 * search result highlighter style attributes. When the theme leaves one unset, it falls back to
 * the library's colour or dimension resources, or to 0.1 for the ratio. All values are read once,
 * in the constructor, into public fields.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.pspdfkit.PspdfkitResourceIds;

public final class SearchHighlightStyle {
    public int fillColor;
    public int strokeColor;
    public int strokeWidth;
    public int plainInset;
    public int annotationInset;
    public int animationInset;
    public float heightScale;
    public int minRadius;
    public int maxRadius;

    public SearchHighlightStyle(@NonNull Context context) {
        Resources resources = context.getResources();
        // Attributes are resolved through the theme's searchResultHighlighterStyle attribute, with
        // the SearchResultHighlighter style as the default. No attribute set is passed, so only
        // theme values count.
        TypedArray attrs = context.getTheme().obtainStyledAttributes(null, PspdfkitResourceIds.StyleableResources.pspdf__SearchResultHighlighter, PspdfkitResourceIds.AttrResources.pspdf__searchResultHighlighterStyle, PspdfkitResourceIds.StyleResources.pspdf__SearchResultHighlighter);

        this.fillColor = attrs.getColor(PspdfkitResourceIds.StyleableResources.pspdf__SearchResultHighlighter_pspdf__searchResultBackgroundColor, ContextCompat.getColor(context, PspdfkitResourceIds.ColorResources.pspdf__color_highlight));
        this.strokeColor = attrs.getColor(PspdfkitResourceIds.StyleableResources.pspdf__SearchResultHighlighter_pspdf__searchResultBorderColor, ContextCompat.getColor(context, PspdfkitResourceIds.ColorResources.pspdf__border_color_highlight));
        // getDimensionPixelSize rounds and keeps a non-zero width at least 1 px, while the
        // paddings and radii below use getDimensionPixelOffset, which truncates. For example, 1.6
        // px gives a width of 2 but an offset of 1.
        this.strokeWidth = attrs.getDimensionPixelSize(PspdfkitResourceIds.StyleableResources.pspdf__SearchResultHighlighter_pspdf__searchResultBorderWidth, resources.getDimensionPixelSize(PspdfkitResourceIds.DimenResources.pspdf__search_result_border_width));
        this.plainInset = attrs.getDimensionPixelOffset(PspdfkitResourceIds.StyleableResources.pspdf__SearchResultHighlighter_pspdf__searchResultPadding, resources.getDimensionPixelOffset(PspdfkitResourceIds.DimenResources.pspdf__search_result_padding));
        this.annotationInset = attrs.getDimensionPixelOffset(PspdfkitResourceIds.StyleableResources.pspdf__SearchResultHighlighter_pspdf__searchResultAnnotationPadding, resources.getDimensionPixelOffset(PspdfkitResourceIds.DimenResources.pspdf__search_result_annotation_padding));
        this.animationInset = attrs.getDimensionPixelOffset(PspdfkitResourceIds.StyleableResources.pspdf__SearchResultHighlighter_pspdf__searchResultAnimationPadding, resources.getDimensionPixelOffset(PspdfkitResourceIds.DimenResources.pspdf__search_result_animation_padding));
        // This ratio is the only value with no resource fallback: it is 0.1 unless the theme sets
        // it.
        this.heightScale = attrs.getFloat(PspdfkitResourceIds.StyleableResources.pspdf__SearchResultHighlighter_pspdf__searchResultCornerRadiusToHeightRatio, 0.1F);
        this.minRadius = attrs.getDimensionPixelOffset(PspdfkitResourceIds.StyleableResources.pspdf__SearchResultHighlighter_pspdf__searchResultCornerRadiusMin, resources.getDimensionPixelOffset(PspdfkitResourceIds.DimenResources.pspdf__search_result_min_corner_radius));
        this.maxRadius = attrs.getDimensionPixelOffset(PspdfkitResourceIds.StyleableResources.pspdf__SearchResultHighlighter_pspdf__searchResultCornerRadiusMax, resources.getDimensionPixelOffset(PspdfkitResourceIds.DimenResources.pspdf__search_result_max_corner_radius));
        // The TypedArray must be recycled after the last read and must not be read afterwards.
        attrs.recycle();
    }
}
