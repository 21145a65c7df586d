/*
 * Reads window state from an activity's decor view and manages a per-activity system UI
 * controller. The controller is looked up in a registry keyed first by activity and then by class,
 * where it is held through a weak reference. acquireViewportLock and releaseViewportLock both
 * resolve that controller from a context and do nothing when none is found. A caller keeps the
 * token returned by acquire and passes it back to release or to the next acquire.
 */
package com.pspdfkit.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.WindowInsets;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class LockManager {

    /**
     * Calculates the top inset of the activity's window.
     * On API 23 or higher the root window insets are used when available; otherwise the inset is
     * derived from the visible display frame of the decor view.
     * @param activity Activity which wants to query the top inset from.
     * @return The top inset height in pixels.
     */
    public static int getTopInset(@NonNull Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        Rect rect = null;

        // getRootWindowInsets exists from API 23 and can return null, for example while the view
        // is not attached; the visible-frame fallback below then takes over.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets windowInsets = rootView.getRootWindowInsets();
            if (windowInsets != null) {
                rect = new Rect(
                        windowInsets.getSystemWindowInsetLeft(),
                        windowInsets.getSystemWindowInsetTop(),
                        windowInsets.getSystemWindowInsetRight(),
                        windowInsets.getSystemWindowInsetBottom());
            }
        }

        if (rect == null) {
            int width  = rootView.getWidth();
            int height = rootView.getHeight();

            rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);

            // Turns the visible frame into insets: left and top stay as frame offsets, while right
            // and bottom become the gap to the decor edges, clamped at zero. Example: a 1080x1920
            // decor with frame (0, 63, 1080, 1794) gives insets (0, 63, 0, 126), so the method
            // returns 63.
            rect.set(rect.left, rect.top, Math.max(0, width - rect.right), Math.max(0, height - rect.bottom));
        }

        return Math.max(0, rect.top);
    }

    public static int getSystemUiFlags(@NonNull Activity activity) {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    @Nullable public static SystemUiController getViewportController(@NonNull Context context) {
        Activity activity = ViewUtils.findActivity(context);
        if (activity != null) {
            ActivityScopedRegistry registry = Analytics.getActivityScopedRegistry();
            Class<SystemUiController> controllerClass = SystemUiController.class;
            Object controller = null;
            // This is null when the registry has no entry for this activity; the map's values are
            // weak references keyed by class.
            Map map = registry.instances.get(activity);
            if (map != null) {
                WeakReference reference = (WeakReference) map.get(controllerClass);
                if (reference != null) {
                    controller = reference.get();
                    if (controller == null) {
                        // The controller has been garbage collected, so drop the stale entry.
                        map.remove(controllerClass);
                    }
                }
            }
            return (SystemUiController) controller;
        }
        return null;
    }

    @UiThread @Nullable
    public static SystemUiController.UiVisibilityToken acquireViewportLock(@NonNull Context context, @Nullable SystemUiController.UiVisibilityToken oldToken) {
        SystemUiController controller = getViewportController(context);
        if (controller != null) {
            // The new token is added and the lock taken before the old token is released, so
            // between the two calls the controller is never left holding neither token.
            SystemUiController.UiVisibilityToken newToken = new SystemUiController.UiVisibilityToken();
            controller.pendingTokens.add(newToken);
            // Locks only on the change from unlocked, so nested acquires do not lock again.
            if (!controller.lockState.isLocked()) {
                controller.lock();
            }
            if (oldToken != null) {
                controller.releaseToken(oldToken);
            }
            return newToken;
        } else {
            return null;
        }
    }

    @UiThread public static void releaseViewportLock(@NonNull Context context, @NonNull SystemUiController.UiVisibilityToken token) {
        SystemUiController controller = getViewportController(context);
        if (controller != null) {
            controller.releaseToken(token);
        }
    }
}
