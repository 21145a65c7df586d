package com.pspdfkit.annotations;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.DocumentRootTable;

/**
 * A note: an icon on the page that opens a text.
 */
public class NoteAnnotation extends Annotation {

    // 1.5.0 generation: read through the engine's older annotation interface.
    public NoteAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    public NoteAnnotation(@NonNull DocumentRootTable rootTable) {
        super(rootTable);
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.NOTE;
    }

    /**
     * A note is an icon of fixed size on the screen, so it is never resized.
     */
    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public void resize(@NonNull RectF oldRect, @NonNull RectF newRect) {
        // Nothing to adjust on resize.
    }

    /**
     * @return The name of the note's icon (e.g. "Comment"), or {@code null} when none is set.
     */
    @Nullable
    public String getIconName() {
        return properties.getString(4000);
    }

    /**
     * Sets the name of the note's icon (e.g. "Comment"), applied with the note's other changes.
     */
    public void setIconName(@Nullable String iconName) {
        properties.putObject(4000, iconName);
    }
}
