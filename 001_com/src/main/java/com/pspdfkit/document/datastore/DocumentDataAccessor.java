/*
 * Typed read and write access to one entry of the native document data store: gets turn a null
 * native result into a default value or pass the null on, while puts and removals go straight to
 * the native data object. Instances are built by DocumentDataStore.getAccessorForUid, which passes
 * in the store and the data object it looked up for a uid.
 */
package com.pspdfkit.document.datastore;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeDocumentData;
import com.pspdfkit.framework.jni.NativeDocumentDataStore;

import java.util.List;

public class DocumentDataAccessor {

    @NonNull
    private final NativeDocumentDataStore nativeStore;
    @NonNull private final NativeDocumentData nativeData;

    /**
     * Package-private, so callers get accessors only through DocumentDataStore.getAccessor or
     * getAccessorForUid.
     */
    DocumentDataAccessor(@NonNull NativeDocumentDataStore nativeStore, @NonNull NativeDocumentData nativeData) {
        this.nativeStore = nativeStore;
        this.nativeData = nativeData;
    }

    @NonNull
    public List<String> getKeys() {
        return nativeData.getKeys();
    }

    /*
     * Gets.
     */

    public int getInt(@NonNull String key) {
        // A missing key gives 0, which looks the same as a stored 0; use the two-argument overload
        // with a sentinel default to tell them apart.
        return getInt(key, 0);
    }

    public int getInt(@NonNull String key, int defaultValue) {
        Integer value = nativeData.getInt(key);
        // A null from the native lookup means no value was found, so the default is returned;
        // otherwise the Integer is unboxed.
        return value == null ? defaultValue : value;
    }

    public float getFloat(@NonNull String key) {
        return getFloat(key, 0);
    }

    public float getFloat(@NonNull String key, float defaultValue) {
        Float value = nativeData.getFloat(key);
        return value == null ? defaultValue : value;
    }

    @Nullable
    public String getString(@NonNull String key) {
        // Unlike the numeric getters there is no default overload, so callers must handle null.
        return nativeData.getString(key);
    }

    @Nullable
    public List<Integer> getIntList(@NonNull String key) {
        return nativeData.getIntList(key);
    }

    @Nullable
    public List<Float> getFloatList(@NonNull String key) {
        return nativeData.getFloatList(key);
    }

    @Nullable
    public List<String> getStringList(@NonNull String key) {
        return nativeData.getStringList(key);
    }

    /*
     * Puts
     */

    public void putString(@NonNull String key, @Nullable String value) {
        nativeData.putString(key, value);
    }

    public void putInt(@NonNull String key, int value) {
        nativeData.putInt(key, value);
    }

    public void putFloat(@NonNull String key, float value) {
        nativeData.putFloat(key, value);
    }

    public void putStringList(@NonNull String key, @Nullable List<String> values) {
        // The list is passed through Converters.listToArrayList before the native put, the same as
        // in the other two list puts.
        nativeData.putStringList(key, Converters.listToArrayList(values));
    }

    public void putIntList(@NonNull String key, @Nullable List<Integer> values) {
        nativeData.putIntList(key, Converters.listToArrayList(values));
    }

    public void putFloatList(@NonNull String key, @Nullable List<Float> values) {
        nativeData.putFloatList(key, Converters.listToArrayList(values));
    }

    /*
     * Removals.
     */

    public void clearKey(@NonNull String key) {
        nativeData.clearKey(key);
    }

    /**
     * Acts on this accessor's data object, unlike DocumentDataStore.clear, which is called on the
     * whole native store.
     */
    public void clear() {
        nativeData.clear();
    }

}
