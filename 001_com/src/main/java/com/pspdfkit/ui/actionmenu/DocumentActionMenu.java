package com.pspdfkit.ui.actionmenu;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.pspdfkit.PspdfkitResourceIds.DrawableResources;
import com.pspdfkit.PspdfkitResourceIds.IdResources;
import com.pspdfkit.PspdfkitResourceIds.StringResources;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.PrintingHelper;
import com.pspdfkit.document.sharing.SharingAction;

/**
 * This class represents a document action menu.
 * <p/>
 * It allows the user to print the document or to share it using other apps.
 * <p/>
 * The options that can be displayed in this menu are:
 * <ul>
 * <li>Print: This will print the document.</li>
 * <li>Save a Copy: This will Save a Copy the document to the device.</li>
 * <li>Open In ...: Share the document to another app for viewing.</li>
 * </ul>
 */
public class DocumentActionMenu extends ActionMenu {
    // Internal options menu IDs.
    @IdRes private static final int MENU_OPTION_PRINT = IdResources.pspdf__menu_option_print;
    @IdRes private static final int MENU_OPTION_OPEN = IdResources.pspdf__menu_option_open;
    @IdRes private static final int MENU_OPTION_SAVE_AS = IdResources.pspdf__menu_option_save_as;

    /**
     * Callback interface for document action menu.
     */
    public interface Listener extends ActionMenuListener {
        /**
         * Called when the user wants to print the document.
         */
        void onPrint();

        /**
         * Called when the user wants to share the document through sharing.
         *
         * @param action The sharing action that will be used to share the document.
         */
        void onSharingAction(@NonNull SharingAction action);

        /**
         * Called when the user saves a copy of the document.
         */
        void onSaveAs();
    }

    /** The document this menu is attached to. */
    @NonNull private final PdfDocument document;

    /**
     * Starts false so the constructor's setSharingEnabled(true) passes the change check and sets
     * the SEND action.
     */
    private boolean sharingEnabled;
    private boolean printEnabled;

    /** Listener notified about the selected menu actions. */
    @Nullable
    private Listener listener;

    /**
     * Sharing and printing are enabled after construction; change them before show is called.
     */
    public DocumentActionMenu(@NonNull FragmentActivity activity, @NonNull PdfDocument document, @Nullable Listener listener) {
        super(activity, listener);
        this.document = document;
        this.listener = listener;

        // Enable sharing and printing by default.
        setSharingEnabled(true);
        setPrintEnabled(true);
    }

    /**
     * Show the "open in..." dialog for sharing.
     *
     * @param enabled <code>true</code>, if the "open in..." option should be shown.
     */
    public void setSharingEnabled(boolean enabled) {
        // Toggle sharing according to sharing option.
        if (sharingEnabled != enabled) {
            // The sharing action is only touched when the flag changes, and disabling clears it
            // with null.
            setSharingAction(enabled ? SharingAction.SEND : null);
        }
        sharingEnabled = enabled;
    }

    /**
     * Override if printing to be used in the action mode.
     *
     * @param enabled <code>true</code>, if printing to be used in the action mode.
     */
    public void setPrintEnabled(boolean enabled) {
        // Only read when show builds the items, so a change takes effect on the next show.
        printEnabled = enabled;
    }

    @Override
    public boolean show() {
        // Return, if no activity.
        final FragmentActivity activity = getActivity();
        // Without an activity nothing is shown and false is returned.
        if (activity == null) {
            return false;
        }

        // Avoid duplicating items.
        clearItems();

        if (printEnabled) {
            final ActionMenuItem item = new ActionMenuItem2(activity, MENU_OPTION_PRINT,
                    DrawableResources.pspdf__ic_print_large, StringResources.pspdf__print);
            item.setPrintAdapter(PrintingHelper.getInstance().forDocument(document));
            addItem(item);
        }

        if (sharingEnabled) {
            // Single-provider documents get "Open", which shares with the VIEW action; all others
            // get "Save as", which calls onSaveAs. This is decided again on every show.
            addItem(new ActionMenuItem2(activity, (document.isSingleProviderDocument()) ? MENU_OPTION_OPEN : MENU_OPTION_SAVE_AS,
                    DrawableResources.pspdf__ic_open_in,
                    (document.isSingleProviderDocument()) ? StringResources.pspdf__open : StringResources.pspdf__save_as));
        }
        
        return super.show();
    }

    @Override
    protected boolean onItemSelected(@NonNull ActionMenuItem item) {
        // Let the parent class handle it first.
        if (super.onItemSelected(item)) {
            return true;
        }

        // Without a listener, items not handled by the parent report false.
        if (listener == null) {
            return false;
        }

        // Handle the menu click.
        if (item.getId() == MENU_OPTION_PRINT) {
            // The menu is closed before the listener is notified.
            close();
            listener.onPrint();
            return true;
        } else if (item.getId() == MENU_OPTION_OPEN) {
            close();
            listener.onSharingAction(SharingAction.VIEW);
            return true;
        } else if (item.getId() == MENU_OPTION_SAVE_AS) {
            close();
            listener.onSaveAs();
            return true;
        } else {
            return false;
        }
    }
}
