// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

/**
 * A version of the PDF format, such as 1.7.
 */
public final class NativePDFVersion {

    private final byte majorVersion;

    private final byte minorVersion;

    public NativePDFVersion(byte majorVersion, byte minorVersion) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    public byte getMajorVersion() {
        return majorVersion;
    }

    public byte getMinorVersion() {
        return minorVersion;
    }
}
