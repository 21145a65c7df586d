package com.pspdfkit.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.events.EventBus;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.model.Displayable;
import com.pspdfkit.utils.RectFPair;

/**
 * Base class for all annotations that are parsed on the native side.
 * </p>
 * Every instance of an {@code Annotation} has the following properties:
 * {@code pagePosition}, {@code contents} and {@code richText}
 *
 * @see UnknownAnnotation
 */
public abstract class Annotation implements Displayable {

    @NonNull
    protected final RectFPair pagePosition;
    @NonNull
    protected final String contents;
    @NonNull
    protected final String richText;

    /**
     * Construct a new annotation at the given pagePosition (in page relative coordinates).
     *
     * @param pagePosition of the annotation.
     */
    protected Annotation(RectF pagePosition) {
        // The given rect is wrapped in a RectFPair, so later display transforms update this pair
        // rather than the caller's object; plain annotations start with empty contents and rich
        // text.
        this.pagePosition = new RectFPair(pagePosition);
        this.contents = "";
        this.richText = "";
    }

    protected Annotation(com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        // Native annotations take their position from the native bounding box in page coordinates,
        // converted to a RectF before it is wrapped.
        this.pagePosition = new RectFPair(Converters.nativeRectToRectF(nativeAnnotation.getBoundingBoxInPage()));
        this.contents = nativeAnnotation.getContents();
        this.richText = nativeAnnotation.getRichtext();
    }

    /**
     * Transform this annotation to a new coordinate space.
     */
    @Override
    public void updateDisplay(Matrix pageToView, Matrix viewToPage) {
        // Only the transformed part of the pair changes here; call this again whenever the
        // page-to-view mapping changes so drawing keeps matching the page.
        pagePosition.transform(pageToView, viewToPage);
    }

    /**
     * Draws an annotation to the provided Canvas.
     */
    @Override
    public abstract void draw(Context context, Canvas canvas);

    /**
     * React to the tap event. Returns true if that tap has been handled.
     */
    public abstract boolean onTap(@NonNull EventBus eventBus);

    /**
     * React to the touch start event. Returns true if that touch has been handled.
     */
    public abstract boolean onTouchDown(@NonNull EventBus eventBus);

    /**
     * React to the touch up event. Returns true if that touch has been handled.
     */
    public abstract boolean onTouchUp(@NonNull EventBus eventBus);

    /**
     * React to the reset touch event. Returns true if the touch state has been cleared.
     */
    public abstract boolean onTouchReset(@NonNull EventBus eventBus);

    /**
     * Retrieve the type of this annotation.
     */
    @NonNull
    public abstract AnnotationType getType();

    /**
     * Returns the position of the annotation in page coordinates.
     */
    @NonNull
    public RectFPair getPagePosition() {
        // The returned pair is the field itself, not a copy, so transforming it affects this
        // annotation.
        return pagePosition;
    }

    /**
     * Get the text contents of this annotation.
     */
    @NonNull
    public String getContents() {
        return contents;
    }

    /**
     * Get the rich text contents of this Annotation.
     */
    @NonNull
    public String getRichText() {
        return richText;
    }
}
