package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.ui.special_mode.controller.FormController;

/**
 * Marks the selected form element of a kind that is edited on the page itself (check boxes, radio buttons, list
 * and combo boxes): a highlight over the element's widget, which is scrolled into view when shown.
 */
@SuppressLint("ViewConstructor")
public class FormElementView<T extends FormElement> extends View implements SpecialModeView<T> {

    /**
     * Told when the view wants the page scrolled, and asked whether edits are kept.
     */
    public interface Listener {

        /**
         * Asks to scroll the given rect, in PDF coordinates of the page, into view.
         */
        void onScrollToRectRequested(@NonNull RectF rect);

        /**
         * @return Whether the changes of the element that is deselected are kept.
         */
        boolean shouldKeepChanges();
    }

    @NonNull protected final Listener listener;

    @Nullable protected T formElement;

    public FormElementView(@NonNull Context context, @ColorInt int highlightColor, @NonNull Listener listener) {
        super(context);
        this.listener = listener;
        // The highlight is only the background; the view draws nothing else.
        setBackgroundColor(highlightColor);
    }

    /**
     * Places the view over the given element's widget.
     */
    public void setFormElement(@NonNull T formElement) {
        this.formElement = formElement;
        // The layout params carry the widget's bounds, so the page layout places the view over the
        // widget.
        setLayoutParams(new PageLayout2.PageLayoutParams(formElement.getAnnotation().getBounds(), PageLayout2.PageLayoutParams.PageLayoutMode.MODE_FIXED));
    }

    /**
     * The highlight covers no content of the page, so it can go at once.
     */
    @Override
    public boolean isActive() {
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        if (formElement != null) {
            // Scrolling is requested only when an element is set. The bounds are in PDF
            // coordinates of the page.
            listener.onScrollToRectRequested(formElement.getAnnotation().getBounds());
        }
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the view takes no layout space.
        setVisibility(View.GONE);
    }

    @Override
    public void release() {
        // Only drops the element. The view stays in its parent.
        formElement = null;
    }

    /**
     * Editing mode changes leave the highlight as it is.
     */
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
