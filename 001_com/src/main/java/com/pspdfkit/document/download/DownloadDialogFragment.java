package com.pspdfkit.document.download;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.pspdfkit.document.download.DownloadTask;
import com.pspdfkit.framework.CollectionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.subscribers.DisposableSubscriber;

import java.text.NumberFormat;

import org.reactivestreams.Publisher;

/**
 * A {@link android.support.v4.app.DialogFragment} subclass that shows a download progress dialog.
 * The dialog default content view is an {@link android.app.ProgressDialog}, but it can be
 * overridden programmatically by overriding {@link #createProgressDialog()}.
 * <p>
 * The fragment retains its instance, so it stays bound to its {@link DownloadTask} when the parent
 * activity is recreated.
 */
public class DownloadDialogFragment extends DialogFragment {
    protected Dialog dialog;
    private DownloadTask downloadTask;
    private ProgressDialog progressDialog;
    @Nullable private Disposable subscription;
    @Nullable private DialogInterface.OnCancelListener cancelListener;
    private boolean progressReady = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the task and subscription survive activity recreation. onCreateDialog then
        // builds a new dialog for the new activity.
        setRetainInstance(true);
    }

    /**
     * Creates and shows download progress for the given {@link DownloadTask}.
     *
     * @param downloadTask to display progress of.
     */
    public void startDownload(@NonNull final DownloadTask downloadTask) {
        // Only one task drives the dialog at a time. A previous subscription is dropped, but its
        // task is not cancelled.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }

        this.downloadTask = downloadTask;
        // The first event only sets up the dialog (max, formats). flatMap then subscribes again
        // for the ongoing updates. The main-thread switch comes before flatMap because setup
        // touches the dialog.
        subscription = downloadTask.observeProgress()
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Progress, Publisher<? extends Progress>>() {
                    @Override
                    public Publisher<? extends Progress> apply(final Progress initialProgress) throws Exception {
                        // We make sure the dialog is set up before accessing it.
                        ensureDialog();

                        boolean downloadHasUnknownSize = isSizeUnknown(initialProgress);

                        configureProgress(initialProgress, downloadHasUnknownSize);
                        progressReady = true;

                        // With unknown size, every progress value is dropped and only completion
                        // or error passes through, leaving the bar indeterminate.
                        if (downloadHasUnknownSize) {
                            // Wait and don't emit anything until we are done.
                            return downloadTask.observeProgress().ignoreElements().toFlowable();
                        }

                        return downloadTask.observeProgress();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<Progress>() {
                    @Override
                    public void onNext(Progress progress) {
                        // onCreateDialog resets progressReady after recreation, so the first
                        // update reaching a new dialog configures it before updating.
                        if (!progressReady) {
                            configureProgress(progress, isSizeUnknown(progress));
                            progressReady = true;
                        }
                        updateProgress(progress);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // An error can arrive after the activity saved its state. Allowing state
                        // loss avoids the exception dismiss() throws then.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onComplete() {
                        dismissAllowingStateLoss();
                    }
                });
    }

    /**
     * Called for each progress update received from the download task while the download size is known.
     *
     * @param progress The progress update that was received.
     */
    protected void updateProgress(Progress progress) {
        if (progressDialog == null) {
            return;
        }

        // Shown in KB to match setMax, truncating partial KB. For example, 5,242,880 bytes
        // received shows as 5120.
        progressDialog.setProgress((int) (progress.bytesReceived / 1024));
    }

    /**
     * Called when the first progress update is received from the download task, and again for the
     * next update after the dialog has been recreated.
     *
     * @param progress the progress update that was received.
     * @param downloadHasUnknownSize a flag indicating whether or not the total number of bytes the
     *                               download will yield is known or not.
     */
    protected void configureProgress(@NonNull Progress progress, boolean downloadHasUnknownSize) {
        if (downloadHasUnknownSize) {
            // Null formats hide the number and percent text, which would be meaningless without a
            // total.
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressPercentFormat(null);
            progressDialog.setProgressNumberFormat(null);
        } else {
            // Max is in KB. For example, totalBytes 3,000,000 gives 2929.
            progressDialog.setMax((int) (progress.totalBytes / 1024));
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressNumberFormat("%1d/%2d KB");
            progressDialog.setProgressPercentFormat(NumberFormat.getPercentInstance());
        }
    }

    private boolean isSizeUnknown(@NonNull Progress progress) {
        // A total of -1 or below, or one outside int range (for example 3,000,000,000), counts as
        // unknown and shows an indeterminate bar.
        return progress.totalBytes <= -1 || progress.totalBytes != (int) progress.totalBytes;
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is new here, so the next update must configure it again.
        ensureDialog();
        progressReady = false;
        return dialog;
    }

    private void ensureDialog() {
        // onDestroyView nulls dialog, so a recreated view gets a fresh one. Within one view
        // lifetime, flatMap and onCreateDialog share the same instance.
        if (dialog != null) {
            // We already called this, don't do it again.
            return;
        }

        dialog = createProgressDialog();
    }

    /**
     * Override this method to display a completely custom loading dialog.
     *
     * @return the dialog instance shown to the user.
     */
    @NonNull
    protected Dialog createProgressDialog() {
        // progressDialog is set only here. updateProgress does nothing while it is null.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Downloading");
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgressPercentFormat(null);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(true);

        // An animated indeterminate drawable would keep the UI from ever going idle for Espresso.
        if (CollectionUtils.isRunningEspresso()) {
            // Use a static indicator drawable while running under Espresso.
            progressDialog.setIndeterminateDrawable(new ColorDrawable(Color.RED));
        }

        return progressDialog;
    }

    /**
     * Overrides of createProgressDialog must return a ProgressDialog, or the cast in
     * getProgressDialog throws ClassCastException.
     */
    @Override public Dialog getDialog() {
        return getProgressDialog();
    }

    public ProgressDialog getProgressDialog() {
        return (ProgressDialog) super.getDialog();
    }

    /**
     * Stops the download and notifies the cancel listener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Disposing first stops updates reaching a closing dialog. The download is then cancelled
        // before the user callback runs.
        super.onCancel(dialog);

        // Cancel subscription.
        if (subscription != null) {
            subscription.dispose();
        }

        // Cancel download.
        if (downloadTask != null) {
            downloadTask.cancel();
        }

        // Invoke user callback.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    /**
     * Clean up the dialog on screen rotation.
     */
    @Override
    public void onDestroyView() {
        Dialog loadingDialog = getProgressDialog();
        if (loadingDialog != null && getRetainInstance()) {
            // Without this, tearing down the retained fragment's view on rotation would send the
            // dismiss message and dismiss the fragment.
            loadingDialog.setDismissMessage(null);
        }

        // Avoid leaks.
        dialog = null;

        super.onDestroyView();
    }

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void setCancelListener(@Nullable DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

}
