/*
 * Shows either a progress dialog with a spinning indicator or a plain message dialog, and keeps
 * the most recent one in a single field. Each show method first calls dismissDialog, so the dialog
 * already tracked is closed before the new one replaces it. The progress dialog cannot be
 * cancelled by the user, so callers must close it with dismissDialog or by showing another dialog.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pspdfkit.PspdfkitResourceIds.AttrResources;
import com.pspdfkit.PspdfkitResourceIds.IdResources;
import com.pspdfkit.PspdfkitResourceIds.LayoutResources;

public final class AlertDialogHelper {
    /**
     * Holds the last dialog shown. It stays set after dismissal, which dismissDialog handles
     * through its isShowing check.
     */
    private AlertDialog alertDialog;

    public final void showProgressDialog(@NonNull Context context, @StringRes int messageRes) {
        dismissDialog();
        // The throwaway LinearLayout is passed as parent with attachToRoot false. This lets the
        // inflater build layout params for the root view without attaching the view anywhere.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(LayoutResources.pspdf__document_editor_alert_dialog, new LinearLayout(context), false);
        ImageView imageView = (ImageView) viewGroup.findViewById(IdResources.pspdf__alert_dialog_img);
        ((TextView) viewGroup.findViewById(IdResources.pspdf__alert_dialog_label)).setText(messageRes);
        IndeterminateProgressDrawable indeterminateProgressDrawable = new IndeterminateProgressDrawable(context, imageView);
        indeterminateProgressDrawable.ring.backgroundColor = -1;
        indeterminateProgressDrawable.setAlpha(255);
        // Tint the spinner with the theme's primary color.
        TypedValue typedValue = new TypedValue();
        // With resolveRefs set to true, typedValue.data holds the final color value rather than a
        // reference to it.
        context.getTheme().resolveAttribute(AttrResources.colorPrimary, typedValue, true);
        // A one-element color array, with index 0 selected on the next line, gives the ring only
        // the primary color to draw with.
        indeterminateProgressDrawable.ring.setColors(new int[]{typedValue.data});
        indeterminateProgressDrawable.ring.colorIndex = 0;
        imageView.setImageDrawable(indeterminateProgressDrawable);
        // The animation is started before the dialog appears, so the spinner is already running
        // when it becomes visible.
        indeterminateProgressDrawable.start();
        // Because the dialog is not cancelable, the back key does not close it; only dismissDialog
        // or a later show call removes it.
        this.alertDialog = new AlertDialog.Builder(context).setView(viewGroup).setCancelable(false).show();
    }

    public final void showMessageDialog(@NonNull Context context, @StringRes int messageRes) {
        dismissDialog();
        // The dialog is cancelable, and its single positive button just dismisses it.
        this.alertDialog = new AlertDialog.Builder(context).setMessage(messageRes).setPositiveButton(17039370, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        }).setCancelable(true).show();
    }

    /**
     * Does nothing when no dialog has been shown yet or the tracked dialog is already closed.
     */
    public final void dismissDialog() {
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }
    }
}
