package com.pspdfkit.annotations;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;

import com.pspdfkit.framework.AnnotationConverter;
import com.pspdfkit.framework.AnnotationRenderer;
import com.pspdfkit.framework.AnnotationSession;
import com.pspdfkit.framework.ColorHelper;
import com.pspdfkit.framework.DocumentRootTable;
import com.pspdfkit.framework.PropertyMap;
import com.pspdfkit.framework.jni.NativeAnnotation;
import com.pspdfkit.framework.jni.NativeAnnotationManager;
import com.pspdfkit.framework.jni.NativeResourceManager;
import com.pspdfkit.utils.Size;

import io.reactivex.Single;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

/**
 * Annotation base class.
 *
 * @see AnnotationProvider
 */
@SuppressWarnings("unused")
public abstract class Annotation {

    /** Value used to signify that a number has not been set. */
    public static final int UNSET_VALUE = Integer.MIN_VALUE;

    /** Value signifying that the annotation does not have an index (yet). */
    public static final int NO_INDEX = Integer.MIN_VALUE;

    /** Default size of an annotation, also returned as its minimum size. */
    protected static final Size DEFAULT_SIZE = new Size(32, 32);

    /** Page this annotation is attached to, or null if it is not attached. */
    @Nullable
    protected AnnotationSession page = null;

    /**
     * Internal representation of all properties for this annotation, keyed by property id.
     */
    @NonNull
    protected final PropertyMap properties;

    /**
     * Creates a new <code>Annotation</code> on the given page.
     */
    protected Annotation(final int pageIndex) {
        // Key 1 holds the page index; key 0 is left unset, so getObjectNumber reads UNSET_VALUE
        // until attachToPage writes it.
        properties = new PropertyMap();
        properties.putObject(1, pageIndex);
    }

    /**
     * Create a new <code>Annotation</code> from a flatbuffer. The flatbuffer has to contain
     * an annotation object.
     */
    // 1.5.0 generation: an annotation read through the engine's older annotation interface.
    /**
     * Creates an <code>Annotation</code> from the engine's annotation of the 1.5.0 generation: its page, bounds and
     * contents.
     */
    protected Annotation(@NonNull final com.pspdfkit.framework.jni.Annotation nativeAnnotation) {
        this((int) nativeAnnotation.getPageNum());
        properties.putRect(com.pspdfkit.framework.jni.Converters.nativeRectToRectF(nativeAnnotation.getBoundingBox()));
        properties.putObject(2, nativeAnnotation.getContents());
        properties.clearChanges();
    }

    protected Annotation(@NonNull final DocumentRootTable documentRoot) {
        properties = new PropertyMap();
        AnnotationConverter.writeAnnotation(documentRoot, properties);
        // Clear all changes, so that eventual bridge updates are not called on properties that have just been set.
        properties.clearChanges();
    }

    /**
     * Replaces all properties of this annotation with the properties of the given map.
     */
    final void setProperties(@NonNull final PropertyMap source) {
        // Only references are copied key by key; the stored objects are shared with source, not
        // cloned.
        properties.properties.clear();
        for (int i = 0; i < source.properties.size(); i++) {
            final int key = source.properties.keyAt(i);
            ((SparseArrayCompat) properties.properties).put(key, source.properties.get(key));
        }
    }

    /**
     * Sub-classes must implement this to update their type!
     *
     * @return The type of this annotation.
     */
    @NonNull
    public abstract AnnotationType getType();

    /**
     * Checks if the annotation has a specific flag.
     *
     * @param flag The flag type.
     * @return True, if the flag is set.
     */
    public boolean hasFlag(@NonNull final AnnotationFlag flag) {
        return getFlags().contains(flag);
    }

    /**
     * @return A copy of the bounds of this annotation, or an empty rect if no bounds are set.
     */
    @NonNull
    public RectF getBounds() {
        return getBounds(null);
    }

