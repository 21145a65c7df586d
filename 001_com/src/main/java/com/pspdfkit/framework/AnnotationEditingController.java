/*
 * Tracks the single annotation selected for editing and reports its selection as started, changed
 * or stopped to the SpecialModeListener. exitEditingMode removes that annotation from the
 * document's annotation provider and sends a delete_annotation analytics event, while
 * enterEditingMode refreshes it; both then call onAnnotationUpdated. A toolbar options state,
 * stored by setOptionsState and dropped by commitEditing, answers isEditingEnabled and receives
 * setThicknessVisible(true) from cancelEditing.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.ToolbarOptionsState;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;

public final class AnnotationEditingController extends AbstractModeController implements com.pspdfkit.ui.special_mode.controller.AnnotationEditingController {
    @Nullable
    private ToolbarOptionsState activeController;
    @NonNull
    private final SpecialModeListener modeListener;
    private boolean pendingActivation;
    @Nullable
    private Annotation selectedAnnotation;
    @NonNull
    private final PdfFragment pdfView;

    public AnnotationEditingController(@NonNull SpecialModeListener specialModeListener, @NonNull PdfFragment pdfFragment) {
        super(pdfFragment.getContext(), pdfFragment);
        this.activeController = null;
        this.selectedAnnotation = null;
        this.pendingActivation = false;
        this.pdfView = pdfFragment;
        this.modeListener = specialModeListener;
    }

    public final void setSelectedAnnotation(@Nullable Annotation annotation) {
        // The stop callback runs before the field is cleared, so a listener calling getAnnotation
        // during it still sees the old annotation. Null also sends Stopped when nothing was
        // selected. A non-null annotation sends Started only when nothing was selected, and
        // Changed otherwise, even for the same annotation.
        if (annotation == null) {
            this.modeListener.onAnnotationEditingStopped(this);
            this.selectedAnnotation = null;
        } else if (this.selectedAnnotation == null) {
            this.selectedAnnotation = annotation;
            this.modeListener.onAnnotationEditingStarted(this);
        } else {
            this.selectedAnnotation = annotation;
            this.modeListener.onAnnotationEditingChanged(this);
        }
    }

    @Override
    @Nullable
    public final Annotation getAnnotation() {
        return this.selectedAnnotation;
    }

    @Override
    @NonNull
    public final AnnotationSpecialModeManager getAnnotationManager() {
        return this.modeListener;
    }

    @Override
    public final void exitEditingMode() {
        // Nothing happens without a selection, when the fragment has no activity, or when no
        // document is loaded. The field still holds the removed annotation afterwards.
        if (this.selectedAnnotation != null) {
            Annotation annotation = this.selectedAnnotation;
            PdfFragment pdfFragment = this.pdfView;
            if (pdfFragment.getActivity() != null) {
                PdfDocument document = pdfFragment.getDocument();
                if (document != null) {
                    document.getAnnotationProvider().removeAnnotation(annotation);
                    this.modeListener.onAnnotationUpdated(annotation);
                    Analytics.getInstance().event("delete_annotation").addAnnotationData(annotation).send();
                }
            }
        }
    }

    @Override
    public final void enterEditingMode() {
        if (this.selectedAnnotation != null) {
            Annotation annotation = this.selectedAnnotation;
            PdfFragment pdfFragment = this.pdfView;
            if (pdfFragment.getActivity() == null) {
                return;
            }
            // The listener is told only after refresh has run on the annotation.
            annotation.refresh();
            this.modeListener.onAnnotationUpdated(annotation);
        }
    }

    @Override
    @NonNull
    public final PdfFragment getPdfFragment() {
        return this.pdfView;
    }

    @Override
    public final boolean isEditingEnabled() {
        // False without a selection. Otherwise the options state decides, and without one
        // pendingActivation is set so that the next setOptionsState sends
        // onAnnotationEditingChanged.
        if (this.selectedAnnotation == null) {
            return false;
        }
        if (this.activeController != null) {
            return this.activeController.isThicknessVisible();
        }
        this.pendingActivation = true;
        return false;
    }

    @Override
    public final void cancelEditing() {
        if (this.activeController != null) {
            this.activeController.setThicknessVisible(true);
        }
    }

    @Override
    public final void setOptionsState(@NonNull ToolbarOptionsState toolbarOptionsState) {
        // This class never clears pendingActivation, so once it is set every later call sends
        // onAnnotationEditingChanged.
        if (this.activeController != null) {
            this.pendingActivation = true;
        }
        this.activeController = toolbarOptionsState;
        if (this.pendingActivation) {
            this.modeListener.onAnnotationEditingChanged(this);
        }
    }

    @Override
    public final void commitEditing() {
        this.activeController = null;
    }
}
