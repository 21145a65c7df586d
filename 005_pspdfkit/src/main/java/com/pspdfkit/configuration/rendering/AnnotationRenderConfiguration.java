package com.pspdfkit.configuration.rendering;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.pspdfkit.R;

/**
 * Holds configuration settings for rendering specific annotations.
 */
public abstract class AnnotationRenderConfiguration implements Parcelable {

  /**
   * Each colour is a packed ARGB int. When no theme attribute is set, it defaults to the matching
   * pspdf__color_link_annotation resource.
   */
  public @ColorInt abstract int getLinkAnnotationBackgroundColor();

  public @ColorInt abstract int getLinkAnnotationBorderColor();

  public @ColorInt abstract int getLinkAnnotationHighlightBackgroundColor();

  public @ColorInt abstract int getLinkAnnotationHighlightBorderColor();

  /**
   * Builder for instances of {@link AnnotationRenderConfiguration}.
   */
  public static class Builder {
    /**
     * The attributes are resolved through the pspdf__annotationStyle theme attribute. A theme can
     * override all four link colours by pointing that attribute at its own style.
     */
    private static final int[] styleableAnnotationAttrs = R.styleable.pspdf__Annotation;
    private static final int annotationStyleAttr = R.attr.pspdf__annotationStyle;

    private @ColorInt int linkAnnotationBackgroundColor;
    private @ColorInt int linkAnnotationBorderColor;
    private @ColorInt int linkAnnotationHighlightBackgroundColor;
    private @ColorInt int linkAnnotationHighlightBorderColor;

    /**
     * The context's theme decides the starting colours, so builders made from differently themed
     * contexts can start with different values.
     */
    public Builder(Context context) {
      Resources.Theme theme = context.getTheme();
      // A null AttributeSet and a zero default style mean only the theme's annotation style, if
      // any, supplies the values.
      TypedArray attributes = theme.obtainStyledAttributes(null, styleableAnnotationAttrs, annotationStyleAttr, 0);
      Resources resources = context.getResources();

      // Each colour uses its theme attribute if present. If not, it falls back to the colour
      // resource.
      linkAnnotationBackgroundColor = attributes.getColor(
          R.styleable.pspdf__Annotation_pspdf__linkAnnotationBackgroundColor, resources.getColor(R.color.pspdf__color_link_annotation_background));
      linkAnnotationBorderColor = attributes.getColor(
          R.styleable.pspdf__Annotation_pspdf__linkAnnotationBorderColor, resources.getColor(R.color.pspdf__color_link_annotation_border));
      linkAnnotationHighlightBackgroundColor = attributes.getColor(
          R.styleable.pspdf__Annotation_pspdf__linkAnnotationHighlightBackgroundColor, resources.getColor(R.color.pspdf__color_link_annotation_highlight_background));
      linkAnnotationHighlightBorderColor = attributes.getColor(
          R.styleable.pspdf__Annotation_pspdf__linkAnnotationHighlightBorderColor, resources.getColor(R.color.pspdf__color_link_annotation_highlight_border));

      // The TypedArray must be recycled after the last read. All four colours are copied into
      // fields first, so nothing reads it afterwards.
      attributes.recycle();
    }

    /**
     * Set link annotation background color.
     * <p>
     * Default: {@link R.color#pspdf__color_link_annotation_background}
     *
     * @param linkAnnotationBackgroundColor link background color
     * @return a reference to the builder, so that calls can be chained
     * @see #setLinkAnnotationBorderColor(int)
     * @see #setLinkAnnotationHighlightBackgroundColor(int)
     * @see #setLinkAnnotationHighlightBorderColor(int)
     */
    public @NonNull Builder setLinkAnnotationBackgroundColor(
        @ColorInt int linkAnnotationBackgroundColor) {
      this.linkAnnotationBackgroundColor = linkAnnotationBackgroundColor;
      return this;
    }

    /**
     * Set link annotation border color.
     * <p>
     * Default: {@link R.color#pspdf__color_link_annotation_border}
     *
     * @param linkAnnotationBorderColor link border color
     * @return a reference to the builder, so that calls can be chained
     * @see #setLinkAnnotationBackgroundColor(int)
     * @see #setLinkAnnotationHighlightBackgroundColor(int)
     * @see #setLinkAnnotationHighlightBorderColor(int)
     */
    public @NonNull Builder setLinkAnnotationBorderColor(
        @ColorInt int linkAnnotationBorderColor) {
      this.linkAnnotationBorderColor = linkAnnotationBorderColor;
      return this;
    }

    /**
     * Set link annotation highlighted background color.
     * <p>
     * Default: {@link R.color#pspdf__color_link_annotation_highlight_background}
     *
     * @param linkAnnotationHighlightBackgroundColor link background color
     * @return a reference to the builder, so that calls can be chained
     * @see #setLinkAnnotationBackgroundColor(int)
     * @see #setLinkAnnotationBorderColor(int)
     * @see #setLinkAnnotationHighlightBorderColor(int)
     */
    public @NonNull Builder setLinkAnnotationHighlightBackgroundColor(
        @ColorInt int linkAnnotationHighlightBackgroundColor) {
      this.linkAnnotationHighlightBackgroundColor = linkAnnotationHighlightBackgroundColor;
      return this;
    }

    /**
     * Set link annotation highlighted border color.
     * <p>
     * Default: {@link R.color#pspdf__color_link_annotation_highlight_border}
     *
     * @param linkAnnotationHighlightBorderColor link border color
     * @return a reference to the builder, so that calls can be chained
     * @see #setLinkAnnotationBackgroundColor(int)
     * @see #setLinkAnnotationBorderColor(int)
     * @see #setLinkAnnotationHighlightBackgroundColor(int)
     */
    public @NonNull Builder setLinkAnnotationHighlightBorderColor(
        @ColorInt int linkAnnotationHighlightBorderColor) {
      this.linkAnnotationHighlightBorderColor = linkAnnotationHighlightBorderColor;
      return this;
    }

    /**
     * Every call returns a new instance holding the current four colours. Later setter calls do
     * not change configurations already built.
     */
    public @NonNull AnnotationRenderConfiguration build() {
      return new AutoParcel_AnnotationRenderConfiguration(
          linkAnnotationBackgroundColor,
          linkAnnotationBorderColor,
          linkAnnotationHighlightBackgroundColor,
          linkAnnotationHighlightBorderColor
      );
    }

  }

}