    /**
     * Gets bounds of this annotation. The bounds are copied into <code>into</code>, or into a new
     * rect if it is null.
     */
    @NonNull
    public RectF getBounds(@Nullable final RectF into) {
        // Key 9 holds the bounds. They are copied out so callers can't mutate the stored rect; if
        // none are set, a passed-in rect keeps its previous values unchanged.
        final RectF bounds = properties.get(9, RectF.class);
        final RectF box = into == null ? new RectF() : into;
        if (bounds != null) {
            box.set(bounds);
        }
        return box;
    }

    /**
     * Sets the bounds of this annotation. The given rect is copied.
     */
    public void setBounds(@NonNull final RectF bounds) {
        // Copied so later edits to the caller's rect don't alter the stored bounds.
        properties.putRect(new RectF(bounds));
    }

    /**
     * @return True if the properties of this annotation can be edited.
     */
    public boolean isEditable() {
        return true;
    }

    /**
     * @return True if the annotation's box can be resized by the user.
     */
    public boolean isResizable() {
        return true;
    }

    /**
     * The minimum size we can meaningfully resize this annotation to.
     */
    @NonNull
    public Size getMinimumSize() {
        // Subclasses that don't override this all share the one static Size instance.
        return DEFAULT_SIZE;
    }

    /**
     * This will render the annotation and its appearance state to a bitmap.
     *
     * @param bitmap Bitmap to render to.
     */
    public void renderToBitmap(@NonNull final Bitmap bitmap) {
        if (!isAttached()) {
            throw new IllegalStateException("Can't render annotations that aren't attached to a document page!");
        }

        // Assertions are usually disabled at runtime; the isAttached check above is what
        // guarantees page is non-null.
        assert page != null;
        final NativeAnnotation nativeAnnotation = toNativeAnnotation();
        // Pending property changes are pushed to native first, so the bitmap reflects them.
        properties.applyChanges(page.annotationProvider, nativeAnnotation);
        // blockingGet holds the calling thread until rendering finishes; use renderToBitmapAsync
        // to avoid blocking.
        AnnotationRenderer.renderAnnotationBitmap(page, nativeAnnotation, page.annotationProvider, bitmap).blockingGet();
    }

    /**
     * This will render the annotation and its appearance state to a bitmap asynchronously.
     *
     * @param bitmap Bitmap to render into.
     */
    public Single<Bitmap> renderToBitmapAsync(@NonNull final Bitmap bitmap) {
        // The detached case throws synchronously instead of emitting an error through the Single.
        if (!isAttached()) {
            throw new IllegalStateException("Can't render annotations that aren't attached to a document page!");
        }

        assert page != null;
        final NativeAnnotation nativeAnnotation = toNativeAnnotation();
        // Changes are applied when this method is called, not on subscription, so edits made
        // afterwards are not part of this render.
        properties.applyChanges(page.annotationProvider, nativeAnnotation);
        return AnnotationRenderer.renderAnnotationBitmap(page, nativeAnnotation, page.annotationProvider, bitmap);
    }

    /**
     * Attaches an annotation to a document page.
     *
     * @param session Document page session.
     * @param newIndex The new index of the annotation.
     * @param silent If true, listeners are not notified of the update.
     */
    protected final void attachToPage(@NonNull final AnnotationSession session, final int newIndex, final boolean silent) {
        // An annotation belongs to at most one page; detachFromPage must run before attaching
        // again.
        if (page != null) {
            throw new IllegalStateException("This annotation is already attached to page " + getPageIndex());
        }

        // Key 0 is what getObjectNumber reads, so newIndex becomes the object number.
        if (properties.getInt(0, NO_INDEX) != newIndex) {
            properties.putObject(0, newIndex);
        }

        // page must be set before dispatchChange, which does nothing unless isAttached is true.
        page = session;

        // silent only suppresses listener calls; pending changes are still applied to native.
        dispatchChange(!silent);
    }

    /**
     * Removes an annotation from a document page.
     */
    protected final void detachFromPage() {
        // Clearing page makes isAttached false; key 0 goes back to NO_INDEX so a later attach
        // writes a fresh index.
        page = null;
        properties.putObject(0, NO_INDEX);
    }

