/*
 * Holds the settings the sharing and print dialogs read: title, confirm-button text, current page,
 * page count, prefilled document name, whether the page-range choice starts on all pages, and
 * whether the dialog is a save flow. Values are gathered in the nested Builder. Its three
 * constructors fill defaults from string resources and, when given, from a PdfDocument and a
 * SharingAction. Setters then override single fields, and build() hands all seven values to the
 * private factory. The class is Parcelable so the dialog fragments can put it in their saved state
 * and read it back after recreation.
 */
package com.pspdfkit.ui.dialog;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.pspdfkit.PspdfkitResourceIds.StringResources;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.sharing.SharingAction;
import com.pspdfkit.framework.AnnotationHelper;
import com.pspdfkit.framework.ResourceStrings;

/**
 * Configuration used when preparing a {@link DocumentSharingDialog} or a {@link DocumentPrintDialog}.
 */
public abstract class DialogConfiguration implements Parcelable {
    @NonNull
    public abstract String getDialogTitle();

    @NonNull
    public abstract String getPositiveButtonText();

    @IntRange(from = 0)
    public abstract int getCurrentPage();

    @IntRange(from = 0)
    public abstract int getDocumentPages();

    @NonNull
    public abstract String getInitialDocumentName();

    public abstract boolean isInitialPagesSpinnerAllPages();

    public abstract boolean isSavingFlow();

    /**
     * The single place where instances are made. The argument order must match the constructor's
     * parameter order exactly, because swapping the two adjacent ints or the two adjacent booleans
     * would still compile.
     */
    @NonNull
    private static DialogConfiguration create(@NonNull String dialogTitle, @NonNull String positiveButtonText,
                                              @IntRange(from = 0) int currentPage, @IntRange(from = 0) int documentPages, @NonNull String initialDocumentName, boolean initialPagesSpinnerAllPages, boolean savingFlow) {
        return new AutoValue_DialogConfiguration(dialogTitle, positiveButtonText, currentPage, documentPages, initialDocumentName, initialPagesSpinnerAllPages, savingFlow);
    }

    /**
     * Mutable holder for the seven values. Each setter returns the builder for chaining, and no
     * setter validates its input, so a later call simply wins over an earlier one or over a
     * constructor default.
     */
    public static class Builder {
        @NonNull private String dialogTitle;
        @NonNull private String positiveButtonText;
        @IntRange(from = 0) private int currentPage;
        @IntRange(from = 0) private int documentPages;
        @NonNull private String initialDocumentName;
        private boolean initialPagesSpinnerAllPages;
        private boolean savingFlow;

        /**
         * Creates builder for unknown {@link SharingAction} and {@link PdfDocument}.
         *
         * If you are preparing a {@link DialogConfiguration} for a known {@link SharingAction} and {@link PdfDocument}, use
         * {@link #Builder(Context, SharingAction, PdfDocument, int)} or {@link #Builder(Context, PdfDocument, int)} instead,
         * which makes sure the {@link DialogConfiguration} is generated based on the {@link SharingAction}.
         */
        public Builder(@NonNull Context context) {
            // With no document, title and button both use the generic share string, the page
            // fields stay 0 and the name is empty. DocumentPrintDialog starts from this
            // constructor and overrides these fields with setters.
            dialogTitle = ResourceStrings.getString(context, StringResources.pspdf__share, null);
            positiveButtonText = ResourceStrings.getString(context, StringResources.pspdf__share, null);
            currentPage = 0;
            documentPages = 0;
            initialDocumentName = "";
            initialPagesSpinnerAllPages = true;
            savingFlow = false;
        }

