package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.EnumSet;

/**
 * A layout that shows one contextual {@link BaseToolbar} (annotation editing, creation, ...) over its
 * other children, at the position held by the toolbar's {@link LayoutParams}.
 */
public class ToolbarCoordinatorLayout extends FrameLayout implements ToolbarCallback {

    /** Listener told when a contextual toolbar is shown or removed. */
    public interface ToolbarListener {
        /** Called when {@code toolbar} has been added to the layout. */
        void onDisplayContextualToolbar(@NonNull BaseToolbar toolbar);

        /** Called when {@code toolbar} has been removed from the layout. */
        void onRemoveContextualToolbar(@NonNull BaseToolbar toolbar);
    }

    /** Listener told when the menu items of the shown toolbar have changed. */
    public interface ToolbarMenuListener {
        void onToolbarMenuChanged(@NonNull BaseToolbar toolbar);
    }

    /** Listener told when the shown toolbar moves to another position. */
    public interface ToolbarStateListener {
        void onToolbarPositionChanged(@NonNull BaseToolbar toolbar, @NonNull LayoutParams.Position position);
    }

    @Nullable private BaseToolbar toolbar;
    @Nullable private ToolbarListener toolbarListener;
    @Nullable private ToolbarMenuListener toolbarMenuListener;
    @Nullable private ToolbarStateListener toolbarStateListener;
    private boolean interacting;

    public ToolbarCoordinatorLayout(@NonNull Context context) {
        super(context);
    }

    public ToolbarCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows {@code contextualToolbar} in this layout, replacing any toolbar shown before.
     */
    public void displayContextualToolbar(@NonNull BaseToolbar contextualToolbar, boolean animate) {
        // Showing the shown toolbar again does nothing. Adding it a second time would fail,
        // because it already has a parent.
        if (toolbar == contextualToolbar) return;
        if (toolbar != null) {
            // The old toolbar is dismissed without animation.
            removeContextualToolbar(false);
        }
        toolbar = contextualToolbar;
        // Set before addView, so the attach reported from onAttachedToWindow reaches the listener.
        contextualToolbar.setToolbarCallback(this);
        addView(contextualToolbar);
        contextualToolbar.show(animate);
    }

    /**
     * Removes the shown contextual toolbar, after its items were animated out.
     */
    public void removeContextualToolbar(boolean animate) {
        // The toolbar is removed in onDismissed, after its items are animated out. Until then
        // getContextualToolbar still returns it.
        if (toolbar != null) {
            toolbar.dismiss(animate);
        }
    }

    /** @return The contextual toolbar shown, or {@code null}. */
    @Nullable
    public BaseToolbar getContextualToolbar() {
        return toolbar;
    }

    /** @return Whether the user is interacting with (dragging) the shown toolbar. */
    public boolean isInteracting() {
        return interacting;
    }

    public void setToolbarListener(@Nullable ToolbarListener listener) {
        toolbarListener = listener;
    }

    public void setToolbarMenuListener(@Nullable ToolbarMenuListener listener) {
        toolbarMenuListener = listener;
    }

    public void setToolbarStateListener(@Nullable ToolbarStateListener listener) {
        toolbarStateListener = listener;
    }

    @Override
    public void setInteractive(boolean interacting) {
        this.interacting = interacting;
    }

    @Override
    public void onRefresh() {
        // Ignored while no toolbar is shown.
        if (toolbar != null) {
            requestLayout();
            if (toolbarMenuListener != null) toolbarMenuListener.onToolbarMenuChanged(toolbar);
        }
    }

    @Override
    public void onDismissed() {
        final BaseToolbar dismissed = toolbar;
        if (dismissed == null) return;
        // Cleared before removeView, so listeners told of the removal see no shown toolbar. A
        // second call returns early.
        toolbar = null;
        removeView(dismissed);
        // Unset only after removeView, because the detach during removeView still reports through
        // it to onRemoveContextualToolbar.
        dismissed.setToolbarCallback(null);
    }

    @Override
    public void onPositionChanged(@NonNull BaseToolbar toolbar, @Nullable LayoutParams.Position oldPosition,
                                  @NonNull LayoutParams.Position newPosition) {
        if (toolbarStateListener != null && oldPosition != newPosition) {
            toolbarStateListener.onToolbarPositionChanged(toolbar, newPosition);
        }
    }

    @Override
    public void onAttachedToParent(@NonNull BaseToolbar toolbar, boolean attached) {
        if (toolbarListener == null) return;
        if (attached) {
            toolbarListener.onDisplayContextualToolbar(toolbar);
        } else {
            toolbarListener.onRemoveContextualToolbar(toolbar);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params are turned into this class's params by generateLayoutParams.
        return p instanceof LayoutParams;
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Positions are copied only from this class's params. Any other source gets the defaults,
        // which allow the top only.
        return new LayoutParams(p);
    }

    /**
     * Layout parameters of a toolbar: where it is placed and where it may be moved to.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        /** The sides of the layout a toolbar can be placed at. */
        public enum Position { TOP, LEFT, RIGHT }

        /** The position a toolbar takes when none was chosen. */
        @NonNull public Position defaultPosition = Position.TOP;
        /** The position chosen for the toolbar (by dragging it), or {@code null}. */
        @Nullable public Position customPosition;
        /** The positions the toolbar may be placed at. */
        @NonNull public EnumSet<Position> allowedPositions = EnumSet.of(Position.TOP);

        public LayoutParams() {
            // Fills the layout. The toolbar is placed at the top, which is also the only allowed
            // position.
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(@NonNull Position defaultPosition, @NonNull EnumSet<Position> allowedPositions) {
            this();
            this.defaultPosition = defaultPosition;
            this.allowedPositions = allowedPositions;
        }

        public LayoutParams(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * The copy shares the allowed-positions set with the source.
         */
        public LayoutParams(@NonNull ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                defaultPosition = ((LayoutParams) source).defaultPosition;
                customPosition = ((LayoutParams) source).customPosition;
                allowedPositions = ((LayoutParams) source).allowedPositions;
            }
        }

        /** @return The position the toolbar is placed at. */
        @NonNull
        public Position getPosition() {
            // A chosen position overrides the default.
            return customPosition != null ? customPosition : defaultPosition;
        }
    }
}
