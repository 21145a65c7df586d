package com.pspdfkit.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pspdfkit.R;

import java.lang.reflect.Method;

/**
 * Helper class for getting Android navigation bar information.
 */
public final class NavigationBarUtils {

    /**
     * Tri-state: null means the property could not be read or held an unrecognized value.
     */
    @Nullable private static Boolean hasMainKeys;

    static {
        // Runs once when the class loads. Any reflection failure is swallowed and leaves the value
        // unknown, and below API 19 it stays unknown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String value = null;

            // Reads the hidden "qemu.hw.mainkeys" system property through reflection.
            try {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
                getMethod.setAccessible(true);
                value = (String)getMethod.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable ignored) {
            }

            if ("1".equals(value)) {
                hasMainKeys = true;
            } else if ("0".equals(value)) {
                hasMainKeys = false;
            } else {
                hasMainKeys = null;
            }
        } else {
            hasMainKeys = null;
        }
    }

    /**
     * Returns whether the device counts as a tablet: the smaller screen side is at least 600dp,
     * or the device is not in landscape.
     */
    public static boolean isTablet(Context context) {
        // Compute screen size
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // From API 17 the real metrics include system decorations; older versions only offer
        // metrics without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        // Smallest screen side in dp. Example: 1200x1920 px at density 2 gives 600, which counts
        // as a tablet.
        float dpi = Math.min(metrics.widthPixels / metrics.density, metrics.heightPixels  / metrics.density);
        boolean screenSizeTablet = dpi >= 600.f;
        return screenSizeTablet || !DeviceUtils.isLandscape(context);
    }

    /**
     * Return the navigation bar height for the given activity. The method presumes that the navigation bar is at the bottom of the screen.
     * @param activity The activity to use for this size computation
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The decor view must already be attached to a window here, since its insets are used
            // directly.
            return activity.getWindow().getDecorView().getRootWindowInsets().getStableInsetBottom();
        } else {
            // Before API 23 the size is read from a named system dimension; an id of 0 means the
            // resource is absent.
            String resourceName = DeviceUtils.isLandscape(activity) ? "navigation_bar_height_landscape" : "navigation_bar_height";
            int resourceId = activity.getResources().getIdentifier(resourceName, "dimen", "android");
            int result = resourceId != 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
            if (result == 0) {
                // Fall back to the library's own dimension when the system one is unavailable.
                result = activity.getResources().getDimensionPixelSize(R.dimen.pspdf__navigation_bar_height);
            }

            return result;
        }
    }
}
