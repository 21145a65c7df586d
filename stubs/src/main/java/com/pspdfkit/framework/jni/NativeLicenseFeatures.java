// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * The features a licence can unlock.
 */
public enum NativeLicenseFeatures {
    ANNOTATION_EDITING,
    TEXT_SELECTION,
    INDEXED_FTS,
    PDF_CREATION,
    DOCUMENT_EDITING,
    ACRO_FORMS
}