    /**
     * Applies pending changes and notifies listeners if anything changed; has no effect while
     * detached.
     */
    public void refresh() {
        dispatchChange(true);
    }

    /**
     * Returns true if this annotation has pending properties waiting to be changed.
     */
    public boolean hasProperties() {
        return properties.hasChanges() || properties.isDirty();
    }

    /**
     * Clears pending properties.
     */
    public void clearProperties() {
        properties.clearChanges();
    }

    /**
     * Will take properties from the native object and sync them to this object. This can be
     * expensive because it performs FlatBuffers <--> NativeAnnotation conversion internally.
     */
    public void syncPropertiesFromNative() {
        // Throws IllegalStateException when detached. Native values overwrite local ones while
        // holding the lock on properties.values, so code synchronizing on that map never sees a
        // half-written state.
        final NativeAnnotationManager nativeAnnotationManager = getNativeAnnotationManager();
        final NativeAnnotation nativeAnnotation = toNativeAnnotation();
        synchronized (properties.properties) {
            AnnotationConverter.writeAnnotation(
                DocumentRootTable.fromByteBuffer(ByteBuffer.wrap(nativeAnnotationManager.getProperties(nativeAnnotation))),
                properties);
        }
    }

    /**
     * Call this after an annotation was changed. This applies pending changes and notifies
     * listeners of the update.
     */
    protected final void notifyModified() {
        dispatchChange(true);
    }

    /**
     * Short-circuit order: applyChanges is skipped while detached, and runs even when updateNative
     * is false, which then only skips the listeners.
     */
    protected void dispatchChange(final boolean updateNative) {
        if (isAttached() && properties.applyChanges(page.annotationProvider, toNativeAnnotation()) && updateNative) {
            // We changed something, let any listeners take care of updating the view content.
            final AnnotationTypes provider = page.annotationProvider;
            // Listeners run synchronously on the calling thread.
            for (AnnotationTypes.AnnotationListener listener : provider.listeners) {
                listener.onAnnotationUpdated(this);
            }
        }
    }

    /**
     * Resizes annotation from <code>oldRect</code> to <code>newRect</code>.
     *
     * @param oldRect  The original rect.
     * @param newRect  The new rect.
     */
    public abstract void resize(@NonNull RectF oldRect, @NonNull RectF newRect);

    /**
     * @return A native annotation object associated with this annotation.
     */
    @NonNull
    public NativeAnnotation toNativeAnnotation() {
        // A new handle is built on every call from the current object number and page index;
        // nothing is cached here.
        return new NativeAnnotation(getObjectNumber(), getPageIndex());
    }

    /**
     * Internal function to get native bridge for annotations.
     */
    @NonNull
    protected final NativeAnnotationManager getNativeAnnotationManager() {
        if (!isAttached()) {
            throw new IllegalStateException("Can't access NativeAnnotationManager when annotation is not attached!");
        }

        return page.annotationProvider.getNativeManager();
    }

    /**
     * Internal function to get resource manager.
     */
    @NonNull
    protected final NativeResourceManager getNativeResourceManager() {
        if (!isAttached()) {
            throw new IllegalStateException("Can't access NativeResourceManager when annotation is not attached!");
        }

        return page.annotationProvider.getNativeResourceManager();
    }

    /**
     * @return The object id for this annotation, or {@link Annotation#UNSET_VALUE} if it is not set.
     */
    public int getObjectNumber() {
        // Returns UNSET_VALUE before attachToPage writes key 0.
        return properties.getInt(0, UNSET_VALUE);
    }

    /**
     * Returns if the annotation is attached and ready to be used.
     */
    public boolean isAttached() {
        // UNSET_VALUE and NO_INDEX are both Integer.MIN_VALUE, so an annotation never given an
        // object number also counts as detached.
        return page != null && getObjectNumber() != NO_INDEX;
    }

    @Override
    @NonNull
    public String toString() {
        return "Annotation[" + getType() + "]{" + properties.toString() + "}";
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Annotation that = (Annotation) o;
        // Equality and hashCode depend only on properties, not on the page, so changing any
        // property changes the hash; don't mutate an annotation held in a hash-based collection.
        return properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        return properties.hashCode();
    }

