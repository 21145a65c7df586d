package com.pspdfkit.framework;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.pspdfkit.PspdfkitResourceIds;

import java.util.HashSet;
import java.util.Set;

/**
 * Class used for hiding the system UI (immersive mode).
 *
 * It supports hiding the UI, as well as "locking" the system UI in a visible state
 * so that no autohide happens while tokens are held.
 *
 * On pre-kitkat devices, it only sets full-screen mode.
 */
public class SystemUiController implements View.OnSystemUiVisibilityChangeListener {

    /**
     * Opaque marker with identity equality only; each instance held in pendingTokens keeps the
     * system UI from being hidden until released.
     */
    public static final class UiVisibilityToken {}

    public interface SystemUiCallback {
        boolean isAutoHideBlocked();
        void onUiShown();
        void onUiHidden();
    }

    @NonNull Activity activity;
    @NonNull public final SystemUiCallback callback;
    @Nullable private View overlayView;

    /**
     * Non-empty means hideSystemUi does nothing; tokens are added by callers and removed in
     * releaseToken.
     */
    public Set<UiVisibilityToken> pendingTokens = new HashSet<>();
    boolean immersive;

    /**
     * Whether {@link #lock()} holds the system UI shown; cleared when the last token is gone and
     * the UI hides.
     */
    @NonNull final LockState lockState = new LockState();

    static final class LockState {
        boolean locked;

        boolean isLocked() {
            return locked;
        }
    }

    public SystemUiController(@NonNull Activity activity, @NonNull SystemUiCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Sets the immersive (Fullscreen) mode for the associated activity.
     *
     * @param immersive <code>true</code> to set immersive mode, <code>false</code> to disable it.
     *
     * @return <code>true</code> if the desired immersive mode has been set, <code>false</code> otherwise.
     */
    public final boolean setImmersiveMode(boolean immersive) {

        // We can't set immersive mode on multi-window mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
            // Multi-window always forces non-immersive, so the return value can differ from the
            // requested mode.
            this.immersive = false;
        } else {
            this.immersive = immersive;
        }

        if (this.immersive) {
            // Enable Immersive Fullscreen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int flags = 0;
                // Translucent navigation is only used on large screens or when not in landscape.
                if (DeviceUtils.isScreenAtLeastDp(activity, 540) || !DeviceUtils.isLandscape(activity)) {
                    flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    // Only one overlay is added; repeated enabling reuses it instead of stacking
                    // views on the decor.
                    if (overlayView == null) {
                        // Create a colored overlay behind the translucent status bar.
                        TypedArray a = activity.obtainStyledAttributes(new int[] {PspdfkitResourceIds.AttrResources.colorPrimary});
                        int color = a.getColor(0, ActivityCompat.getColor(activity, PspdfkitResourceIds.ColorResources.pspdf__color));
                        a.recycle();
                        overlayView = new View(activity);
                        overlayView.setBackgroundColor(color);
                        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                        // The overlay is exactly status bar height so hideSystemUi can slide it
                        // out by its own height.
                        decor.addView(overlayView, ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.getStatusBarHeight(activity));
                    }
                }
                activity.getWindow().addFlags(flags);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // Shows the bars while keeping the layout flags, so content is laid out as if the bars
            // were hidden and does not jump when they toggle.
            setSystemUiFlags(0);

            // Visibility changes reach the callback only while immersive; disabling removes the
            // listener.
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        } else {
            // Disable Immersive Fullscreen.
            int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Clears everything the enable branch may have added, including FLAG_FULLSCREEN on
                // older versions; clearing a flag that was never set has no effect.
                flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    flags = flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    if (overlayView != null) {
                        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                        decor.removeView(overlayView);
                        overlayView = null;
                    }
                }
            }

            activity.getWindow().clearFlags(flags);
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }

        return this.immersive;
    }

    /**
     * Hides the system UI, unless tokens are held.
     */
    public final void hideSystemUi() {
        // Any held token vetoes hiding, so the clear below only ever runs on an already empty set.
        if (!pendingTokens.isEmpty())
            return;

        pendingTokens.clear();
        lockState.locked = false;

        if (!immersive)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Enable Immersive mode.
            int flags =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE;
            setSystemUiFlags(flags);
        }
        if (overlayView != null) {
            // Slides the overlay up by its full height in 250 ms, in step with the status bar
            // hiding.
            ObjectAnimator animate = ObjectAnimator.ofFloat(overlayView, "translationY", 0, -overlayView.getHeight());
            animate.setDuration(250);
            animate.setInterpolator(new AccelerateInterpolator(1.5f));
            animate.start();
        }
    }

    /**
     * Shows the system UI and keeps it shown while tokens are held.
     */
    public final void lock() {
        lockState.locked = true;
        showSystemUi();
    }

    /**
     * Shows the system UI.
     */
    public final void showSystemUi() {
        if (!immersive)
            return;

        // Clear Immersive mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setSystemUiFlags(0);
        }
        if (overlayView != null) {
            // Reverses the hide animation, moving the overlay from its full height above back to
            // 0.
            ObjectAnimator animate = ObjectAnimator.ofFloat(overlayView, "translationY", -overlayView.getHeight(), 0);
            animate.setDuration(250);
            animate.setInterpolator(new DecelerateInterpolator(1.5f));
            animate.start();
        }
    }

    /**
     * Releases the given token and starts the autohide process,
     * which hides the UI if no more locks are present.
     */
    public final void releaseToken(@NonNull UiVisibilityToken token) {
        pendingTokens.remove(token);
        // Releasing a token not in the set still triggers an autohide attempt.
        autoHideSystemUi();
    }

    /**
     * Hides the system UI unless the callback blocks auto-hiding.
     */
    public final void autoHideSystemUi() {
        // The callback can veto autohide even when no tokens are held; hideSystemUi called
        // directly skips this check.
        if (callback.isAutoHideBlocked())
            return;

        hideSystemUi();
    }

    private void setSystemUiFlags(int flags) {
        int mask = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Layout flags are always added, so every visibility change keeps the content area
            // stable; below KitKat the mask is 0.
            mask = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags | mask);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Only the navigation flag is checked, so hiding just the status bar is reported as shown.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            // UI hidden.
            callback.onUiHidden();
        } else {
            // UI shown.
            callback.onUiShown();
        }
    }
}
