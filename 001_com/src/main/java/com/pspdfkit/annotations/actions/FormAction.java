package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.FormField;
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
 * Base class for actions that apply to a set of form fields referenced by name.
 */
public abstract class FormAction extends Action {
    /**
     * Names are matched exactly against each form field's name; the list is kept as passed in.
     */
    @NonNull
    private final List<String> fieldNames;
    /**
     * Stays null until the first lookup emits, then holds that result for every later
     * subscription.
     */
    @Nullable
    private List<FormField> cachedFormFields;

    /**
     * Subclasses decide through isExcluding() whether these names select or reject fields.
     */
    public FormAction(@NonNull List<String> fieldNames,
                      List<Action> subActions) {
        super(subActions);
        this.fieldNames = fieldNames;
    }

    /**
     * Override to return <code>true</code> if the list should exclude, instead of including, {@link #fieldNames}.
     *
     * @return <code>true</code> if the list should exclude, instead of including, {@link #fieldNames}.
     */
    protected boolean isExcluding() {
        // By default only fields whose names appear in the list are selected.
        return false;
    }

    /**
     * @return Returns a list of form fields that this action should be applied to.
     */
    @NonNull
    public Observable<List<FormField>> getFormFields(@NonNull final PdfDocument document) {
        // Deferred so that the cache check and the field scan run per subscription, not when this
        // method is called.
        return Observable.defer(new Callable<ObservableSource<? extends List<FormField>>>() {
                    @Override
                    public ObservableSource<? extends List<FormField>> call() throws Exception {
                        synchronized (FormAction.this) {
                            // A cached list is returned as is, without consulting the document
                            // again.
                            if (cachedFormFields != null) {
                                return Observable.just(cachedFormFields);
                            }
                        }

                        // A set, so a field enumerated more than once appears only once in the
                        // result.
                        Set<FormField> formFields = new HashSet<>();
                        // With forms disabled the scan is skipped and an empty list is emitted.
                        if (Analytics.getLicenseChecker().isAcroFormsSupported()) {
                            for (FormField formField : document.getFormProvider().getFormFields()) {
                                // Keeps a field when list membership equals the inclusion mode: a
                                // listed name when including, an unlisted one when excluding.
                                if (FormAction.this.fieldNames.contains(formField.getName()) == !isExcluding()) {
                                    formFields.add(formField);
                                }
                            }
                        }
                        // Copied to a list; the order follows the hash set, not the document.
                        return Observable.just(new ArrayList<>(formFields));
                    }
                }).subscribeOn(document.getInternalDocument().getScheduler(5))
                .doOnNext(new Consumer<List<FormField>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<FormField> formFields) throws Exception {
                        // Stores the emitted list so later subscriptions skip the scan.
                        cachedFormFields = formFields;
                    }
                });
    }
}
