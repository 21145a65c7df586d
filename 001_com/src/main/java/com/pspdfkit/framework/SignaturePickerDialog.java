package com.pspdfkit.framework;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pspdfkit.PspdfkitResourceIds.IdResources;
import com.pspdfkit.PspdfkitResourceIds.StyleResources;
import com.pspdfkit.annotations.signatures.Signature;
import com.pspdfkit.annotations.signatures.SignatureSourceType.SignatureSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for picking a signature.
 */
public final class SignaturePickerDialog extends AppCompatDialogFragment implements SignatureLayoutView.SignatureLayoutListener {
    /** Argument key for the picker type */
    private static final String ARG_SIGNATURE_PICKER_TYPE = "ARG_SIGNATURE_PICKER_TYPE";
    /** Saved state key for the signature list */
    private static final String STATE_SIGNATURES = "STATE_SIGNATURES";
    /** Tag under which the dialog fragment is added */
    private static final String FRAGMENT_TAG = "com.pspdfkit.ui.dialog.signatures.SignaturePickerDialog.FRAGMENT_TAG";

    @NonNull
    public static SignaturePickerDialog show(@NonNull FragmentManager fragmentManager,
                                             @NonNull SignaturePickerListener listener,
                                             @NonNull SignatureSource signaturePickerType) {
        // A dialog already in the fragment manager, for example one restored after re-creation, is
        // reused so only one picker exists.
        SignaturePickerDialog dialog = findDialog(fragmentManager);
        if (dialog == null) {
            dialog = new SignaturePickerDialog();
            dialog.setArguments(new Bundle());
        }
        // The picker type in the arguments is replaced on each call, so the latest picker type
        // applies the next time onCreateDialog runs.
        Bundle bundle = dialog.getArguments();
        bundle.putSerializable(ARG_SIGNATURE_PICKER_TYPE, signaturePickerType);

        // The listener is not saved; after re-creation it stays null until show or updateListener
        // sets it again.
        dialog.listener = listener;
        // Only a dialog not yet added is shown, so a second show call does not add a duplicate
        // fragment.
        if (!dialog.isAdded()) {
            dialog.show(fragmentManager, FRAGMENT_TAG);
        }
        return dialog;
    }

    /**
     * Sets a new listener for an already shown {@link SignaturePickerDialog}.
     *
     * @param fragmentManager The fragment manager to use.
     * @param listener The new listener.
     * @return The dialog, if it had already been shown, else null.
     */
    @Nullable
    public static SignaturePickerDialog updateListener(@NonNull final FragmentManager fragmentManager, @NonNull final SignaturePickerListener listener) {
        // Returns null when nothing has been shown under FRAGMENT_TAG; no dialog is created here.
        SignaturePickerDialog dialog = findDialog(fragmentManager);
        if (dialog != null) {
            dialog.listener = listener;
        }
        return dialog;
    }

    @Nullable
    private static SignaturePickerDialog findDialog(@NonNull FragmentManager fragmentManager) {
        return (SignaturePickerDialog) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
    }

    public interface SignaturePickerListener {
        /**
         * Called when a signature is tapped while picking the user's own signature.
         */
        void onSignatureCreated(@NonNull Signature signature);

        /**
         * Called when a signature has been chosen.
         */
        void onSignatureSelected(@NonNull Signature signature);

        /**
         * The signature list has changed.
         */
        void onSignaturesChanged(@NonNull List<Signature> signatures);

        /**
         * The dialog has been cancelled or dismissed.
         */
        void onDismissed();
    }

    /** Listener for events that occurred while interacting with the picker Dialog */
    @Nullable private SignaturePickerListener listener;

    /** The type of this picker. */
    @Nullable private SignatureSource pickerType;
    /** The layout containing the signature-related elements */
    @Nullable public SignatureLayoutView signatureLayout;
    /** Signatures restored from saved state, kept until the layout is created */
    @Nullable public List<Signature> signatures;

