package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.PspdfkitResourceIds;
import com.pspdfkit.R;
import com.pspdfkit.framework.ResourceStrings;
import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.ui.special_mode.controller.base.SpecialModeLifecycle;
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout.LayoutParams.Position;
import com.pspdfkit.ui.toolbar.grouping.ItemGrouper;
import com.pspdfkit.ui.toolbar.grouping.MoreMenuGrouper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.functions.Action;

/**
 * Base class of the contextual toolbars shown by a {@link ToolbarCoordinatorLayout}.
 * <p>
 * It lays its {@link ToolbarItem}s out in a {@link ToolbarMenuLayout} along the side it is placed at
 * (a bar at the top, or a column on the left or right). A horizontal toolbar starts with
 * {@link #backItem}, a vertical one ends with {@link #closeItem}. Items that do not fit are grouped
 * by the {@link ItemGrouper}; a group item opens its items in a submenu.
 */
public abstract class BaseToolbar extends ViewGroup {

    private static final int BAR_SIZE_DP = 56;

    /** Leaves the mode; shown at the start of a horizontal toolbar. */
    @NonNull protected final ToolbarItem backItem;
    /** Leaves the mode; shown at the end of a vertical toolbar. */
    @NonNull protected final ToolbarItem closeItem;

    @NonNull private final ToolbarMenuLayout menuLayout;
    @NonNull private final ToolbarMenuLayout submenuLayout;
    @NonNull private List<ToolbarItem> menuItems = new ArrayList<>();
    @NonNull private ItemGrouper grouper;
    /**
     * The group whose submenu is open, or null. Measuring and layout read it, so every change to
     * it is followed by requestLayout.
     */
    @Nullable private ToolbarItem openGroup;
    @Nullable private ToolbarCallback toolbarCallback;
    /**
     * The position seen by the last setLayoutParams. It starts null, so the first call always
     * counts as a change and builds the menu.
     */
    @Nullable private Position lastPosition;
    private final int barSize;
    private final int itemSize;

    public BaseToolbar(Context context) {
        this(context, null);
    }

    public BaseToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barSize = ViewUtils.dpToPx(context, BAR_SIZE_DP);
        itemSize = ViewUtils.dpToPx(context, ToolbarMenuLayout.ITEM_SIZE_DP);
        grouper = new MoreMenuGrouper(context);

        final String closeTitle = ResourceStrings.getString(context, PspdfkitResourceIds.StringResources.pspdf__close, null);
        // Ids made at runtime, so they cannot clash with resource ids given to menu items. Both
        // exit items share one title.
        backItem = ToolbarItem.create(context, ViewCompat.generateViewId(),
                AppCompatResources.getDrawable(context, PspdfkitResourceIds.DrawableResources.pspdf__ic_arrow_back),
                closeTitle, -1, -1, ToolbarItem.Alignment.START, false);
        closeItem = ToolbarItem.create(context, ViewCompat.generateViewId(),
                AppCompatResources.getDrawable(context, PspdfkitResourceIds.DrawableResources.pspdf__ic_close),
                closeTitle, -1, -1, ToolbarItem.Alignment.END, false);

        final int background = resolveBackgroundColor(context);
        menuLayout = new ToolbarMenuLayout(context);
        menuLayout.setBackgroundColor(background);
        submenuLayout = new ToolbarMenuLayout(context);
        submenuLayout.setIsSubmenu(true);
        submenuLayout.setBackgroundColor(background);
        // Hidden until a group is opened. While gone it takes no space.
        submenuLayout.setVisibility(GONE);
        addView(menuLayout);
        addView(submenuLayout);

