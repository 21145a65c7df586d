/*
 * Tracks the form element selected in a PdfFragment and reports the start, change and stop of that
 * selection to a FormModeListener. Previous and next navigation walk the element's own chain of
 * linked elements on the selected element's page. The walk skips elements whose type is not
 * navigable or that are not editable, then asks the fragment to select the element it finds.
 * hasValue and clearValue read and reset the value of text, combo box, list box and checkbox
 * elements.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pspdfkit.forms.CheckBoxFormElement;
import com.pspdfkit.forms.ComboBoxFormElement;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.FormType;
import com.pspdfkit.forms.ListBoxFormElement;
import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.manager.FormManager;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;

public final class FormEditingController extends AbstractModeController implements com.pspdfkit.ui.special_mode.controller.FormEditingController {
    @NonNull
    private final PdfFragment pdfView;
    @NonNull
    private final FormModeListener formListener;
    @Nullable
    private FormElement selectedFormElement;
    /**
     * Types that navigation may stop on; any other type is skipped. Radio buttons are listed, yet
     * hasValue and clearValue treat them as having no value.
     */
    @NonNull
    private EnumSet<FormType> navigableFieldTypes = EnumSet.of(FormType.CHECKBOX, FormType.RADIOBUTTON, FormType.TEXT, FormType.COMBOBOX, FormType.LISTBOX);

    public FormEditingController(@NonNull FormModeListener formModeListener, @NonNull PdfFragment pdfFragment) {
        super(pdfFragment.getContext(), pdfFragment);
        this.pdfView = pdfFragment;
        this.formListener = formModeListener;
    }

    public final void setSelectedFormElement(@Nullable FormElement formElement) {
        // Clearing when nothing is selected sends nothing. Here the field is cleared before
        // onFormEditingStopped, so listeners see no selection. A new element sends Started when
        // none was selected, and Changed otherwise, even for the same element.
        if (formElement == null) {
            if (this.selectedFormElement != null) {
                this.selectedFormElement = null;
                this.formListener.onFormEditingStopped(this);
                return;
            }
            return;
        }
        if (this.selectedFormElement == null) {
            this.selectedFormElement = formElement;
            this.formListener.onFormEditingStarted(this);
            return;
        }
        this.selectedFormElement = formElement;
        this.formListener.onFormEditingChanged(this);
    }

    @Override
    @Nullable
    public final FormElement getSelectedFormElement() {
        return this.selectedFormElement;
    }

    @Override
    @NonNull
    public final FormManager getManager() {
        return this.formListener;
    }

    @Override
    @NonNull
    public final PdfFragment getPdfFragment() {
        return this.pdfView;
    }

    @Override
    public final boolean selectPreviousFormElement() {
        FormElement previousFormElement;
        // Returns false without a selection or without a navigable neighbour. On success it is the
        // fragment, not this controller, that is asked to select the element.
        if (this.selectedFormElement == null || (previousFormElement = findPreviousFormElement()) == null) {
            return false;
        }
        this.pdfView.setSelectedFormElement(previousFormElement);
        return true;
    }

    @Override
    public final boolean selectNextFormElement() {
        FormElement nextFormElement;
        if (this.selectedFormElement == null || (nextFormElement = findNextFormElement()) == null) {
            return false;
        }
        this.pdfView.setSelectedFormElement(nextFormElement);
        return true;
    }

    @Override
    public final boolean hasPreviousFormElement() {
        // Runs the full chain walk on each call.
        return findPreviousFormElement() != null;
    }

    @Override
    public final boolean hasNextFormElement() {
        return findNextFormElement() != null;
    }

    @Nullable
    private FormElement findPreviousFormElement() {
        if (this.selectedFormElement == null) {
            return null;
        }
        // The visited set stops the walk if the element chain loops.
        HashSet hashSet = new HashSet();
        for (FormElement previous = this.selectedFormElement.getPreviousElement(); previous != null && isInSameGroup(previous) && !hashSet.contains(previous); previous = previous.getPreviousElement()) {
            if (isNavigableField(previous)) {
                return previous;
            }
            hashSet.add(previous);
        }
        return null;
    }

    @Nullable
    private FormElement findNextFormElement() {
        if (this.selectedFormElement == null) {
            return null;
        }
        HashSet hashSet = new HashSet();
        // Example: from A on page 0, with the next chain B (page 0, not editable), C (page 0,
        // text), D (page 1), the walk skips B and returns C. From C it reaches D, which is on
        // another page, and returns null.
        for (FormElement next = this.selectedFormElement.getNextElement(); next != null && isInSameGroup(next) && !hashSet.contains(next); next = next.getNextElement()) {
            if (isNavigableField(next)) {
                return next;
            }
            hashSet.add(next);
        }
        return null;
    }

    private boolean isInSameGroup(@Nullable FormElement formElement) {
        // The whole test is that the two annotations have the same page index.
        return this.selectedFormElement != null && formElement != null && formElement.getAnnotation().getPageIndex() == this.selectedFormElement.getAnnotation().getPageIndex();
    }

    private boolean isNavigableField(@Nullable FormElement formElement) {
        // The element must have one of the listed types and also pass
        // AnnotationHelper.isEditableFormElement.
        return formElement != null && this.navigableFieldTypes.contains(formElement.getType()) && AnnotationHelper.isEditableFormElement(formElement);
    }

    @Override
    public final boolean hasValue() {
        if (this.selectedFormElement == null) {
            return false;
        }
        // Each cast relies on getType matching the element's class. Any other type, radio buttons
        // included, counts as having no value.
        switch (this.selectedFormElement.getType()) {
            case TEXT:
                return !TextUtils.isEmpty(((TextFormElement) this.selectedFormElement).getText());
            case COMBOBOX:
                ComboBoxFormElement comboBoxFormElement = (ComboBoxFormElement) this.selectedFormElement;
                // A combo box has a value if custom text is set or if any index is selected.
                return comboBoxFormElement.isCustomTextSet() || !comboBoxFormElement.getSelectedIndexes().isEmpty();
            case LISTBOX:
                return !((ListBoxFormElement) this.selectedFormElement).getSelectedIndexes().isEmpty();
            case CHECKBOX:
                return ((CheckBoxFormElement) this.selectedFormElement).isSelected();
            default:
                return false;
        }
    }

    @Override
    public final boolean clearValue() {
        boolean hadValue;
        if (this.selectedFormElement == null) {
            return false;
        }
        // Returns whether a value existed before clearing, so a second call on the same text,
        // combo or list element returns false. A checkbox returns whatever deselect reports.
        switch (this.selectedFormElement.getType()) {
            case TEXT:
                String text = ((TextFormElement) this.selectedFormElement).getText();
                ((TextFormElement) this.selectedFormElement).setText("");
                // The old text is read first so that the result reflects the value before it was
                // overwritten with an empty string.
                return !TextUtils.isEmpty(text);
            case COMBOBOX:
                ComboBoxFormElement comboBoxFormElement = (ComboBoxFormElement) this.selectedFormElement;
                if (comboBoxFormElement.isCustomTextSet() || !comboBoxFormElement.getSelectedIndexes().isEmpty()) {
                    hadValue = true;
                } else {
                    hadValue = false;
                }
                // Both the selection and the custom text are cleared, since either one alone makes
                // hasValue true.
                comboBoxFormElement.setSelectedIndexes(Collections.emptyList());
                comboBoxFormElement.setCustomText(null);
                return hadValue;
            case LISTBOX:
                ListBoxFormElement listBoxFormElement = (ListBoxFormElement) this.selectedFormElement;
                boolean hadSelection = !listBoxFormElement.getSelectedIndexes().isEmpty();
                listBoxFormElement.setSelectedIndexes(Collections.emptyList());
                return hadSelection;
            case CHECKBOX:
                return ((CheckBoxFormElement) this.selectedFormElement).deselect();
            default:
                return false;
        }
    }

    @Override
    public final boolean exitFormMode() {
        if (this.selectedFormElement == null) {
            return false;
        }
        // The selection is not cleared here; the fragment is asked to leave its active mode.
        this.pdfView.exitCurrentlyActiveMode();
        return true;
    }
}
