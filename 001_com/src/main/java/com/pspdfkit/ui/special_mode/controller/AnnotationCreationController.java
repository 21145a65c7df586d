package com.pspdfkit.ui.special_mode.controller;

import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.special_mode.controller.base.SpecialModeBaseController;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;

import java.util.List;

/**
 * Interface describing an annotation creation mode controller. Use {@link #setPageIndexes(List)}
 * to restrict the pages on which annotations can be created.
 */
public interface AnnotationCreationController extends SpecialModeBaseController {

    /**
     * Returns the currently set {@link AnnotationTool} or null if there is none.
     */
    @Nullable
    AnnotationTool getSelectionListener();

    /**
     * Returns the annotation manager for annotation creation mode.
     */
    @NonNull
    AnnotationSpecialModeManager getAnnotationManager();

    /**
     * Sets a new {@link AnnotationTool}.
     * @param listener The listener to set.
     */
    void setSelectionListener(@NonNull final AnnotationTool listener);

    /**
     * Gets the current PDF configuration.
     */
    @NonNull
    PdfConfiguration getConfiguration();

    /**
     * Sets the primary color used for created annotations.
     *
     * @param color Primary color to set.
     */
    void setPrimaryColor(@ColorInt int color);

    /**
     * Gets the currently set primary color.
     *
     * @return the currently set primary color.
     */
    @ColorInt
    int getPrimaryColor();

    /**
     * Sets the secondary color used for created annotations.
     *
     * @param color Secondary color to set.
     */
    void setSecondaryColor(@ColorInt int color);

    /**
     * Gets the currently set secondary color.
     *
     * @return the currently set secondary color.
     */
    @ColorInt
    int getSecondaryColor();

    /**
     * Sets the border thickness used for created annotations.
     *
     * @param thickness The thickness to use for annotations.
     */
    void setThickness(@IntRange(from = 1) final int thickness);

    /**
     * Gets the currently set border thickness.
     * @return The border thickness.
     */
    @IntRange(from = 1)
    int getThickness();

    /**
     * Sets the border style used for created annotations.
     *
     * @param borderStyle The border style to use.
     */
    void setAnnotationProperties(@NonNull final BorderStyle borderStyle);

    /**
     * Gets the currently set border style.
     */
    @NonNull
    BorderStyle getAnnotationProperties();

    /**
     * Gets the list of page indexes on which annotations can be created.
     */
    @Nullable
    List<Integer> getPageIndexes();

    /**
     * Sets the page indexes on which annotations can be created.
     */
    void setPageIndexes(@Nullable final List<Integer> pageIndexes);

    /**
     * Changes the line ends used for created annotations.
     *
     * @param startLineEnd The new start line end.
     * @param endLineEnd The new end line end.
     */
    void setAnnotationPair(@NonNull final LineEndType startLineEnd, @NonNull final LineEndType endLineEnd);

    /**
     * Returns the currently set start and end {@link LineEndType} pair.
     * @return A pair containing the start and end line ends.
     */
    @NonNull
    Pair<LineEndType, LineEndType> getAnnotationPair();

    /**
     * Returns true if the annotation creation feature is currently enabled.
     */
    boolean isCreationEnabled();

    /**
     * Starts the new annotation creation action.
     */
    void startAnnotationCreation();

    /**
     * Sets the toolbar options state.
     */
    void setOptionsState(@NonNull final ToolbarOptionsState state);

    /**
     * Commits the drawing of any outstanding annotation.
     */
    void commitAnnotation();
}
