package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.ui.special_mode.controller.FormController;

/**
 * The editor of a selected text field: an edit text over the field's widget that writes what is typed into the
 * field's element. When the element is deselected without keeping its changes, the field gets its old text back.
 */
@SuppressLint("ViewConstructor")
public class TextFormWidgetView extends AppCompatEditText implements SpecialModeView<TextFormElement> {

    @Nullable private final FormEditingHandler.Listener listener;

    @Nullable private TextFormElement formElement;

    @Nullable private FormEditingHandler editingHandler;

    /** The text of the field when it was selected, restored if its changes are not kept. */
    @NonNull private String originalText = "";

    /**
     * @param configuration The configuration of the shown document.
     * @param colors        The colors of the editor's background and border.
     * @param pageRotation  The rotation the page is shown at; the editor itself stays upright.
     * @param listener      Told of the edits.
     */
    public TextFormWidgetView(@NonNull Context context, @NonNull PdfConfiguration configuration, @NonNull FormSelectionColors colors, int pageRotation, @NonNull FormEditingHandler.Listener listener) {
        super(context);
        this.listener = listener;
        final GradientDrawable background = new GradientDrawable();
        background.setColor(colors.selectedTextBackgroundColor);
        background.setStroke(ViewUtils.dpToPx(context, 1), colors.selectedTextBorderColor);
        setBackground(background);
        setPadding(0, 0, 0, 0);
    }

    /**
     * Places the editor over the given field's widget and shows its text.
     */
    public void setFormElement(@NonNull TextFormElement formElement) {
        stopEditing();
        this.formElement = formElement;
        this.originalText = formElement.getText();
        setSingleLine(!formElement.isMultiLine());
        // Typing stops at the field's maximum length.
        setFilters(formElement.getMaxLength() >= 0 ? new InputFilter[]{new InputFilter.LengthFilter(formElement.getMaxLength())} : new InputFilter[0]);
        setText(originalText);
        setLayoutParams(new PageLayout2.PageLayoutParams(formElement.getAnnotation().getBounds(), PageLayout2.PageLayoutParams.PageLayoutMode.MODE_FIXED));
        if (listener != null) {
            editingHandler = new FormEditingHandler(formElement, listener);
            addTextChangedListener(editingHandler);
        }
    }

    private void stopEditing() {
        if (editingHandler != null) {
            removeTextChangedListener(editingHandler);
            editingHandler = null;
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Called by the superclass constructor too, before the listener is set.
        if (listener != null) {
            listener.onSelectionChanged(selStart, selEnd);
        }
    }

    /**
     * The editor shows the field's text in place of the page's drawing of it, until the page is drawn again.
     */
    @Override
    public boolean isActive() {
        return true;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        requestFocus();
        final InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
        if (listener != null && formElement != null) {
            listener.onScrollToRectRequested(formElement.getAnnotation().getBounds());
        }
    }

    /**
     * Ends the editing; the view stays visible until it is removed, after the page is drawn again.
     */
    @Override
    public void hide() {
        stopEditing();
        if (formElement != null && listener != null && !listener.shouldKeepChanges()) {
            formElement.setText(originalText);
            setText(originalText);
        }
        final InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        clearFocus();
    }

    @Override
    public void release() {
        stopEditing();
        formElement = null;
    }

    @Override
    public void onEditingModeEntered(@NonNull FormController controller) {
    }

    @Override
    public void onEditingModeChanged(@NonNull FormController controller) {
    }

    @Override
    public void onEditingModeExited(@NonNull FormController controller) {
    }
}
