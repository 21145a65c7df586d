/*
 * Five flag constants for choice form fields, with NONE declared last.
 */
package com.pspdfkit.framework.jni;

public enum NativeFormChoiceFlags {
    EDIT,
    MULTI_SELECT,
    DO_NOT_SPELL_CHECK,
    COMMIT_ON_SEL_CHANGE,
    NONE
}
