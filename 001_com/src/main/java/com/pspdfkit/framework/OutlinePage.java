package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.pspdfkit.document.PdfDocument;

/**
 * Base class for a vertically laid out page that presents items of a given type.
 *
 * @param <T> The type of data this page represents when a child is selected.
 */
public abstract class OutlinePage<T> extends LinearLayout {

    /**
     * Observer for observing item selection.
     *
     * @param <T> The type of data this list presents.
     */
    public interface OnItemSelectedListener<T> {
        /**
         * Called when one of the items in a list is selected.
         *
         * @param page     The page where the selection happened.
         * @param listItem The list item that was selected.
         */
        void onItemSelected(@NonNull OutlinePage<T> page, @NonNull T listItem);
    }

    /**
     * Callback that is notified by the page.
     */
    public interface Callback {
        /**
         * Called when the page reports a change.
         */
        void onChanged();
    }

    /**
     * Null until setCallback is called, so subclasses must check it before notifying.
     */
    @Nullable
    protected Callback callback;

    public OutlinePage(Context context) {
        super(context);

        // Children of every page stack top to bottom; subclasses rely on this orientation.
        setOrientation(VERTICAL);
    }

    /**
     * Applies a new theme to the view.
     *
     * @param theme The theme to apply.
     */
    public abstract void applyTheme(Theme theme);

    /**
     * @return The ID of the corresponding tab button.
     */
    @IdRes
    public abstract int getTabButtonId();

    /**
     * Called to reset the state of the page.
     */
    public abstract void reset();

    /**
     * Called to reload the content of the page.
     */
    public abstract void refresh();

    /**
     * Sets the current document associated with this view.
     */
    public abstract void setDocument(@Nullable PdfDocument document);

    /**
     * Sets the callback of the view.
     */
    public void setCallback(Callback callback) {
        // Replaces any earlier callback; passing null stops notifications.
        this.callback = callback;
    }

    /**
     * @return The title of this page.
     */
    public abstract String getTitle();
}
