package com.pspdfkit.annotations;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.actions.Action;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.framework.DocumentRootTable;
import com.pspdfkit.utils.Optional;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public class WidgetAnnotation extends WidgetBaseAnnotation {

    public WidgetAnnotation(@NonNull final DocumentRootTable documentRoot) {
        super(documentRoot);
    }

    /** {@inheritDoc} */
    @Override
    @NonNull
    public AnnotationType getType() {
        return AnnotationType.WIDGET;
    }

    /**
     * @return the font size the widget has in the PDF document.
     */
    public float getFontSize() {
        return properties.getFloat(1002);
    }

    /**
     * Returns form element associated with this annotation, or an empty optional if the
     * annotation is not attached to a page.
     */
    @NonNull
    public Optional<FormElement> getFormElement() {
        // Tests page directly rather than isAttached, so an annotation with a page but an unset
        // object number still goes to the form manager.
        if (page == null) {
            return Optional.empty();
        }

        return page.formProvider.getFormElement(this);
    }

    /**
     * Returns form element associated with this annotation asynchronously. Emits an empty
     * optional if the annotation is not attached to a page.
     */
    @NonNull
    public Single<Optional<FormElement>> getFormElementAsync() {
        if (page != null) {
            return page.formProvider.getFormElementAsync(this);
        }

        // When there is no page, the result is still a Single that emits an empty Optional, never
        // null; defer builds that Single on each subscription.
        return Single.defer(new Callable<Single<Optional<FormElement>>>() {
            @Override
            public Single<Optional<FormElement>> call() throws Exception {
                return Single.just(Optional.<FormElement>empty());
            }
        });
    }

    /**
     * Tells the annotation listeners that the widget shows a new value of its form field.
     */
    public void notifyUpdated() {
        if (page != null) {
            for (AnnotationTypes.AnnotationListener listener : page.annotationProvider.listeners) {
                listener.onAnnotationUpdated(this);
            }
        }
    }

    /**
     * @return The action run when the widget is activated, or {@code null} if it has none.
     */
    @Nullable
    public Action getAction() {
        // Stored under the same key as a link annotation's action.
        return properties.a(3000, Action.class);
    }
}
