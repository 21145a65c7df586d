// Stand-in for the cloud content library: error logging through android.util.Log.
package com.box.androidsdk.content.utils;

import android.util.Log;

public class BoxLogUtils {

    private BoxLogUtils() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    /** An error worth reporting that does not stop the program; logged like {@link #e(String, String, Throwable)}. */
    public static void nonFatalE(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
