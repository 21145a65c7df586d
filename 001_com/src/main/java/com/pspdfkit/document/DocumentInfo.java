package com.pspdfkit.document;

/**
 * Facts about the file of a document: the version of the PDF format it is written in.
 */
public class DocumentInfo {

    private final int majorVersion;
    private final int minorVersion;

    /**
     * For a file of PDF version 1.7, these are 1 and 7.
     */
    public DocumentInfo(int majorVersion, int minorVersion) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }
}
