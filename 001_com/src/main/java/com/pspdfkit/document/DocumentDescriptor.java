package com.pspdfkit.document;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.EnumSet;

/**
 * Describes how a document is saved: where to, with which permissions and in which PDF version.
 */
public class DocumentDescriptor {

    @Nullable private final String savePath;
    /**
     * The set is kept as given, not copied, so changes to it show through getPermissions.
     */
    @NonNull private final EnumSet<DocumentPermission> permissions;
    private final boolean minimalDocument;
    @NonNull private final PdfVersion pdfVersion;

    /**
     * @param savePath        The path the document is saved to, or {@code null} if it is not a local file.
     * @param permissions     The permissions the saved document grants.
     * @param minimalDocument Whether the document comes from one writable source without passwords and with all
     *                        permissions, so that only its changes need to be written.
     * @param pdfVersion      The PDF version of the saved document.
     */
    public DocumentDescriptor(@Nullable String savePath, @NonNull EnumSet<DocumentPermission> permissions, boolean minimalDocument,
                              @NonNull PdfVersion pdfVersion) {
        this.savePath = savePath;
        this.permissions = permissions;
        this.minimalDocument = minimalDocument;
        this.pdfVersion = pdfVersion;
    }

    @Nullable
    public String getSavePath() {
        return savePath;
    }

    @NonNull
    public EnumSet<DocumentPermission> getPermissions() {
        return permissions;
    }

    /**
     * True only when the caller said so in the constructor. Nothing here works it out.
     */
    public boolean isMinimalDocument() {
        return minimalDocument;
    }

    @NonNull
    public PdfVersion getPdfVersion() {
        return pdfVersion;
    }

    /** Whether watermarks are left out of the saved document. */
    private boolean filterWatermarks = true;

    public void setFilterWatermarks(boolean filterWatermarks) {
        this.filterWatermarks = filterWatermarks;
    }
}
