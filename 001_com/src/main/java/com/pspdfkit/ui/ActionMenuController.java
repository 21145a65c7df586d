package com.pspdfkit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pspdfkit.R;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.DocumentPrintManager;
import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.ResourceStrings;
import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout;

/**
 * Controller for action menu (options menu) actions.
 */
public class ActionMenuController implements ActionBarIconConfig {

    /** The menu entry for the thumbnail grid. */
    @IdRes public static final int gridMenuItemId = R.id.pspdf__menu_option_thumbnail_grid;

    /** The menu entry for the search action. */
    @IdRes public static final int searchMenuItemId = R.id.pspdf__menu_option_search;

    /** The menu entry for the outline view entry. */
    @IdRes public static final int outlineMenuItemId = R.id.pspdf__menu_option_outline;

    /** The menu entry for annotation editing. */
    @IdRes public static final int editAnnotationsMenuItemId = R.id.pspdf__menu_option_edit_annotations;

    /** The menu entry for the share action. */
    @IdRes public static final int shareMenuItemId = R.id.pspdf__menu_option_share;

    /** The menu entry for the settings action. */
    @IdRes public static final int settingsMenuItemId = R.id.pspdf__menu_option_settings;

    /** Represents the possible states of this menu. */
    enum ActionMenuMode {
        /** None of the tabs or modes is selected. This is the default mode. */
        NONE,
        /** Thumbnail grid mode. */
        THUMBNAIL_GRID,
        /** Search mode. */
        SEARCH,
        /** Outline / bookmark list mode. */
        OUTLINE,
        /** Annotation creation / editing toolbar mode. */
        ANNOTATION_CREATION_TOOLBAR,
        /** Settings / view config dialog mode. */
        SETTINGS
    }

    /** Action callback interface. */
    interface ActionMenuListener {

        /**
         * Called when the user selects an action.
         *
         * @param action The action that was selected.
         */
        void onActionSelected(final DocumentViews.ViewType action);

        /**
         * Called when the user selects an action that should be handled after a delay.
         *
         * @param action The action that was selected.
         * @param delay The delay (in milliseconds) before the relevant UI should be shown.
         */
        void onActionSelectedWithDelay(final DocumentViews.ViewType action, final long delay);

        /**
         * This is called when the annotation edit mode is selected.
         */
        void onEditAnnotationsRequested();

        /**
         * This is called when the share action is selected.
         */
        void onShareRequested();

        /**
         * This method is called when the settings action is selected.
         *
         * @param settingsView The view that issued the settings selection.
         */
        void onSettingsViewSelected(final View settingsView);

    }

    /** The menu enabled state. */
    private boolean menuEnabled = true;

    /** The current {@link ActionMenuMode}. This represents the active tab or state of the menu. */
    @NonNull private ActionMenuMode mode = ActionMenuMode.NONE;

    /** Android context instance. */
    @NonNull private final Activity activity;

    /** Action callback listener. */
    @NonNull private final ActionMenuListener listener;

    /** The current PDF activity configuration that configures the displayed action menu entries. */
    @NonNull private final PdfActivityConfiguration configuration;

    /** Icon color. */
    @ColorInt private int iconsColor;

    /** The color for tinting the icons if an item is activated. */
    @ColorInt private int iconsColorActivated;

    /** The icon used for outline mode. */
    @DrawableRes private int outlineIconRes;

    /** The icon used for search mode. */
    @DrawableRes private int searchIconRes;

    /** The icon used for grid mode. */
    @DrawableRes private int gridIconRes;

    /** The icon used for annotation creation mode. */
    @DrawableRes private int editAnnotationsIconRes;

    /** The share icon used for the action menu item. */
    @DrawableRes private int shareIconRes;

    /** The print icon used for the action menu item. */
    @DrawableRes private int printIconRes;

    /** The icon used for the outline state when the item is active/highlighted. */
    @DrawableRes private int outlineIconActivatedRes;

    /** The icon used for the search state when the item is active/highlighted. */
    @DrawableRes private int searchIconActivatedRes;

    /** The icon used for the grid state when the item is active/highlighted. */
    @DrawableRes private int gridIconActivatedRes;

    /** The icon used for the annotation creation state when the item is active/highlighted. */
    @DrawableRes private int editAnnotationsIconActivatedRes;

    /** The icon used for the settings menu item. */
    @DrawableRes private int settingsIconRes;

