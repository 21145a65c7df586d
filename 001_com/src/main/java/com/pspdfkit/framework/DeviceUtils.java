/*
 * Device and display queries used to choose layout and memory behavior: orientation, the shortest
 * screen side in dp, low-memory detection and the debuggable flag. shouldUseDoublePageMode
 * combines orientation and screen size with the scroll and page-layout modes from the document
 * configuration to decide on side-by-side pages. Every method reads its values fresh from the
 * given Context on each call.
 */
package com.pspdfkit.framework;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityManagerCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.LayoutMode;
import com.pspdfkit.configuration.page.PageTransition;
import com.pspdfkit.document.PdfDocument;

public final class DeviceUtils {

    public static boolean isLandscape(@NonNull final Context context) {
        if (context.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }

        return false;
    }

    /**
     * Determine if double page mode has to be used.
     *
     * @param context Current context.
     * @param document Current document.
     * @param configuration Current document configuration.
     * @return true if double mode should be used, false otherwise.
     */
    public static boolean shouldUseDoublePageMode(
            @NonNull final Context context,
            @Nullable final PdfDocument document,
            @NonNull final PdfConfiguration configuration) {
        // Double pages need per-page scrolling and more than one page; a null document counts as
        // multi-page. Beyond that, DOUBLE layout always qualifies, and AUTO qualifies only in
        // landscape on a screen whose shortest side is at least 540dp. For example, a 360dp-wide
        // phone in landscape with AUTO gives false.
        final boolean perPageTransition = configuration.getScrollMode() == PageTransition.PER_PAGE;
        final boolean isMultiPageDocument = document == null || document.getPageCount() > 1;
        final boolean isLandscape = DeviceUtils.isLandscape(context);
        // Short-circuiting skips the WindowManager query unless both per-page scrolling and
        // landscape already hold.
        final boolean screenAtLeast540Dp =
                perPageTransition && isLandscape && DeviceUtils.isScreenAtLeastDp(context, 540);
        final boolean pageLayoutDoubleMode =
                configuration.getPageLayoutMode() == LayoutMode.DOUBLE;
        final boolean isPhoneAndPageLayoutAutoMode =
                isLandscape && screenAtLeast540Dp
                && configuration.getPageLayoutMode() == LayoutMode.AUTO;
        return perPageTransition && isMultiPageDocument
                && (pageLayoutDoubleMode || isPhoneAndPageLayoutAutoMode);
    }

    public static boolean isScreenAtLeastDp(
            @NonNull final Context context, final int minimumScreenSizeDp) {
        // Pixels are divided by density and truncated to dp, and the smaller side is compared, so
        // orientation does not matter. For example, 1080×1920 pixels at density 3.0 gives
        // 360×640dp, and 360 is below 540.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        int width = (int) (dm.widthPixels / dm.density);
        int height = (int) (dm.heightPixels / dm.density);
        return Math.min(width, height) >= minimumScreenSizeDp;
    }

    public static boolean isLowMemoryDevice(@NonNull final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The system low-RAM flag alone is enough to return true.
        if (ActivityManagerCompat.isLowRamDevice(am)) {
            return true;
        }

        // maxMemory() is in bytes, so dividing gives whole MiB. A heap of 64 MiB is below 96 and
        // counts as low memory.
        long maxMemory = Runtime.getRuntime().maxMemory() / (1024 * 1024);

        if (maxMemory < 96) {
            // On an emulator build (fingerprint starting with "generic") a warning is logged, but
            // the result is still true.
            if (Build.FINGERPRINT.startsWith("generic")) {
                Logger.log(
                        Log.ASSERT,
                        "PSPDFKit.Device",
                        "================ WARNING - Heap size in your emulator is set unrealistically low and "
                                + "might cause OOM issues which will not appear on actual devices. ================");
            }
            return true;
        }

        return false;
    }

    public static boolean isDebuggable(@NonNull final Context context) {
        // True exactly when the application's flags have the FLAG_DEBUGGABLE bit set.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
