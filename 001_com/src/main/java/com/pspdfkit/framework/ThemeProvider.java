/*
 * Static holder for theme colors for annotations and form selections. The public static fields
 * must be set before the getters are used; until then each getter throws PdfException. It also
 * turns the configuration's enabled menu items into an EnumSet and returns highlight colors only
 * when the license checker allows them.
 */
package com.pspdfkit.framework;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.exceptions.PdfException;

import java.util.ArrayList;
import java.util.EnumSet;

public final class ThemeProvider {

    /**
     * Shared mutable static state with no synchronization.
     */
    public static @Nullable AnnotationStyle annotationThemeConfiguration;
    public static @Nullable FormSelectionColors formSelectionThemeConfiguration;

    /** Returns parsed theme colors for annotations, if available. */
    @NonNull
    public static AnnotationStyle getAnnotationThemeConfiguration() {
        // A null field leads to a PdfException, never a null return.
        if (annotationThemeConfiguration == null) {
            throw new PdfException("Make sure to call ConfigurationUtils#parseThemeConfigurations() "
                                   + "before calling getAnnotationThemeConfiguration()");
        }

        return annotationThemeConfiguration;
    }

    /** Returns parsed theme colors for form selections, if available. */
    @NonNull
    public static FormSelectionColors getFormSelectionThemeConfiguration() {
        if (formSelectionThemeConfiguration == null) {
            throw new PdfException("Make sure to call ConfigurationUtils#parseThemeConfigurations() "
                                   + "before calling getFormSelectionThemeConfiguration()");
        }

        return formSelectionThemeConfiguration;
    }

    @NonNull
    public static EnumSet<AnnotationType> getExcludedAnnotationTypes(
            @NonNull final PdfConfiguration documentConfiguration) {
        // The empty case is split off because EnumSet.copyOf throws IllegalArgumentException on an
        // empty collection that is not an EnumSet. Duplicate entries collapse in the set.
        final ArrayList<AnnotationType> excludedAnnotationTypes =
                documentConfiguration.getEnabledMenuItems();
        return excludedAnnotationTypes.isEmpty() ? EnumSet.noneOf(AnnotationType.class)
                                                 : EnumSet.copyOf(excludedAnnotationTypes);
    }

    @ColorInt
    public static int getAnnotationThemeColor(
            @NonNull PdfConfiguration configuration, @NonNull final PdfDocument document) {
        // When highlighting is not allowed this returns 0 (transparent). Otherwise it returns the
        // form-selection highlightColor, so an unset form-selection configuration throws only on
        // this path.
        if (!Analytics.getLicenseChecker().isHighlightEnabled(configuration, document)) return Color.TRANSPARENT;

        return getFormSelectionThemeConfiguration().highlightColor;
    }

    @Nullable
    @ColorInt
    public static Integer getFormSelectionColor() {
        // There are three outcomes: transparent (0) when item highlighting is not allowed, null
        // when the theme's itemHighlightColor is 0, and that color otherwise.
        if (!Analytics.getLicenseChecker().isItemHighlightEnabled()) return Color.TRANSPARENT;
        final int themeColor = getFormSelectionThemeConfiguration().itemHighlightColor;
        return themeColor == 0 ? null : themeColor;
    }
}