    /** The icon used for the settings menu item when it's active/highlighted. */
    @DrawableRes private int settingsIconActivatedRes;

    /** Cached icon for thumbnail grid mode. */
    @Nullable private Drawable gridDrawable;

    /** Cached activated icon for thumbnail grid mode. */
    @Nullable private Drawable gridActivatedDrawable;

    /** Cached icon for outline mode. */
    @Nullable private Drawable outlineDrawable;

    /** Cached activated icon for outline mode. */
    @Nullable private Drawable outlineActivatedDrawable;

    /** Cached icon for search mode. */
    @Nullable private Drawable searchDrawable;

    /** Cached activated icon for search mode. */
    @Nullable private Drawable searchActivatedDrawable;

    /** Cached icon for annotation creation mode. */
    @Nullable private Drawable editAnnotationsDrawable;

    /** Cached activated icon for annotation creation mode. */
    @Nullable private Drawable editAnnotationsActivatedDrawable;

    /** Cached icon for the share item. */
    @Nullable private Drawable shareDrawable;

    /** Cached icon for the print item. */
    @Nullable private Drawable printDrawable;

    /** Cached icon for the settings item. */
    @Nullable private Drawable settingsDrawable;

    /** Cached activated icon for the settings item. */
    @Nullable private Drawable settingsActivatedDrawable;

    /**
     * Icon colors and resource ids come from the theme's pspdf__actionBarIconsStyle, and fall back
     * to the library defaults when an attribute is absent. All drawables are loaded and cached
     * here so that later mode changes only retint and swap icons.
     */
    public ActionMenuController( @NonNull final Activity activity,  @NonNull final ActionMenuListener listener,  @NonNull final PdfActivityConfiguration configuration) {
        this.activity = activity;
        this.listener = listener;
        this.configuration = configuration;

        // Handle the theme icons.
        final TypedArray actionBarIconsStyle = activity.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__ActionBarIcons,
                                                                                                R.attr.pspdf__actionBarIconsStyle, R.style.pspdf__ActionBarIcons);

        // Both the normal and the activated color default to white, so without a theme override
        // active items differ only by their activated drawable.
        iconsColor = actionBarIconsStyle.getColor(R.styleable.pspdf__ActionBarIcons_pspdf__iconsColor, ContextCompat.getColor(activity, R.color.pspdf__color_white));

