package com.pspdfkit.document;

/**
 * The versions of the PDF format.
 */
public enum PdfVersion {
    PDF_1_0(1, 0),
    PDF_1_1(1, 1),
    PDF_1_2(1, 2),
    PDF_1_3(1, 3),
    PDF_1_4(1, 4),
    PDF_1_5(1, 5),
    PDF_1_6(1, 6),
    PDF_1_7(1, 7);

    /**
     * Every constant has major version 1, which is why getKeyLength looks at the minor version
     * alone.
     */
    private final int majorVersion;
    private final int minorVersion;

    PdfVersion(int majorVersion, int minorVersion) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    /**
     * @return The encryption key length in bits this version writes: 40 up to PDF 1.3, 128 from PDF 1.4 on.
     */
    public int getKeyLength() {
        return minorVersion <= 3 ? 40 : 128;
    }
}
