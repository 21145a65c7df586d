package com.pspdfkit.framework;

import android.content.Context;

import com.pspdfkit.framework.bitmaps.BitmapCache;
import com.pspdfkit.framework.utilities.TaskScheduler;

/**
 * Holds process-wide shared objects: one lazily created bitmap cache and one task scheduler.
 */
public final class FrameworkSingletons {
    static BitmapCache bitmapCache = null;
    static TaskScheduler executors = new TaskScheduler();

    /**
     * Returns a process-wide cache object. This function is synchronized and can be called from any thread.
     * @param context context object whose application context is used by the cache
     * @return BitmapCache object
     */
    public static synchronized BitmapCache getBitmapCache(Context context) {
        // The synchronized method keeps two threads from creating two caches. Only the first
        // caller's context is ever used.
        if (bitmapCache == null) {
            bitmapCache = new BitmapCache(context);
        }
        return bitmapCache;
    }

    /**
     * Not synchronized. executors is created when the class loads and is never replaced here.
     */
    public static TaskScheduler getExecutors() {
        return executors;
    }

    /** The shared scheduler under the name PSPDFKitFragment calls. */
    public static TaskScheduler getTaskScheduler() {
        return getExecutors();
    }

    /**
     * @throws com.pspdfkit.exceptions.PSPDFNotInitializedException If the library has not been initialized.
     */
    public static void ensureInitialized() {
        FrameworkGlobals.checkInitialized();
    }
}
