package com.pspdfkit.framework;

import android.app.Activity;
import android.support.annotation.NonNull;

/**
 * Measures of the system user interface.
 */
public final class UiUtils {

    /**
     * Returns the height of the status bar in pixels, from the platform's status_bar_height
     * dimension; 0 if the platform has none.
     */
    public static int getStatusBarHeight(@NonNull Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, hence the height of 0.
        return resourceId != 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private UiUtils() {
    }
}
