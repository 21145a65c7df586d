package com.pspdfkit.listeners;

import android.support.annotation.NonNull;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the {@link OnVisibilityChangedListener}s of a view and tells each of them when the view is shown or hidden.
 */
public final class OnVisibilityChangedListenerManager implements OnVisibilityChangedListener {

    @NonNull
    private final List<OnVisibilityChangedListener> listeners = new ArrayList<>();

    public void addOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener) {
        // Duplicates by equals are ignored, so a listener is called once per event however often
        // it was added.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onShow(@NonNull View view) {
        // Iterates over a copy, so a listener may add or remove listeners during the call without
        // a ConcurrentModificationException; such changes apply from the next event.
        for (OnVisibilityChangedListener listener : new ArrayList<>(listeners)) {
            listener.onShow(view);
        }
    }

    @Override
    public void onHide(@NonNull View view) {
        for (OnVisibilityChangedListener listener : new ArrayList<>(listeners)) {
            listener.onHide(view);
        }
    }
}
