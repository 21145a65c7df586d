/*
 * Tracks the page handlers of the annotation tool in use and holds the style that new annotations
 * of that tool get. Attaching a handler either joins the current tool's handlers or replaces them
 * all. It then loads stroke color, fill color, thickness or text size, border style, dash pattern
 * and line ends from the CreatorStateManager while change notifications are held back. Each style
 * setter stores one value in a CreationProperties instance and reports a real change to the
 * SpecialModeListener. A toolbar options state, stored by setOptionsState and dropped by
 * commitAnnotation, answers isCreationEnabled and receives setThicknessVisible(true) from
 * startAnnotationCreation.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.preferences.PSPDFKitPreferences;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.ToolbarOptionsState;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;

import java.util.ArrayList;
import java.util.List;

public final class AnnotationCreationController extends AbstractModeController implements com.pspdfkit.ui.special_mode.controller.AnnotationCreationController {
    @Nullable
    private com.pspdfkit.framework.AnnotationType currentAnnotationType;
    private PdfConfiguration configuration;
    @NonNull
    protected final SpecialModeListener modeListener;
    @NonNull
    public final List<PageModeHandler> annotations = new ArrayList(5);
    @NonNull
    private final CreationProperties properties = new CreationProperties();
    /**
     * Guard read by every style setter; it is set and cleared only inside onHandlerAttached.
     */
    private boolean updating = false;
    @Nullable
    private ToolbarOptionsState activeController = null;
    /**
     * Set to true when isCreationEnabled runs with a handler but no options state, or when
     * setOptionsState replaces an existing state. Nothing in this class sets it back to false, so
     * once it is true every later setOptionsState call sends onAnnotationCreationStopped.
     */
    private boolean pendingActivation = false;
    @NonNull
    private final PSPDFKitPreferences preferences = PSPDFKitPreferences.get(this.context);
    @NonNull
    private final CreatorStateManager styleProvider;
    @NonNull
    private final PdfFragment pdfView;

    public AnnotationCreationController(@NonNull SpecialModeListener specialModeListener, @NonNull PdfFragment pdfFragment, @NonNull CreatorStateManager creatorStateManager) {
        super(pdfFragment.getContext(), pdfFragment);
        this.modeListener = specialModeListener;
        this.pdfView = pdfFragment;
        this.styleProvider = creatorStateManager;
        this.configuration = pdfFragment.getConfiguration();
    }

    public final void onHandlerAttached(@NonNull PageModeHandler handler) {
        boolean modeChanged;
        int thickness;
        // There are three cases. An empty list takes the handler as the first of a new tool. A
        // handler of the current type joins the list and returns early, with no reload and no
        // callback. A handler of another type clears the list and starts over with modeChanged
        // true. Example: attaching handlers of types A, A, then B gives the lists [A], [A, A],
        // then [B].
        if (this.annotations.size() == 0) {
            this.currentAnnotationType = handler.getAnnotationType();
            this.annotations.add(handler);
            modeChanged = false;
        } else if (handler.getAnnotationType().equals(this.currentAnnotationType)) {
            this.annotations.add(handler);
            return;
        } else {
            this.annotations.clear();
            this.currentAnnotationType = handler.getAnnotationType();
            this.annotations.add(handler);
            modeChanged = true;
        }
        // Suppress change notifications while the tool defaults are loaded.
        this.updating = true;
        // Style is looked up by the tool's annotations.AnnotationType, which is a different type
        // from the framework handler type kept in currentAnnotationType.
        AnnotationTool annotationTool = handler.getSpecialMode();
        AnnotationType annotationType = annotationTool.getAnnotationType();
        this.preferences.setLastAnnotationTool(annotationTool);
        setPrimaryColor(this.styleProvider.getColor(annotationType));
        setSecondaryColor(this.styleProvider.getFillColor(annotationType));
        // FREETEXT reuses the thickness slot for its text size. The int cast drops any fractional
        // part, so a value of 12.9 would be stored as 12.
        if (annotationType == AnnotationType.FREETEXT) {
            thickness = (int) this.styleProvider.getTextSize(annotationType);
        } else {
            thickness = (int) this.styleProvider.getThickness(annotationType);
        }
        setThickness(thickness);
        setAnnotationProperties(this.styleProvider.getBorderStyle(annotationType));
        // The dash array is stored through setPageIndexes, which holds the dash pattern in
        // properties.dashPattern.
        setPageIndexes(this.styleProvider.getBorderDashArray(annotationType));
        Pair<LineEndType, LineEndType> lineEnds = this.styleProvider.getLineEnds(annotationType);
        setAnnotationPair((LineEndType) lineEnds.first, (LineEndType) lineEnds.second);
        // The callback depends on how the handler arrived: onAnnotationCreationStopped after a
        // tool switch, and onAnnotationCreationStarted for the first handler. Both run while
        // updating is still true, so setter calls the listener makes during the callback send no
        // onAnnotationCreationUpdated.
        if (modeChanged) {
            this.modeListener.onAnnotationCreationStopped(this);
        } else {
            this.modeListener.onAnnotationCreationStarted(this);
        }
        this.updating = false;
    }

    /**
     * Only when the last handler goes is the type cleared and onAnnotationCreationChanged sent. A
     * handler that is not in the list changes nothing, but if the list is already empty the
     * callback is sent again.
     */
    public final void deselectAnnotation(@NonNull PageModeHandler handler) {
        this.annotations.remove(handler);
        if (this.annotations.size() == 0) {
            this.currentAnnotationType = null;
            this.modeListener.onAnnotationCreationChanged(this);
        }
    }

    /**
     * Handled exactly like deselectAnnotation.
     */
    public final void onAnnotationRemoved(@NonNull PageModeHandler handler) {
        deselectAnnotation(handler);
    }

    /**
     * Readies a new annotation of the mode: it gets the name of its creator, when the user has given one.
     */
    public final void prepareAnnotation(@NonNull Annotation annotation) {
        final String creator = this.styleProvider.getAnnotationCreator();
        if (creator != null) {
            annotation.setAuthor(creator);
        }
    }

    /**
     * Delegates wholly to the CreatorStateManager; the style values held in this controller are
     * not read here.
     */
    public final void applyStyleTo(@NonNull Annotation annotation) {
        this.styleProvider.applyStyleTo(annotation);
    }

    @Override
    @Nullable
    public final AnnotationTool getSelectionListener() {
        // Null means no handler is attached, and isCreationEnabled reads that as no active tool.
        if (this.annotations.size() == 0) {
            return null;
        }
        return this.annotations.get(0).getSpecialMode();
    }

    @Override
    @NonNull
    public final AnnotationSpecialModeManager getAnnotationManager() {
        // The listener doubles as the manager, since SpecialModeListener extends
        // AnnotationSpecialModeManager.
        return this.modeListener;
    }

    @NonNull
    public final SpecialModeListener getModeListener() {
        return this.modeListener;
    }

    @Override
    public final void setSelectionListener(@NonNull AnnotationTool annotationTool) {
        // Leaves the handler list alone and asks the inherited modeManager to enter creation mode
        // with the given tool.
        this.modeManager.enterAnnotationCreationMode(annotationTool);
    }

    @Override
    @NonNull
    public final PdfConfiguration getConfiguration() {
        return this.configuration;
    }

    @NonNull
    public final Context getViewContext() {
        return this.context;
    }

    @Override
    @ColorInt
    public final int getPrimaryColor() {
        return this.properties.strokeColor;
    }

    /**
     * All setters below notify only when the value really changes, and not while onHandlerAttached is
     * loading defaults.
     */
    @Override
    public final void setPrimaryColor(@ColorInt int i) {
        if (this.properties.strokeColor != i) {
            this.properties.strokeColor = i;
            if (!this.updating) {
                this.modeListener.onAnnotationCreationUpdated(this);
            }
        }
    }

    @Override
    @ColorInt
    public final int getSecondaryColor() {
        return this.properties.fillColor;
    }

    @Override
    public final void setSecondaryColor(@ColorInt int i) {
        if (this.properties.fillColor != i) {
            this.properties.fillColor = i;
            if (!this.updating) {
                this.modeListener.onAnnotationCreationUpdated(this);
            }
        }
    }

    @Override
    @IntRange(from = 1)
    public final int getThickness() {
        return this.properties.thickness;
    }

    @Override
    public final void setThickness(@IntRange(from = 1) int i) {
        // @IntRange is only a lint hint, so values below 1 are stored as given.
        if (this.properties.thickness != i) {
            this.properties.thickness = i;
            if (!this.updating) {
                this.modeListener.onAnnotationCreationUpdated(this);
            }
        }
    }

    @Override
    @NonNull
    public final BorderStyle getAnnotationProperties() {
        return this.properties.borderStyle;
    }

    @Override
    public final void setAnnotationProperties(@NonNull BorderStyle borderStyle) {
        if (this.properties.borderStyle != borderStyle) {
            this.properties.borderStyle = borderStyle;
            if (!this.updating) {
                this.modeListener.onAnnotationCreationUpdated(this);
            }
        }
    }

    @Override
    @Nullable
    public final List<Integer> getPageIndexes() {
        return this.properties.dashPattern;
    }

    @Override
    public final void setPageIndexes(@Nullable List<Integer> list) {
        // The lists are compared by reference. A new list with the same dashes counts as a change,
        // while null replaced by null does not.
        if (this.properties.dashPattern != list) {
            this.properties.dashPattern = list;
            if (!this.updating) {
                this.modeListener.onAnnotationCreationUpdated(this);
            }
        }
    }

    @Override
    @NonNull
    public final Pair<LineEndType, LineEndType> getAnnotationPair() {
        return this.properties.lineEnds;
    }

    @Override
    public final void setAnnotationPair(@NonNull LineEndType lineEndType, @NonNull LineEndType lineEndType2) {
        // Each end is compared by identity, which for enum constants is value equality. Any change
        // stores a fresh Pair, so a Pair returned earlier by getAnnotationPair keeps the old ends.
        if (this.properties.lineEnds.first != lineEndType || this.properties.lineEnds.second != lineEndType2) {
            this.properties.lineEnds = new Pair<>(lineEndType, lineEndType2);
            if (!this.updating) {
                this.modeListener.onAnnotationCreationUpdated(this);
            }
        }
    }

    @Override
    public final boolean isCreationEnabled() {
        // With a tool active, the options state's isThicknessVisible gives the answer. Without an
        // options state it answers false and sets pendingActivation, so the next setOptionsState
        // sends onAnnotationCreationStopped.
        if (getSelectionListener() == null) {
            return false;
        }
        if (this.activeController != null) {
            return this.activeController.isThicknessVisible();
        }
        this.pendingActivation = true;
        return false;
    }

    @Override
    public final void startAnnotationCreation() {
        if (this.activeController != null) {
            this.activeController.setThicknessVisible(true);
        }
    }

    @Override
    public final void setOptionsState(@NonNull ToolbarOptionsState toolbarOptionsState) {
        // Replacing an existing state marks pendingActivation before the new state is stored. The
        // first state triggers the callback only if isCreationEnabled asked for it earlier.
        if (this.activeController != null) {
            this.pendingActivation = true;
        }
        this.activeController = toolbarOptionsState;
        if (this.pendingActivation) {
            this.modeListener.onAnnotationCreationStopped(this);
        }
    }

    @Override
    public final void commitAnnotation() {
        // Only drops the options state; the handlers and the style values stay.
        this.activeController = null;
    }

    @Override
    @NonNull
    public final PdfFragment getPdfFragment() {
        return this.pdfView;
    }

    /**
     * Mutable holder of the style values. Its package-private fields are written only by the outer
     * class's style setters.
     */
    static final class CreationProperties {
        @Nullable
        List<Integer> dashPattern;
        @NonNull
        BorderStyle borderStyle = BorderStyle.SOLID;
        @ColorInt
        int strokeColor = 0;
        @ColorInt
        int fillColor = 0;
        /**
         * Defaults until onHandlerAttached loads the tool style: thickness 10, no color, solid
         * border, no line ends.
         */
        @IntRange(from = 1)
        int thickness = 10;
        @NonNull
        Pair<LineEndType, LineEndType> lineEnds = new Pair<>(LineEndType.NONE, LineEndType.NONE);

        /**
         * getPageIndexes returns null until a tool's dash array has been loaded.
         */
        private CreationProperties() {
            this.dashPattern = null;
        }
    }
}
