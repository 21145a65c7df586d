package com.pspdfkit.framework.http;

import android.os.Build;

/**
 * Fixes of the platform's random number generator before keys are made with it ({@code SecureRandom}). The generator
 * of Android 4.3 and older was seeded weakly; from Android 4.4 (API 19) on the platform's own generator is sound, and
 * the library needs Android 5 (API 21), so no fix is installed there.
 */
public final class PrngFixes {

    private PrngFixes() {
    }

    /**
     * Installs the fixes the running platform needs.
     *
     * @throws SecurityException If the platform is older than the ones whose generator is sound; no fix for it is
     *                           bundled.
     */
    public static void apply() {
        // Nothing is installed from API 19 on. Older platforms throw instead of going on, so keys
        // are never made there with the weakly seeded generator.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            throw new SecurityException("No random number generator fix for API " + Build.VERSION.SDK_INT);
        }
    }
}
