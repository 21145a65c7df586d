package com.pspdfkit.framework;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;

import com.pspdfkit.annotations.AnnotationTypes;
import com.pspdfkit.datastructures.DateValue;
import com.pspdfkit.exceptions.PdfSaveException;
import com.pspdfkit.framework.jni.NativeAnnotation;

import java.util.Date;

/**
 * Collection for all annotation's properties.
 */
public final class PropertyMap implements Cloneable {

    /**
     * Every read and write of these three fields is guarded by the monitor of properties.
     * changedKeys holds the keys written since the last clearChanges or successful applyChanges.
     */
    @NonNull
    public final SparseArrayCompat<Object> properties;
    @NonNull
    private final FieldIdSet<Integer> changedKeys;
    /**
     * Reset only by clearChanges, so it stays true after applyChanges has emptied changedKeys.
     */
    private boolean dirty;

    public PropertyMap() {
        properties = new SparseArrayCompat<>();
        changedKeys = new FieldIdSet<>();
        dirty = false;
    }

    /**
     * Used by clone. The new map takes ownership of the given containers.
     */
    private PropertyMap(@NonNull final SparseArrayCompat<Object> properties, @NonNull final FieldIdSet<Integer> changedKeys, final boolean dirty) {
        this.properties = properties;
        this.changedKeys = changedKeys;
        this.dirty = dirty;
    }

    /**
     * A null value is stored as an entry, and the key is still recorded as changed.
     */
    public final void putInteger(final int key, @Nullable final Integer value) {
        synchronized (this.properties) {
            this.properties.put(key, value);

            this.changedKeys.add(key);
            this.dirty = true;
        }
    }

    public final void putString(final int key, @Nullable final String value) {
        synchronized (this.properties) {
            this.properties.put(key, value);

            this.changedKeys.add(key);
            this.dirty = true;
        }
    }

    /**
     * Key 9 holds the bounding box. applyChanges writes the native result back to the same key.
     */
    public final void putRect(@Nullable final RectF value) {
        synchronized (this.properties) {
            this.properties.put(9, value);

            this.changedKeys.add(9);
            this.dirty = true;
        }
    }

    public final void putDate(final int key, @Nullable final Date value) {
        synchronized (this.properties) {
            // Dates are stored wrapped in DateValue, not as the Date itself.
            this.properties.put(key, value == null ? null : new DateValue(value));

            this.changedKeys.add(key);
            this.dirty = true;
        }
    }

    public final void putBoolean(final int key, final boolean value) {
        synchronized (this.properties) {
            this.properties.put(key, value);

            this.changedKeys.add(key);
            this.dirty = true;
        }
    }

    public final void putObject(final int key, @Nullable final Object value) {
        synchronized (this.properties) {
            // Null removes the entry instead of storing null, but the key is still marked changed
            // so serialization covers it.
            if (value == null) {
                this.properties.remove(key);
            } else {
                this.properties.put(key, value);
            }

            this.changedKeys.add(key);
            this.dirty = true;
        }
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        super.clone();
        // Each clone gets its own property array and changed-key set, so later puts on one map do
        // not reach the other.
        return new PropertyMap(this.properties.clone(), (FieldIdSet) this.changedKeys.clone(), this.dirty);
    }

    @Override
    public final String toString() {
        return "AnnotationPropertyDictionary{" + this.properties.toString() + "}";
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) return false;

        final PropertyMap other = (PropertyMap) o;

        if (this.properties.size() != other.properties.size()) {
            return false;
        }

