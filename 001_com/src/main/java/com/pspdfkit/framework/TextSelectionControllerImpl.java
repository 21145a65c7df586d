/*
 * Controls the text selection mode of a PdfFragment, which also serves as the mode host that
 * exitActiveMode ends. The current selection lives in pendingSelection: setSelection does nothing
 * and getSelection returns null while it is unset. copySelection makes sure an annotation creator
 * is set, showing a creator dialog first if needed, and then creates a highlight over the
 * selection or extends a matching one. clearSelection leaves the mode and posts a search for the
 * selected text. The remaining queries read the fragment configuration or the documentFeatures
 * permission set.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.HighlightAnnotation;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.commands.SearchTextCommand;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.AnnotationCreatorDialog;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.TextSelectionController;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.EnumSet;

public final class TextSelectionControllerImpl extends AbstractModeController
        implements TextSelectionController {
    /**
     * This listener is also what getManager returns and what isSelectionMergeable consults.
     */
    @NonNull public final TextSelectionListener selectionManager;
    @NonNull public final CreatorStateManager creatorState;

    /**
     * Holds the selection together with its page layout and controller; while null, setSelection
     * is ignored, getSelection returns null and no highlight is made.
     */
    @Nullable public TextSelectionHolder pendingSelection;
    /**
     * Starts empty, so canCopy and canShare return false until a caller assigns the document's
     * permissions.
     */
    @NonNull public EnumSet<DocumentPermission> documentFeatures;

    @NonNull private final PdfFragment parentView;

    /**
     * Constructs the text selection controller for the specified fragment.
     */
    public TextSelectionControllerImpl(@NonNull final TextSelectionListener selectionManager,
                                       @NonNull final PdfFragment pdfViewController,
                                       @NonNull final CreatorStateManager creatorState) {
        // The PdfFragment is passed as the mode host, so exitActiveMode asks the fragment to end
        // the active mode.
        super(pdfViewController.getContext(), pdfViewController);
        this.documentFeatures = EnumSet.noneOf(DocumentPermission.class);

        this.parentView = pdfViewController;
        this.selectionManager = selectionManager;
        this.creatorState = creatorState;
    }

    public final boolean isSelectionMergeable(@Nullable TextSelection a, @Nullable TextSelection b) {
        // The decision rests entirely with the selection listener, and either selection may be
        // null.
        return this.selectionManager.isSelectionChangeAllowed(a, b);
    }

    @Override public final void setSelection(@Nullable TextSelection selection) {
        if (this.pendingSelection != null) {
            this.pendingSelection.setSelection(selection);
        }
    }

    @Override @Nullable public final TextSelection getSelection() {
        if (this.pendingSelection != null) {
            return this.pendingSelection.selection;
        }
        return null;
    }

    @Override @NonNull public final TextSelectionManager getManager() {
        return this.selectionManager;
    }

    @Override public final void copySelection() {
        // With no creator set, the highlight waits until the dialog reports a creator; aborting
        // the dialog creates nothing and leaves the mode active.
        if (this.creatorState.getAnnotationCreator() == null) {
            AnnotationCreatorDialog.show(this.parentView.getFragmentManager(), null,
                    new AnnotationCreatorDialog.OnCreatorSetListener() {
                @Override public final void onCreatorSet(String label) {
                    TextSelectionControllerImpl.this.createOrUpdateHighlight();
                }

                @Override public final void onAbort() {
                }
            });
            Analytics.getClient().event("show_annotation_creator_dialog").send();
            return;
        }
        createOrUpdateHighlight();
    }

    @Override public final void clearSelection() {
        // Acts only on non-empty selected text: it exits the mode first, then records analytics
        // and posts a SearchTextCommand with that text. A null or empty selection does nothing.
        TextSelection selection = getSelection();
        if (selection != null) {
            String text = selection.text;
            if (!TextUtils.isEmpty(text)) {
                exitActiveMode();
                Analytics.getClient().event("perform_text_selection_action")
                        .addString("action", "search")
                        .addInt("page_index", selection.pageIndex)
                        .send();
                this.parentView.getEventBus().post(new SearchTextCommand(text));
            }
        }
    }

    @Override public final boolean hasSelection() {
        // The result depends only on whether the annotation tool policy enables the highlight tool
        // for the fragment's configuration; the current selection is not consulted.
        return Analytics.getAnnotationToolPolicy().isEnabled(this.parentView.getConfiguration(), AnnotationTool.HIGHLIGHT);
    }

    @Override public final boolean isSelectingText() {
        // Reads the configuration's text selection flag; the current selection is not consulted.
        return this.parentView.getConfiguration().isTextSelectionEnabled();
    }

    @Override public final boolean canCopy() {
        return this.documentFeatures.contains(DocumentPermission.EXTRACT);
    }

    @Override public final boolean canShare() {
        return this.documentFeatures.contains(DocumentPermission.EXTRACT_ACCESSIBILITY);
    }

    /**
     * Creates a highlight over the pending selection, or extends an existing one, and leaves the
     * mode once that succeeds. A missing or zero-length selection yields false, so the mode stays
     * open.
     */
    private void createOrUpdateHighlight() {
        TextSelectionHolder pending = this.pendingSelection;
        if (pending == null) {
            return;
        }
        // Captured before any asynchronous work, so the analytics event reports this selection's
        // page even if pendingSelection changes in the meantime.
        final TextSelection selection = pending.selection;
        Single<Boolean> result;
        if (pending.selection != null && pending.selection.content.getLength() != 0) {
            PageLayout pageLayout = pending.pageLayout;
            PdfDocument document = pageLayout.getState().document;
            AnnotationType annotationType = AnnotationType.HIGHLIGHT;
            // The creator state of the holder's controller supplies the color, and findAnnotation
            // is given the selection's page, the highlight type, that color and the selection's
            // rects.
            int color = pending.controller.creatorState.getColor(annotationType);
            HighlightAnnotation existing = (HighlightAnnotation) AnnotationRectUtils.findAnnotation(document,
                    pending.selection.pageIndex, annotationType, color, pending.selection.rects);
            HighlightAnnotation highlight = existing == null
                    ? new HighlightAnnotation(pending.selection.pageIndex, pending.selection.rects)
                    : existing;
            if (existing == null) {
                // For a new highlight, the style comes from the creator state, the annotation is
                // added asynchronously, and the completion action runs on the main thread before
                // the Single emits true.
                pending.controller.creatorState.applyStyleTo(highlight);
                // The color is set after applyStyleTo so that the creator data cannot override the
                // matched highlight color.
                highlight.setColor(color);
                Analytics.getClient().event("create_annotation").addAnnotationData(highlight).send();
                result = document.getInternalDocument()
                        .annotationProvider.addAnnotationAsync(highlight)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(new HighlightCompletionAction(pending, highlight, pageLayout))
                        .toSingleDefault(true);
            } else {
                // For an existing highlight, its rects absorb the selection, its appearance is
                // rebuilt and the fragment is notified, all synchronously, so the result is true
                // at once.
                AnnotationRectUtils.mergeRects(highlight, pending.selection.rects);
                highlight.updateAppearance();
                pending.controller.getPdfFragment().notifyAnnotationHasChanged(highlight);
                result = Single.just(true);
            }
        } else {
            result = Single.just(false);
        }
        // True means a highlight was added or changed, so the event is sent and the mode exits:
        // for a new highlight this happens on the main thread after the add completes, otherwise
        // on the calling thread.
        result.subscribe(new Consumer<Boolean>() {
            @Override public final void accept(Boolean dirty) throws Exception {
                if (dirty.booleanValue()) {
                    if (selection != null) {
                        Analytics.getClient().event("perform_text_selection_action")
                                .addString("action", "highlight")
                                .addInt("page_index", selection.pageIndex)
                                .send();
                    }
                    TextSelectionControllerImpl.this.exitActiveMode();
                }
            }
        });
    }

    @Override @NonNull public final PdfFragment getPdfFragment() {
        return this.parentView;
    }
}