        outlineIconRes = actionBarIconsStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__outlineIcon, R.drawable.pspdf__ic_outline);
        searchIconRes = actionBarIconsStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__searchIcon, R.drawable.pspdf__ic_search);
        gridIconRes = actionBarIconsStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__gridIcon, R.drawable.pspdf__ic_thumbnails);
        editAnnotationsIconRes = actionBarIconsStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__editAnnotationsIcon, R.drawable.pspdf__ic_edit_annotations);
        shareIconRes = actionBarIconsStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__shareIcon, R.drawable.pspdf__ic_share);
        printIconRes = actionBarIconsStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__printIcon, R.drawable.pspdf__ic_print);
        settingsIconRes   = actionBarIconsStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__settingsIcon, R.drawable.pspdf__ic_settings);

        iconsColorActivated = actionBarIconsStyle.getColor(R.styleable.pspdf__ActionBarIcons_pspdf__iconsColorActivated, ContextCompat.getColor(activity, R.color.pspdf__color_white));

        outlineIconActivatedRes = actionBarIconsStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__outlineIconActivated, R.drawable.pspdf__ic_outline);
        searchIconActivatedRes = actionBarIconsStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__searchIconActivated, R.drawable.pspdf__ic_search);
        // Only the grid has a distinct default activated drawable; the other activated defaults
        // reuse the normal icon, so by default their highlight comes from the activated color
        // alone.
        gridIconActivatedRes = actionBarIconsStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__gridIconActivated, R.drawable.pspdf__ic_thumbnails_active);
        editAnnotationsIconActivatedRes = actionBarIconsStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__editAnnotationsIconActivated, R.drawable.pspdf__ic_edit_annotations);
        settingsIconActivatedRes   = actionBarIconsStyle.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__settingsIconActivated, R.drawable.pspdf__ic_settings);

        // Finished parsing theme icons, recycle the typed array
        actionBarIconsStyle.recycle();

        // The cached drawables are the instances later handed to the menu items, so changing their
        // alpha in createMenu and their tint in applyMode changes what the toolbar shows.
        gridDrawable = ViewUtils.getDrawable(this.activity, this.gridIconRes);
        gridActivatedDrawable = ViewUtils.getDrawable(this.activity, this.gridIconActivatedRes);
        outlineDrawable = ViewUtils.getDrawable(this.activity, this.outlineIconRes);
        outlineActivatedDrawable = ViewUtils.getDrawable(this.activity, this.outlineIconActivatedRes);
        searchDrawable = ViewUtils.getDrawable(this.activity, this.searchIconRes);
        searchActivatedDrawable = ViewUtils.getDrawable(this.activity, this.searchIconActivatedRes);
        editAnnotationsDrawable = ViewUtils.getDrawable(this.activity, this.editAnnotationsIconRes);
        editAnnotationsActivatedDrawable = ViewUtils.getDrawable(this.activity, this.editAnnotationsIconActivatedRes);
        shareDrawable = ViewUtils.getDrawable(this.activity, this.shareIconRes);
        printDrawable = ViewUtils.getDrawable(this.activity, this.printIconRes);
        settingsDrawable = ViewUtils.getDrawable(this.activity, this.settingsIconRes);
        settingsActivatedDrawable = ViewUtils.getDrawable(this.activity, this.settingsIconActivatedRes);
        // Assign icons to menu items.
        refreshIcons();
    }

    /** This callback method will setup the options menu for whatever data can be found in this document. */
    @SuppressLint("AlwaysShowAction")
    public boolean createMenu(@NonNull final Menu menu, @Nullable final PdfDocument document) {
        // Clear existing menu options
        menu.clear();

        // When the menu is disabled it has already been cleared, so the activity gets an empty
        // menu, and false tells it not to show one.
        if (!menuEnabled) {
            return false;
        }

        // Stays false unless at least one item is added.
        boolean result = false;

        // Annotation options are only shown when annotation editing is available.
        if (Analytics.getLicenseChecker().isConfigurationEnabled(configuration.getConfiguration())) {
            // The MenuItem is kept in a field so that applyMode can retint it later. An item that
            // is not added this time keeps its reference from the previous menu.
            editAnnotationsMenuItem = menu.add(Menu.NONE, editAnnotationsMenuItemId, Menu.NONE,
                                               ResourceStrings.getString(activity, R.string.pspdf__annotations, null));

            // Annotation editing is only available when the document permission allows it.
            final boolean hasAnnotationPermissions = ((document != null) && document.hasPermission(DocumentPermission.ANNOTATIONS_AND_FORMS));
            // Set alpha depending on permission.
            if (editAnnotationsDrawable != null) {
                // 255 is fully opaque and 128 is about half, which greys the icon out. Because the
                // drawable is shared, the alpha stays until the next createMenu.
                editAnnotationsDrawable.setAlpha(hasAnnotationPermissions ? 255 : 128);

            }
            if (editAnnotationsMenuItem != null) {
                editAnnotationsMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                editAnnotationsMenuItem.setEnabled(hasAnnotationPermissions);
            }

            result = true;
        }

        if (configuration.isOutlineEnabled() || configuration.isBookmarkListEnabled() || configuration.isAnnotationListEnabled()) {
            outlineMenuItem = menu.add(Menu.NONE, outlineMenuItemId, Menu.NONE,
                                       ResourceStrings.getString(activity, R.string.pspdf__activity_menu_outline, null));

            // The outline item is only enabled if the document outline isn't empty, or if the bookmark
            // or annotation list is enabled.
            final boolean hideOutline = (document == null || document.getOutline().isEmpty());
            // The item is enabled only with a document, and only if the outline has elements or
            // the bookmark or annotation list is on. For example, an empty outline with the
            // bookmark list enabled still enables the item.
            final boolean hasOutline = (document != null && !(hideOutline && !configuration.isBookmarkListEnabled() && !configuration.isAnnotationListEnabled()));

            // Set alpha depending on whether the outline is available.
            if (outlineDrawable != null) {
                outlineDrawable.setAlpha(hasOutline ? 255 : 128);
            }
            if (outlineMenuItem != null) {
                if (!hasOutline) {
                    // Show that there is no outline.
                    outlineMenuItem.setTitle(R.string.pspdf__activity_menu_no_outline);
                }
                outlineMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                outlineMenuItem.setEnabled(hasOutline);
            }
            result = true;
        }

        if (configuration.isSearchEnabled()) {
            searchMenuItem = menu.add(Menu.NONE, searchMenuItemId, Menu.NONE,
                                      ResourceStrings.getString(activity, R.string.pspdf__activity_menu_search, null));

            // Only enabled when a document is loaded.
            if (searchDrawable != null) {
                // Search needs a loaded document, so without one the icon is dimmed and the item
                // is disabled.
                searchDrawable.setAlpha(document != null ? 255 : 128);
            }
            if (searchMenuItem != null) {
                searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                searchMenuItem.setEnabled(document != null);
            }
            result = true;
        }

        // Add settings options.
        if (configuration.isSettingsItemEnabled()) {
            settingsMenuItem = menu.add(Menu.NONE, settingsMenuItemId, Menu.NONE,
                                        ResourceStrings.getString(activity, R.string.pspdf__activity_menu_settings, null));

            // Only enabled when a document is loaded.
            if (settingsDrawable != null) {
                settingsDrawable.setAlpha(document != null ? 255 : 128);
            }
            if (settingsMenuItem != null) {
                settingsMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                settingsMenuItem.setEnabled(document != null);
            }
            result = true;
        }

        // Add only share or print option depending on which is enabled.
        if (configuration.isShareEnabled() || DocumentPrintManager.getInstance().isPrintingEnabled(configuration)) {
            // Share and print share one menu slot and one id. applyMode shows the share icon when
            // sharing is enabled and the print icon otherwise.
            shareMenuItem = menu.add(Menu.NONE, shareMenuItemId, Menu.NONE,
                                     ResourceStrings.getString(activity, R.string.pspdf__share, null));
            if (shareMenuItem != null) {
                boolean enabled = document != null;
                // This applies only in print-only mode: whether the document can be printed
                // decides the enabled state. When sharing is enabled, having a document is enough.
                if (enabled && !configuration.isShareEnabled() && DocumentPrintManager.getInstance().isPrintingEnabled(configuration)) {
                    enabled = DocumentPrintManager.getInstance().canPrint(configuration, document);
                }

                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setEnabled(enabled);

                // Both drawables are dimmed because either one may end up as the icon of this
                // single item.
                if (shareDrawable != null) {
                    shareDrawable.setAlpha(enabled ? 255 : 128);
                }
                if (printDrawable != null) {
                    printDrawable.setAlpha(enabled ? 255 : 128);
                }
            }
            result = true;
        }

        // Add grid options.
        if (configuration.isThumbnailGridEnabled()) {
            gridMenuItem = menu.add(Menu.NONE, gridMenuItemId, Menu.NONE,
                                    ResourceStrings.getString(activity, R.string.pspdf__activity_menu_pagegrid, null));

            // Only enabled when a document is loaded.
            if (gridDrawable != null) {
                gridDrawable.setAlpha(document != null ? 255 : 128);
            }
            if (gridMenuItem != null) {
                gridMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                gridMenuItem.setEnabled(document != null);
            }
            result = true;
        }
        return result;
    }

    public boolean handleMenuItemClick( @NonNull final MenuItem item) {
        final int menuId = item.getItemId();

        if (menuId == gridMenuItemId) {
            listener.onActionSelected(DocumentViews.ViewType.VIEW_THUMBNAIL_GRID);
            return true;
        } else if (menuId == searchMenuItemId) // Search
        {
            // Search type 1 opens after a 300 ms delay; every other type opens immediately.
            listener.onActionSelectedWithDelay(DocumentViews.ViewType.VIEW_SEARCH, configuration.getSearchType() == 1 ? 300L : 0L);
            return true;
        } else if (menuId == outlineMenuItemId) {
            listener.onActionSelected(DocumentViews.ViewType.VIEW_OUTLINE);
            return true;
        } else if (menuId == editAnnotationsMenuItemId) {
            // Toggle annotation editing.
            listener.onEditAnnotationsRequested();
        } else if (menuId == settingsMenuItemId) {
            // Toggle settings editing.
            // Try to find out the view that has been clicked on.
            View menuItemView = activity.findViewById(settingsMenuItemId);
            // The settings item may have no view of its own, for example when it sits in an
            // overflow. In that case the last child of the toolbar coordinator is used as the
            // anchor. This assumes that the coordinator is present in the activity.
            if (menuItemView == null) {
                // Fallback to guessing the view.
                final ToolbarCoordinatorLayout toolbarCoordinator = (ToolbarCoordinatorLayout) activity.findViewById(R.id.pspdf__toolbar_coordinator);
                menuItemView = toolbarCoordinator.getChildAt(toolbarCoordinator.getChildCount() - 1);
            }

            listener.onSettingsViewSelected(menuItemView);
        } else if (menuId == shareMenuItemId) {
            listener.onShareRequested();
        }

        return false;
    }

    @ColorInt
    @Override
    public int getIconsColor() {
        return iconsColor;
    }

    @ColorInt
    @Override
    public int getIconsColorActivated() {
        return iconsColorActivated;
    }

    @DrawableRes
    @Override
    public int getOutlineIconRes() {
        return outlineIconRes;
    }

    @DrawableRes
    @Override
    public int getSearchIconRes() {
        return searchIconRes;
    }

    @DrawableRes
    @Override
    public int getGridIconRes() {
        return gridIconRes;
    }

    @DrawableRes
    @Override
    public int getEditAnnotationsIconRes() {
        return editAnnotationsIconRes;
    }

    @DrawableRes
    @Override
    public int getShareIconRes() {
        return shareIconRes;
    }

    @DrawableRes
    @Override
    public int getPrintIconRes() {
        return printIconRes;
    }

    @DrawableRes
    @Override
    public int getSettingsIconRes() {
        return settingsIconRes;
    }

    @DrawableRes
    @Override
    public int getOutlineIconActivatedRes() {
        return outlineIconActivatedRes;
    }

    @DrawableRes
    @Override
    public int getSearchIconActivatedRes() {
        return searchIconActivatedRes;
    }

    @DrawableRes
    @Override
    public int getGridIconActivatedRes() {
        return gridIconActivatedRes;
    }

    @DrawableRes
    @Override
    public int getEditAnnotationsIconActivatedRes() {
        return editAnnotationsIconActivatedRes;
    }

    @DrawableRes
    @Override
    public int getSettingsIconActivatedRes() {
        return settingsIconActivatedRes;
    }

    @Override
    public void setIconsColor(@ColorInt final int iconsColor) {
        this.iconsColor = iconsColor;
        refreshIcons();
    }

    @Override
    public void setIconsColorActivated(@ColorInt final int iconsColorActivated) {
        this.iconsColorActivated = iconsColorActivated;
        refreshIcons();
    }

    @Override
    public void setOutlineIconRes(@DrawableRes final int iconRes) {
        // Only the cached drawable is replaced; the stored resource id field is unchanged, so
        // getOutlineIconRes still returns the theme value. The other icon setters behave the same
        // way.
        this.outlineDrawable = ViewUtils.getDrawable(activity, iconRes);
        refreshIcons();
    }

    @Override
    public void setSearchIconRes(@DrawableRes final int iconRes) {
        this.searchDrawable = ViewUtils.getDrawable(activity, iconRes);
        refreshIcons();
    }

    @Override
    public void setGridIconRes(@DrawableRes final int iconRes) {
        this.gridDrawable = ViewUtils.getDrawable(activity, iconRes);
        refreshIcons();
    }

    @Override
    public void setEditAnnotationsIconRes(@DrawableRes final int iconRes) {
        this.editAnnotationsDrawable = ViewUtils.getDrawable(activity, iconRes);
        refreshIcons();
    }

    @Override
    public void setShareIconRes(@DrawableRes final int iconRes) {
        this.shareDrawable = ViewUtils.getDrawable(activity, iconRes);
        refreshIcons();
    }

    @Override
    public void setPrintIconRes(@DrawableRes final int iconRes) {
        this.printDrawable = ViewUtils.getDrawable(activity, iconRes);
        refreshIcons();
    }

    @Override
    public void setSettingsIconRes(@DrawableRes final int iconRes) {
        this.settingsDrawable = ViewUtils.getDrawable(activity, iconRes);
        refreshIcons();
    }

    @Override
    public void setOutlineIconActivatedRes(@DrawableRes final int iconRes) {
        this.outlineActivatedDrawable = ViewUtils.getDrawable(activity, iconRes);
        refreshIcons();
    }

    @Override
    public void setSearchIconActivatedRes(@DrawableRes final int iconRes) {
        this.searchActivatedDrawable = ViewUtils.getDrawable(activity, iconRes);
        refreshIcons();
    }

    @Override
    public void setGridIconActivatedRes(@DrawableRes final int iconRes) {
        this.gridActivatedDrawable = ViewUtils.getDrawable(activity, iconRes);
        refreshIcons();
    }

    @Override
    public void setEditAnnotationsIconActivatedRes(@DrawableRes final int iconRes) {
        this.editAnnotationsActivatedDrawable = ViewUtils.getDrawable(activity, iconRes);
        refreshIcons();
    }

    @Override
    public void setSettingsIconActivatedRes(@DrawableRes final int iconRes) {
        this.settingsActivatedDrawable = ViewUtils.getDrawable(activity, iconRes);
        refreshIcons();
    }

    /** Makes sure icons are displayed in the correct state. */
    private void refreshIcons() {
        // Reapplies the current mode so that new colors or drawables reach the existing menu items
        // at once. Items not yet created are skipped.
        applyMode(mode);
    }

    /* Tabs / Action Menu item handling */

    /** The menu item for the outline action. */
    @Nullable private MenuItem outlineMenuItem;

    /** The menu item for the search action. */
    @Nullable private MenuItem searchMenuItem;

    /** The menu item for the thumbnail grid view action. */
    @Nullable private MenuItem gridMenuItem;

    /** The menu item for the edit annotations action. */
    @Nullable private MenuItem editAnnotationsMenuItem;

    /** The menu item for the settings action. */
    @Nullable private MenuItem settingsMenuItem;

    /** The menu item for the share action. */
    @Nullable private MenuItem shareMenuItem;

    /**
     * Applies the new {@link ActionMenuMode}.
     * This highlights the corresponding menu item in the action menu / toolbar.
     */
    void applyMode( @NonNull final ActionMenuMode mode) {
        // The mode is stored before retinting so that a later refreshIcons reapplies the same
        // highlight.
        this.mode = mode;

        updateItemIcon(outlineMenuItem, mode == ActionMenuMode.OUTLINE, iconsColor,
                       iconsColorActivated, outlineDrawable, outlineActivatedDrawable);

        updateItemIcon(searchMenuItem, mode == ActionMenuMode.SEARCH, iconsColor,
                       iconsColorActivated, searchDrawable, searchActivatedDrawable);

        updateItemIcon(gridMenuItem, mode == ActionMenuMode.THUMBNAIL_GRID, iconsColor,
                       iconsColorActivated, gridDrawable, gridActivatedDrawable);

        updateItemIcon(editAnnotationsMenuItem, mode == ActionMenuMode.ANNOTATION_CREATION_TOOLBAR,
                              iconsColor, iconsColorActivated, editAnnotationsDrawable, editAnnotationsActivatedDrawable);

        updateItemIcon(settingsMenuItem, mode == ActionMenuMode.SETTINGS, iconsColor,
                       iconsColorActivated, settingsDrawable, settingsActivatedDrawable);


        // The share item is never highlighted and has no activated drawable, so it always gets the
        // normal color.
        updateItemIcon(shareMenuItem, false, iconsColor, iconsColorActivated,
                              configuration.isShareEnabled() ? shareDrawable : printDrawable, null);

    }

    /**
     * Sets the item's icon: the active drawable tinted with the active color if the item is active and has one,
     * otherwise the normal drawable tinted with the normal color.
     */
    private void updateItemIcon(@Nullable final MenuItem item, final boolean isSet, @ColorInt final int color, @ColorInt final int activeColor, @Nullable Drawable drawable,
                                                   @Nullable final Drawable activeDrawable) {
        if (item == null) {
            return;
        }

        // An active item without an activated drawable falls back to the normal drawable and
        // normal color, so it shows no highlight.
        if (isSet && activeDrawable != null) {
            DrawableCompat.setTint(activeDrawable, activeColor);
            item.setIcon(activeDrawable);
        } else {
            if (drawable != null) {
                DrawableCompat.setTint(drawable, color);
            }
            // A null drawable clears the item's icon.
            item.setIcon(drawable);
        }
    }

    /**
     * Disables the options menu.
     */
    void disableOptionsMenu() {
        menuEnabled = false;
        // Invalidating makes the activity rebuild the menu through createMenu, which checks
        // menuEnabled.
        activity.invalidateOptionsMenu();
    }

    /**
     * Enables the options menu.
     */
    void enableOptionsMenu() {
        menuEnabled = true;
        activity.invalidateOptionsMenu();
    }
}
