package com.pspdfkit.ui.special_mode.manager;

/**
 * Handed out by a form controller: registers the listeners of form element selection, changes, clicks and of
 * the form editing mode.
 */
public interface FormManager extends FormElementSpecialModeManager {
}
