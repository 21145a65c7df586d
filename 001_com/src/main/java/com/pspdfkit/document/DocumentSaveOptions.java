package com.pspdfkit.document;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.EnumSet;

/**
 * Options used when a document is saved.
 */
public class DocumentSaveOptions {

    @Nullable private final String password;
    @NonNull private final EnumSet<DocumentPermission> permissions;
    @NonNull private final PdfVersion pdfVersion;

    /**
     * @param password The password the saved document is encrypted with, or {@code null} for none.
     */
    public DocumentSaveOptions(@Nullable String password) {
        // Grants every permission and saves as PDF 1.7.
        this(password, EnumSet.allOf(DocumentPermission.class), PdfVersion.PDF_1_7);
    }

    /**
     * @param password    The password the saved document is encrypted with, or {@code null} for none.
     * @param permissions The permissions of the saved document.
     * @param pdfVersion  The PDF version the document is saved as.
     */
    public DocumentSaveOptions(@Nullable String password, @NonNull EnumSet<DocumentPermission> permissions, @NonNull PdfVersion pdfVersion) {
        this.password = password;
        // The set is kept as given, not copied.
        this.permissions = permissions;
        this.pdfVersion = pdfVersion;
    }

    @NonNull
    public EnumSet<DocumentPermission> getPermissions() {
        return permissions;
    }

    @NonNull
    public PdfVersion getPdfVersion() {
        return pdfVersion;
    }

    @Nullable
    public String getPassword() {
        return password;
    }
}
