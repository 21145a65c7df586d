// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import java.util.EnumSet;

/**
 * The passwords, key length, permissions and PDF version a document is written with.
 */
public final class NativeDocumentSecurityOptions {
    private final String userPassword;
    private final String ownerPassword;
    private final int keyLength;
    private final EnumSet<NativeDocumentPermissions> permissions;
    private final NativePDFVersion pdfVersion;

    public NativeDocumentSecurityOptions(String userPassword, String ownerPassword, int keyLength,
                                         EnumSet<NativeDocumentPermissions> permissions, NativePDFVersion pdfVersion) {
        this.userPassword = userPassword;
        this.ownerPassword = ownerPassword;
        this.keyLength = keyLength;
        this.permissions = permissions;
        this.pdfVersion = pdfVersion;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getOwnerPassword() {
        return ownerPassword;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public EnumSet<NativeDocumentPermissions> getPermissions() {
        return permissions;
    }

    public NativePDFVersion getPdfVersion() {
        return pdfVersion;
    }
}
