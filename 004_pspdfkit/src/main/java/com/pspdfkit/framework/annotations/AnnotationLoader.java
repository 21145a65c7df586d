/*
 * Turns the annotations of one document page into a stream of public annotation objects, one for
 * each native annotation. Native annotations are fetched lazily at subscription on a render-pool
 * worker. Each one is then wrapped in the subclass that matches its type, and null entries are
 * dropped. Nothing runs until a caller subscribes, and each subscription queries the page's
 * annotations again.
 */
package com.pspdfkit.framework.annotations;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.HighlightAnnotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.SquigglyAnnotation;
import com.pspdfkit.annotations.StrikeOutAnnotation;
import com.pspdfkit.annotations.UnderlineAnnotation;
import com.pspdfkit.annotations.UnknownAnnotation;
import com.pspdfkit.framework.FrameworkGlobals;
import com.pspdfkit.framework.model.PdfDocumentModel;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * This class loads annotations on demand, loaded by a worker thread to not block the main thread.
 */
public final class AnnotationLoader {

    /**
     * Returns a cold Observable. The mapping and filtering also run on the worker thread, so
     * callers that touch views need their own observeOn. Errors thrown by getAnnotations reach
     * subscribers as onError.
     */
    public static Observable<Annotation> loadAnnotations(@NonNull final PdfDocumentModel document, final int pageIndex) {
        // defer postpones the native query until subscribe time, so it runs on the scheduler
        // chosen below rather than on the calling thread.
        return Observable
                .defer(new Func0<Observable<com.pspdfkit.framework.jni.Annotation>>() {
                    @NonNull
                    @Override
                    public Observable<com.pspdfkit.framework.jni.Annotation> call() {
                        return Observable.from(document.getAnnotations(pageIndex));
                    }
                })
                .subscribeOn(FrameworkGlobals.getWorkers().pools.getRenderPool().getScheduler(5))
                .map(new Func1<com.pspdfkit.framework.jni.Annotation, Annotation>() {
                    @Nullable
                    @Override
                    public Annotation call(com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
                        // Null native entries map to null here and are removed by the filter after
                        // this step, since map in this RxJava version passes nulls through.
                        if (nativeAnnotation == null) {
                            return null;
                        }

                        final Annotation annotation;

                        // Any type not listed here falls back to UnknownAnnotation, so no native
                        // annotation is lost in the conversion.
                        switch (nativeAnnotation.getType()) {
                            case NOTE:
                                annotation = new NoteAnnotation(nativeAnnotation);
                                break;
                            case INK:
                                annotation = new InkAnnotation(nativeAnnotation);
                                break;
                            case LINK:
                                annotation = new LinkAnnotation(nativeAnnotation);
                                break;
                            case HIGHLIGHT:
                                annotation = new HighlightAnnotation(nativeAnnotation);
                                break;
                            case UNDERLINE:
                                annotation = new UnderlineAnnotation(nativeAnnotation);
                                break;
                            case SQUIGGLY:
                                annotation = new SquigglyAnnotation(nativeAnnotation);
                                break;
                            case STRIKEOUT:
                                annotation = new StrikeOutAnnotation(nativeAnnotation);
                                break;
                            case FREETEXT:
                                annotation = new FreeTextAnnotation(nativeAnnotation);
                                break;
                            default:
                                annotation = new UnknownAnnotation(nativeAnnotation);
                        }

                        return annotation;
                    }
                })
                .filter(new Func1<Annotation, Boolean>() {
                    @Nullable
                    @Override
                    public Boolean call(@Nullable Annotation input) {
                        // Drops the nulls produced by the map step, so subscribers only ever
                        // receive non-null annotations.
                        return input != null;
                    }
                });
    }

}
