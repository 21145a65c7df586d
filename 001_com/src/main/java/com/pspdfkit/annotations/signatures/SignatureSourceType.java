package com.pspdfkit.annotations.signatures;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.pspdfkit.R;
import com.pspdfkit.framework.FragmentUtils;
import com.pspdfkit.framework.ResourceStrings;
import com.pspdfkit.framework.SignatureListHolder;
import com.pspdfkit.framework.SignaturePickerDialog;
import com.pspdfkit.framework.SignatureStorageImpl;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Hidden fragment that shows dialogs for choosing the signature source and picking a signature.
 */
public final class SignatureSourceType extends Fragment implements SignaturePickerDialog.SignaturePickerListener {

    /**
     * Where the signature comes from.
     */
    public enum SignatureSource {
        /** Signatures from the signature storage. */
        MY_SIGNATURE,
        /** One-time signature created by the user. */
        ONE_TIME_SIGNATURE
    }

    /**
     * Only these two flags survive recreation. pendingSource is not written to the saved state.
     */
    private static final String STATE_WAITING_FOR_SIGNATURE_TYPE_ALERT_DIALOG = "STATE_WAITING_FOR_SIGNATURE_TYPE_ALERT_DIALOG";
    private static final String STATE_WAITING_FOR_SIGNATURE_PICKER_DIALOG = "STATE_WAITING_FOR_SIGNATURE_PICKER_DIALOG";

    /**
     * Implement this interface to get notified when the SignatureSourceType widget has a new signature available or when its picker dialog is dismissed.
     */
    public interface Listener {
        /**
         * Called when a new signature to create an annotation with is available.
         *
         * @param signature The selected signature.
         */
        void onSignatureSelected(@NonNull Signature signature);

        /** Called when the picker is dismissed. */
        void onPickerDismissed();
    }

    private SignatureListHolder signatureStorage;
    @Nullable private SignaturePickerDialog pickerController;
    @Nullable private Listener listener;
    @Nullable private AlertDialog alertDialog;