    /**
     * @return Unique flags of this annotation. See {@link AnnotationFlag} for more details.
     */
    @NonNull
    public EnumSet<AnnotationFlag> getFlags() {
        // Key 16 holds the flags. A copy is returned so callers can't change the stored set; when
        // unset, the result is an empty set.
        final EnumSet<AnnotationFlag> flags = properties.get(16, EnumSet.class);
        if (flags == null) {
            return EnumSet.noneOf(AnnotationFlag.class);
        } else {
            return EnumSet.copyOf(flags);
        }
    }

    /**
     * Sets flags for an annotation, overwriting existing ones.
     *
     * @see AnnotationFlag for descriptions.
     */
    public void setFlags(@NonNull final EnumSet<AnnotationFlag> flags) {
        properties.putObject(16, flags);
    }

    /**
     * @return Annotation content.
     */
    @Nullable
    public String getContents() {
        return properties.getString(2);
    }

    /**
     * Sets a new value for the annotation contents.
     */
    public void setContents(@Nullable final String contents) {
        properties.putObject(2, contents);
    }

    /**
     * @return The author of this annotation.
     */
    @Nullable
    public String getAuthor() {
        return properties.getString(3);
    }

    /**
     * Set the author of an annotation.
     */
    public void setAuthor(@Nullable final String author) {
        properties.putObject(3, author);
    }

    /**
     * @return The subject of the annotation, or null if it has no subject.
     */
    @Nullable
    public String getSubject() {
        return properties.getString(5);
    }

    /**
     * Sets the subject of this annotation.
     */
    public void setSubject(@Nullable final String subject) {
        properties.putObject(5, subject);
    }

    /**
     * @return The name used to identify this annotation on its page.
     */
    @Nullable
    public String getName() {
        return properties.getString(4);
    }

    /**
     * @return the creation date of this annotation, or null if it is not set.
     */
    @Nullable
    public Date getCreationDate() {
        return properties.getDate(7);
    }

    /**
     * Sets the creation date of an annotation - May be null.
     */
    public void setCreationDate(@Nullable final Date date) {
        properties.putObject(7, date);
    }

    /**
     * @return the modification date of this annotation
     */
    @Nullable
    public Date getModificationDate() {
        return properties.getDate(8);
    }

    /**
     * Sets the modification date of an annotation. May be null.
     */
    public void setModificationDate(@Nullable final Date date) {
        properties.putObject(8, date);
    }

    /**
     * @return the note of the annotation
     */
    @Nullable
    public String getNote() {
        return properties.getString(6);
    }

    /**
     * Sets the note description of the annotation.
     */
    public void setNote(@Nullable final String note) {
        properties.putObject(6, note);
    }

    /**
     * @return The color of the annotation.
     */
    @ColorInt
    public int getColor() {
        // 0 is returned when unset, which as a ColorInt is fully transparent black.
        return properties.getInt(10, 0);
    }

    /**
     * Sets the annotation's color. Note that alpha is ignored; use the annotation opacity instead.
     */
    public void setColor(@ColorInt final int color) {
        // makeOpaque discards alpha; transparency is set with setOpacity, key 12.
        properties.putObject(10, ColorHelper.makeOpaque(color));
    }

    /**
     * @return The fill color of the annotation.
     */
    @ColorInt
    public int getFillColor() {
        return properties.getInt(11, 0);
    }

    /**
     * Sets the annotation's fill color. Note that fill is ignored for some annotations.
     */
    public void setFillColor(@ColorInt final int color) {
        properties.putObject(11, ColorHelper.makeOpaque(color));
    }

    /**
     * @return The opacity of the annotation.
     */
    @FloatRange(from = 0, to = 1)
    public float getOpacity() {
        return properties.getFloat(12);
    }

    /**
     * Specifies the annotation's opacity.
     */
    public void setOpacity(@FloatRange(from = 0, to = 1) final float opacity) {
        properties.putObject(12, opacity);
    }

    @ColorInt
    public int getOutlineColor() {
        return properties.getInt(13, 0);
    }

