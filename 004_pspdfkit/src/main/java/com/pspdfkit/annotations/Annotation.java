package com.pspdfkit.annotations;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.FrameworkState;
import com.pspdfkit.framework.annotations.AnnotationRenderFunction;
import com.pspdfkit.framework.jni.Color;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.utilities.SchedulerUtils;

import java.util.Date;

import rx.Observable;

/**
 * Base class for annotations.
 */
public abstract class Annotation {

    /** The page number of the page this annotation resides on. */
    protected final int pageNumber;
    /** The object number of this annotation. */
    protected final int objectNumber;
    /** Position of the annotation on the page. */
    @NonNull
    protected final RectF pagePosition;
    /** (Optional) The name associated with the annotations. */
    @Nullable
    protected String name;
    /** The annotation contents. */
    @Nullable
    protected String contents;
    /** The subject of the annotation. */
    @Nullable
    protected String subject;
    /** The formatted rich text for this annotation. */
    @Nullable
    protected String richText;
    /** The creator of the annotation. */
    @Nullable
    protected String creator;
    /** The date when this annotation was created. */
    @Nullable
    protected Date createdDate;
    /** The date when this annotation was modified. */
    @Nullable
    protected Date modifiedDate;

    /** A matching native Annotation for this annotation. */
    @NonNull
    protected com.pspdfkit.framework.jni.Annotation nativeAnnotation;

    /** The color of the annotation, in AARRGGBB format. */
    @ColorInt
    private int color;

    /**
     * Creates an annotation wrapping the given native annotation.
     */
    protected Annotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        // The native annotation is the backing store; every setter below updates this cached copy
        // and then writes the same value through to it, so both stay in step only while all
        // changes go through these setters.
        this.nativeAnnotation = nativeAnnotation;
        // The native page number is narrowed to int; values above Integer.MAX_VALUE would wrap.
        pageNumber = (int)nativeAnnotation.getPageNum();
        objectNumber = nativeAnnotation.getObjNum();
        // The bounding box is read once here; later changes on the native side are not reflected
        // in pagePosition.
        pagePosition = Converters.nativeRectToRectF(nativeAnnotation.getBoundingBoxInPage());
        name = nativeAnnotation.getName();
        contents = nativeAnnotation.getContents();
        subject = nativeAnnotation.getSubject();
        richText = nativeAnnotation.getRichtext();
        creator = nativeAnnotation.getCreator();
        createdDate = nativeAnnotation.getCreated();
        modifiedDate = nativeAnnotation.getModified();
        final Color nativeColor = nativeAnnotation.getColor();
        // A missing native color is stored as 0, which reads back as fully transparent black
        // rather than null.
        color = (nativeColor == null) ? 0 : nativeColor.getAarrggbbValue();
    }

    /**
     * Returns this annotation type.
     */
    @NonNull
    public abstract AnnotationType getType();

    /**
     * Returns the page position of this annotation.
     */
    @NonNull
    public RectF getPagePosition() {
        // The returned RectF is the field itself, so a caller mutating it changes this
        // annotation's cached position without touching the native annotation.
        return pagePosition;
    }

    /**
     * Name of this annotation.
     */
    @Nullable
    public String getName() {
        return name;
    }

    /**
     * Sets the name of this annotation.
     */
    public void setName(@Nullable String name) {
        this.name = name;
        nativeAnnotation.setName(name);
    }

    /**
     * Contents of this annotation.
     */
    @Nullable
    public String getContents() {
        return contents;
    }

    /**
     * Sets the contents of this annotation.
     */
    public void setContents(@Nullable String contents) {
        this.contents = contents;
        nativeAnnotation.setContents(contents);
    }

    /**
     * The formatted rich text for this annotation, or null if there is none.
     */
    @Nullable
    public String getRichText() {
        return richText;
    }

    /**
     * Sets the rich text for this annotation.
     */
    public void setRichText(@Nullable String richText) {
        this.richText = richText;
        nativeAnnotation.setRichtext(richText);
    }

    /**
     * Subject of this annotation.
     */
    @Nullable
    public String getSubject() {
        return subject;
    }

    /**
     * Returns the date this annotation was created.
     */
    @Nullable
    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * Sets the date this annotation was created.
     */
    public void setCreatedDate(final @Nullable Date createdDate) {
        this.createdDate = createdDate;
        nativeAnnotation.setCreated(createdDate);
    }

    /**
     * Returns the date this annotation was last modified.
     */
    @Nullable
    public Date getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Sets the date this annotation was last modified.
     */
    public void setModifiedDate(final @Nullable Date modifiedDate) {
        this.modifiedDate = modifiedDate;
        nativeAnnotation.setModified(modifiedDate);
    }

    /**
     * Creator of this annotation.
     */
    @Nullable
    public String getCreator() {
        return creator;
    }

    /**
     * Sets the creator on both the cached field and the native annotation.
     */
    public void setCreator(@Nullable String creator) {
        this.creator = creator;
        nativeAnnotation.setCreator(creator);
    }

    /**
     * The color of this annotation in AARRGGBB format.
     */
    @ColorInt
    public int getColor() {
        return color;
    }

    /**
     * The int is treated as AARRGGBB, matching getColor, and wrapped in a new native Color on
     * every call.
     */
    public void setColor(int color) {
        this.color = color;
        nativeAnnotation.setColor(new Color(color));
    }

    /**
     * The page number of the page this annotation resides on.
     */
    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Render this annotation to the supplied bitmap.
     */
    public void renderToBitmap(@NonNull final Bitmap bitmap) {
        // Rendering runs on a background scheduler, but this call blocks until it has finished.
        final com.pspdfkit.framework.jni.Annotation nativeAnnotation = this.nativeAnnotation;
        // Size is read before the work moves to another thread so the render function gets fixed
        // dimensions.
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        Observable observable = Observable.just(bitmap)
            .map(new AnnotationRenderFunction(nativeAnnotation, width, height));
        // Initialization is ensured before subscribing, because subscription is what starts the
        // render on the background scheduler.
        FrameworkState.ensureInitialized();
        // single() fails unless the mapped stream emits exactly one bitmap; any render exception
        // is rethrown on the calling thread by the blocking wait.
        observable
            .subscribeOn(SchedulerUtils.provider.get().getScheduler(5))
            .single()
            .toBlocking()
            .single();
    }

    /**
     * Returns a matching native annotation.
     * @return Native annotation.
     */
    @NonNull
    public com.pspdfkit.framework.jni.Annotation getNativeAnnotation() {
        return nativeAnnotation;
    }

}