        /**
         * Creates builder for a known {@link PdfDocument}.
         *
         * If the {@link SharingAction} for this {@link DialogConfiguration} is known,
         * use {@link #Builder(Context, SharingAction, PdfDocument, int)} instead, to also provide
         * {@link SharingAction} and delegate the {@link DialogConfiguration.Builder} to configure
         * itself correctly.
         */
        public Builder(@NonNull Context context, @NonNull PdfDocument pdfDocument, @IntRange(from = 0) int currentPage) {
            this.dialogTitle = ResourceStrings.getString(context, StringResources.pspdf__share, null);
            this.positiveButtonText = ResourceStrings.getString(context, StringResources.pspdf__share, null);
            this.currentPage = currentPage;
            // Page count and default name come from the document. Title and button still use the
            // share string, because no action is given to choose between open and share.
            this.documentPages = pdfDocument.getPageCount();
            this.initialDocumentName = AnnotationHelper.getDocumentTitle(context, pdfDocument);
            this.initialPagesSpinnerAllPages = true;
            this.savingFlow = false;
        }

        /**
         * Creates builder for known {@link SharingAction} and {@link PdfDocument}.
         *
         * If the {@link PdfDocument} for this {@link DialogConfiguration} is not known,
         * use {@link #Builder(Context)} instead.
         */
        public Builder(@NonNull Context context, @NonNull SharingAction action, @NonNull PdfDocument pdfDocument, @IntRange(from = 0) int currentPage) {
            // Title and button depend on the action: VIEW maps to the open string and any other
            // action to share. savingFlow still holds its default false at this point, since it is
            // assigned below, so the resolvers choose from the action; setSavingFlow can replace
            // both texts later.
            this.dialogTitle = resolveDialogTitle(context, action);
            this.positiveButtonText = resolvePositiveButtonText(context, action);
            this.currentPage = currentPage;
            this.documentPages = pdfDocument.getPageCount();
            this.initialDocumentName = AnnotationHelper.getDocumentTitle(context, pdfDocument);
            this.initialPagesSpinnerAllPages = true;

            this.savingFlow = false;
        }

        public Builder setDialogTitle(@NonNull String dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        public Builder setPositiveButtonText(@NonNull String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder setCurrentPage(@IntRange(from = 0) int currentPage) {
            this.currentPage = currentPage;
            return this;
        }

        public Builder setDocumentPages(@IntRange(from = 0) int documentPages) {
            this.documentPages = documentPages;
            return this;
        }

        public Builder setInitialDocumentName(@NonNull String initialName) {
            initialDocumentName = initialName;
            return this;
        }

        public Builder setInitialPagesSpinnerAllPages(boolean initialPagesSpinnerAllPages) {
            this.initialPagesSpinnerAllPages = initialPagesSpinnerAllPages;
            return this;
        }

        /**
         * Besides storing the flag, this replaces title and button with the save-as and save
         * strings whatever the flag's value. Any earlier setDialogTitle or setPositiveButtonText
         * is lost, so call those after this one if custom texts are needed.
         */
        public Builder setSavingFlow(boolean savingFlow, @NonNull Context context) {
            this.savingFlow = savingFlow;

            dialogTitle = ResourceStrings.getString(context, StringResources.pspdf__save_as, null);
            positiveButtonText = ResourceStrings.getString(context, StringResources.pspdf__save, null);
            return this;
        }

        @NonNull
        public DialogConfiguration build() {
            return create(dialogTitle, positiveButtonText, currentPage, documentPages, initialDocumentName, initialPagesSpinnerAllPages, savingFlow);
        }

        /**
         * Returns save-as in a saving flow, otherwise open for VIEW and share for every other
         * action.
         */
        private String resolveDialogTitle(@NonNull Context context, @NonNull SharingAction action) {
            if (savingFlow) {
                return ResourceStrings.getString(context, StringResources.pspdf__save_as, null);
            }
            @StringRes final int titleId = (action == SharingAction.VIEW) ? StringResources.pspdf__open : StringResources.pspdf__share;
            return ResourceStrings.getString(context, titleId);

        }

        /**
         * Mirrors resolveDialogTitle, but uses the plain save string in the saving case, so title
         * and button differ only in that case.
         */
        private String resolvePositiveButtonText(@NonNull Context context, @NonNull SharingAction action) {
            if (savingFlow) {
                return ResourceStrings.getString(context, StringResources.pspdf__save, null);
            }

            @StringRes final int positiveButtonTextId = (action == SharingAction.VIEW) ? StringResources.pspdf__open : StringResources.pspdf__share;
            return ResourceStrings.getString(context, positiveButtonTextId, null);
        }
    }
}
