/*
 * Bitmap-to-bitmap function for Rx pipelines that draws one native annotation into a bitmap at a
 * set size and returns that same bitmap.
 */
package com.pspdfkit.framework.annotations;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.jni.Annotation;
import com.pspdfkit.framework.jni.PSPDFKitNative;

import rx.functions.Func1;

public final class AnnotationBitmapRenderer$1 implements Func1<Bitmap, Bitmap> {

    final Annotation annotation;
    final int width;
    final int height;
    final int left;
    final int top;

    public AnnotationBitmapRenderer$1(Annotation annotation, int width, int height) {
        this.annotation = annotation;
        // The origin is fixed at 0,0, so the annotation is always drawn from the bitmap's top-left
        // corner.
        this.left = 0;
        this.top = 0;
        this.width = width;
        this.height = height;
    }

    @NonNull
    @Override
    public Bitmap call(@NonNull Bitmap bitmap) {
        // Clearing to transparent first keeps earlier content of a reused bitmap from being left
        // behind the annotation.
        bitmap.eraseColor(Color.TRANSPARENT);
        PSPDFKitNative.renderAnnotationToBitmap(annotation, bitmap, left, top, width, height);
        return bitmap;
    }
}
