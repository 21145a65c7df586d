package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.pspdfkit.framework.ViewUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * A special layout for {@link ToolbarItem}s.
 * It automatically arranges the items into the undefined space inside of the parent.
 *
 * It can be used in both horizontal and vertical, start and end-aligned toolbar setups.
 *
 * @see BaseToolbar
 * @see ToolbarCoordinatorLayout
 */
public class ToolbarMenuLayout extends ViewGroup {

    private static final int ZERO_VALUE = 0;

    /** Default size of items inside of {@link ToolbarMenuLayout}, measured in DP. */
    public static final int ITEM_SIZE_DP = 48;

    /** Defines the possible start and end alignment of a {@link ToolbarMenuLayout}. */
    public enum Side { START, END }

    /**
     * Used only when animating; animateIn/animateOut pass 0 instead when animation is off, so
     * items jump straight to their final scale.
     */
    private static final int ANIMATION_DURATION = 100;
    private static final int START_CAPACITY = 2;
    private static final int END_CAPACITY = 6;
    private static final int ITEM_SPACING = 8;
    public static final int DEFAULT_SIZE = 8;

    private List<ToolbarItem> startItems = new ArrayList<>(START_CAPACITY);
    private List<ToolbarItem> endItems   = new ArrayList<>(END_CAPACITY);

    /**
     * Pixel size of every item (ITEM_SIZE_DP converted for the display). It is set in every
     * constructor, before any measure or layout uses it.
     */
    private int itemSize = ZERO_VALUE;
    private int backgroundColor = Color.BLUE;
    private boolean submenu = false;

    public ToolbarMenuLayout(Context context) {
        super(context);
        initItemSize(context);
    }

