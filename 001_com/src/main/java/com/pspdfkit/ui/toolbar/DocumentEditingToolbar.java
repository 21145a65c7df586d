/*
 * Builds the toolbar shown while editing a document's pages in a thumbnail grid, and sends each
 * item tap to a bound ThumbnailGridController. Construction reads icon colors and drawables from
 * the theme, chooses a docking position, and builds the item list while no controller is bound
 * yet. setController, or bindController which forwards to it, subscribes the toolbar as a grid
 * listener. From then on, every grid change and every handled tap re-runs updateItemStates, so the
 * enabled and visible state of the items follows the controller's selection, undo/redo history and
 * lock state. detachController unsubscribes the toolbar and drops the controller, after which taps
 * are ignored.
 */
package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.View;

import com.pspdfkit.PspdfkitResourceIds.AttrResources;
import com.pspdfkit.PspdfkitResourceIds.ColorResources;
import com.pspdfkit.PspdfkitResourceIds.DrawableResources;
import com.pspdfkit.PspdfkitResourceIds.IdResources;
import com.pspdfkit.PspdfkitResourceIds.StringResources;
import com.pspdfkit.PspdfkitResourceIds.StyleableResources;
import com.pspdfkit.framework.DeviceUtils;
import com.pspdfkit.framework.ResourceStrings;
import com.pspdfkit.preferences.PdfPreferences;
import com.pspdfkit.ui.special_mode.controller.ThumbnailGridController;
import com.pspdfkit.ui.special_mode.controller.base.SpecialModeLifecycle;
import com.pspdfkit.ui.special_mode.manager.ThumbnailGridManager;
import com.pspdfkit.ui.toolbar.grouping.presets.CompactPresetGrouping;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class DocumentEditingToolbar extends BaseToolbar implements ThumbnailGridManager.ThumbnailGridListener {

    /**
     * Styleable attribute set for the icon colors and drawables, read against the theme style
     * named by iconsStyleAttr.
     */
    private static final int[] styleableIcons = StyleableResources.pspdf__DocumentEditingToolbarIcons;

    private static final int iconsStyleAttr = AttrResources.pspdf__documentEditingToolbarIconsStyle;

    /**
     * Set once in initAttributes and passed to every ToolbarItem that createMenuItems builds, so a
     * theme change after construction does not recolor existing items.
     */
    @ColorInt private int iconColor;
    @ColorInt private int activatedIconColor;
    @DrawableRes private int undoIcon;
    @DrawableRes private int redoIcon;
    @DrawableRes private int rotatePagesIcon;
    @DrawableRes private int removePagesIcon;
    @DrawableRes private int exportPagesIcon;
    @DrawableRes private int duplicatePagesIcon;
    @DrawableRes private int moreIcon;
    @DrawableRes private int doneIcon;

    /**
     * Null until a controller is bound and again after detachController; every method that uses it
     * checks for null first.
     */
    @VisibleForTesting @Nullable ThumbnailGridController controller;

    public DocumentEditingToolbar(final Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public DocumentEditingToolbar(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public DocumentEditingToolbar(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * All three constructors call this after the superclass constructor, so closeItem and backItem
     * from BaseToolbar already exist here. Icons come only from the theme's iconsStyleAttr style,
     * not from attrs. Each attribute falls back to a bundled drawable, and each color falls back
     * to white.
     */
    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        setId(IdResources.pspdf__document_editing_toolbar);

        // Read icons
        final TypedArray a = context.getTheme().obtainStyledAttributes(null, styleableIcons, iconsStyleAttr, 0);
        iconColor = a.getColor(StyleableResources.pspdf__DocumentEditingToolbarIcons_pspdf__iconsColor, ContextCompat.getColor(context, ColorResources.pspdf__color_white));
        activatedIconColor = a.getColor(StyleableResources.pspdf__DocumentEditingToolbarIcons_pspdf__iconsColorActivated, ContextCompat.getColor(context, ColorResources.pspdf__color_white));
        undoIcon = a.getResourceId(StyleableResources.pspdf__DocumentEditingToolbarIcons_pspdf__undoIcon, DrawableResources.pspdf__ic_undo);
        redoIcon = a.getResourceId(StyleableResources.pspdf__DocumentEditingToolbarIcons_pspdf__redoIcon, DrawableResources.pspdf__ic_redo);
        rotatePagesIcon = a.getResourceId(StyleableResources.pspdf__DocumentEditingToolbarIcons_pspdf__rotatePagesIcon, DrawableResources.pspdf__ic_rotate_page);
        removePagesIcon = a.getResourceId(StyleableResources.pspdf__DocumentEditingToolbarIcons_pspdf__removePagesIcon, DrawableResources.pspdf__ic_delete);
        exportPagesIcon = a.getResourceId(StyleableResources.pspdf__DocumentEditingToolbarIcons_pspdf__exportPagesIcon, DrawableResources.pspdf__ic_export_pages);
        duplicatePagesIcon = a.getResourceId(StyleableResources.pspdf__DocumentEditingToolbarIcons_pspdf__duplicatePagesIcon, DrawableResources.pspdf__ic_duplicate_page);
        moreIcon = a.getResourceId(StyleableResources.pspdf__DocumentEditingToolbarIcons_pspdf__moreIcon, DrawableResources.pspdf__ic_more_horizontal);
        doneIcon = a.getResourceId(StyleableResources.pspdf__DocumentEditingToolbarIcons_pspdf__doneIcon, DrawableResources.pspdf__ic_done);
        // The TypedArray must be recycled after all reads, and no value may be read from it
        // afterwards.
        a.recycle();

        closeItem.setIconColor(iconColor);
        closeItem.setIcon(AppCompatResources.getDrawable(context, DrawableResources.pspdf__ic_arrow_back));
        // backItem gets the icon color at alpha 186 of 255, about 73% opacity, so the default
        // white becomes argb(186, 255, 255, 255).
        backItem.setIconColor(Color.argb(186, Color.red(iconColor), Color.green(iconColor), Color.blue(iconColor)));

        setDraggable(true);
        final ToolbarCoordinatorLayout.LayoutParams.Position defaultPosition;
        // Screens of at least 540dp dock the toolbar on the left, smaller ones at the top. This is
        // only the default: a position the user saved in PdfPreferences for this toolbar wins.
        if (DeviceUtils.isScreenAtLeastDp(getContext(), 540)) {
            // Large screen.
            defaultPosition = ToolbarCoordinatorLayout.LayoutParams.Position.LEFT;
        } else {
            // Small screens.
            defaultPosition = ToolbarCoordinatorLayout.LayoutParams.Position.TOP;
        }
        ToolbarCoordinatorLayout.LayoutParams.Position position = PdfPreferences.get(getContext()).getToolbarPosition(this, defaultPosition);
        // Passing every Position value lets the draggable toolbar be dropped at any edge of the
        // ToolbarCoordinatorLayout.
        setLayoutParams(new ToolbarCoordinatorLayout.LayoutParams(position, EnumSet.allOf(ToolbarCoordinatorLayout.LayoutParams.Position.class)));
        setUseBackButtonForCloseWhenHorizontal(false);
        setMenuItemGroupingRule(new CompactPresetGrouping(context));
        // Runs while controller is still null, so undo and redo start disabled until a controller
        // is bound and updateItemStates runs.
        setMenuItems(createMenuItems());
    }

    /**
     * Binds a controller and subscribes to it.
     *
     * @param controller The controller to use.
     */
    public void setController(@NonNull final ThumbnailGridController controller) {
        // Detaching first removes this toolbar as a listener of any previously bound controller's
        // manager, so it never listens to two grids at once or twice to the same one.
        detachController();
        this.controller = controller;
        this.controller.getManager().addGridListener(this);
        // Syncs the items with the new controller at once, without waiting for the first grid
        // change.
        updateItemStates();
    }

    @Override
    public void detachController() {
        if (controller != null) {
            controller.getManager().removeGridListener(this);
            controller = null;
        }
    }

    /**
     * The four page actions are enabled only while at least one page is selected. Save (done)
     * needs at least one undoable edit and an unlocked controller. Without a controller the method
     * does nothing, and the items keep their last state.
     */
    private void updateItemStates() {
        if (controller == null) {
            return;
        }

        final boolean hasSelectedPages = !controller.getSelectedPages().isEmpty();
        setItemEnabled(IdResources.pspdf__document_editing_toolbar_item_duplicate_pages, hasSelectedPages);
        setItemEnabled(IdResources.pspdf__document_editing_toolbar_item_rotate_pages, hasSelectedPages);
        setItemEnabled(IdResources.pspdf__document_editing_toolbar_item_export_pages, hasSelectedPages);
        setItemEnabled(IdResources.pspdf__document_editing_toolbar_item_remove_pages, hasSelectedPages );

        // Export is only shown on API 19+ and when the controller allows it.
        setItemVisibility(IdResources.pspdf__document_editing_toolbar_item_export_pages,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !controller.isLocked() ? View.VISIBLE : View.GONE);
        setItemEnabled(IdResources.pspdf__document_editing_toolbar_item_undo, controller.canUndo());
        setItemEnabled(IdResources.pspdf__document_editing_toolbar_item_redo, controller.canRedo());
        setItemEnabled(IdResources.pspdf__document_editing_toolbar_item_done, controller.canUndo() && !controller.isLocked());
    }

    /**
     * Builds the items in this order: rotate, duplicate, remove, save aligned to the end, undo,
     * redo, a "more" group, and export last on API 19 or newer. CompactPresetGrouping then decides
     * how they are shown. Enabled states set here are only starting values that updateItemStates
     * later overwrites.
     */
    private List<ToolbarItem> createMenuItems() {
        final Context context = getContext();
        final List<ToolbarItem> items = new ArrayList<>();

        items.add(ToolbarItem.create(
                context,
                IdResources.pspdf__document_editing_toolbar_item_rotate_pages,
                AppCompatResources.getDrawable(context, rotatePagesIcon),
                ResourceStrings.getString(context, StringResources.pspdf__rotate_pages, null),
                iconColor,
                activatedIconColor,
                ToolbarItem.Alignment.START,
                false));
        items.add(ToolbarItem.create(
                context,
                IdResources.pspdf__document_editing_toolbar_item_duplicate_pages,
                AppCompatResources.getDrawable(context, duplicatePagesIcon),
                ResourceStrings.getString(context, StringResources.pspdf__duplicate_pages, null),
                iconColor,
                activatedIconColor,
                ToolbarItem.Alignment.START,
                false));
        items.add(ToolbarItem.create(
                context,
                IdResources.pspdf__document_editing_toolbar_item_remove_pages,
                AppCompatResources.getDrawable(context, removePagesIcon),
                ResourceStrings.getString(context, StringResources.pspdf__delete_pages, null),
                iconColor,
                activatedIconColor,
                ToolbarItem.Alignment.START,
                false));

        items.add(ToolbarItem.create(
                context,
                IdResources.pspdf__document_editing_toolbar_item_done,
                AppCompatResources.getDrawable(context, doneIcon),
                ResourceStrings.getString(context, StringResources.pspdf__save, null),
                iconColor,
                activatedIconColor,
                ToolbarItem.Alignment.END,
                false));


        ToolbarItem undoItem = ToolbarItem.create(
                context,
                IdResources.pspdf__document_editing_toolbar_item_undo,
                AppCompatResources.getDrawable(context, undoIcon),
                ResourceStrings.getString(context, StringResources.pspdf__undo, null),
                iconColor,
                activatedIconColor,
                ToolbarItem.Alignment.START,
                false);
        undoItem.setEnabled(controller != null && controller.canUndo());
        items.add(undoItem);
        ToolbarItem redoItem = ToolbarItem.create(
                context,
                IdResources.pspdf__document_editing_toolbar_item_redo,
                AppCompatResources.getDrawable(context, redoIcon),
                ResourceStrings.getString(context, StringResources.pspdf__redo, null),
                iconColor,
                activatedIconColor,
                ToolbarItem.Alignment.START,
                false);
        redoItem.setEnabled(controller != null && controller.canRedo());
        items.add(redoItem);


        ToolbarItem moreItem = ToolbarItem.create(
                context,
                IdResources.pspdf__document_editing_toolbar_item_more,
                AppCompatResources.getDrawable(context, moreIcon),
                ResourceStrings.getString(context, StringResources.pspdf__more_options, null),
                iconColor,
                activatedIconColor,
                ToolbarItem.Alignment.START,
                false);

        // The group reuses the "more" item's id and starts with an empty sub-item list, so the
        // grouping rule can fill it with items that do not fit.
        items.add(ToolbarItem.createGroupItem(
                IdResources.pspdf__document_editing_toolbar_item_more,
                ToolbarItem.Alignment.START,
                false,
                new ArrayList<>(),
                moreItem));

        // The export pages item is only added on API 19 and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Export is never created below API 19, so the visibility change for its id in
            // updateItemStates finds no item on those versions.
            items.add(ToolbarItem.create(
                    context,
                    IdResources.pspdf__document_editing_toolbar_item_export_pages,
                    AppCompatResources.getDrawable(context, exportPagesIcon),
                    ResourceStrings.getString(context, StringResources.pspdf__export_pages, null),
                    iconColor,
                    activatedIconColor,
                    ToolbarItem.Alignment.START,
                    false));
        }

        return items;
    }

    /**
     * Called by the grid manager once this toolbar is registered through setController.
     */
    @Override
    public void onThumbnailGridChanged(@NonNull ThumbnailGridController thumbnailGridController) {
        updateItemStates();
    }

    @Override
    protected void onToolbarItemClicked(@NonNull ToolbarItem clickedItem) {
        // With no controller bound, every tap is ignored, including the close item.
        if (controller == null) {
            return;
        }

        final int id = clickedItem.getId();
        // The close item is matched by object identity before any id checks, because it comes from
        // BaseToolbar rather than from createMenuItems. The "more" group id has no branch here and
        // causes no controller call.
        if (clickedItem == closeItem) {
           controller.exitActiveMode();
        } else if (id == IdResources.pspdf__document_editing_toolbar_item_remove_pages) {
            controller.removeSelectedPages();
        } else if (id == IdResources.pspdf__document_editing_toolbar_item_undo) {
            controller.undo();
        } else if (id == IdResources.pspdf__document_editing_toolbar_item_redo) {
            controller.redo();
        } else if (id == IdResources.pspdf__document_editing_toolbar_item_export_pages) {
            controller.exportSelectedPages();
        } else if (id == IdResources.pspdf__document_editing_toolbar_item_done) {
            // The tapped item is passed on, for the controller to use as it needs.
            controller.finishEditing(clickedItem);
        } else if (id == IdResources.pspdf__document_editing_toolbar_item_rotate_pages) {
            controller.rotateSelectedPages();
        } else if (id == IdResources.pspdf__document_editing_toolbar_item_duplicate_pages) {
            controller.duplicateSelectedPages();
        }

        // Runs after each controller action so that selection, undo and lock changes show at once,
        // even before any grid callback arrives.
        updateItemStates();
    }

    @Override
    public void bindController(@NonNull SpecialModeLifecycle controller) {
        // Throws ClassCastException if the lifecycle is not a ThumbnailGridController.
        setController((ThumbnailGridController) controller);
    }
}
