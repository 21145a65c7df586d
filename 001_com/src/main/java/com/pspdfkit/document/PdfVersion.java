package com.pspdfkit.document;

/**
 * The versions of the PDF format.
 */
public enum PdfVersion {
    PDF_1_0,
    PDF_1_1,
    PDF_1_2,
    PDF_1_3,
    PDF_1_4,
    PDF_1_5,
    PDF_1_6,
    PDF_1_7
}
