// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import java.util.ArrayList;

/**
 * How the engine renders a page: colours, which annotations and form fields are drawn, and the drawing options.
 */
public final class NativePageRenderingConfig {

    public final int backgroundColor;
    public final NativeFormRenderingConfig formRenderingConfig;
    public final boolean drawPageContent;
    public final ArrayList<Integer> annotationIds;
    public final ArrayList<NativeAnnotationType> annotationTypes;
    public final boolean drawNoteIcons;
    public final boolean drawAnnotations;
    public final boolean drawFormFields;
    public final boolean invertColors;
    public final boolean antiAliasing;
    public final byte renderingQuality;
    public final boolean clearBackground;
    public final boolean transparentBackground;
    public final boolean grayscale;

    public NativePageRenderingConfig(int backgroundColor, NativeFormRenderingConfig formRenderingConfig, boolean drawPageContent,
                                     ArrayList<Integer> annotationIds, ArrayList<NativeAnnotationType> annotationTypes,
                                     boolean drawNoteIcons, boolean drawAnnotations, boolean drawFormFields, boolean invertColors,
                                     boolean antiAliasing, byte renderingQuality, boolean clearBackground,
                                     boolean transparentBackground, boolean grayscale) {
        this.backgroundColor = backgroundColor;
        this.formRenderingConfig = formRenderingConfig;
        this.drawPageContent = drawPageContent;
        this.annotationIds = annotationIds;
        this.annotationTypes = annotationTypes;
        this.drawNoteIcons = drawNoteIcons;
        this.drawAnnotations = drawAnnotations;
        this.drawFormFields = drawFormFields;
        this.invertColors = invertColors;
        this.antiAliasing = antiAliasing;
        this.renderingQuality = renderingQuality;
        this.clearBackground = clearBackground;
        this.transparentBackground = transparentBackground;
        this.grayscale = grayscale;
    }
}
