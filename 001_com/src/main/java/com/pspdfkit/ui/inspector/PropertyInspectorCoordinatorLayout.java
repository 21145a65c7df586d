/*
 * Hosts at most one PropertyInspector at a time inside a bottom sheet panel and tells registered
 * listeners when the inspector is showing, shown and hidden. showInspector replaces any current
 * inspector, installs the new one as panel content, can add a touch backdrop, and expands the
 * panel with or without a transition. The panel callback closes the loop: on expand it notifies,
 * takes a viewport lock and focuses the inspector; on dismiss it notifies, releases the lock and
 * clears the inspector. Insets and keyboard state feed updateLayout, which sizes the panel and the
 * inspector's bottom inset.
 */
package com.pspdfkit.ui.inspector;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pspdfkit.PspdfkitResourceIds.DimenResources;
import com.pspdfkit.framework.BottomSheetLayout;
import com.pspdfkit.framework.FocusManager;
import com.pspdfkit.framework.LockManager;
import com.pspdfkit.framework.ObservableList;
import com.pspdfkit.framework.SlidingPanelTransition;
import com.pspdfkit.framework.SystemUiController;
import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.ui.inspector.InspectorCoordinator.InspectorCoordinatorListener;

public class PropertyInspectorCoordinatorLayout extends FrameLayout implements InspectorCoordinator {
    /**
     * Holds the bottom system-window inset from fitSystemWindows; updateLayout uses it as a panel
     * offset while the keyboard is visible and as bottom padding otherwise.
     */
    private int systemWindowBottom;
    private int bottomInset;
    private boolean keyboardVisible = false;
    private boolean compactMode = false;
    @NonNull private BottomSheetLayout<PropertyInspector> slidingPanel;
    @Nullable private PropertyInspector activeInspector;
    @Nullable private FocusManager.FocusHandle focusHandle;
    @NonNull private ObservableList<InspectorCoordinatorListener> listeners = new ObservableList<>();

    public PropertyInspectorCoordinatorLayout(Context context) {
        super(context);
        this.init(context, (AttributeSet)null, 0, 0);
    }

