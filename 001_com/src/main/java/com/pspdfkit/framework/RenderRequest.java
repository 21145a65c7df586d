/*
 * Holds the settings every render request shares: target document and page, scheduling priority,
 * output bitmap and size, and how forms and annotations are drawn. RenderRequestBuilder keeps the
 * same values as mutable public fields with defaults; its setters return the builder for chaining,
 * and subclass builders wrap them and pass the fields to their own constructors, which forward
 * them here. All request fields are final, so a request is fixed once built, although the bitmap
 * and lists remain shared references. PageRenderer.createPageRenderingConfig turns these fields
 * into the native rendering config.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;

import java.util.ArrayList;

/**
 * Base class for rendering requests.
 */
public abstract class RenderRequest {
  /**
   * Supplies the page handle to draw from and, through getScheduler(priority), the scheduler a
   * render runs on.
   */
  @NonNull public final AnnotationSession document;

  @IntRange(from = 0) public final int pageIndex;
  /**
   * Read by PageRenderer to choose the scheduler; builders default to 3 and withHighPriority sets
   * 10.
   */
  public final int priority;

  // Result parameters
  @Nullable public final Bitmap bitmap;
  /**
   * Must equal a given bitmap's size exactly, or both be above 0 when bitmap is null; otherwise
   * the render throws IllegalArgumentException.
   */
  @IntRange(from = 0) public final int width;
  @IntRange(from = 0) public final int height;

  // Rendering configuration
  @ColorInt public final int backgroundColor;

  /**
   * Each may be null and goes unchanged into NativeFormRenderingConfig.
   */
  @ColorInt @Nullable public final Integer formHighlightColor;
  @ColorInt @Nullable public final Integer formNonRequiredColor;
  @ColorInt @Nullable public final Integer formRequiredColor;
  /**
   * Both flags are copied straight into the native page config.
   */
  public final boolean drawFormFields;

  public final boolean drawAnnotations;
  /**
   * Passed as is to the native config; null is allowed.
   */
  @Nullable public final ArrayList<Integer> annotationTypes;
  /**
   * Must not be null: createPageRenderingConfig converts it and asserts the result is non-null,
   * then appends its types after NOTE, skipping duplicates.
   */
  @NonNull public final ArrayList<AnnotationType> annotations;

  /**
   * Builder class for this request.
   */
  public static abstract class RenderRequestBuilder<T extends RenderRequest> {

    // Document and page
    @NonNull public final AnnotationSession document;
    @IntRange(from = 0) public final int pageIndex;
    /**
     * The default scheduling priority; withHighPriority raises it to 10.
     */
    public int priority = 3;

    // Result parameters
    @Nullable public Bitmap bitmap = null;
    /**
     * Both sizes start at 0, so a request needs either a bitmap or explicit positive sizes.
     */
    @IntRange(from = 0) public int width = 0;
    @IntRange(from = 0) public int height = 0;

    // Rendering configuration
    @ColorInt public int backgroundColor = Color.WHITE;

    /**
     * Null defaults are passed on unchanged to the native form config.
     */
    @ColorInt @Nullable public Integer formHighlightColor = null;
    @ColorInt @Nullable public Integer formNonRequiredColor = null;
    @ColorInt @Nullable public Integer formRequiredColor = null;
    public boolean drawFormFields = false;

    /**
     * Forms and annotations are off unless enabled, whatever the type lists contain.
     */
    public boolean drawAnnotations = false;
    @Nullable public ArrayList<Integer> annotationTypes = null;
    /**
     * Each builder gets its own empty list; left empty, the native type list is just NOTE.
     */
    @NonNull public ArrayList<AnnotationType> annotations = new ArrayList<AnnotationType>();

    /**
     * Fixes only document and page; every other field keeps its default until a setter or direct
     * assignment changes it.
     */
    public RenderRequestBuilder(
        @NonNull AnnotationSession document,
        @IntRange(from = 0) int pageIndex)
    {
      this.document = document;
      this.pageIndex = pageIndex;
    }

    /**
     * Returns the raw base builder, so subclasses re-declare these setters to keep their own type
     * in call chains.
     */
    public RenderRequestBuilder setPriority(int priority) {
      this.priority = priority;
      return this;
    }

    public RenderRequestBuilder setBitmap(@Nullable Bitmap bitmap) {
      this.bitmap = bitmap;
      return this;
    }

    public RenderRequestBuilder setWidth(@IntRange(from = 0) int width) {
      this.width = width;
      return this;
    }

    public RenderRequestBuilder setHeight(@IntRange(from = 0) int height) {
      this.height = height;
      return this;
    }

    /**
     * Opaque white by default; any alpha below 255 makes the rendered bitmap carry alpha.
     */
    public RenderRequestBuilder setBackgroundColor(@ColorInt int backgroundColor) {
      this.backgroundColor = backgroundColor;
      return this;
    }

    public RenderRequestBuilder setFormRequiredColor(@ColorInt @Nullable Integer formRequiredColor) {
      this.formRequiredColor = formRequiredColor;
      return this;
    }

    public RenderRequestBuilder setFormHighlightColor(@ColorInt Integer formHighlightColor) {
      this.formHighlightColor = formHighlightColor;
      return this;
    }

    public RenderRequestBuilder setFormNonRequiredColor(@ColorInt @Nullable Integer formNonRequiredColor) {
      this.formNonRequiredColor = formNonRequiredColor;
      return this;
    }

    public RenderRequestBuilder setDrawFormFields(boolean drawFormFields) {
      this.drawFormFields = drawFormFields;
      return this;
    }

    public RenderRequestBuilder setDrawAnnotations(boolean drawAnnotations) {
      this.drawAnnotations = drawAnnotations;
      return this;
    }

    public RenderRequestBuilder setAnnotationTypes(@Nullable ArrayList<Integer> annotationTypes) {
      this.annotationTypes = annotationTypes;
      return this;
    }

    public RenderRequestBuilder setAnnotations(@NonNull ArrayList<AnnotationType> annotations) {
      this.annotations = annotations;
      return this;
    }
  }

  /* package */ RenderRequest(
      @NonNull AnnotationSession document,
      int pageIndex,
      int priority,
      @Nullable Bitmap bitmap,
      int width,
      int height,
      int backgroundColor,
      @ColorInt @Nullable Integer formHighlightColor,
      @ColorInt @Nullable Integer formNonRequiredColor,
      @ColorInt @Nullable Integer formRequiredColor,
      boolean drawFormFields,
      boolean drawAnnotations,
      @Nullable ArrayList<Integer> annotationTypes,
      @NonNull ArrayList<AnnotationType> annotations)
  {
    // Arguments are stored as given, with no copying of the bitmap or lists and no range checks.
    this.document = document;
    this.pageIndex = pageIndex;
    this.priority = priority;
    this.bitmap = bitmap;
    this.width = width;
    this.height = height;
    this.backgroundColor = backgroundColor;
    this.formHighlightColor = formHighlightColor;
    this.formNonRequiredColor = formNonRequiredColor;
    this.formRequiredColor = formRequiredColor;
    this.drawFormFields = drawFormFields;
    this.drawAnnotations = drawAnnotations;
    this.annotationTypes = annotationTypes;
    this.annotations = annotations;
  }
}