    public SignaturePickerDialog() {}

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments, so the type that was in effect before
        // re-creation is kept.
        if (savedInstanceState != null) {
            // Restore state after re-creation
            pickerType = (SignatureSource) savedInstanceState.getSerializable(ARG_SIGNATURE_PICKER_TYPE);
            // The list is held until setupDialog can pass it to the layout.
            signatures = savedInstanceState.getParcelableArrayList(STATE_SIGNATURES);
        } else {
            pickerType = (SignatureSource) getArguments().getSerializable(ARG_SIGNATURE_PICKER_TYPE);
        }

        // The style is set before the base dialog is created, so the no-frame panel theme takes
        // effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleResources.pspdf__Dialog_Light_Panel_Dim);

        Dialog result = super.onCreateDialog(savedInstanceState);
        result.setCancelable(true);
        return result;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ARG_SIGNATURE_PICKER_TYPE, pickerType);
        // This may store null when no list is held; restoring then yields null and setItems is
        // skipped.
        outState.putParcelableArrayList(STATE_SIGNATURES, (ArrayList) signatures);
    }

    @Override
    public final void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Create the signature layout.
        signatureLayout = new SignatureLayoutView(getContext(), pickerType);
        signatureLayout.setListener(this);
        signatureLayout.setId(IdResources.pspdf__signature_layout);

        dialog.setContentView(signatureLayout);

        // Restore the saved signature list, if any.
        if (signatures != null) {
            signatureLayout.setItems(signatures);
            // Cleared after handing over, so a later setupDialog does not apply the old list
            // again.
            signatures = null;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // Without a dialog or window there is nothing to size; this happens, for example, when
        // used as an embedded fragment.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        // Ideal dimensions of the signature dialog
        int width = ViewUtils.dpToPx(getContext(), 480);
        int height = ViewUtils.dpToPx(getContext(), 560);

        // Check if these fit onto the current screen
        boolean narrow = getResources().getDisplayMetrics().widthPixels < width;
        boolean low = getResources().getDisplayMetrics().heightPixels < height;

        // Compute the right dimensions for the current screen
        width = narrow ? WindowManager.LayoutParams.MATCH_PARENT : width;
        height = narrow ? WindowManager.LayoutParams.MATCH_PARENT : low ? ViewGroup.LayoutParams.WRAP_CONTENT : height;

        // Apply screen size to dialog
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setGravity(Gravity.CENTER);

        // On narrow screens the status bar is made translucent.
        if (narrow && Build.VERSION.SDK_INT >= 19) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (signatureLayout != null) {
            signatureLayout.setFullscreen(narrow);
            // The listener is set again on each start as well as in setupDialog.
            signatureLayout.setListener(this);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        if (signatureLayout != null) {
            signatureLayout.listener = null;
        }
    }

    @Override
    public final void onSignatureTapped(@NonNull Signature signature) {
        // When picking the user's own signature, a tap reports creation rather than selection.
        if (pickerType == SignatureSource.MY_SIGNATURE) {
            if (listener != null) {
                listener.onSignatureCreated(signature);
            }
            // dismiss also runs onDismiss, so the listener receives onDismissed right after the
            // created, selected or cancelled callback; onCancelled therefore fires onDismissed
            // twice.
            dismiss();
        } else {
            onSignatureChosen(signature);
        }
    }

    @Override
    public final void onSignaturesChanged(@NonNull List<Signature> allSignatures) {
        if (listener != null) {
            listener.onSignaturesChanged(allSignatures);
        }
    }

    @Override
    public final void onSignatureChosen(@NonNull Signature signature) {
        if (listener != null) {
            listener.onSignatureSelected(signature);
        }
        dismiss();
    }

    @Override
    public final void onCancelled() {
        if (listener != null) {
            listener.onDismissed();
        }
        dismiss();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }
}
