package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.bitmaps.BitmapCache;
import com.pspdfkit.framework.utilities.ThreadUtils;

/**
 * A holder for various framework global objects needed throughout the library.
 */
public final class FrameworkGlobals {

    /**
     * Returns the shared worker thread utilities.
     */
    @NonNull
    public static ThreadUtils getWorkers() {
        return workers;
    }

    /**
     * Stores the application context of the given context.
     */
    public static void setAppContext(@NonNull Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed here is
        // not held for the life of the process.
        FrameworkGlobals.appContext = context.getApplicationContext();
    }

    /**
     * @return the application context that was passed in at {@link #setAppContext(Context)} or null if not set yet.
     */
    @Nullable
    public static Context getAppContext() {
        return FrameworkGlobals.appContext;
    }

    /**
     * Lazily creates the shared bitmap cache.
     */
    @Nullable
    public synchronized static BitmapCache getBitmapCache(@NonNull Context context) {
        // Synchronized so concurrent first calls create only one cache. After that the context
        // argument is ignored.
        if (bitmapCache == null) {
            bitmapCache = new BitmapCache(context);
        }
        return bitmapCache;
    }

    /**
     * Returns the thread pools of the shared workers.
     */
    @NonNull
    public static ThreadUtils.ThreadPools getThreadPools() {
        return workers.pools;
    }

    /**
     * @throws com.pspdfkit.exceptions.PSPDFNotInitializedException If the library has not been initialized.
     */
    public static void checkInitialized() {
        if (!com.pspdfkit.PSPDFKit.isInitialized()) {
            throw new com.pspdfkit.exceptions.PSPDFNotInitializedException("PSPDFKit has not been initialized.");
        }
    }

    @NonNull
    static ThreadUtils workers = new ThreadUtils();

    @Nullable
    static Context appContext;

    @Nullable
    static BitmapCache bitmapCache = null;
}
