/*
 * Provides a dialog fragment for editing one annotation's settings, which subclasses fill in
 * through the onAnnotationSet hook. The annotation is kept as a parcelable AnnotationState under
 * the key "annotation". After recreation it is loaded back from the AnnotationSession, either in
 * onViewCreated or later in setAnnotationSource, whichever finds both the state and the source
 * present. The dialog's size and style depend on whether the screen is at least 540dp. The
 * fragment stays registered for annotation updates on the attached PdfFragment while started, and
 * reports annotationChanged to its DismissListener on dismissal.
 */
package com.pspdfkit.framework;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager.AnnotationUpdatedListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Base class for displaying annotation settings.
 */
public abstract class AnnotationEditorFragment extends DialogFragment
        implements AnnotationUpdatedListener {

    public interface DismissListener {
        void onAnnotationEditorDismissed(@NonNull AnnotationEditorFragment annotationEditorFragment, boolean annotationChanged);
    }

    @Nullable public PdfConfiguration configuration;
    /**
     * Source that restoreAnnotation loads the annotation from; it can come from attachPdfView or
     * from setAnnotationSource.
     */
    @Nullable public AnnotationSession annotationSource;
    /**
     * The only annotation data written to and read from the saved instance state.
     */
    @Nullable public AnnotationState annotationState;
    @Nullable private PdfFragment pdfView;
    @Nullable AnnotationDefaultsManager annotationDefaults;
    @Nullable CreatorStateManager annotationPreferences;

    /**
     * Passed to dismissListener in onDismiss; nothing in this class sets it, so it stays false
     * unless subclass code changes it.
     */
    boolean annotationChanged = false;
    public DismissListener dismissListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bundle is non-null only when the fragment is recreated; if the source is not known
        // yet, restoreAnnotation returns and setAnnotationSource repeats the restore later.
        if (savedInstanceState != null) {
            annotationState = savedInstanceState.getParcelable("annotation");
            restoreAnnotation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("annotation", annotationState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // We need to display everything in a fullscreen dialog on phones.
        if (DeviceUtils.isScreenAtLeastDp(getActivity(), 540)) {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.pspdf__Dialog_Light);
        } else {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.pspdf__Dialog_Light_Panel);
        }

        // Dismiss the dialog when the back key is pressed.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Returning true for the back key consumes it after dismissing, so the default back
        // handling does not run too; all other keys return false and keep their default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onAnnotationEditorDismissed(this, annotationChanged);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // -1 is the platform's MATCH_PARENT, so smaller screens get a full-screen window, and
            // screens of at least 540dp get the fixed width and height from resources.
            int width = -1;  // Default to full screen.
            int height = -1;
            if (DeviceUtils.isScreenAtLeastDp(getActivity(), 540)) {
                width = getResources().getDimensionPixelSize(R.dimen.pspdf__annotation_editor_width);
                height = getResources().getDimensionPixelSize(R.dimen.pspdf__annotation_editor_height);
            }
            dialog.getWindow().setLayout(width, height);
        }

        // Pairs with the unregister call in onStop, so updates reach this fragment only while it
        // is started.
        if (pdfView != null) {
            pdfView.registerAnnotationUpdatedListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pdfView != null) {
            pdfView.unregisterAnnotationUpdatedListener(this);
        }
    }

    // Attaches PdfFragment.
    public final void attachPdfView(@NonNull PdfFragment pdfUiFragment) {
        pdfView = pdfUiFragment;

        // Save current instances.
        annotationDefaults = pdfUiFragment.getAnnotationDefaults();
        annotationPreferences = pdfUiFragment.getAnnotationPreferences();
        configuration = pdfUiFragment.getConfiguration();
        // The document might be null.
        if (pdfUiFragment.getDocument() != null) {
            annotationSource = pdfUiFragment.getDocument().getInternalDocument();
        }

        // Registers at once rather than waiting for onStart, so updates are received even before
        // the dialog is shown.
        pdfUiFragment.registerAnnotationUpdatedListener(this);
    }

    /**
     * Sets annotation to be displayed and may be edited.
     */
    public final void setAnnotation(@NonNull Annotation annotation) {
        // Skip update if a new annotation is equal to already set annotation.
        if (annotationState != null && annotation.getPageIndex() == annotationState.pageIndex && annotation.getObjectNumber() == annotationState.pageNumber) {
            return;
        }

        // Returns early above when the stored state already matches the new annotation's page
        // index and object number, so onAnnotationSet runs only for a different annotation.
        annotationState = new AnnotationState(annotation);
        onAnnotationSet(annotation);
    }

    /**
     * Sets annotation source.
     */
    public final void setAnnotationSource(@NonNull AnnotationSession annotationSource) {
        // Setting the source is the second way to restore an annotation that onViewCreated could
        // not load because the source was still missing.
        this.annotationSource = annotationSource;
        restoreAnnotation();
    }

    /**
     * Hook for subclasses to handle the annotation being passed in here.
     */
    protected void onAnnotationSet(@NonNull Annotation annotation) {
        // Usually nop.
    }

    @Override
    public void onCreationModeSettingsChanged(@NonNull final Annotation annotation) {
        // Usually nop.
    }

    // Restores the annotation if there's an annotation state and annotation source.
    private void restoreAnnotation() {
        // Both are needed: the state names the annotation and the source looks it up; if either is
        // missing, nothing happens.
        if (annotationState == null || annotationSource == null) {
            return;
        }

        // The result is delivered on the Android main thread, so onAnnotationSet runs there; an
        // empty result is ignored and a failure is only logged.
        annotationState.loadAnnotation(annotationSource)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AnnotationRestoreConsumer(this), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(2, "AnnotationEditorFragment", throwable,
                                "Could not restore annotation from instance state.", new Object[0]);
                    }
                });
    }

}
