package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.view.View;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.ui.special_mode.manager.FormElementSpecialModeManager;

/**
 * Interface to manage views that manage a special mode.
 */
public interface SpecialModeView<T extends FormElement> extends FormElementSpecialModeManager.FormElementEditingModeChangeListener {

    /**
     * Asks the view if it is currently active.
     *
     * @return True if the view is currently active.
     */
    boolean isActive();

    /**
     * Returns the UI representation for this special mode.
     *
     * @return The actual view class.
     */
    @NonNull
    View getView();

    /**
     * Should be called to show this view.
     */
    void show();

    /**
     * Should be called to hide this view.
     */
    void hide();

    /**
     * Called to explicitly release all resources.
     */
    void release();
}