    private boolean waitingForTypeDialog;
    private boolean waitingForPicker;
    private SignatureSource pendingSource;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            waitingForTypeDialog = savedInstanceState.getBoolean(STATE_WAITING_FOR_SIGNATURE_TYPE_ALERT_DIALOG, false);
            waitingForPicker = savedInstanceState.getBoolean(STATE_WAITING_FOR_SIGNATURE_PICKER_DIALOG, false);
        }

        // pickerController is looked up through the fragment manager on every creation, with this
        // fragment passed as the listener.
        pickerController = SignaturePickerDialog.updateListener(getFragmentManager(), this);
        // pendingSource is set only on this same instance. After a full recreation it is null, so
        // only the type dialog branch can run.
        if (waitingForPicker && pendingSource != null) {
            loadSignaturesIntoPicker(pendingSource);
        } else if (waitingForTypeDialog) {
            createAlertDialog().show();
        }
    }

    @NonNull
    private AlertDialog createAlertDialog() {
        // Only one type dialog exists at a time, so an earlier one is dismissed first.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = new AlertDialog.Builder(getContext())
                .setItems(new CharSequence[] {
                        ResourceStrings.getLocalizedString(getContext(), R.string.pspdf__my_signature, null),
                        ResourceStrings.getLocalizedString(getContext(), R.string.pspdf__customer_signature, null) },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This is cleared before the dialog closes after an item click.
                                // onDismiss then returns early, so a choice is not reported as a
                                // dismissal.
                                waitingForTypeDialog = false;
                                // which is the index into the item array: 0 is stored signatures,
                                // 1 is a one-time signature.
                                switch (which) {
                                    case 0:
                                        loadSignaturesIntoPicker(SignatureSource.MY_SIGNATURE);
                                        break;
                                    case 1:
                                        loadSignaturesIntoPicker(SignatureSource.ONE_TIME_SIGNATURE);
                                        break;
                                }
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Continues only while the flag is still set, meaning the dialog
                                // closed without an item being chosen. The listener then hears
                                // onPickerDismissed once.
                                if (!waitingForTypeDialog) {
                                    return;
                                }
                                waitingForTypeDialog = false;
                                alertDialog = null;
                                if (listener != null) {
                                    listener.onPickerDismissed();
                                }
                            }
                        }).create();
        return alertDialog;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Closes the dialog together with the fragment so it does not outlive it.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Set a new listener for this signature source type picker.
     */
    public final void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * Require showing a dialog to choose between different options (signature types) to select the signature.
     *
     * @param fragmentManager Fragment manager to add the otherwise hidden fragment. You should use the same
     * fragment manager for further requests (such as {@link #showSignaturePicker(FragmentManager, String, SignatureSource)}).
     * @param fragmentTag Tag for the otherwise hidden fragment, which contains default signature dialogs.
     */
    public final void showSignatureTypeDialog(@NonNull FragmentManager fragmentManager, @NonNull String fragmentTag) {
        FragmentUtils.addFragment(fragmentManager, this, fragmentTag, false);

        // The flag is set whether or not the fragment is attached yet. If it is not attached,
        // onCreate shows the dialog from this flag.
        waitingForTypeDialog = true;
        if (getContext() != null && isAdded()) {
            createAlertDialog().show();
        }
    }

    /**
     * Show a picker dialog to the user.
     *
     * @param fragmentManager Fragment manager to add the otherwise hidden fragment. You should use the same
     * fragment manager for further requests (such as {@link #showSignatureTypeDialog(FragmentManager, String)}).
     * @param fragmentTag Tag for the otherwise hidden fragment, which contains the picker dialog.
     * @param source The source which should be used by the picker.
     */
    public final void showSignaturePicker(@NonNull FragmentManager fragmentManager, @NonNull String fragmentTag, @NonNull SignatureSource source) {
        FragmentUtils.addFragment(fragmentManager, this, fragmentTag, false);

        // If the fragment is not attached yet, onCreate opens the picker from these two fields.
        waitingForPicker = true;
        pendingSource = source;
        if (getContext() != null && isAdded()) {
            loadSignaturesIntoPicker(source);
        }
    }

    /** Dismiss all dialogs shown by this widget. */
    public final void dismissDialogs() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (pickerController != null) {
            pickerController.dismiss();
            pickerController = null;
        }
        // Also removes this hidden fragment, so each show method adds it again.
        if (getFragmentManager() != null) {
            FragmentUtils.removeFragment(getFragmentManager(), this);
        }
    }

    @NonNull
    private SignatureListHolder getSignatureStorage() {
        // Created lazily because it needs a context, which exists only once the fragment is
        // attached.
        if (signatureStorage == null) {
            signatureStorage = new SignatureStorageImpl(getContext());
        }
        return signatureStorage;
    }

    private void loadSignaturesIntoPicker(@NonNull final SignatureSource source) {
        pickerController = SignaturePickerDialog.show(getFragmentManager(), this, source);
        waitingForPicker = true;
        pendingSource = source;
        Observable.just(getSignatureStorage().getSignatures()).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Signature>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull List<Signature> signatures) throws Exception {
                // Reads pickerController when the result arrives, so it targets the picker that is
                // current at delivery time.
                SignaturePickerDialog picker = pickerController;
                if (picker == null) {
                    return;
                }
                // Set the items directly if the picker's list is already there, otherwise keep them until it is.
                if (picker.signatureLayout != null) {
                    picker.signatureLayout.setItems(signatures);
                    return;
                }
                picker.signatures = signatures;
            }
        });
    }

    @Override
    public final void onSignatureSelected(@NonNull Signature signature) {
        if (listener != null) {
            listener.onSignatureSelected(signature);
        }
        waitingForPicker = false;
        dismissDialogs();
    }

    @Override
    public final void onSignatureCreated(final @NonNull Signature signature) {
        // The storage write runs on the computation scheduler. The selection is reported on the
        // main thread, only after the write completes.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                getSignatureStorage().addSignature(signature);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action() {
            @Override
            public void run() throws Exception {
                onSignatureSelected(signature);
                dismissDialogs();
            }
        });
        // Cleared right away, before the write finishes, so a picker dismissal in the meantime
        // does not report onPickerDismissed.
        waitingForPicker = false;
    }

    @Override
    public final void onSignaturesChanged(final @NonNull List<Signature> signatures) {
        // The UI does not wait for this write, and no completion is observed.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                getSignatureStorage().setSignatures(signatures);
            }
        }).subscribeOn(Schedulers.computation()).subscribe();
    }

    @Override
    public final void onDismissed() {
        // Reports only when no signature was selected or created, because both of those paths
        // clear waitingForPicker first.
        if (waitingForPicker && listener != null) {
            listener.onPickerDismissed();
        }
        waitingForPicker = false;
        pickerController = null;
        dismissDialogs();
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_WAITING_FOR_SIGNATURE_TYPE_ALERT_DIALOG, waitingForTypeDialog);
        outState.putBoolean(STATE_WAITING_FOR_SIGNATURE_PICKER_DIALOG, waitingForPicker);
    }
}
