package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Holds the application context of the library once the library has been started.
 */
public final class FrameworkCore {

    /**
     * Volatile so that a context set on one thread is seen by getters on any other thread.
     */
    @Nullable private static volatile Context context;

    /**
     * Keeps the application context. The library's start calls this once the licence has been accepted.
     */
    public static void initialize(@NonNull Context context) {
        // The application context is kept instead of the given one, so a passed activity is not
        // held for the life of the process.
        FrameworkCore.context = context.getApplicationContext();
    }

    /**
     * @return The application context, or {@code null} if the library has not been started.
     */
    @Nullable
    public static Context getContext() {
        return context;
    }

    private FrameworkCore() {
    }
}
