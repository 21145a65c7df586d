/*
 * Describes a page render request that holds four edges (left, top, right and bottom) on top of
 * the values carried by RenderRequest. The nested Builder collects values through chainable
 * setters that forward to RenderRequestBuilder. build passes every collected value, plus the
 * edges, to the package-private constructor. The edges have no setter: callers assign the
 * Builder's public fields directly, and any edge left unset stays 0.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;

import java.util.ArrayList;

public final class AnnotationRenderRequest extends RenderRequest {
    @IntRange(from = 0)
    public final int bottom;
    @IntRange(from = 0)
    public final int left;
    @IntRange(from = 0)
    public final int right;
    @IntRange(from = 0)
    public final int top;

    /**
     * There are two sets of setters. The short names return Builder, so chains keep this type. The
     * overrides of the base setters return this typed as the base builder, so a chain through one
     * of them loses the Builder type.
     */
    public static final class Builder extends RenderRequest.RenderRequestBuilder<AnnotationRenderRequest> {
        /**
         * Public edge fields with no setter; each stays 0 until assigned and is copied into the
         * request by build.
         */
        @IntRange(from = 0)
        public int bottom;
        @IntRange(from = 0)
        public int left;
        @IntRange(from = 0)
        public int right;
        @IntRange(from = 0)
        public int top;

        /**
         * Both arguments go to the base builder; build reads them back as document and pageIndex.
         */
        public Builder(@NonNull AnnotationSession annotationSession, int i) {
            super(annotationSession, i);
        }

        /**
         * Stores the priority of the request; the page index comes only from the constructor.
         */
        public final Builder priority(int i) {
            super.setPriority(i);
            return this;
        }

        public final Builder bitmap(@Nullable Bitmap bitmap) {
            super.setBitmap(bitmap);
            return this;
        }

        public final Builder width(@IntRange(from = 0) int i) {
            super.setWidth(i);
            return this;
        }

        public final Builder height(@IntRange(from = 0) int i) {
            super.setHeight(i);
            return this;
        }

        public final Builder backgroundColor(@ColorInt int i) {
            super.setBackgroundColor(i);
            return this;
        }

        public final Builder formHighlightColor(@ColorInt @Nullable Integer color) {
            super.setFormHighlightColor(color);
            return this;
        }

        /**
         * Stores the required-field form color.
         */
        public final Builder formRequiredColor(@ColorInt @Nullable Integer color) {
            super.setFormRequiredColor(color);
            return this;
        }

        /**
         * The flag is passed unchanged as the draw-form-fields value.
         */
        public final Builder setLocked(boolean locked) {
            super.setDrawFormFields(locked);
            return this;
        }

        /**
         * The flag is passed unchanged as the draw-annotations value.
         */
        public final Builder setHidden(boolean hidden) {
            super.setDrawAnnotations(hidden);
            return this;
        }

        /**
         * The Integer list, which may be null, goes to setAnnotationTypes.
         */
        public final Builder annotationTypes(@Nullable ArrayList<Integer> arrayList) {
            super.setAnnotationTypes(arrayList);
            return this;
        }

        public final Builder annotations(@NonNull ArrayList<AnnotationType> arrayList) {
            super.setAnnotations(arrayList);
            return this;
        }

        @NonNull
        public final AnnotationRenderRequest build() {
            // The argument order must match the constructor exactly. Several neighbouring
            // parameters share a type, so a swap such as width and height would still compile.
            return new AnnotationRenderRequest(this.document, this.pageIndex, this.priority, this.bitmap, this.width, this.height, this.backgroundColor, this.formHighlightColor, this.formNonRequiredColor, this.formRequiredColor, this.drawFormFields, this.drawAnnotations, this.annotationTypes, this.annotations, this.left, this.top, this.right, this.bottom);
        }

        @Override
        public final RenderRequest.RenderRequestBuilder setAnnotations(@NonNull ArrayList list) {
            super.setAnnotations(list);
            return this;
        }

        @Override
        public final RenderRequest.RenderRequestBuilder setAnnotationTypes(@Nullable ArrayList list) {
            super.setAnnotationTypes(list);
            return this;
        }

        @Override
        public final RenderRequest.RenderRequestBuilder setDrawAnnotations(boolean drawAnnotations) {
            super.setDrawAnnotations(drawAnnotations);
            return this;
        }

        @Override
        public final RenderRequest.RenderRequestBuilder setDrawFormFields(boolean drawFormFields) {
            super.setDrawFormFields(drawFormFields);
            return this;
        }

        @Override
        public final RenderRequest.RenderRequestBuilder setFormNonRequiredColor(@ColorInt @Nullable Integer color) {
            // Unlike the other overrides, this one writes the inherited field directly instead of
            // calling the base setter. It is the only Builder-declared way to set the non-required
            // form color.
            this.formNonRequiredColor = color;
            return this;
        }

        @Override
        public final RenderRequest.RenderRequestBuilder setFormHighlightColor(@ColorInt @Nullable Integer color) {
            super.setFormHighlightColor(color);
            return this;
        }

        @Override
        public final RenderRequest.RenderRequestBuilder setFormRequiredColor(@ColorInt @Nullable Integer color) {
            super.setFormRequiredColor(color);
            return this;
        }

        @Override
        public final RenderRequest.RenderRequestBuilder setBackgroundColor(@ColorInt int i) {
            super.setBackgroundColor(i);
            return this;
        }

        @Override
        public final RenderRequest.RenderRequestBuilder setHeight(@IntRange(from = 0) int i) {
            super.setHeight(i);
            return this;
        }

        @Override
        public final RenderRequest.RenderRequestBuilder setWidth(@IntRange(from = 0) int i) {
            super.setWidth(i);
            return this;
        }

        @Override
        public final RenderRequest.RenderRequestBuilder setBitmap(@Nullable Bitmap bitmap) {
            super.setBitmap(bitmap);
            return this;
        }

        @Override
        public final RenderRequest.RenderRequestBuilder setPriority(int i) {
            super.setPriority(i);
            return this;
        }
    }

    /**
     * Hands the shared values to RenderRequest in the same order and keeps only the four edges
     * itself, without any bounds check.
     */
    AnnotationRenderRequest(@NonNull AnnotationSession annotationSession, int pageIndex, int priority, @Nullable Bitmap bitmap, int width, int height, int backgroundColor, @Nullable Integer formHighlightColor, @Nullable Integer formNonRequiredColor, @Nullable Integer formRequiredColor, boolean drawFormFields, boolean drawAnnotations, @Nullable ArrayList<Integer> annotationTypes, @NonNull ArrayList<AnnotationType> annotations, int left, int top, int right, int bottom) {
        super(annotationSession, pageIndex, priority, bitmap, width, height, backgroundColor, formHighlightColor, formNonRequiredColor, formRequiredColor, drawFormFields, drawAnnotations, annotationTypes, annotations);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
