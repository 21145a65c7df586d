package com.pspdfkit.framework.utilities;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityManagerCompat;

import com.pspdfkit.R;

public final class LocaleUtils {
    /**
     * Returns if the current device is a tablet.
     *
     * @param context Context used to access the resources.
     * @return True if tablet, otherwise false.
     */
    public static boolean isTablet(@NonNull Context context) {
        return context.getResources().getBoolean(R.bool.pspdf__is_tablet);
    }

    /**
     * Returns if the current layout direction of the context is right to left.
     */
    public static boolean isRtl(@NonNull Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Returns if the current device is a low memory device or not.
     *
     * @param context The application context.
     * @return True if it is a low memory device, otherwise false.
     */
    public static boolean isLowMemoryDevice(@NonNull Context context) {
        // The low-RAM flag alone is enough; the heap check below runs only when the system does
        // not report a low-RAM device.
        if (ActivityManagerCompat.isLowRamDevice((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE))) {
            return true;
        }

        // Check the heap limit.
        long heapSizeMB = Runtime.getRuntime().maxMemory()/(1024*1024);
        // Emulators are detected by the fingerprint prefix. The warning does not change the
        // result, and it logs at level 5, so the default logger prints it.
        if (android.os.Build.FINGERPRINT.startsWith("generic") && heapSizeMB < 96) {
            Logger.errorWithLevel("PSPDFKit.Device", "================ WARNING - Heap size in your emulator is set unrealistically low and might cause OOM issues which will not appear on actual devices. ================");
        }
        // Integer division truncates, so a 95.9 MB heap counts as 95. A 64 MB heap gives 64 < 96,
        // so the device is treated as low memory.
        if (heapSizeMB < 96) {
            return true;
        }

        return false;
    }

    /**
     * Returns whether the device can hold large page bitmaps (up to 3072 pixels a side): every device that is not a
     * low memory device.
     *
     * @param context The application context.
     */
    public static boolean supportsLargeBitmaps(@NonNull Context context) {
        return !isLowMemoryDevice(context);
    }
}