    public PropertyInspectorCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs, 0, 0);
    }

    public PropertyInspectorCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(
        api = 21
    )
    public PropertyInspectorCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        this.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        if (Build.VERSION.SDK_INT >= 21) {
            TypedArray attrArray = context.obtainStyledAttributes(attrs, new int[]{16843840}, defStyleAttr, defStyleRes);
            int elevation = attrArray.getDimensionPixelOffset(0, context.getResources().getDimensionPixelOffset(DimenResources.pspdf__inspector_elevation));
            attrArray.recycle();
            ViewCompat.setElevation(this, (float)elevation);
        }

        // The panel is the base child; clearInspector compares child 0 and the child count against
        // it to detect extra views such as the backdrop.
        this.slidingPanel = new BottomSheetLayout<>(this.getContext());
        this.slidingPanel.setCallback(new BottomSheetLayout.Callback() {
            @Nullable
            private SystemUiController.UiVisibilityToken token;

            @Override
            public void onExpanded(@NonNull BottomSheetLayout bottomSheetLayout) {
                if (PropertyInspectorCoordinatorLayout.this.activeInspector != null) {
                    for(final InspectorCoordinatorListener listener : PropertyInspectorCoordinatorLayout.this.listeners) {
                        listener.onInspectorShown(PropertyInspectorCoordinatorLayout.this.activeInspector);
                    }

                    // The current token is passed back on each expansion and released once on
                    // dismissal, which also sets it to null.
                    this.token = LockManager.acquireViewportLock(PropertyInspectorCoordinatorLayout.this.getContext(), this.token);
                }

                if (PropertyInspectorCoordinatorLayout.this.activeInspector != null) {
                    PropertyInspectorCoordinatorLayout.this.activeInspector.requestFocus();
                }
            }

            @Override
            public void onDismissed(@NonNull BottomSheetLayout bottomSheetLayout) {
                if (PropertyInspectorCoordinatorLayout.this.activeInspector != null) {
                    for (final InspectorCoordinatorListener listener : PropertyInspectorCoordinatorLayout.this.listeners) {
                        listener.onInspectorHidden(PropertyInspectorCoordinatorLayout.this.activeInspector);
                    }

                    if (this.token != null) {
                        LockManager.releaseViewportLock(PropertyInspectorCoordinatorLayout.this.getContext(), this.token);
                        this.token = null;
                    }
                }

                // This runs even when no inspector is active, so extra child views are removed
                // after any dismissal.
                PropertyInspectorCoordinatorLayout.this.clearInspector();
            }
        });
        this.slidingPanel.setVisibility(GONE);
        this.addView(this.slidingPanel);
        this.slidingPanel.setRetainMaxHeight(false);
    }

    @Override
    @UiThread
    public boolean showInspector(@NonNull final PropertyInspector inspector, boolean animate) {
        // Showing the inspector that is already active does nothing and returns false; any other
        // inspector replaces the current one.
        if (this.activeInspector != null && this.activeInspector == inspector) {
            return false;
        } else {
            // Hides without animation; when no inspector is active this returns false and does
            // nothing.
            this.hideInspector(false);
            activeInspector = inspector;
            // Cancelling from inside the inspector dismisses the panel with animation;
            // clearInspector clears this listener again.
            activeInspector.setCancelListener(new PropertyInspector.CancelListener() {
                @Override
                public void onCancel(@NonNull PropertyInspector cancelledInspector) {
                    PropertyInspectorCoordinatorLayout.this.hideInspector(true);
                }
            });
            if (inspector.isCancelOnTouchOutsideEnabled()) {
                // Transparent view behind the panel that hides the inspector when touched.
                View window = new View(this.getContext());
                window.setOnTouchListener(new OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        PropertyInspectorCoordinatorLayout.this.hideInspector(true);
                        // The touch is not consumed here, so dispatch goes on past this view after
                        // hiding starts.
                        return false;
                    }
                });
                window.setBackgroundColor(0);
                window.setSoundEffectsEnabled(false);
                // Index 0 puts the backdrop beneath the panel, so only touches outside the panel
                // reach it.
                this.addView(window, 0, new LayoutParams(-1, -1));
            }

            // activeInspector is already set at this point, so updateLayout applies the current
            // insets to it; with no active inspector updateLayout does nothing.
            this.updateLayout();
            this.slidingPanel.setContentView(inspector);
            this.focusHandle = FocusManager.register(this, new FocusManager.FocusChangeListener() {
                @Override
                public void onFocusChanged(boolean visible) {
                    // When the focus listener reports visible and no view inside the inspector
                    // holds focus, the inspector is hidden without animation.
                    if (visible && inspector.findFocus() == null) {
                        PropertyInspectorCoordinatorLayout.this.hideInspector(false);
                    }

                }
            });

            for(InspectorCoordinatorListener listener : PropertyInspectorCoordinatorLayout.this.listeners) {
                listener.onInspectorShowing(activeInspector);
            }

            this.slidingPanel.setVisibility(VISIBLE);
            // On the animated path the panel gets a starting state, and a one-shot layout listener
            // starts the slide transition after the panel is laid out; the other path expands at
            // once.
            if (animate) {
                this.slidingPanel.setState(3);
                ViewUtils.addOneShotGlobalLayoutListener(this.slidingPanel, new SlidingPanelTransition(this.slidingPanel));
            } else {
                this.slidingPanel.expand();
            }

            return true;
        }
    }

    @Override
    @UiThread
    public boolean hideInspector(boolean animate) {
        if (this.getActiveInspector() == null) {
            return false;
        } else {
            // The panel reports back through onDismissed, which notifies listeners and clears the
            // active inspector.
            this.slidingPanel.dismiss(animate);
            return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the inspector, extra views and focus registration when the layout leaves the
        // window; listeners get no onInspectorHidden on this path.
        this.clearInspector();
    }

    @Override
    public boolean isActiveInspector(@NonNull PropertyInspector inspector) {
        if (this.getActiveInspector() == inspector) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasActiveInspector() {
        if (this.getActiveInspector() != null) {
            return true;
        }
        return false;
    }

    @VisibleForTesting
    @Nullable
    PropertyInspector getActiveInspector() {
        return this.activeInspector;
    }

    /**
     * Resets the view to its initial state; the insets and keyboard state stay. This is reached
     * from onDismissed and onDetachedFromWindow.
     */
    private void clearInspector() {
        if (this.focusHandle != null) {
            this.focusHandle.unregister();
        }

        // Rebuilds the children when anything besides the panel is present. For example, a
        // backdrop at index 0 and the panel at index 1 give a count of 2, so both are removed and
        // only the panel is added back.
        if (this.getChildCount() > 1 || this.getChildAt(0) != this.slidingPanel) {
            this.removeAllViews();
            this.addView(this.slidingPanel);
        }

        if (this.activeInspector != null) {
            // Undoes what showInspector set on the inspector before the reference is dropped.
            this.activeInspector.reset();
            this.activeInspector.setCancelListener((PropertyInspector.CancelListener)null);
            this.activeInspector = null;
        }
    }

    @Override
    public void addListener(@NonNull InspectorCoordinatorListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(@NonNull InspectorCoordinatorListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Top and side insets become padding, while the bottom inset is kept aside so updateLayout
        // can pick between padding and a panel offset.
        this.setPadding(insets.left, insets.top, insets.right, 0);
        this.systemWindowBottom = insets.bottom;
        this.updateLayout();
        // Returning false leaves the insets unconsumed for other views.
        return false;
    }

    @Override
    public void setBottomInset(int bottomInset) {
        // Only a changed value leads to a relayout; setKeyboardState works the same way for its
        // two flags.
        if (this.bottomInset != bottomInset) {
            this.bottomInset = bottomInset;
            this.updateLayout();
        }

    }

    @Override
    public void setKeyboardState(boolean keyboardVisible, boolean compactMode) {
        if (this.keyboardVisible != keyboardVisible || this.compactMode != compactMode) {
            this.keyboardVisible = keyboardVisible;
            this.compactMode = compactMode;
            this.updateLayout();
        }

    }

    private void updateLayout() {
        if (this.activeInspector != null) {
            // Example: with systemWindowBottom 48 and bottomInset 100, a visible keyboard gives
            // the panel offset and inspector inset 148 and bottom padding 0; a hidden keyboard
            // gives 100 and bottom padding 48.
            if (this.keyboardVisible) {
                this.slidingPanel.setMaximumHeightOffset(this.systemWindowBottom + this.bottomInset);
                this.activeInspector.setBottomInset(this.systemWindowBottom + this.bottomInset, this.compactMode);
                this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), 0);
            } else {
                this.slidingPanel.setMaximumHeightOffset(this.bottomInset);
                this.activeInspector.setBottomInset(this.bottomInset, this.compactMode);
                this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), this.systemWindowBottom);
            }

        }
    }
}
