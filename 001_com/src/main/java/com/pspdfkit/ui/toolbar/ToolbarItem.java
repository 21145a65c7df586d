package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.TooltipCompat;
import android.widget.ImageView;

import com.pspdfkit.R;
import com.pspdfkit.framework.ViewUtils;

import java.util.List;

/**
 * A single button of a {@link BaseToolbar}, or a group of items that opens as a submenu.
 * <p>
 * The icon is tinted with the icon color, and with the activated color while the item is selected.
 * A disabled item is drawn faded and ignores clicks.
 */
public class ToolbarItem extends AppCompatImageButton {

    /** Defines on which side of the toolbar the item is placed. */
    public enum Alignment { START, END }

    /**
     * Image alpha on a 0 to 255 scale. Only the icon fades; the background does not.
     */
    private static final int DISABLED_ALPHA = 97;
    private static final int ENABLED_ALPHA = 255;
    private static final int GROUP_MARK_DP = 6;

    @Nullable private Drawable icon;
    @ColorInt private int iconColor;
    @ColorInt private int iconColorActivated;
    @NonNull private final Alignment position;
    private boolean selectable;
    private boolean tintingEnabled = true;

    /** The items of a group, or null for a single item. */
    @Nullable private final List<ToolbarItem> subMenuItems;
    /** The item a group shows on the toolbar; for a single item, the item itself. */
    @Nullable private ToolbarItem defaultSelectedItem;
    @NonNull private ToolbarCoordinatorLayout.LayoutParams.Position toolbarPosition = ToolbarCoordinatorLayout.LayoutParams.Position.TOP;
    @Nullable private Paint groupMarkPaint;

    private ToolbarItem(@NonNull Context context, @IdRes int id, @Nullable Drawable icon, @Nullable String title,
                        @ColorInt int iconColor, @ColorInt int iconColorActivated, @NonNull Alignment position,
                        boolean selectable, @Nullable List<ToolbarItem> subMenuItems) {
        // Borderless style, with the background replaced below.
        super(context, null, android.R.attr.borderlessButtonStyle);
        setId(id);
        this.iconColor = iconColor;
        this.iconColorActivated = iconColorActivated;
        this.position = position;
        this.selectable = selectable;
        this.subMenuItems = subMenuItems;
        setBackgroundResource(R.drawable.pspdf__toolbar_item_background);
        setScaleType(ImageView.ScaleType.CENTER);
        // No padding or minimum size, so the item takes exactly the size its layout gives, with
        // the icon centred.
        setPadding(0, 0, 0, 0);
        setMinimumWidth(0);
        setMinimumHeight(0);
        setTitle(title);
        setIcon(icon);
    }

    /**
     * Creates a single toolbar item.
     *
     * @param context Context used for the view.
     * @param id Id of the item, reported back on clicks.
     * @param icon Icon shown by the item.
     * @param title Title, used as content description and tooltip.
     * @param iconColor Tint of the icon.
     * @param iconColorActivated Tint of the icon while the item is selected.
     * @param position Side of the toolbar the item is placed on.
     * @param selectable Whether a click keeps the item selected.
     */
    @NonNull
    public static ToolbarItem create(@NonNull Context context, @IdRes int id, @Nullable Drawable icon, @Nullable String title,
                                     @ColorInt int iconColor, @ColorInt int iconColorActivated,
                                     @NonNull Alignment position, boolean selectable) {
        return new ToolbarItem(context, id, icon, title, iconColor, iconColorActivated, position, selectable, null);
    }

    /**
     * Same as {@link #create(Context, int, Drawable, String, int, int, Alignment, boolean)}.
     */
    @NonNull
    public static ToolbarItem createSingleItem(@NonNull Context context, @IdRes int id, @Nullable Drawable icon, @Nullable String title,
                                               @ColorInt int iconColor, @ColorInt int iconColorActivated,
                                               @NonNull Alignment position, boolean selectable) {
        return create(context, id, icon, title, iconColor, iconColorActivated, position, selectable);
    }

    /**
     * Creates a group item: it shows the icon and title of {@code defaultSelectedItem} and opens the
     * sub items as a submenu when clicked.
     */
    @NonNull
    public static ToolbarItem createGroupItem(@IdRes int id, @NonNull Alignment position, boolean selectable,
                                              @NonNull List<ToolbarItem> subItems, @NonNull ToolbarItem defaultSelectedItem) {
        // The group starts with the look of its default item: its icon, title and both colours.
        final ToolbarItem group = new ToolbarItem(defaultSelectedItem.getContext(), id, defaultSelectedItem.icon,
                defaultSelectedItem.getContentDescription() != null ? defaultSelectedItem.getContentDescription().toString() : null,
                defaultSelectedItem.iconColor, defaultSelectedItem.iconColorActivated, position, selectable, subItems);
        group.defaultSelectedItem = defaultSelectedItem;
        // The constructor already drew the icon with tinting on. It is redrawn here with the
        // default item's setting.
        group.tintingEnabled = defaultSelectedItem.tintingEnabled;
        group.updateIcon();
        return group;
    }

