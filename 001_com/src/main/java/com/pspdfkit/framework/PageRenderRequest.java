/*
 * Describes rendering one whole page of a regular document, optionally through the shared page
 * cache. PageRenderRequestBuilder collects settings in inherited public fields plus its own
 * useCache flag, and build() copies them into an immutable request through the package-private
 * constructor. PageRenderer.renderFullPage2 reads the request on the scheduler chosen by its
 * priority: with useCache it calls renderPageWithCache keyed by document id and page index,
 * otherwise renderPage over the whole bitmap.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;

import java.util.ArrayList;

/**
 * Request for rendering of a page of a standard document. Use {@link PageRenderRequestBuilder} to
 * create instances of it.
 */
public final class PageRenderRequest extends RenderRequest {

  /**
   * Decides if we want to use the cache for rendering or not.
   */
  public final boolean useCache;

  /**
   * {@link PageRenderRequestBuilder} for {@link PageRenderRequest}.
   */
  public static final class PageRenderRequestBuilder extends RenderRequestBuilder<PageRenderRequest>{
    /**
     * Defaults to true and has no with-method; set the field to false to draw straight from the
     * page over 0,0 to the bitmap's width and height without the cache.
     */
    public boolean useCache = true;

    public PageRenderRequestBuilder(
        @NonNull AnnotationSession document,
        @IntRange(from = 0) int pageIndex)
    {
      super(document, pageIndex);
    }

    /**
     * Overrides the base setPriority with a narrower return type so chained calls keep this
     * builder's methods; priority defaults to 3 and selects the scheduler.
     */
    public final PageRenderRequestBuilder setPriority(int priority) {
      super.setPriority(priority);
      return this;
    }

    /**
     * A given bitmap must match width and height exactly; with null, both sizes must be above 0 or
     * the render throws IllegalArgumentException.
     */
    public final PageRenderRequestBuilder withBitmap(@Nullable Bitmap bitmap) {
      super.setBitmap(bitmap);
      return this;
    }

    public final PageRenderRequestBuilder withWidth(@IntRange(from = 0) int width) {
      super.setWidth(width);
      return this;
    }

    public final PageRenderRequestBuilder withHeight(@IntRange(from = 0) int height) {
      super.setHeight(height);
      return this;
    }

    /**
     * An alpha below 255, e.g. 0x80FFFFFF, makes the output bitmap and the native config treat the
     * page as translucent.
     */
    public final PageRenderRequestBuilder withBackgroundColor(@ColorInt int backgroundColor) {
      super.setBackgroundColor(backgroundColor);
      return this;
    }

    /**
     * The required, highlight and non-required colors all go into one NativeFormRenderingConfig;
     * null is passed through unchanged.
     */
    public final PageRenderRequestBuilder withFormRequiredColor(@ColorInt @Nullable Integer formRequiredColor) {
      super.setFormRequiredColor(formRequiredColor);
      return this;
    }

    public final PageRenderRequestBuilder withFormHighlightColor(@ColorInt @Nullable Integer formHighlightColor) {
      super.setFormHighlightColor(formHighlightColor);
      return this;
    }

    public final PageRenderRequestBuilder withFormNonRequiredColor(@ColorInt @Nullable Integer formNonRequiredColor) {
      super.setFormNonRequiredColor(formNonRequiredColor);
      return this;
    }

    public final PageRenderRequestBuilder withDrawFormFields(boolean drawFormFields) {
      super.setDrawFormFields(drawFormFields);
      return this;
    }

    public final PageRenderRequestBuilder withDrawAnnotations(boolean drawAnnotations) {
      super.setDrawAnnotations(drawAnnotations);
      return this;
    }

    /**
     * Handed unchanged to the native config as its own list, separate from the AnnotationType
     * list, which is converted and merged after NOTE.
     */
    public final PageRenderRequestBuilder withAnnotationTypes(@Nullable ArrayList<Integer> annotationTypes) {
      super.setAnnotationTypes(annotationTypes);
      return this;
    }

    /**
     * Kept by reference, not copied, so later changes to the list reach the built request.
     */
    public final PageRenderRequestBuilder withAnnotations(@NonNull ArrayList<AnnotationType> annotations) {
      super.setAnnotations(annotations);
      return this;
    }

    @NonNull
    public final PageRenderRequest build() {
      // Same argument order as the base constructor, with useCache appended last.
      return new PageRenderRequest(
          document,
          pageIndex,
          priority,
          bitmap,
          width,
          height,
          backgroundColor,
          formHighlightColor,
          formNonRequiredColor,
          formRequiredColor,
          drawFormFields,
          drawAnnotations,
          annotationTypes,
          annotations,
          useCache
      );
    }
  }

  /* package */ PageRenderRequest(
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
      @NonNull ArrayList<AnnotationType> annotations,
      boolean useCache)
  {
    // Stores everything without validation; a bad size or bitmap only surfaces when the render
    // runs.
    super(document, pageIndex, priority, bitmap, width, height, backgroundColor, formHighlightColor,
        formNonRequiredColor, formRequiredColor, drawFormFields, drawAnnotations, annotationTypes, annotations);
    this.useCache = useCache;
  }
}
