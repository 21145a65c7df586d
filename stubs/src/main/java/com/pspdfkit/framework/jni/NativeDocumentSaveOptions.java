// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import java.util.EnumSet;

/**
 * How the engine writes a document: the password it is encrypted with (none for {@code null}), the permissions it
 * grants when encrypted, and its PDF version.
 */
public final class NativeDocumentSaveOptions {
    private final String password;
    private final EnumSet<NativeDocumentPermissions> permissions;
    private final NativePDFVersion pdfVersion;

    public NativeDocumentSaveOptions(String password, EnumSet<NativeDocumentPermissions> permissions, NativePDFVersion pdfVersion) {
        this.password = password;
        this.permissions = permissions;
        this.pdfVersion = pdfVersion;
    }

    public String getPassword() {
        return password;
    }

    public EnumSet<NativeDocumentPermissions> getPermissions() {
        return permissions;
    }

    public NativePDFVersion getPdfVersion() {
        return pdfVersion;
    }
}