    /**
     * @return The items of this group, or {@code null} if this is a single item.
     */
    @Nullable
    public List<ToolbarItem> getSubMenuItems() {
        return subMenuItems;
    }

    /**
     * @return The side of the toolbar this item is placed on.
     */
    @NonNull
    public Alignment getPosition() {
        return position;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // An item that cannot be selected is never left selected.
        if (!selectable) setSelected(false);
    }

    /** Sets the tint of the icon. */
    public void setIconColor(@ColorInt int iconColor) {
        this.iconColor = iconColor;
        updateIcon();
    }

    /** Turns tinting of the icon on or off; an icon that carries its own colors is shown untinted. */
    public void setTintingEnabled(boolean tintingEnabled) {
        this.tintingEnabled = tintingEnabled;
        updateIcon();
    }

    /** Sets the icon of this item. */
    public void setIcon(@Nullable Drawable icon) {
        // Mutated so that tinting this icon does not change other drawables loaded from the same
        // resource.
        this.icon = icon == null ? null : icon.mutate();
        updateIcon();
    }

    /** Sets the title, shown as content description and tooltip. */
    public void setTitle(@Nullable String title) {
        setContentDescription(title);
        TooltipCompat.setTooltipText(this, title);
    }

    /**
     * @return The sub item this group shows on the toolbar, or {@code null} for a single item.
     */
    @Nullable
    public ToolbarItem getDefaultSelectedMenuItem() {
        return defaultSelectedItem;
    }

    /**
     * Makes a sub item the one this group shows on the toolbar.
     */
    void setDefaultSelectedItem(@NonNull ToolbarItem item) {
        defaultSelectedItem = item;
        // Takes over the sub item's title, colours and tinting. setIcon comes last so the icon is
        // drawn with them.
        setTitle(item.getContentDescription() != null ? item.getContentDescription().toString() : null);
        iconColor = item.iconColor;
        iconColorActivated = item.iconColorActivated;
        tintingEnabled = item.tintingEnabled;
        setIcon(item.icon);
    }

    /**
     * Tells the item where its toolbar is placed, so a group marks the side its submenu opens to.
     */
    void applyToolbarPosition(@NonNull ToolbarCoordinatorLayout.LayoutParams.Position position) {
        // Redraws only on a change, for the group mark.
        if (toolbarPosition != position) {
            toolbarPosition = position;
            invalidate();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Clicks on a disabled item are ignored by BaseToolbar. Here only its look changes.
        setImageAlpha(enabled ? ENABLED_ALPHA : DISABLED_ALPHA);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The tint depends on the selected state.
        updateIcon();
    }

    private void updateIcon() {
        if (icon == null) {
            setImageDrawable(null);
            return;
        }
        Drawable drawable = icon;
        // Tinted with the activated colour while selected, otherwise with the icon colour.
        if (tintingEnabled) {
            drawable = DrawableCompat.wrap(icon.mutate());
            DrawableCompat.setTint(drawable, isSelected() ? iconColorActivated : iconColor);
        } else {
            // Clears any tint left from before, so the icon shows its own colours.
            DrawableCompat.setTintList(drawable, null);
        }
        setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only a group with at least two sub items gets the mark. A group of one looks like a
        // single item.
        if (subMenuItems == null || subMenuItems.size() < 2) return;
        // A small triangle in the corner facing the side the submenu opens to.
        if (groupMarkPaint == null) {
            // Created once and reused on every draw.
            groupMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // Set on each draw, because a group's colour follows the sub item it shows.
        groupMarkPaint.setColor(iconColor);
        final int size = ViewUtils.dpToPx(getContext(), GROUP_MARK_DP);
        final int w = getWidth();
        final int h = getHeight();
        final Path path = new Path();
        // A right column opens its submenu to the left, so the mark sits bottom left; elsewhere it
        // sits bottom right. E.g. 6 dp at density 2 is 12 px, giving corners (w, h), (w - 12, h)
        // and (w, h - 12).
        if (toolbarPosition == ToolbarCoordinatorLayout.LayoutParams.Position.RIGHT) {
            path.moveTo(0, h);
            path.lineTo(size, h);
            path.lineTo(0, h - size);
        } else {
            path.moveTo(w, h);
            path.lineTo(w - size, h);
            path.lineTo(w, h - size);
        }
        path.close();
        canvas.drawPath(path, groupMarkPaint);
    }
}
