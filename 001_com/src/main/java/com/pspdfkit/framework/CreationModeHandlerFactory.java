package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Makes the page handler of a creation tool: each page shown in the creation mode gets its own handler, all of them
 * reporting to the mode's {@link AnnotationCreationController}.
 */
public final class CreationModeHandlerFactory {

    private CreationModeHandlerFactory() {
    }

    /**
     * @return A new handler of the tool for one page, or {@code null} for {@link AnnotationTool#NONE} and the tools
     * without a page handler.
     */
    @Nullable
    public static PageModeHandler create(@NonNull AnnotationTool tool, @NonNull AnnotationCreationController controller) {
        // Every call makes a new handler, so no handler is shared between pages. A null tool
        // throws a NullPointerException here.
        switch (tool) {
            case INK:
                return new InkModeHandler(controller);
            case LINE:
                return new LineModeHandler(controller);
            case SQUARE:
                return new SquareCreationHandler(controller);
            case CIRCLE:
                return new CircleModeHandler(controller);
            case POLYGON:
                return new PolygonCreationHandler(controller);
            case POLYLINE:
                return new PolylineCreationHandler(controller);
            case FREETEXT:
                return new FreeTextModeHandler(controller);
            case NOTE:
                return new NoteCreationHandler(controller);
            case HIGHLIGHT:
                return new HighlightModeHandler(controller);
            case SQUIGGLY:
                return new SquigglyHighlightHandler(controller);
            case UNDERLINE:
                return new UnderlineModeHandler(controller);
            case STRIKEOUT:
                return new StrikeOutModeHandler(controller);
            // Stamps, signatures and images.
            case STAMP:
                return new StampModeHandler(controller);
            case SIGNATURE:
                return new SignatureModeHandler(controller);
            case IMAGE:
                return new GalleryImageStampModeHandler(controller);
            case CAMERA:
                return new CameraImageStampModeHandler(controller);
            // Callers must expect null, which is returned for NONE and every tool without a page
            // handler.
            default:
                return null;
        }
    }
}
