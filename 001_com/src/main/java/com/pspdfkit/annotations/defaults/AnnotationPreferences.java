package com.pspdfkit.annotations.defaults;

import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineEndType;

import java.util.List;

/**
 * Helper class for editing and creating annotations using the UI.
 */
public interface AnnotationPreferences {

    /**
     * Returns true if enabled.
     */
    boolean isEnabled();

    /**
     * Returns the label, or null if there is none.
     */
    @Nullable String getLabel();

    /**
     * Returns the default annotation color as a 32-bit ARGB color.
     *
     * @param annotationType Type of the annotation that the default color should be returned for.
     */
    @ColorInt int getColor(@NonNull AnnotationType annotationType);

    /**
     * Sets the default color used when creating new annotations of a given type.
     *
     * @param annotationType The annotation type that should be modified.
     * @param color New default color (32-bit ARGB color).
     */
    void setColor(@NonNull AnnotationType annotationType, @ColorInt int color);

    /**
     * Returns the default annotation fill color as a 32-bit ARGB color.
     *
     * @param annotationType Type of the annotation that the default fill color should be returned for.
     */
    @ColorInt int getFillColor(@NonNull AnnotationType annotationType);

    /**
     * Sets the default fill color used when creating new annotations of a given type.
     *
     * @param annotationType The annotation type that should be modified.
     * @param fillColor New default color (32-bit ARGB color).
     */
    void setFillColor(@NonNull AnnotationType annotationType, @ColorInt int fillColor);

    /**
     * Returns the default line width in PDF Points for the given annotation type.
     *
     * @param annotationType Annotation type that the thickness should be returned for.
     */
    @FloatRange(from = 1) float getThickness(@NonNull AnnotationType annotationType);

    /**
     * Sets the default thickness used when creating new annotations of a given type.
     *
     * @param annotationType The annotation type that should be modified.
     * @param thickness New default line width in PDF points.
     */
    void setThickness(@NonNull AnnotationType annotationType, @FloatRange(from = 1) float thickness);

    /**
     * Returns the default text size in PDF Points for the given annotation type.
     *
     * @param annotationType Annotation type that the text size should be returned for.
     */
    @FloatRange(from = 1) float getTextSize(@NonNull AnnotationType annotationType);

    /**
     * Sets the default text size used when creating new annotations of a given type.
     *
     * @param annotationType The annotation type that should be modified.
     * @param textSize New default text size in PDF points.
     */
    void setTextSize(@NonNull AnnotationType annotationType, @FloatRange(from = 1) float textSize);

    /**
     * Returns the default font name used when creating new annotations of a given type.
     *
     * @param annotationType Annotation type that the font name should be returned for.
     */
    String getFontName(@NonNull AnnotationType annotationType);

    /**
     * Sets the default font name used when creating new annotations of a given type.
     *
     * @param annotationType The annotation type that should be modified.
     * @param fontName Name of the font to change the properties for
     */
    void setFontName(@NonNull AnnotationType annotationType, @NonNull String fontName);

    /**
     * Sets the default border style used when creating new annotations of a given type.
     *
     * @param annotationType The annotation type that should be modified.
     * @param borderStyle New default border style.
     */
    void setBorderStyle(@NonNull AnnotationType annotationType, @NonNull BorderStyle borderStyle);

    /**
     * Returns the default border style for the given annotation type.
     */
    @NonNull BorderStyle getBorderStyle(@NonNull AnnotationType annotationType);

    /**
     * Sets the default dash pattern used when creating new annotations of a given type.
     */
    void setDashPattern(@NonNull AnnotationType annotationType, @Nullable final List<Integer> pattern);

    /**
     * Returns default line pattern dash.
     */
    @Nullable List<Integer> getDashPattern(@NonNull AnnotationType annotationType);

    /**
     * Sets default line end types.
     */
    void setLineEnds(@NonNull AnnotationType annotationType, @NonNull LineEndType start, @NonNull LineEndType end);

    /**
     * Gets default line end types.
     */
    @NonNull Pair<LineEndType, LineEndType> getLineEnds(@NonNull AnnotationType annotationType);
}
