/*
 * Turns a page's native annotations into public annotation objects, emitted one by one. The native
 * list is fetched inside defer, so the call to documentModel.getAnnotations runs only at
 * subscription, on the render executor at priority 5. Each native object is then wrapped according
 * to its type, and its native proxy is destroyed once the wrapper exists. A final filter drops
 * null results before they reach subscribers.
 */
package com.pspdfkit.framework.document;

import android.support.annotation.NonNull;

import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.UnknownAnnotation;
import com.pspdfkit.framework.FrameworkSingletons;
import com.pspdfkit.framework.model.DocumentModel;
import com.pspdfkit.framework.utilities.TaskScheduler;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Internal annotation loading helper.
 */
public final class AnnotationLoader {

    /**
     * Returns a cold Observable: nothing is read until it is subscribed, and each subscription
     * reads the page again. pageIndex goes to the model unchecked.
     */
    @NonNull
    public static Observable<com.pspdfkit.annotations.Annotation> loadAnnotations(@NonNull final DocumentModel documentModel, final int pageIndex) {
        // defer moves the native getAnnotations call onto the subscribing scheduler instead of the
        // caller's thread.
        Observable<com.pspdfkit.framework.jni.Annotation> rawAnnotations =
                Observable
                        .defer(new Func0<Observable<com.pspdfkit.framework.jni.Annotation>>() {
                            @Override
                            public Observable<com.pspdfkit.framework.jni.Annotation> call() {
                                return Observable.from(documentModel.getAnnotations(pageIndex));
                            }
                        });
        // Must run before TaskScheduler is used to get the render executor.
        FrameworkSingletons.ensureInitialized();
        return
                rawAnnotations
                        .subscribeOn(TaskScheduler.BackgroundExecutors.getRenderExecutor().createScheduler(5))
                        .map(new Func1<com.pspdfkit.framework.jni.Annotation, com.pspdfkit.annotations.Annotation>() {
                            @Override
                            public com.pspdfkit.annotations.Annotation call(com.pspdfkit.framework.jni.Annotation rawAnnotation) {
                                com.pspdfkit.annotations.Annotation result;
                                // LINK and NOTE get their own wrapper classes. Every other native
                                // type becomes an UnknownAnnotation.
                                switch (rawAnnotation.getType()) {
                                    case LINK:
                                        result = new LinkAnnotation(rawAnnotation);
                                        break;
                                    case NOTE:
                                        result = new NoteAnnotation(rawAnnotation);
                                        break;
                                    default:
                                        // All other types are wrapped as UnknownAnnotation.
                                        result = new UnknownAnnotation(rawAnnotation);
                                        break;
                                }

                                // Release the native proxy once it has been wrapped.
                                if (rawAnnotation instanceof com.pspdfkit.framework.jni.Annotation.CppProxy) {
                                    ((com.pspdfkit.framework.jni.Annotation.CppProxy) rawAnnotation).destroy();
                                }

                                return result;
                            }
                        }).filter(new Func1<com.pspdfkit.annotations.Annotation, Boolean>() {
                            @Override
                            public Boolean call(com.pspdfkit.annotations.Annotation annotation) {
                                return annotation != null;
                            }
                        });
    }

}