    public ToolbarMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItemSize(context);
    }

    public ToolbarMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initItemSize(context);
    }

    private void initItemSize(Context context) {
        itemSize = ViewUtils.dpToPx(context, ITEM_SIZE_DP);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Orientation and corner shape depend on the bounds, so the background is rebuilt only
        // when the bounds change.
        if (changed) {
            updateBackground();
        }

        final boolean horizontal = isHorizontal();
        int startIndex = 0;
        // Example: at density 2, itemSize is 96 px and offset is 16 px, so the second visible
        // start item in a horizontal layout begins at 96 + 16 = 112.
        int offset = ViewUtils.dpToPx(getContext(), ITEM_SPACING);

        for (ToolbarItem item : startItems) {
            if (item.getVisibility() == GONE) {
                continue;
            }
            // Across the main axis the item is centred. The result is clamped at 0 so an item
            // larger than the layout stays at the top-left edge.
            int left = horizontal ? startIndex * itemSize + offset: Math.max((getWidth() - itemSize) / 2, 0);
            int top = horizontal ? Math.max(0, (getHeight() - itemSize) / 2) : startIndex * itemSize + offset;
            // GONE items are skipped before this, so only visible items take a slot and no gaps
            // are left.
            startIndex++;
            item.layout(left, top, left + itemSize, top + itemSize);
        }

        int endIndex = 0;

        // Walking backwards puts the last end item flush against the far edge. Example: width 400,
        // itemSize 96, offset 16 gives left = 400 - 96 - 16 = 288.
        for (int i = endItems.size() - 1; i >= 0; i--) {
            ToolbarItem item = endItems.get(i);
            if (item.getVisibility() == GONE) {
                continue;
            }
            int left = horizontal ? getWidth() - (endIndex + 1) * itemSize - offset : Math.max((getWidth() - itemSize) / 2, 0);
            int top = horizontal ? Math.max(0, (getHeight() - itemSize) / 2) : getHeight() - (endIndex + 1) * itemSize - offset;
            endIndex++;
            item.layout(left, top, left + itemSize, top + itemSize);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int finalWidth, finalHeight;
        // Counts every child, including GONE ones. In AT_MOST mode this is the upper bound in both
        // directions.
        int defaultSize = itemSize * this.getChildCount();
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.AT_MOST:
                finalWidth = Math.min(MeasureSpec.getSize(widthMeasureSpec), defaultSize);
                break;
            case MeasureSpec.EXACTLY:
            // UNSPECIFIED also lands here and takes the spec size as it is.
            default:
                finalWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.AT_MOST:
                finalHeight = Math.min(MeasureSpec.getSize(heightMeasureSpec), defaultSize);
                break;
            case MeasureSpec.EXACTLY:
            default:
                finalHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(finalWidth, finalHeight);

        // Every child is forced to exactly itemSize × itemSize, whatever the layout's own size is.
        final int newItemMeasureSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
        for (int i = 0, childCount = this.getChildCount(); i < childCount; i++) {
            View child = this.getChildAt(i);
            child.measure(newItemMeasureSpec, newItemMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes all touches, including those landing between the items.
        return true;
    }

    /**
     * Sets an array of {@link ToolbarItem}s to be added to this ViewGroup. If this ViewGroup already had any, those items will be replaced by this new set.
     *
     * @param items Items to be added.
     */
    public void setMenuItems(@NonNull List<ToolbarItem> items) {
        // Taken before the lists are cleared, because getMenuItems reads from those lists.
        List<ToolbarItem> previousItems = getMenuItems();
        startItems.clear();
        endItems.clear();
        for (ToolbarItem item : items) {
            if (item.getPosition() == ToolbarItem.Alignment.START) {
                startItems.add(item);
            } else {
                // Anything not aligned to START, including a null position, goes to the end group.
                endItems.add(item);
            }
        }

        for (ToolbarItem item : previousItems) {
            removeView(item);
            // Removed items get their full scale back, so they show normally if reused elsewhere.
            item.setScaleX(1f);
            item.setScaleY(1f);
        }

        for (ToolbarItem item : items) {
            // New items start invisible at scale 0 and only appear once animateIn runs.
            item.setScaleX(0f);
            item.setScaleY(0f);
            addView(item);
        }

    }

    /**
     * Creates an animation to go along with adding {@link ToolbarItem}.
     */
    public Completable animateIn(boolean animate) {
        return createAnimation(getMenuItems(), animate);
    }

    /**
     * Creates an animation to go along with removing {@link ToolbarItem}.
     */
    public Completable animateOut(boolean animate) {
        return createDismissAnimation(getMenuItems(), animate);
    }

    /**
     * Gets all {@link ToolbarItem} contained within this {@link ToolbarMenuLayout}.
     *
     * @return List of contained items.
     */
    public List<ToolbarItem> getMenuItems() {
        // Always a new list with start items first, then end items; changing it does not affect
        // this layout.
        ArrayList<ToolbarItem> result = new ArrayList<>(startItems.size() + endItems.size());
        result.addAll(startItems);
        result.addAll(endItems);

        return result;
    }

    /**
     * Helper method that creates a scale-in animation.
     */
    private Completable createAnimation(@NonNull List<ToolbarItem> items, boolean animate) {
        return Completable
                .create(new ItemAnimator(items, animate ? ANIMATION_DURATION : 0, true));
    }

    /**
     * Helper method that creates a scale-out animation.
     */
    private Completable createDismissAnimation(@NonNull List<ToolbarItem> items, boolean animate) {
        return Completable
                .create(new ItemAnimator(items, animate ? ANIMATION_DURATION : 0, false));
    }

    /**
     * A toolbar can be marked as a submenu, which will render it differently.
     *
     * @param submenu True if this specific layout is used as a submenu.
     */
    public void setIsSubmenu(boolean submenu) {
        this.submenu = submenu;
        requestLayout();
    }

    /**
     * Sets the background color of this layout.
     *
     * @param color Color to be used in this layout.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        updateBackground();
    }

    /**
     * Decides what the background should look like and passes the toolbar position to the contained items.
     */
    private void updateBackground() {
        // TOP is used when the parent is not a BaseToolbar or has no layout params. A custom
        // position takes precedence over the default one.
        ToolbarCoordinatorLayout.LayoutParams.Position position = ToolbarCoordinatorLayout.LayoutParams.Position.TOP;
        if (getParent() instanceof BaseToolbar) {
            ToolbarCoordinatorLayout.LayoutParams layoutParams = (ToolbarCoordinatorLayout.LayoutParams) ((BaseToolbar) getParent()).getLayoutParams();
            if (layoutParams != null) {
                position = layoutParams.customPosition != null ? layoutParams.customPosition : layoutParams.defaultPosition;
            }
        }
        // A horizontal main toolbar gets a plain colour. Vertical toolbars and submenus get a
        // rounded rectangle.
        if (isHorizontal() && !submenu) {
            super.setBackgroundColor(backgroundColor);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            float[] cornerRadii;
            if (!submenu) {
                // Radii come in x/y pairs in the order top-left, top-right, bottom-right,
                // bottom-left. DEFAULT_SIZE is used directly as pixels.
                cornerRadii = new float[] { DEFAULT_SIZE, DEFAULT_SIZE, DEFAULT_SIZE, DEFAULT_SIZE, DEFAULT_SIZE, DEFAULT_SIZE, DEFAULT_SIZE, DEFAULT_SIZE };
            } else if (position == ToolbarCoordinatorLayout.LayoutParams.Position.TOP) {
                // A submenu below a top toolbar rounds only its bottom corners. The LEFT case
                // rounds only the right corners, and the fallback rounds only the left ones.
                cornerRadii = new float[] { 0, 0, 0, 0, DEFAULT_SIZE, DEFAULT_SIZE, DEFAULT_SIZE, DEFAULT_SIZE };
            } else if (position == ToolbarCoordinatorLayout.LayoutParams.Position.LEFT) {
                cornerRadii = new float[] { 0, 0, DEFAULT_SIZE, DEFAULT_SIZE, DEFAULT_SIZE, DEFAULT_SIZE, 0, 0 };
            } else {
                cornerRadii = new float[] { DEFAULT_SIZE, DEFAULT_SIZE, 0, 0, 0, 0, DEFAULT_SIZE, DEFAULT_SIZE };
            }
            drawable.setCornerRadii(cornerRadii);
            drawable.setColor(backgroundColor);
            ViewCompat.setBackground(this, drawable);
        }

        for (ToolbarItem item : getMenuItems()) {
            item.applyToolbarPosition(position);
        }
    }

    /**
     * Decides, whether the current inner layout is horizontal or vertical.
     */
    private boolean isHorizontal() {
        // A square counts as horizontal, and so does an unlaid-out view (0 × 0).
        return getWidth() >= getHeight();
    }

    /**
     * Completable source that animates the scale of the given toolbar items.
     */
    static class ItemAnimator implements CompletableOnSubscribe {
        @NonNull private final List<ToolbarItem> items;
        private final long duration;
        private final boolean show;
        private int pendingCount;
        @Nullable private CompletableEmitter emitter;

        ItemAnimator(@NonNull List<ToolbarItem> items, long duration, boolean show) {
            this.items = items;
            this.duration = duration;
            this.show = show;
            pendingCount = items.size();
        }

        @Override
        public void subscribe(final CompletableEmitter emitter) throws Exception {
            // A new subscription completes any earlier subscriber first.
            if (this.emitter != null) {
                this.emitter.onComplete();
            }

            // With no items, no animation end would ever arrive, so completion is signalled right
            // away.
            if (items.isEmpty()) {
                emitter.onComplete();
                return;
            }

            this.emitter = emitter;
            pendingCount = items.size();

            for (final ToolbarItem target : items) {
                ViewCompat
                        .animate(target)
                        .scaleX(show ? 1.0f : 0.0f)
                        .scaleY(show ? 1.0f : 0.0f)
                        .setDuration(duration)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(View view) {
                                // End and cancel both count, so a cancelled animation still lets
                                // the Completable finish. The listener is cleared afterwards so
                                // later animations on the same view don't call back here.
                                onItemFinished();
                                ViewCompat.animate(target).setListener(null);
                            }

                            @Override
                            public void onAnimationCancel(View view) {
                                onItemFinished();
                                ViewCompat.animate(target).setListener(null);
                            }
                        })
                        .start();
            }
        }

        private void onItemFinished() {
            // Counts down from the item count set on each subscription. Completion fires once, when
            // the last item finishes.
            if (emitter != null) {
                pendingCount--;
                if (pendingCount == 0) {
                    emitter.onComplete();
                }
            }
        }
    }
}
