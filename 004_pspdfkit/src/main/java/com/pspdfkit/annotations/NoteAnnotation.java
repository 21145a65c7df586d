package com.pspdfkit.annotations;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NoteAnnotationExt;
import com.pspdfkit.utils.PageRect;

/**
 * A {@link NoteAnnotation} represents a pop-up note. It is displayed either as an icon on the page or as an open
 * pop-up.
 */
public class NoteAnnotation extends Annotation {

    /** The icon name used to display this note on the page. */
    @NonNull
    private String iconName;

    /** Whether this note is visible as a pop-up or not. */
    private final boolean open;

    /**
     * Creates a new note annotation on the given page with the given bounds, text and icon name.
     */
    public NoteAnnotation(final int pageNumber,
                          @NonNull final PageRect bounds,
                          @NonNull final String text,
                          @Nullable final String iconName) {
        // The native annotation is created first because the base constructor must read all fields
        // from it.
        super(NoteAnnotationExt.create(Converters.rectFtoNativeRect(bounds.pageRect), text, iconName, pageNumber));
        // The icon name is kept as passed, so it can be null despite the NonNull getter, rather
        // than read back from the native note.
        this.iconName = iconName;
        // New notes always start closed; open is final and cannot change later.
        open = false;
    }

    /**
     * Creates a note annotation from a native annotation.
     */
    public NoteAnnotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        super(nativeAnnotation);
        NoteAnnotationExt extension = nativeAnnotation.extNote();
        assert (extension != null);
        // Values are copied from the extension once; changes made natively afterwards are not seen
        // here.
        iconName = extension.getIconName();
        open = extension.isOpen();
    }

    /**
     * Returns the icon name used to display this note on the page.
     */
    @NonNull
    public String getIconName() {
        return iconName;
    }

    /** Sets a new icon name on this annotation. */
    public void setIconName(final String iconName) {
        // The cached name is updated before the extension check, so if this throws the field and
        // native note disagree.
        this.iconName = iconName;
        NoteAnnotationExt extension;
        // Unlike the constructor, this checks for a missing extension explicitly and reports it as
        // an IllegalStateException.
        if ((extension = nativeAnnotation.extNote()) == null) {
            throw new IllegalStateException("Note annotation needs to have a native note annotation attached.");
        }
        extension.setIconName(iconName);
    }

    /**
     * Returns true if the note is visible as a pop-up, false if it is only shown as an icon on the page.
     */
    public boolean isOpen() {
        return open;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.NOTE;
    }
}
