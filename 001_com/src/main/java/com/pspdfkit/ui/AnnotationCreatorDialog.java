package com.pspdfkit.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.pspdfkit.R;
import com.pspdfkit.preferences.PSPDFKitPreferences;

/**
 * Asks the user for the name written as the author of the annotations they create, and remembers it.
 */
public class AnnotationCreatorDialog extends DialogFragment {

    /**
     * The tag under which the dialog is added to the fragment manager.
     */
    private static final String FRAGMENT_TAG = "PSPDFKit.AnnotationCreatorDialog";
    private static final String ARG_DEFAULT_NAME = "PSPDFKit.DefaultName";

    /**
     * Told when the user has given a name, or left the dialog without one.
     */
    public interface OnCreatorSetListener {
        void onCreatorSet(String label);

        void onAbort();
    }

    @Nullable private OnCreatorSetListener listener;

    /**
     * Shows the dialog, with the given name filled in.
     */
    public static void show(@Nullable FragmentManager fragmentManager, @Nullable String defaultName, @NonNull OnCreatorSetListener listener) {
        // Nothing can be shown without a fragment manager, so the listener is told at once that no
        // name was given.
        if (fragmentManager == null) {
            listener.onAbort();
            return;
        }
        final AnnotationCreatorDialog dialog = new AnnotationCreatorDialog();
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_DEFAULT_NAME, defaultName);
        dialog.setArguments(arguments);
        // The listener is kept in a field, not in the arguments. A re-created dialog has no
        // listener and tells no one.
        dialog.listener = listener;
        dialog.show(fragmentManager, FRAGMENT_TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final EditText name = new EditText(getContext());
        name.setHint(R.string.pspdf__annotation_creator_author_name);
        name.setText(getArguments().getString(ARG_DEFAULT_NAME));
        return new AlertDialog.Builder(getContext())
                .setMessage(R.string.pspdf__annotation_creator_info_text)
                .setView(name)
                .setPositiveButton(R.string.pspdf__ok, (dialog, which) -> {
                    // Leading and trailing spaces are dropped. A name that is empty after that
                    // counts as cancelling and is not stored.
                    final String creator = name.getText().toString().trim();
                    if (TextUtils.isEmpty(creator)) {
                        onCancel(dialog);
                        return;
                    }
                    PSPDFKitPreferences.get(getContext()).setAnnotationCreator(creator);
                    if (listener != null) listener.onCreatorSet(creator);
                    // Cleared so that each dialog tells its listener at most one of onCreatorSet
                    // and onAbort.
                    listener = null;
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancel(dialog))
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs both for the cancel button and for dismissing the dialog by back or by an outside
        // tap.
        if (listener != null) listener.onAbort();
        listener = null;
    }
}
