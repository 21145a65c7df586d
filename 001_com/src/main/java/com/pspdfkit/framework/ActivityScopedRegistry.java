package com.pspdfkit.framework;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds objects that live as long as an activity, one per class: for each activity, a map from
 * the class to a weak reference to its instance.
 * <p>
 * Activities are weakly held, so the entries of a destroyed activity go away with it.
 */
public final class ActivityScopedRegistry {

    /**
     * Activities are weak keys and instances weak values, so this map keeps neither alive.
     */
    @NonNull
    public final Map<Activity, Map<Class<?>, WeakReference<?>>> instances = new WeakHashMap<>();
}