        // Must stay last: it runs the first refreshMenu, which needs both layouts and both exit
        // items.
        setLayoutParams(new ToolbarCoordinatorLayout.LayoutParams());
    }

    private static int resolveBackgroundColor(@NonNull Context context) {
        final TypedValue value = new TypedValue();
        // Only a plain colour value is taken. Anything else, such as a colour state list or a
        // missing attribute, gives the fixed colour below.
        if (context.getTheme().resolveAttribute(R.attr.pspdf__contextualToolbarBackground, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return 0xFF424242;
    }

    /**
     * Binds the special mode controller this toolbar acts on.
     */
    public abstract void bindController(@NonNull SpecialModeLifecycle controller);

    /**
     * Releases the controller bound before.
     */
    public abstract void detachController();

    /**
     * Called when an enabled item (not a group) was clicked.
     */
    protected abstract void onToolbarItemClicked(@NonNull ToolbarItem item);

    /**
     * Sets the items of this toolbar, replacing the ones set before.
     */
    public void setMenuItems(@NonNull List<ToolbarItem> items) {
        // Copied, so later changes to the caller's list do not reach the toolbar.
        menuItems = new ArrayList<>(items);
        refreshMenu();
    }

    /**
     * @return The items set with {@link #setMenuItems(List)}.
     */
    @NonNull
    public List<ToolbarItem> getMenuItems() {
        // A read-only view of the current list. After another setMenuItems, a view taken before
        // still shows the old items.
        return Collections.unmodifiableList(menuItems);
    }

    /**
     * Sets how items are grouped when they do not all fit.
     */
    public void setMenuItemGroupingRule(@NonNull ItemGrouper grouper) {
        this.grouper = grouper;
        refreshMenu();
    }

    /**
     * Finds an item of this toolbar (or of one of its groups) by its id.
     */
    @Nullable
    public ToolbarItem findItemById(@IdRes int id) {
        // Looks one level into groups, and checks the back and close items last. The first match
        // wins.
        for (ToolbarItem item : menuItems) {
            if (item.getId() == id) return item;
            final List<ToolbarItem> subItems = item.getSubMenuItems();
            if (subItems != null) {
                for (ToolbarItem subItem : subItems) {
                    if (subItem.getId() == id) return subItem;
                }
            }
        }
        if (backItem.getId() == id) return backItem;
        if (closeItem.getId() == id) return closeItem;
        return null;
    }

    /**
     * @return Whether the toolbar is placed at the top (a horizontal bar).
     */
    public boolean isHorizontal() {
        return getPosition() == Position.TOP;
    }

    @NonNull
    private Position getPosition() {
        final ViewGroup.LayoutParams params = getLayoutParams();
        // Without coordinator layout params, the toolbar counts as placed at the top.
        return params instanceof ToolbarCoordinatorLayout.LayoutParams
                ? ((ToolbarCoordinatorLayout.LayoutParams) params).getPosition() : Position.TOP;
    }

    void setToolbarCallback(@Nullable ToolbarCallback callback) {
        toolbarCallback = callback;
    }

    /** Animates the items in. */
    void show(boolean animate) {
        refreshMenu();
        menuLayout.animateIn(animate).subscribe();
    }

    /** Animates the items out, then tells the callback that the toolbar was dismissed. */
    void dismiss(boolean animate) {
        // Closed first, so the sub items leave the submenu before the toolbar goes.
        closeSubmenu();
        // The callback runs only once the animation completes. The coordinator removes the view
        // there.
        menuLayout.animateOut(animate).subscribe(new Action() {
            @Override
            public void run() {
                if (toolbarCallback != null) toolbarCallback.onDismissed();
            }
        });
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof ToolbarCoordinatorLayout.LayoutParams) {
            // A column on the right hangs from the right edge; the others from the top-left corner.
            ((ToolbarCoordinatorLayout.LayoutParams) params).gravity =
                    ((ToolbarCoordinatorLayout.LayoutParams) params).getPosition() == Position.RIGHT
                            ? Gravity.TOP | Gravity.END : Gravity.TOP | Gravity.START;
        }
        super.setLayoutParams(params);
        final Position position = getPosition();
        // Only a real change notifies the callback and rebuilds the menu. The callback is still
        // null during the constructor's call.
        if (position != lastPosition) {
            final Position old = lastPosition;
            lastPosition = position;
            if (toolbarCallback != null) toolbarCallback.onPositionChanged(this, old, position);
            refreshMenu();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (toolbarCallback != null) toolbarCallback.onAttachedToParent(this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (toolbarCallback != null) toolbarCallback.onAttachedToParent(this, false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the length along the bar changes the capacity. The rebuild is posted so it runs
        // after the current layout pass, not inside it.
        if ((isHorizontal() ? w != oldw : h != oldh)) {
            post(new Runnable() {
                @Override
                public void run() {
                    refreshMenu();
                }
            });
        }
    }

    /**
     * Puts the items into the menu: back or close item first, the items grouped to the space there is.
     */
    private void refreshMenu() {
        // Guards calls that arrive before the constructor has created the layouts.
        if (menuLayout == null) return;
        closeSubmenu();
        final boolean horizontal = isHorizontal();
        final List<ToolbarItem> items = new ArrayList<>(menuItems.size() + 1);
        final int length = horizontal ? getWidth() : getHeight();
        // One slot is kept for the back or close item, and at least 3 are offered. E.g. 480 px
        // across with 48 px items gives 480 / 48 - 1 = 9. Before the first layout the length is 0,
        // so nothing is grouped, and onSizeChanged rebuilds later.
        final int capacity = length > 0 ? Math.max(3, length / itemSize - 1) : Integer.MAX_VALUE;
        if (horizontal && useBackButtonForCloseWhenHorizontal) items.add(backItem);
        // Grouping happens only when the items do not fit. The grouper gets a copy, so any
        // reordering or removal there leaves menuItems as set.
        items.addAll(menuItems.size() > capacity ? applyPreferredSubMenuItems(grouper.groupItems(new ArrayList<>(menuItems), capacity)) : menuItems);
        if (!horizontal || !useBackButtonForCloseWhenHorizontal) items.add(closeItem);
        for (final ToolbarItem item : items) {
            // A view can have only one parent, so an item still held by the submenu or an earlier
            // layout is taken out first.
            detachFromParent(item);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }
        menuLayout.setMenuItems(items);
        menuLayout.animateIn(false).subscribe();
        if (toolbarCallback != null) toolbarCallback.onRefresh();
    }

    private static void detachFromParent(@NonNull View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void onItemClick(@NonNull ToolbarItem item) {
        if (!item.isEnabled()) return;
        final List<ToolbarItem> subItems = item.getSubMenuItems();
        if (subItems != null) {
            if (openGroup == item) {
                closeSubmenu();
            } else {
                openSubmenu(item, subItems);
            }
            return;
        }
        // Read before closeSubmenu clears it: a click inside a submenu must still update the group
        // it came from.
        final ToolbarItem group = openGroup;
        closeSubmenu();
        if (group != null) {
            group.setDefaultSelectedItem(item);
        }
        // Only one item stays selected. For a sub item, the group on the bar is the one marked.
        if (item.isSelectable()) {
            for (ToolbarItem other : menuLayout.getMenuItems()) {
                other.setSelected(false);
            }
            (group != null ? group : item).setSelected(true);
        }
        // Called last, so the subclass sees the new selection and the closed submenu.
        onToolbarItemClicked(item);
    }

    private void openSubmenu(@NonNull ToolbarItem group, @NonNull List<ToolbarItem> subItems) {
        // Any open submenu is emptied first, which frees its items.
        closeSubmenu();
        openGroup = group;
        for (final ToolbarItem item : subItems) {
            detachFromParent(item);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }
        submenuLayout.setMenuItems(subItems);
        submenuLayout.setVisibility(VISIBLE);
        submenuLayout.animateIn(true).subscribe();
        requestLayout();
    }

    private void closeSubmenu() {
        if (openGroup == null) return;
        openGroup = null;
        // Emptying it lets its items be added to another layout later.
        submenuLayout.setMenuItems(new ArrayList<ToolbarItem>());
        submenuLayout.setVisibility(GONE);
        requestLayout();
    }

    // ---- Selection and visibility of items, the item shown for a group, the exit item and dragging.

    private boolean useBackButtonForCloseWhenHorizontal = true;
    private boolean draggable;

    /**
     * Sets whether a horizontal toolbar starts with the back item (the default) or, like a vertical one, ends with
     * the close item.
     */
    public void setUseBackButtonForCloseWhenHorizontal(boolean useBackButton) {
        // Rebuilds only on a real change.
        if (useBackButtonForCloseWhenHorizontal != useBackButton) {
            useBackButtonForCloseWhenHorizontal = useBackButton;
            refreshMenu();
        }
    }

    /** Sets whether the user may drag this toolbar to another side of its coordinator layout. */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /**
     * Lets a toolbar pick the item each group of the grouped items shows; returns the list it was given.
     */
    @NonNull
    public List<ToolbarItem> applyPreferredSubMenuItems(@NonNull List<ToolbarItem> menuItems) {
        // Called only when the items were grouped. Subclasses can set here which item each group
        // shows.
        return menuItems;
    }

    /** Deselects every item. */
    public void clearSelection() {
        for (ToolbarItem item : menuItems) {
            item.setSelected(false);
            if (item.getSubMenuItems() != null) {
                for (ToolbarItem subItem : item.getSubMenuItems()) subItem.setSelected(false);
            }
        }
        // The shown items also include groups and the exit item, which are not in menuItems.
        for (ToolbarItem item : menuLayout.getMenuItems()) {
            item.setSelected(false);
        }
    }

    /** Selects the item alone; an item of a group becomes the one its group shows, and the group is selected. */
    public void selectItem(@NonNull ToolbarItem item) {
        clearSelection();
        item.setSelected(true);
        for (ToolbarItem shown : menuLayout.getMenuItems()) {
            // Only groups shown on the bar are searched. An item in no shown group is just
            // selected alone.
            if (shown.getSubMenuItems() != null && shown.getSubMenuItems().contains(item)) {
                shown.setDefaultSelectedItem(item);
                shown.setSelected(true);
            }
        }
    }

    /** Sets the visibility of the item with the id, if there is one. */
    public void setItemVisibility(@IdRes int id, int visibility) {
        final ToolbarItem item = findItemById(id);
        if (item != null) item.setVisibility(visibility);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final boolean horizontal = isHorizontal();
        // Room for the sub items plus 8 dp padding at each end. E.g. 3 sub items of 48 px at
        // density 1: 3 * 48 + 16 = 160 px. This is added to the height of a horizontal toolbar and
        // to the width of a vertical one.
        final int submenuLength = openGroup != null && openGroup.getSubMenuItems() != null
                ? openGroup.getSubMenuItems().size() * itemSize + 2 * ViewUtils.dpToPx(getContext(), 8) : 0;
        if (horizontal) {
            menuLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(barSize, MeasureSpec.EXACTLY));
            submenuLayout.measure(MeasureSpec.makeMeasureSpec(barSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(submenuLength, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, barSize + submenuLength);
        } else {
            menuLayout.measure(MeasureSpec.makeMeasureSpec(barSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            submenuLayout.measure(MeasureSpec.makeMeasureSpec(submenuLength, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(barSize, MeasureSpec.EXACTLY));
            setMeasuredDimension(barSize + submenuLength, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;
        final Position position = getPosition();
        final ToolbarItem group = openGroup;
        if (position == Position.TOP) {
            menuLayout.layout(0, 0, width, barSize);
            if (group != null) {
                // Centres the submenu on its group and keeps it inside the toolbar. E.g. a group
                // at left 300 with width 48 and a 56 px bar: 300 + (48 - 56) / 2 = 296. The
                // group's offset can be used directly because the menu layout starts at x 0 here.
                final int left = Math.max(0, Math.min(width - barSize, group.getLeft() + (group.getWidth() - barSize) / 2));
                submenuLayout.layout(left, barSize, left + barSize, height);
            }
        } else if (position == Position.LEFT) {
            menuLayout.layout(0, 0, barSize, height);
            if (group != null) {
                final int top = Math.max(0, Math.min(height - barSize, group.getTop() + (group.getHeight() - barSize) / 2));
                submenuLayout.layout(barSize, top, width, top + barSize);
            }
        } else {
            // A right column sits at the right edge, and its submenu opens to its left.
            menuLayout.layout(width - barSize, 0, width, height);
            if (group != null) {
                final int top = Math.max(0, Math.min(height - barSize, group.getTop() + (group.getHeight() - barSize) / 2));
                submenuLayout.layout(0, top, width - barSize, top + barSize);
            }
        }
    }

    // Item states, for the document editing toolbar.

    /**
     * Enables or disables the item with the given id, if the toolbar has it.
     */
    public void setItemEnabled(@IdRes int id, boolean enabled) {
        final ToolbarItem item = findItemById(id);
        if (item != null) item.setEnabled(enabled);
    }
}
