// Stands in for the native engine of the PDF library, which is not part of this code.
package com.pspdfkit.framework.jni;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The values of one document in a {@link NativeDocumentDataStore}, by key. A value read under another type than it
 * was put with reads as {@code null}. Every change is written to the store's file at once.
 */
public final class NativeDocumentData {
    private final NativeDocumentDataStore.CppProxy store;
    private final String uid;

    NativeDocumentData(NativeDocumentDataStore.CppProxy store, String uid) {
        this.store = store;
        this.uid = uid;
    }

    private <T> T get(String key, Class<T> type) {
        synchronized (store) {
            final NativeDocumentDataStore.Entry entry = store.entry(uid);
            entry.lastAccessed = System.currentTimeMillis();
            final Object value = entry.values.get(key);
            store.dropEmpty();
            return type.isInstance(value) ? type.cast(value) : null;
        }
    }

    @SuppressWarnings("unchecked")
    private <T> ArrayList<T> getList(String key, Class<T> elementType) {
        final ArrayList<?> list = get(key, ArrayList.class);
        if (list == null) {
            return null;
        }
        for (Object element : list) {
            if (!elementType.isInstance(element)) {
                return null;
            }
        }
        return new ArrayList<>((ArrayList<T>) list);
    }

    private void put(String key, Serializable value) {
        synchronized (store) {
            final NativeDocumentDataStore.Entry entry = store.entry(uid);
            entry.lastAccessed = entry.lastUpdated = System.currentTimeMillis();
            if (value == null) {
                entry.values.remove(key);
            } else {
                entry.values.put(key, value);
            }
            store.dropEmpty();
            store.write();
        }
    }

    public ArrayList<String> getKeys() {
        synchronized (store) {
            final ArrayList<String> keys = new ArrayList<>(store.entry(uid).values.keySet());
            store.dropEmpty();
            return keys;
        }
    }

    public Integer getInt(String key) {
        return get(key, Integer.class);
    }

    public Float getFloat(String key) {
        return get(key, Float.class);
    }

    public String getString(String key) {
        return get(key, String.class);
    }

    public ArrayList<Integer> getIntList(String key) {
        return getList(key, Integer.class);
    }

    public ArrayList<Float> getFloatList(String key) {
        return getList(key, Float.class);
    }

    public ArrayList<String> getStringList(String key) {
        return getList(key, String.class);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putFloat(String key, float value) {
        put(key, value);
    }

    public void putStringList(String key, ArrayList<String> values) {
        put(key, values == null ? null : new ArrayList<>(values));
    }

    public void putIntList(String key, ArrayList<Integer> values) {
        put(key, values == null ? null : new ArrayList<>(values));
    }

    public void putFloatList(String key, ArrayList<Float> values) {
        put(key, values == null ? null : new ArrayList<>(values));
    }

    public void clearKey(String key) {
        put(key, null);
    }

    public void clear() {
        synchronized (store) {
            store.entry(uid).values.clear();
            store.dropEmpty();
            store.write();
        }
    }
}
