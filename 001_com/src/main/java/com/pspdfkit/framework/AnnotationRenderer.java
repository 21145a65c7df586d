/*
 * Builds a deferred Single that clears the caller's bitmap to transparent, has the annotation
 * types draw the native annotation across the whole bitmap, and emits that same bitmap instance.
 * Nothing is drawn until subscription, and then the work runs on a scheduler taken from the
 * session.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationTypes;
import com.pspdfkit.framework.jni.NativeAnnotation;

import io.reactivex.Single;
import io.reactivex.functions.Function;

/**
 * Helper class for rendering annotations given a session.
 */
public final class AnnotationRenderer {

    /**
     * Render annotation.
     */
    public static Single<Bitmap> renderAnnotationBitmap(@NonNull final AnnotationSession annotationSession, @NonNull final NativeAnnotation annotation,
                                                        @NonNull final AnnotationTypes annotationTypes, @NonNull final Bitmap bitmap) {
        // Size is read once up front, so the draw always covers the full bitmap from the origin
        // (0, 0).
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        return Single.just(bitmap)
                .map(new Function<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap apply(@io.reactivex.annotations.NonNull Bitmap bitmap) throws Exception {
                        // Marks the bitmap as having alpha so the cleared pixels stay transparent
                        // when the result is composited.
                        bitmap.setHasAlpha(true);
                        bitmap.eraseColor(Color.TRANSPARENT);
                        annotationTypes.drawAnnotation(annotation, bitmap, 0, 0, width, height);
                        return bitmap;
                    }
                })
                .subscribeOn(annotationSession.getScheduler(5));
    }
}
