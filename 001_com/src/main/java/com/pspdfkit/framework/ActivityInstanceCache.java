/*
 * Holds, for each activity, a map from class to a weakly held object; weak keys and weak values
 * let both the activities and the cached objects be collected.
 */
package com.pspdfkit.framework;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public final class ActivityInstanceCache {
    public WeakHashMap<Activity, Map<Class, WeakReference<Object>>> cache = new WeakHashMap<>(2);
}
