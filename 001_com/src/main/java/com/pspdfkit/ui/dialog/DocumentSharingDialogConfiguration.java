/*
 * Immutable value form of DialogConfiguration that keeps the seven settings in final fields. The
 * constructor rejects a null title, button text or document name with NullPointerException, which
 * lets equals and hashCode call methods on those fields without null checks. equals compares field
 * by field against any DialogConfiguration through its getters. hashCode mixes the same fields in
 * the same order, so equal objects hash alike. The class is abstract, so instances come only from
 * subclasses.
 */
package com.pspdfkit.ui.dialog;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

/**
 * Value implementation of {@link DialogConfiguration}.
 */
abstract class DocumentSharingDialogConfiguration extends DialogConfiguration {
    private final String dialogTitle;
    private final String positiveButtonText;
    private final int currentPage;
    private final int documentPages;
    private final String initialDocumentName;
    private final boolean initialPagesSpinnerAllPages;
    private final boolean savingFlow;

    /**
     * Only the three strings are checked. The page ints and the booleans are stored as given, and
     * the IntRange annotations are lint hints only.
     */
    DocumentSharingDialogConfiguration(String dialogTitle, String positiveButtonText, int currentPage, int documentPages,
                                       String initialDocumentName, boolean initialPagesSpinnerAllPages, boolean savingFlow) {
        if (dialogTitle == null) {
            throw new NullPointerException("Null dialogTitle");
        }
        this.dialogTitle = dialogTitle;
        if (positiveButtonText == null) {
            throw new NullPointerException("Null positiveButtonText");
        }
        this.positiveButtonText = positiveButtonText;
        this.currentPage = currentPage;
        this.documentPages = documentPages;
        if (initialDocumentName == null) {
            throw new NullPointerException("Null initialDocumentName");
        }
        this.initialDocumentName = initialDocumentName;
        this.initialPagesSpinnerAllPages = initialPagesSpinnerAllPages;
        this.savingFlow = savingFlow;
    }

    @Override
    @NonNull
    public String getDialogTitle() {
        return dialogTitle;
    }

    @Override
    @NonNull
    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    @Override
    @IntRange(from = 0)
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    @IntRange(from = 0)
    public int getDocumentPages() {
        return documentPages;
    }

    @Override
    @NonNull
    public String getInitialDocumentName() {
        return initialDocumentName;
    }

    @Override
    public boolean isInitialPagesSpinnerAllPages() {
        return initialPagesSpinnerAllPages;
    }

    @Override
    public boolean isSavingFlow() {
        return savingFlow;
    }

    @Override
    public String toString() {
        // Lists every field, including the document name.
        return "DocumentSharingDialogConfiguration{"
                + "dialogTitle=" + dialogTitle + ", "
                + "positiveButtonText=" + positiveButtonText + ", "
                + "currentPage=" + currentPage + ", "
                + "documentPages=" + documentPages + ", "
                + "initialDocumentName=" + initialDocumentName + ", "
                + "initialPagesSpinnerAllPages=" + initialPagesSpinnerAllPages + ", "
                + "savingFlow=" + savingFlow
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any DialogConfiguration, not just this class, so two implementations holding the
        // same seven values compare equal.
        if (o instanceof DialogConfiguration) {
            DialogConfiguration that = (DialogConfiguration) o;
            return (this.dialogTitle.equals(that.getDialogTitle()))
                    && (this.positiveButtonText.equals(that.getPositiveButtonText()))
                    && (this.currentPage == that.getCurrentPage())
                    && (this.documentPages == that.getDocumentPages())
                    && (this.initialDocumentName.equals(that.getInitialDocumentName()))
                    && (this.initialPagesSpinnerAllPages == that.isInitialPagesSpinnerAllPages())
                    && (this.savingFlow == that.isSavingFlow());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and then XORs in the next field, with int overflow
        // wrapping silently. For example, the first step gives 1 * 1000003 = 1000003, which is
        // then XORed with the title's hash.
        int hash = 1;
        hash *= 1000003;
        hash ^= dialogTitle.hashCode();
        hash *= 1000003;
        hash ^= positiveButtonText.hashCode();
        hash *= 1000003;
        hash ^= currentPage;
        hash *= 1000003;
        hash ^= documentPages;
        hash *= 1000003;
        hash ^= initialDocumentName.hashCode();
        hash *= 1000003;
        // Booleans contribute 1231 for true and 1237 for false, the same values as
        // Boolean.hashCode.
        hash ^= initialPagesSpinnerAllPages ? 1231 : 1237;
        hash *= 1000003;
        hash ^= savingFlow ? 1231 : 1237;
        return hash;
    }
}
