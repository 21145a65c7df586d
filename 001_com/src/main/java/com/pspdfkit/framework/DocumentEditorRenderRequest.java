/*
 * Carries the settings for rendering one page through a NativeDocumentEditor instead of through
 * the document's own page handle. Callers fill a DocumentEditorRenderRequestBuilder, whose
 * inherited public fields start at the RenderRequestBuilder defaults, then call build() to copy
 * them and the editor into an immutable request. PageRenderer.renderDocumentEditorPage2 later
 * checks or obtains the target bitmap, turns the request into a native rendering config and calls
 * documentEditor.render with the page index. The request's priority picks the scheduler that work
 * runs on.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.jni.NativeDocumentEditor;

import java.util.ArrayList;

/**
 * Request for rendering page of a document editor.
 */
public final class DocumentEditorRenderRequest extends RenderRequest {

  /**
   * DocumentEditor to be used for rendering.
   */
  @NonNull public final NativeDocumentEditor documentEditor;

  /**
   * Builder for this request.
   */
  public static final class DocumentEditorRenderRequestBuilder extends RenderRequestBuilder<DocumentEditorRenderRequest> {
    /**
     * Fixed in the constructor and handed unchanged to build(); render is called on it only when
     * the returned Single is subscribed, not when build() runs.
     */
    @NonNull public final NativeDocumentEditor documentEditor;

    public DocumentEditorRenderRequestBuilder(
        @NonNull AnnotationSession document,
        int pageIndex,
        @NonNull NativeDocumentEditor documentEditor)
    {
      super(document, pageIndex);
      this.documentEditor = documentEditor;
    }

    /**
     * Raises priority from the builder default of 3 to 10; the value takes effect through
     * document.getScheduler(priority), which picks where the render runs.
     */
    public final DocumentEditorRenderRequestBuilder withHighPriority() {
      super.setPriority(10);
      return this;
    }

    /**
     * A non-null bitmap must be exactly width by height or the render throws
     * IllegalArgumentException; with null, width and height must both be above 0 so a pooled
     * bitmap can be obtained.
     */
    public final DocumentEditorRenderRequestBuilder withBitmap(@Nullable Bitmap bitmap) {
      super.setBitmap(bitmap);
      return this;
    }

    /**
     * With no bitmap and width left at 0 the render fails; a 400 by 300 bitmap needs
     * withWidth(400) and withHeight(300).
     */
    public final DocumentEditorRenderRequestBuilder withWidth(@IntRange(from = 0) int width) {
      super.setWidth(width);
      return this;
    }

    public final DocumentEditorRenderRequestBuilder withHeight(@IntRange(from = 0) int height) {
      super.setHeight(height);
      return this;
    }

    /**
     * An alpha below 255 marks the result bitmap as having alpha and sets the matching native
     * config flag; the default Color.WHITE is opaque.
     */
    public final DocumentEditorRenderRequestBuilder withBackgroundColor(@ColorInt int backgroundColor) {
      super.setBackgroundColor(backgroundColor);
      return this;
    }

    /**
     * Null is accepted and passed as is into NativeFormRenderingConfig. This builder offers no
     * setter for the required-field color or the integer type list, so those keep their null
     * defaults unless the public fields are assigned directly.
     */
    public final DocumentEditorRenderRequestBuilder withFormHighlightColor(@ColorInt Integer formHighlightColor) {
      super.setFormHighlightColor(formHighlightColor);
      return this;
    }

    public final DocumentEditorRenderRequestBuilder withFormNonRequiredColor(@ColorInt Integer formNonRequiredColor) {
      super.setFormNonRequiredColor(formNonRequiredColor);
      return this;
    }

    public final DocumentEditorRenderRequestBuilder withDrawFormFields(boolean drawFormFields) {
      super.setDrawFormFields(drawFormFields);
      return this;
    }

    public final DocumentEditorRenderRequestBuilder withDrawAnnotations(boolean drawAnnotations) {
      super.setDrawAnnotations(drawAnnotations);
      return this;
    }

    /**
     * Stored by reference, so changing the list before rendering changes the request. At render
     * time its entries are converted to native types and appended after NOTE without duplicates,
     * so an empty list yields just NOTE.
     */
    public final DocumentEditorRenderRequestBuilder withAnnotations(@NonNull ArrayList<AnnotationType> annotations) {
      super.setAnnotations(annotations);
      return this;
    }

    @NonNull
    public final DocumentEditorRenderRequest build() {
      // Passes every builder field in constructor order; building twice from one builder gives
      // requests sharing the same bitmap and list references.
      return new DocumentEditorRenderRequest(document, pageIndex, priority, bitmap, width, height, backgroundColor,
          formHighlightColor, formNonRequiredColor, formRequiredColor, drawFormFields, drawAnnotations, annotationTypes,
          annotations, documentEditor);
    }
  }

  /**
   * Public, unlike the package-private PageRenderRequest constructor, so code outside this package
   * can create a request without the builder.
   */
  public DocumentEditorRenderRequest(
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
      @NonNull NativeDocumentEditor documentEditor)
  {
    // The base constructor stores the values unchecked; size and bitmap checks happen when the
    // render runs.
    super(document, pageIndex, priority, bitmap, width, height, backgroundColor, formHighlightColor,
        formNonRequiredColor, formRequiredColor, drawFormFields, drawAnnotations, annotationTypes, annotations);
    this.documentEditor = documentEditor;
  }
}