        // Runs without the lock. Entries are compared key by key using equals.
        for (int i = 0; i < this.properties.size(); ++i) {
            final int key = this.properties.keyAt(i);
            if (this.properties.get(key) != other.properties.get(key)) {
                if (this.properties.get(key) == null && other.properties.get(key) != null) {
                    return false;
                } else if (!this.properties.get(key).equals(other.properties.get(key))) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        int result = 0;

        for (int i = 0; i < this.properties.size(); ++i) {
            // Mixes key and value per entry. A single entry with key 9 and value hash h gives 37 *
            // (0 + 9) + h = 333 + h.
            result = 37 * (37 * result + this.properties.keyAt(i)) + (this.properties.valueAt(i) == null ? 0 : this.properties.valueAt(i).hashCode());
        }

        return result;
    }

    /**
     * Checks whether the property with the given key is present in the dictionary or not.
     *
     * @param key Property key.
     * @return True if present, false not.
     */
    public final boolean contains(final int key) {
        synchronized (this.properties) {
            // An entry stored with a null value counts as absent.
            return this.properties.get(key) != null;
        }
    }

    @Nullable
    public final <T> T get(final int key, @NonNull final Class<T> classOfT) {
        synchronized (this.properties) {
            final Object retrievedValue = this.properties.get(key);
            if (retrievedValue == null) {
                return null;
            }

            // A type mismatch throws IllegalArgumentException instead of returning null. A missing
            // or null entry never reaches this check.
            if (!classOfT.isInstance(retrievedValue)) {
                throw new IllegalArgumentException("Property with key " + key + " is not a " + classOfT.getName());
            }

            return classOfT.cast(retrievedValue);
        }
    }

    @NonNull
    public final <T> T getOrDefault(final int key, @NonNull final Class<T> classOfT, @NonNull final T defaultValue) {
        synchronized (this.properties) {
            final Object retrievedValue = this.properties.get(key);
            if (retrievedValue == null) {
                return defaultValue;
            }

            if (!classOfT.isInstance(retrievedValue)) {
                throw new IllegalArgumentException("Property with key " + key + " is not a " + classOfT.getName());
            }

            return classOfT.cast(retrievedValue);
        }
    }

    /**
     * Retrieves the property with the given key.
     * If the property is not set null is returned; if it has another type an exception is thrown.
     *
     * @param key Property key.
     * @return The String that the key points to.
     */
    @Nullable
    public final String getString(final int key) {
        return this.get(key, String.class);
    }

    /**
     * Retrieves the property with the given key.
     * If the property is not set null is returned; if it has another type an exception is thrown.
     *
     * @param key Property key.
     * @return The Integer that the key points to.
     */
    @Nullable
    public final Integer getInteger(final int key) {
        return this.get(key, Integer.class);
    }

    /**
     * Retrieves the property with the given key.
     * If the property is not set 0 is returned; if it has another type an exception is thrown.
     *
     * @param key Property key.
     * @return The float that the key points to.
     */
    public final float getFloat(final int key) {
        // The value must be stored as Float. An Integer under the same key throws rather than
        // converting.
        final Float f = this.get(key, Float.class);
        if (f == null) {
            return 0.0f;
        }

        return f;
    }

    /**
     * Retrieves the property with the given key.
     * If the property is not set the default is returned; if it has another type an exception is thrown.
     *
     * @param key      Property key.
     * @param defValue Default value that is returned when the property is not set.
     * @return The int that the key points to.
     */
    public final int getInt(final int key, final int defValue) {
        final Integer i = this.get(key, Integer.class);
        if (i == null) {
            return defValue;
        }
        return i;
    }

    /**
     * Retrieves the property with the given key.
     * If the property is not set null is returned; if it has another type an exception is thrown.
     *
     * @param key Property key.
     * @return The Date that the key points to.
     */
    @Nullable
    public final Date getDate(final int key) {
        return this.get(key, Date.class);
    }

    /**
     * Retrieves the property with the given key.
     * If the property is not set false is returned; if it has another type an exception is thrown.
     *
     * @param key Property key.
     * @return The bool that the key points to.
     */
    public final boolean getBoolean(final int key) {
        final Boolean b = this.get(key, Boolean.class);
        if (b == null) {
            return false;
        }

        return b;
    }

    /**
     * All previous updates of properties are now seen as historic.
     * Future updates are considered changes, but will be reset to historic after a successful save.
     */
    public final void clearChanges() {
        // Clears dirty as well as changedKeys.
        synchronized (this.properties) {
            this.changedKeys.clear();
            this.dirty = false;
        }
    }

    /**
     * Check if this property dictionary has updates as defined above.
     *
     * @return True if the dictionary has updates, false if not.
     */
    public final boolean hasChanges() {
        synchronized (this.properties) {
            // Becomes false after applyChanges, whereas isDirty stays true until clearChanges.
            return this.changedKeys.size() > 0;
        }
    }

    public final boolean isDirty() {
        synchronized (this.properties) {
            return this.dirty;
        }
    }

    /**
     * Saves all changes properties to the given annotation.
     *
     * @param annotationCache Object that writes the serialized properties to the annotation.
     * @param nativeAnnotation Annotation that is used to save the properties to.
     * @return true if changes were written, false if there were no changes.
     */
    public final boolean applyChanges(@NonNull final AnnotationTypes annotationCache, @NonNull final NativeAnnotation nativeAnnotation) {
        // Locks annotationCache before properties. Other code taking both locks must use the same
        // order to avoid deadlock.
        synchronized (annotationCache) {
            synchronized (this.properties) {
                if (this.changedKeys.size() == 0) {
                    // Nothing to apply.
                    return false;
                }

                // Make sure editing is allowed:
                if (this.changedKeys.size() > 0 && !Analytics.getLicenseChecker().isAnnotationEditingSupported()) {
                    throw new PdfSaveException("Your license does not allow annotation editing.");
                }

                // Only the changed keys are serialized, not the whole map.
                final NativeBuffer builder = new NativeBuffer((byte) 0);
                final int root = AnnotationConverter.serializeFields(this.changedKeys, this, builder);

                // Finish the buffer with the root offset.
                builder.align(builder.minAlign, 4);
                // The root offset is written last, after aligning to 4 bytes.
                builder.addOffset(root);
                builder.buffer.position(builder.space);
                builder.finished = true;

                // Copy the finished part of the buffer.
                final int start = builder.space;
                // The buffer fills from its end, so the finished data runs from space to capacity.
                // A capacity of 1024 with space at 900 gives 124 bytes.
                final int size = builder.buffer.capacity() - builder.space;
                if (!builder.finished) {
                    throw new AssertionError("FlatBuffers: you can only access the serialized buffer after it has been finished by FlatBufferBuilder.finish().");
                }
                final byte[] buf = new byte[size];
                builder.buffer.position(start);
                builder.buffer.get(buf);

                // A non-null result is the annotation's new bounding box after the native update.
                final RectF rectF = annotationCache.updateProperties(nativeAnnotation, buf);

                if (rectF != null) {
                    // Update new bounding box of updated annotation.
                    this.properties.put(9, rectF);
                }

                // Reached only after the native write succeeds. If updateProperties throws, the
                // changed keys remain for a later attempt.
                this.changedKeys.clear();
                return true;
            }
        }
    }

    /*
     * Shorter names for the accessors above, as the annotation classes call them.
     */
    public final void put(final int key, @Nullable final Object value) { putObject(key, value); }
    public final boolean has(final int key) { return contains(key); }
    public final void a(@Nullable final RectF value) { putRect(value); }
    public final void a(final int key, @Nullable final Object value) { putObject(key, value); }
    @Nullable public final <T> T a(final int key, @NonNull final Class<T> classOfT) { return get(key, classOfT); }
    public final int a(final int key, final int defValue) { return getInt(key, defValue); }
    @Nullable public final String b(final int key) { return getString(key); }
    public final float d(final int key) { return getFloat(key); }
    public final boolean f(final int key) { return getBoolean(key); }
}
