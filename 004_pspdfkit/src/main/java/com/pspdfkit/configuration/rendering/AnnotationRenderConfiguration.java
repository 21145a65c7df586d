package com.pspdfkit.configuration.rendering;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.pspdfkit.R;

/**
 * Describes the way how the annotations get rendered.
 *
 * @see Builder
 */
public abstract class AnnotationRenderConfiguration implements Parcelable {

    /**
     * Returns the default background color of the link annotation.
     */
    @ColorInt
    public abstract int getLinkAnnotationBackgroundColor();

    /**
     * Returns the default border color of the link annotation.
     */
    @ColorInt
    public abstract int getLinkAnnotationBorderColor();

    /**
     * Returns the background color of the link annotation in a highlighted state.
     */
    @ColorInt
    public abstract int getLinkAnnotationHighlightBackgroundColor();

    /**
     * Returns the border color of the link annotation in a highlighted state.
     */
    @ColorInt
    public abstract int getLinkAnnotationHighlightBorderColor();

    /**
     * Collects the four link annotation colors, starting from the current theme, and turns them
     * into an immutable configuration when build() is called.
     */
    public static class Builder {

        private static final int[] styleable = R.styleable.pspdf__Annotation;
        private static final int defStyleAttr = R.attr.pspdf__annotationStyle;

        @ColorInt
        private int linkAnnotationBackgroundColor;
        @ColorInt
        private int linkAnnotationBorderColor;
        @ColorInt
        private int linkAnnotationHighlightBackgroundColor;
        @ColorInt
        private int linkAnnotationHighlightBorderColor;

        public Builder(@NonNull final Context context) {
            // With no AttributeSet and no default style resource, values come only from the style
            // that the theme's pspdf__annotationStyle attribute points to. Any attribute that
            // style leaves unset falls back to the resource colors below.
            final TypedArray attributes = context.getTheme().obtainStyledAttributes(null, styleable, defStyleAttr, 0);
            final Resources res = context.getResources();

            // Each fallback color is read from resources eagerly, even when the theme supplies a
            // value.
            linkAnnotationBackgroundColor = attributes.getColor(R.styleable.pspdf__Annotation_pspdf__linkAnnotationBackgroundColor, res.getColor(R.color.pspdf__color_link_annotation_background));
            linkAnnotationBorderColor = attributes.getColor(R.styleable.pspdf__Annotation_pspdf__linkAnnotationBorderColor, res.getColor(R.color.pspdf__color_link_annotation_border));
            linkAnnotationHighlightBackgroundColor = attributes.getColor(R.styleable.pspdf__Annotation_pspdf__linkAnnotationHighlightBackgroundColor, res.getColor(R.color.pspdf__color_link_annotation_highlight_background));
            linkAnnotationHighlightBorderColor = attributes.getColor(R.styleable.pspdf__Annotation_pspdf__linkAnnotationHighlightBorderColor, res.getColor(R.color.pspdf__color_link_annotation_highlight_border));

            // The TypedArray must be recycled once all values are read. No attribute may be read
            // from it after this call.
            attributes.recycle();
        }

        /**
         * Defines what background color should link annotations have.
         *
         * @param color the color to use.
         */
        @NonNull
        public Builder setLinkAnnotationBackgroundColor(@ColorInt final int color) {
            this.linkAnnotationBackgroundColor = color;
            return this;
        }

        /**
         * Defines what border color should link annotations have.
         *
         * @param color the color to use.
         */
        @NonNull
        public Builder setLinkAnnotationBorderColor(@ColorInt final int color) {
            this.linkAnnotationBorderColor = color;
            return this;
        }

        /**
         * Defines what background color should link annotations have when they are highlighted.
         *
         * @param color the color to use.
         */
        @NonNull
        public Builder setLinkAnnotationHighlightBackgroundColor(@ColorInt final int color) {
            this.linkAnnotationHighlightBackgroundColor = color;
            return this;
        }

        /**
         * Defines what border color should link annotations have when they are highlighted.
         *
         * @param color the color to use.
         */
        @NonNull
        public Builder setLinkAnnotationHighlightBorderColor(@ColorInt final int color) {
            this.linkAnnotationHighlightBorderColor = color;
            return this;
        }

        /**
         * Builds the configured {@link AnnotationRenderConfiguration}.
         */
        @NonNull
        public AnnotationRenderConfiguration build() {
            // The argument order must match the generated constructor exactly. All four values are
            // ints, so a swap would still compile but would mix up the colors.
            return new AutoParcel_AnnotationRenderConfiguration(
                    linkAnnotationBackgroundColor,
                    linkAnnotationBorderColor,
                    linkAnnotationHighlightBackgroundColor,
                    linkAnnotationHighlightBorderColor
            );
        }
    }
}
