package com.pspdfkit.annotations;

import android.graphics.Color;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.DocumentRootTable;

/**
 * Text written directly on the page.
 */
public class FreeTextAnnotation extends Annotation {

    // 1.5.0 generation: read through the engine's older annotation interface.
    public FreeTextAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    public FreeTextAnnotation(@NonNull DocumentRootTable rootTable) {
        super(rootTable);
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.FREETEXT;
    }

    @Override
    public void resize(@NonNull RectF oldRect, @NonNull RectF newRect) {
        // Nothing to adjust on resize.
    }

    /**
     * @return The text of the annotation: its contents.
     */
    @Nullable
    public String getText() {
        return getContents();
    }

    public void setText(@Nullable String text) {
        setContents(text);
    }

    /**
     * @return The font size of the text in PDF points.
     */
    public float getTextSize() {
        return properties.getFloat(1002);
    }

    public void setTextSize(float textSize) {
        properties.putObject(1002, textSize);
    }

    /**
     * @return The color of the text.
     */
    @ColorInt
    public int getTextColor() {
        return properties.getInt(1004, Color.BLACK);
    }
}
