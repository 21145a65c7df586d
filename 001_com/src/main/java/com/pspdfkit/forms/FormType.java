package com.pspdfkit.forms;

/**
 * The types of form fields.
 */
public enum FormType {
    /**
     * What a plain FormElement reports, for engine types without a subclass here.
     */
    PUSHBUTTON,
    RADIOBUTTON,
    CHECKBOX,
    TEXT,
    LISTBOX,
    COMBOBOX,
    SIGNATURE
}
