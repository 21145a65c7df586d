/*
 * A list of unique items that calls an optional listener after every add, remove or clear that
 * actually changes its contents. Each mutation holds the lock on the backing list, so the change
 * and its notification happen together with respect to other mutators. Iteration runs over a
 * copy-on-write snapshot, so it never sees later changes and can run alongside them.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.utilities.Experimental;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "JLM_JSR166_UTILCONCURRENT_MONITORENTER", justification = "We know that we're synchonizing on a concurrent collection, still has to be done to keep other datastructures consistent.")
public final class ObservableList<T> implements Iterable<T> {

    public interface ChangeListener<T> {

        void onChanged();
    }

    /**
     * Changing this public list directly does not notify the listener.
     */
    @NonNull public final CopyOnWriteArrayList<T> items = new CopyOnWriteArrayList<>();

    @Nullable private final ChangeListener<T> listener;

    public ObservableList() {
        this(null);
    }

    public ObservableList(@Nullable ChangeListener<T> listener) {
        this.listener = listener;
    }

    public final void add(@NonNull T item) {
        synchronized (items) {
            // Duplicates, judged by equals, are ignored and trigger no notification.
            if (items.addIfAbsent(item)) {
                notifyChanged();
            }
        }
    }

    public final void remove(@NonNull T item) {
        synchronized (items) {
            if (items.remove(item)) {
                notifyChanged();
            }
        }
    }

    public final void clear() {
        synchronized (items) {
            if (!items.isEmpty()) {
                items.clear();
                notifyChanged();
            }
        }
    }

    @Experimental
    public final boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public final Iterator<T> iterator() {
        // The snapshot iterator does not support remove() and throws
        // UnsupportedOperationException.
        synchronized (items) {
            return items.iterator();
        }
    }

    private void notifyChanged() {
        if (listener != null) {
            // The listener runs on the mutating thread while the lock on items is still held.
            listener.onChanged();
        }
    }
}
