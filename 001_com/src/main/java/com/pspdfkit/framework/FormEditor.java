/*
 * Lets the user fill in the form fields of one page: it loads the page's widget annotations, maps
 * each to its form element, hit-tests touches against them and opens an editing view for the
 * tapped field. loadForm runs an Rx chain on a computation thread that fills
 * elementsByAnnotationId and hands the widget list to annotationSelector; FormGestureListener then
 * uses both on each touch. A tap goes through handleElementTap, which selects, toggles or runs an
 * action depending on the field type. selectElement and deselectElement keep selectedElement and
 * specialModeView in step with the views added to pageLayout. Until the load completes the map is
 * empty, so touches find no element.
 */
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.CheckBoxFormElement;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.FormType;
import com.pspdfkit.forms.RadioButtonFormElement;
import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.special_mode.controller.FormController;
import com.pspdfkit.ui.special_mode.manager.FormElementSpecialModeManager;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.EnumSet;
import java.util.List;

public final class FormEditor implements FormEditingHandler.Listener, FormElementView.Listener,
        FormElementSpecialModeManager.FormElementClickedListener,
        FormElementSpecialModeManager.FormElementEditingModeChangeListener,
        FormElementSpecialModeManager.FormElementSelectedListener {
    /**
     * Hit-tests touches; the constructor restricts it to widget annotations, and
     * LoadFormElementsCallback gives it its annotation list.
     */
    @NonNull
    final AnnotationSelector annotationSelector;

    @NonNull
    final PageLayout pageLayout;

    /**
     * Set from the page state by loadForm; while it is null, createView uses a page rotation of 0.
     */
    @Nullable
    public PdfDocument document;

    @NonNull
    public final FormGestureListener gestureListener;

    @NonNull
    public final PdfConfiguration configuration;

    @NonNull
    public final FormModeListener formModeListener;

    /**
     * Is reset before every selection!
     */
    @Nullable
    public FormElement selectedElement;

    @NonNull
    private final FormSelectionColors selectionColors;

    /**
     * Written by deselectElement before it notifies the listener, and read back through
     * shouldKeepChanges.
     */
    private boolean keepChanges;

    /**
     * Reused for every touch; onDown recomputes it from the page before hit-testing, so it matches
     * the page's current layout.
     */
    @NonNull
    private Matrix pdfToViewMatrix = new Matrix();

    /**
     * Shows the touched field's bounds; it is added to pageLayout on the first touch that
     * qualifies for a highlight.
     */
    @NonNull
    private final HighlightView highlightView;

    /**
     * Set by loadForm from the licence and the configuration. When false, onDown finds no element
     * and selectElement does nothing.
     */
    public boolean editingEnabled;

    /**
     * Editor view of the selected field; null when nothing is selected or when the field gets no
     * view, as with a signature.
     */
    @Nullable
    public SpecialModeView specialModeView = null;

    /**
     * Keyed by annotation object number; AnnotationFormFilter fills it and ClearFormElementsAction
     * empties it at the start of each load.
     */
    SparseArray<FormElement> elementsByAnnotationId = new SparseArray<>();

    public Disposable formElementsDisposable;

    /**
     * Per-page gesture handling: onDown picks the touched element, and the tap and long-press
     * hooks act only when one was found.
     */
    public final class FormGestureListener extends AbstractGestureHandler {
        /**
         * Element under the last down event, or null; it is reset on every onDown, so a tap never
         * acts on an element from an earlier touch.
         */
        @Nullable
        private FormElement touchedElement;

        private FormGestureListener() {
        }

        @Override
        public final void onDown(MotionEvent event) {
            FormEditor.this.pageLayout.computePageMatrix(FormEditor.this.pdfToViewMatrix);
            this.touchedElement = null;
            if (FormEditor.this.editingEnabled) {
                Annotation annotation = FormEditor.this.annotationSelector.getAnnotationAt(event, FormEditor.this.pdfToViewMatrix, false);
                this.touchedElement = null;
                if (annotation != null) {
                    // Annotations without a recorded form element map to null here and count as no
                    // touch.
                    this.touchedElement = FormEditor.this.elementsByAnnotationId.get(annotation.getObjectNumber());
                }

                // Highlights only fields a tap can act on: writable fields that are not
                // signatures, and push buttons only if they have an action. touchedElement stays
                // set even when this check fails, so a tap on a read-only field still reaches
                // handleElementTap, which returns false for it.
                if (this.touchedElement != null && !this.touchedElement.isReadOnly() && this.touchedElement.getType() != FormType.SIGNATURE && (this.touchedElement.getType() != FormType.PUSHBUTTON || this.touchedElement.getAnnotation().getAction() != null)) {
                    FormEditor.this.highlightView.setHighlightRect(this.touchedElement.getAnnotation().getBounds());
                    // addView throws if the view already has a parent, so the view is added once
                    // and afterwards only shown or hidden.
                    if (FormEditor.this.highlightView.getParent() == null) {
                        FormEditor.this.pageLayout.addView(FormEditor.this.highlightView);
                    }

                    FormEditor.this.highlightView.setVisibility(View.VISIBLE);
                }
            }

        }

        @Override
        public final boolean acceptsDown(MotionEvent event) {
            // True only when a special mode view exists and the touch lands inside it.
            return FormEditor.this.specialModeView != null && ViewUtils.isTouchInView(FormEditor.this.specialModeView.getView(), event);
        }

        /**
         * The highlight stays visible only from the down event until a show-press or tap-up.
         */
        @Override
        public final void onShowPress(MotionEvent event) {
            this.hideHighlight();
        }

        @Override
        public final void onSingleTapUp(MotionEvent event) {
            this.hideHighlight();
        }

        private void hideHighlight() {
            FormEditor.this.highlightView.setVisibility(View.GONE);
        }

        @Override
        public final boolean canTap(MotionEvent event) {
            return this.touchedElement != null;
        }

        @Override
        public final boolean consumeSingleTap(MotionEvent event) {
            // The result of handleElementTap tells whether the tap was used.
            return this.touchedElement != null && FormEditor.this.handleElementTap(this.touchedElement);
        }

        @Override
        public final boolean canLongPress() {
            return this.touchedElement != null;
        }

        @Override
        public final boolean consumeLongPress(MotionEvent event) {
            // Returns true unconditionally; canLongPress returns true only when a form element was
            // touched.
            return true;
        }
    }

    public FormEditor(@NonNull PageLayout pageLayout, @NonNull PdfConfiguration configuration, @NonNull FormModeListener formModeListener) {
        this.pageLayout = pageLayout;
        this.formModeListener = formModeListener;
        this.configuration = configuration;
        gestureListener = new FormGestureListener();
        annotationSelector = new AnnotationSelector(pageLayout.getContext());
        // Disabled types come from the theme provider and the configuration; the enabled set is
        // then narrowed to widgets only.
        annotationSelector.setDisabledTypes(ThemeProvider.getExcludedAnnotationTypes(configuration));
        annotationSelector.setEnabledTypes(EnumSet.of(AnnotationType.WIDGET));
        selectionColors = ThemeProvider.getFormSelectionThemeConfiguration();
        highlightView = new HighlightView(pageLayout.getContext(), selectionColors.touchedHighlightColor);
    }

    @Override
    public final void onSelectionChanged(int start, int end) {
    }

    @Override
    public final void onContentChanged() {
    }

    /**
     * @return Whether the changes of the last deselected element should be kept.
     */
    @Override
    public final boolean shouldKeepChanges() {
        return keepChanges;
    }

    @Override
    public final void onScrollToRectRequested(@NonNull final RectF rectF) {
        // Posted to the next animation frame. The selection may be gone by then, so run checks
        // specialModeView again before scrolling the parent view to the rectangle on this page.
        ViewCompat.postOnAnimation(pageLayout, new Runnable() {
            @Override
            public final void run() {
                if (FormEditor.this.specialModeView != null) {
                    FormEditor.this.pageLayout.getParentView().scrollTo(rectF, FormEditor.this.pageLayout.getState().pageIndex, 200L, false);
                }

            }
        });
    }

    /**
     * Returns false for read-only fields and for types with no case. When canSelectFormElement
     * returns false, the editor acts on the tap itself. A checkbox is selected, then toggled. A
     * radio button is selected, then set. A push button drops the current selection without
     * keeping changes and runs its action, if it has one. Text, list and combo boxes are only
     * selected. Otherwise nothing happens and true is returned.
     */
    private boolean handleElementTap(FormElement element) {
        boolean handled = true;
        if (element.isReadOnly()) {
            handled = false;
        } else if (!this.formModeListener.canSelectFormElement(element)) {
            switch (element.getType()) {
                case TEXT:
                    this.selectElement(element);
                    break;
                case CHECKBOX:
                    this.selectElement(element);
                    ((CheckBoxFormElement) element).toggle();
                    break;
                case RADIOBUTTON:
                    this.selectElement(element);
                    ((RadioButtonFormElement) element).select();
                    break;
                case PUSHBUTTON:
                    this.deselectElement(false);
                    Action action;
                    if ((action = element.getAnnotation().getAction()) != null) {
                        this.pageLayout.getActionResolver().executeAction(action);
                    }
                    break;
                case LISTBOX:
                case COMBOBOX:
                    this.selectElement(element);
                    break;
                default:
                    handled = false;
            }
        }

        return handled;
    }

    @Override
    public final void onFormElementSelected(@NonNull FormElement formElement) {
        // Selecting and clicking share the same deselection logic.
        this.onFormElementClicked(formElement);
    }

    @Override
    public final boolean onFormElementClicked(@NonNull FormElement formElement) {
        try {
            // Deselects when the element is on another page or is not the current selection,
            // keeping changes unless the element is a push button. Clicking the selected element
            // on this page again leaves it selected.
            if (formElement.getAnnotation().getPageIndex() != pageLayout.getState().pageIndex || selectedElement != formElement) {
                deselectElement(formElement.getType() != FormType.PUSHBUTTON);
            }
        } catch (IllegalStateException unused) {
            deselectElement(false);
        }
        return false;
    }

    /**
     * Editing mode events are forwarded only while an editor view is open.
     */
    @Override
    public final void onEditingModeEntered(@NonNull FormController formController) {
        if (specialModeView != null) {
            specialModeView.onEditingModeEntered(formController);
        }
    }

    @Override
    public final void onEditingModeChanged(@NonNull FormController formController) {
        if (specialModeView != null) {
            specialModeView.onEditingModeChanged(formController);
        }
    }

    @Override
    public final void onEditingModeExited(@NonNull FormController formController) {
        if (specialModeView != null) {
            specialModeView.onEditingModeExited(formController);
        }
    }

    /**
     * The element must be on the current page, otherwise IllegalArgumentException is thrown. Does
     * nothing when editing is disabled or the element is already selected.
     */
    public final void selectElement(@NonNull final FormElement formElement) {
        if (formElement.getAnnotation().getPageIndex() != this.pageLayout.getState().pageIndex) {
            throw new IllegalArgumentException("Can't select form element on another page.");
        } else {
            if (this.editingEnabled && this.selectedElement != formElement) {
                // The previous selection is closed with its changes kept before the new one takes
                // over.
                this.deselectElement(true);
                this.selectedElement = formElement;
                SpecialModeView view = this.createView(formElement);
                // createView returns null for signatures. The element is still stored as selected
                // and the listener is notified, but no view is added.
                if (view != null) {
                    this.specialModeView = view;
                    this.pageLayout.addView(this.specialModeView.getView());
                    this.specialModeView.show();
                }

                this.formModeListener.onFormElementSelected2(this.selectedElement);
            }

        }
    }

    /**
     * Returns false when nothing is selected. Otherwise it clears selectedElement before notifying
     * the listener, then tears down the editor view.
     */
    public final boolean deselectElement(boolean keepChanges) {
        if (this.selectedElement == null) {
            return false;
        } else {
            // Stored before notifying, so shouldKeepChanges already returns the new value during
            // the listener call.
            this.keepChanges = keepChanges;
            FormElement deselectedElement = this.selectedElement;
            this.selectedElement = null;
            this.formModeListener.onFormElementStateChanged(deselectedElement, keepChanges);
            if (this.specialModeView != null) {
                // An active view is removed only from the refresh listener, which
                // RefreshPageCallback passes to refreshPage after the page's cached render has
                // been removed on a computation thread.
                if (this.specialModeView.isActive()) {
                    // Captured because specialModeView is set to null below, before either removal
                    // runs.
                    final SpecialModeView viewToRemove = this.specialModeView;
                    Completable completable = Analytics.getPageCache().removePage(pageLayout.getState().document.getInternalDocument().documentId, this.pageLayout.getState().pageIndex);
                    completable.
                            subscribeOn(Schedulers.computation()).
                            observeOn(AndroidSchedulers.mainThread()).subscribe(new RefreshPageCallback(this, new PageLayoutEvents.PageRefreshListener() {
                        @Override
                        public final void onStateChanged(@NonNull PageLayoutEvents pageLayoutEvents, @NonNull int pageIndex) {
                            FormEditor.this.pageLayout.removeView(viewToRemove.getView());
                        }
                    }));
                } else {
                    final SpecialModeView viewToRemove = this.specialModeView;
                    Runnable removeViewRunnable = new Runnable() {
                        @Override
                        public final void run() {
                            FormEditor.this.pageLayout.removeView(viewToRemove.getView());
                        }
                    };
                    // If the removal cannot be posted, it runs at once.
                    if (!this.pageLayout.post(removeViewRunnable)) {
                        removeViewRunnable.run();
                    }
                }

                // hide runs now, ahead of the deferred removal of the view from the layout.
                this.specialModeView.hide();
                this.specialModeView = null;
            }

            return true;
        }
    }

    /**
     * Takes the annotations of the page: the widgets showing a form element become the elements that touches on the
     * page select. Editing is enabled when the licence includes forms and the document and the configuration let
     * them be filled.
     */
    public final void loadForm(@NonNull List<Annotation> annotations) {
        document = pageLayout.getState().document;
        editingEnabled = Analytics.getLicenseChecker().isAcroFormsSupported()
                && Analytics.getLicenseChecker().isFormEditingEnabled(configuration, document);
        // Widgets pass the first filter, and the second keeps those with form elements while
        // recording them in the map. The remaining annotations are collected into one list for the
        // selector.
        Observable.fromIterable(annotations)
                .filter(new WidgetAnnotationFilter(this))
                .cast(WidgetAnnotation.class)
                .filter(new AnnotationFormFilter(this))
                .cast(Annotation.class)
                .toList()
                .doOnSubscribe(new ClearFormElementsAction(this))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadFormElementsCallback(this));
    }

    /**
     * Text fields get a TextFormWidgetView built with the page rotation, signatures get null, and
     * every other type gets a generic FormElementView.
     */
    private SpecialModeView createView(FormElement formElement) {
        SpecialModeView view;
        if (formElement.getType() == FormType.TEXT) {
            int pageRotation = this.document == null ? 0 : this.document.getPageRotation(this.pageLayout.getState().pageIndex);
            TextFormWidgetView textView;
            (textView = new TextFormWidgetView(this.pageLayout.getContext(), this.configuration, this.selectionColors, pageRotation, this)).setFormElement((TextFormElement) formElement);
            view = textView;
        } else if (formElement.getType() != FormType.SIGNATURE) {
            FormElementView elementView;
            (elementView = new FormElementView<>(this.pageLayout.getContext(), this.selectionColors.touchedHighlightColor, this)).setFormElement(formElement);
            view = elementView;
        } else {
            view = null;
        }

        return view;
    }
}
