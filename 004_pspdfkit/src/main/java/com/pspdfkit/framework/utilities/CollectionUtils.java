package com.pspdfkit.framework.utilities;

import android.app.Activity;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class CollectionUtils {

    /**
     * Resolved once when the class loads. Null when the support library class is not in the app,
     * so the checks below never refer to the type directly.
     */
    @Nullable private static final Class appCompatActivityClass = loadClass("android.support.v7.app.AppCompatActivity");
    @Nullable private static final Class actionBarActivityClass = loadClass("android.support.v7.app.ActionBarActivity");

    /**
     * Get the first member of the supplied list, or null if the supplied list is null or empty.
     */
    @Nullable
    public static <T> T first(@Nullable List<T> source) {
        if (source == null) {
            return null;
        }
        // An empty list yields null, just like a null list. A null first element also yields null,
        // so callers cannot tell these cases apart.
        if (source.size() <= 0) {
            return null;
        }
        return source.get(0);
    }

    /**
     * Returns the source list itself if it is an ArrayList, or a new ArrayList with the elements from the
     * source List.
     */
    @Nullable
    public static <T> ArrayList<T> toArrayList(@Nullable List<T> source) {
        if (source == null) {
            return null;
        }
        // Returns the same instance rather than a copy, so the caller's changes show up in the
        // source list.
        if (source instanceof ArrayList<?>) {
            return (ArrayList<T>)source;
        }
        return new ArrayList<T>(source);
    }

    /**
     * @param obj The object to return in a list.
     * @return If the parameter is null, return null. Otherwise a singleton list with the first argument as the only item.
     */
    @Nullable
    public static <T> ArrayList<T> toList(@Nullable T obj) {
        if (obj == null) {
            return null;
        }
        ArrayList<T> out = new ArrayList<T>(1);
        out.add(obj);
        return out;
    }

    /**
     * False when AppCompatActivity is not on the classpath. Also false for a null activity, since
     * isInstance(null) is false.
     */
    public static boolean isAppCompatActivity(Activity activity) {
        if (appCompatActivityClass != null) {
            return appCompatActivityClass.isInstance(activity);
        }
        return false;
    }

    public static boolean isActionBarActivity(Activity activity) {
        if (actionBarActivityClass != null) {
            return actionBarActivityClass.isInstance(activity);
        }
        return false;
    }

    /**
     * Try loading class for the given name.
     *
     * @param name The class name
     * @return Returns the class if found, null otherwise
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The same as {@link #first(List)}. */
    @Nullable
    public static <T> T firstOrNull(@Nullable List<T> source) {
        return first(source);
    }

    /** The same as {@link #toList(Object)}. */
    @Nullable
    public static <T> ArrayList<T> listOf(@Nullable T obj) {
        return toList(obj);
    }
}
