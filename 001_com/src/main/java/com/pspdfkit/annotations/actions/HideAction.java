package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.framework.Analytics;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * References a list of {@link Annotation}s or {@link FormElement}s that should be hidden or shown.
 *
 */
public final class HideAction extends Action {
    /**
     * True hides the referenced targets, false shows them.
     */
    private final boolean shouldHide;
    /**
     * Annotation object numbers, resolved through the document's annotation provider.
     */
    @NonNull
    private final List<Integer> annotationsObjectNumbers;
    /**
     * Form element names; each match contributes that element's annotation.
     */
    @NonNull
    private final List<String> fieldNames;

    /**
     * Null until the first lookup emits, then reused by every later subscription.
     */
    @Nullable
    private List<Annotation> cachedAnnotations;

    /**
     * @param shouldHide                 - <code>true</code> if the annotation or field should be hidden, <code>false</code> if the annotation or field should be shown.
     * @param annotationsObjectNumbers   - list of object numbers that represent the hidden annotations
     * @param fieldNames                 - list of field names that reference the hidden form elements
     * @param subActions                 - list of sub actions
     */
    public HideAction(boolean shouldHide,
                      @NonNull List<Integer> annotationsObjectNumbers,
                      @NonNull List<String> fieldNames,
                      @Nullable List<Action> subActions) {
        // Both lists are kept as passed in, without copying.
        super(subActions);

        this.shouldHide = shouldHide;
        this.annotationsObjectNumbers = annotationsObjectNumbers;
        this.fieldNames = fieldNames;
    }

    @NonNull
    @Override
    public final ActionType getType() {
        return ActionType.HIDE;
    }

    /**
     * @return Returns <code>true</code> if the annotation or field should be hidden, <code>false</code> if the annotation or field should be shown.
     */
    public final boolean isShouldHide() {
        return shouldHide;
    }

    /**
     * The annotations that are to be hidden or shown. These are the annotations with the referenced
     * object numbers and the annotations of form elements with the referenced field names.
     *
     * @return A list of annotation objects that should be hidden, can return an empty list
     */
    @NonNull
    public final Observable<List<Annotation>> getAnnotations(@NonNull final PdfDocument document) {
        // Deferred so that the cache check and the lookup happen at subscription time.
        return Observable.defer(new Callable<ObservableSource<? extends List<Annotation>>>() {
                    @Override
                    public ObservableSource<? extends List<Annotation>> call() throws Exception {
                        synchronized (HideAction.this) {
                            // A cached result is emitted directly, without querying the document
                            // again.
                            if (cachedAnnotations != null) {
                                return Observable.just(cachedAnnotations);
                            }
                        }

                        // A set, so an annotation found both by object number and by field name is
                        // listed once.
                        Set<Annotation> annotations = new HashSet<>();

                        // Append annotations from the document.
                        annotations.addAll(document.getAnnotationProvider().getAnnotationsByIds(annotationsObjectNumbers));

                        // Form elements are consulted only when forms are enabled; object-number
                        // matches are still included otherwise.
                        if (Analytics.getLicenseChecker().isAcroFormsSupported()) {
                            for (FormElement formElement : document.getFormProvider().getFormElements()) {
                                if (fieldNames.contains(formElement.getName())) {
                                    annotations.add(formElement.getAnnotation());
                                }
                            }
                        }
                        // Copied to a list; the order follows the hash set.
                        return Observable.just(new ArrayList<>(annotations));
                    }
                }).subscribeOn(document.getInternalDocument().getScheduler(5))
                .doOnNext(new Consumer<List<Annotation>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<Annotation> annotations) throws Exception {
                        // Stores the emitted list so later subscriptions skip the lookup.
                        cachedAnnotations = annotations;
                    }
                });
    }

    /**
     * Equality covers the hide flag and both reference lists, in order; sub-actions and the cache
     * are ignored.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HideAction that = (HideAction) o;

        if (shouldHide != that.shouldHide) return false;
        if (!annotationsObjectNumbers.equals(that.annotationsObjectNumbers)) return false;
        return fieldNames.equals(that.fieldNames);

    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals, combined with the 31 multiplier.
        int result = (shouldHide ? 1 : 0);
        result = 31 * result + annotationsObjectNumbers.hashCode();
        result = 31 * result + fieldNames.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "HideAction{" +
                "shouldHide=" + shouldHide +
                ", annotationsObjectNumbers=" + annotationsObjectNumbers +
                ", fieldNames=" + fieldNames +
                '}';
    }
}