    /**
     * Sets the annotation's outline color. Note that some annotations might ignore the outline color.
     *
     * @param color The color of the annotation's outline.
     */
    public void setOutlineColor(@ColorInt final int color) {
        properties.putObject(13, ColorHelper.makeOpaque(color));
    }

    /**
     * The border style for the annotation.
     *
     * @return the border style or {@link BorderStyle#NONE} if none is set.
     */
    @NonNull
    public BorderStyle getBlendMode() {
        // Key 14 holds a BorderStyle and is shared by getBlendMode and setBlendMode; NONE is
        // returned when it is unset.
        return properties.getOrDefault(14, BorderStyle.class, BorderStyle.NONE);
    }

    /**
     * Specifies the annotation's line width.
     */
    public void setLineWidth(@FloatRange(from = 0)final float lineWidth) {
        // Key 101 is shared with getLineWidth.
        properties.putObject(101, lineWidth);
    }

    /**
     * @return The line width of the annotation.
     */
    public float getLineWidth() {
        return properties.getFloat(101);
    }

    /**
     * Specifies the annotation's border style.
     */
    public void setBlendMode(@NonNull final BorderStyle borderStyle) {
        properties.putObject(14, borderStyle);
    }

    /**
     * Sets the dash pattern of the annotation's border: lengths of dashes and gaps.
     *
     * @param points The dash pattern, or null to clear it.
     */
    public void setBorderDashArray(@Nullable final List<Integer> points) {
        properties.putObject(15, points);
    }

    /**
     * @return The dash pattern of the annotation's border, or null if none is set.
     */
    @Nullable
    public List<Integer> getBorderDashArray() {
        return properties.get(15, List.class);
    }

    /**
     * @return The page number for this annotation or {@link Annotation#UNSET_VALUE} if it is not set.
     */
    public int getPageIndex() {
        // Key 1 is set by the constructor taking a page index.
        return properties.getInt(1, UNSET_VALUE);
    }

    // 1.2.3 generation: its self-scrolling page view (PSPDFKitPageView) shows, draws and touches annotations through
    // these. The page bitmap already shows an annotation's appearance, so the base draws nothing and takes no touch.

    /** The bounds in page coordinates and where the 1.2.3 page view shows them, made on first use. */
    @Nullable
    private com.pspdfkit.utils.RectFPair pagePosition;

    /**
     * @return The annotation's bounds (original rect, page coordinates) and where they are shown (transformed rect).
     */
    @NonNull
    public com.pspdfkit.utils.RectFPair getPagePosition() {
        if (pagePosition == null) {
            pagePosition = new com.pspdfkit.utils.RectFPair(getBounds());
        }
        return pagePosition;
    }

    /**
     * Maps the bounds into the view: through the page-to-view matrix, then the view's pan and zoom.
     */
    public void updateDisplay(@NonNull android.graphics.Matrix pageToView, @NonNull android.graphics.Matrix viewMatrix) {
        getPagePosition().originalRect.set(getBounds());
        pagePosition.transform(pageToView, viewMatrix);
    }

    /** Draws over the page where {@link #updateDisplay} placed it; nothing by default. */
    public void draw(@NonNull android.content.Context context, @NonNull android.graphics.Canvas canvas) {
    }

    /** @return Whether a tap on the annotation was handled; none by default. */
    public boolean onTap(@NonNull com.pspdfkit.framework.events.EventBus eventBus) {
        return false;
    }

    /** @return Whether a touch starting on the annotation changed how it looks; no by default. */
    public boolean onTouchDown(@NonNull com.pspdfkit.framework.events.EventBus eventBus) {
        return false;
    }

    /** @return Whether a touch ending on the annotation changed how it looks; no by default. */
    public boolean onTouchUp(@NonNull com.pspdfkit.framework.events.EventBus eventBus) {
        return false;
    }

    /** @return Whether the end of a touch gesture cleared a touched look; no by default. */
    public boolean onTouchReset(@NonNull com.pspdfkit.framework.events.EventBus eventBus) {
        return false;
    }
}
