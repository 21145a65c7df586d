/*
 * Builds a draggable toolbar of annotation creation tools plus a color picker item, and connects
 * it to an AnnotationCreationController. Every constructor runs init, which reads icon colors and
 * drawables from the theme, picks a docked position and builds a first item list with no
 * controller, so every tool is listed. attachController registers this toolbar for mode and
 * settings changes on the controller's annotation manager, then updateSelection rebuilds the items
 * once per attachment, filtered by the controller's configuration, and selects the item of the
 * current tool. Taps reach onToolbarItemClicked, which turns item ids into AnnotationTool values
 * and sets them on the controller, whose change callback then moves the selection.
 * detachController unregisters both listeners and resets the rebuild flag, so the next attach
 * rebuilds the items.
 */
package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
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
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.CircleStateDrawable;
import com.pspdfkit.framework.DeviceUtils;
import com.pspdfkit.framework.LicenseChecker;
import com.pspdfkit.framework.ResourceStrings;
import com.pspdfkit.preferences.PSPDFKitPreferences;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.base.SpecialModeLifecycle;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager.AnnotationCreationModeChangeListener;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager.AnnotationCreationModeSettingsChangeListener;
import com.pspdfkit.ui.toolbar.grouping.presets.ProgressivePresetGrouping;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * A {@link com.pspdfkit.ui.toolbar.BaseToolbar} implementation that displays a list of annotation creation modes that the user can chose from.
 */
public class AnnotationCreationToolbar extends BaseToolbar implements AnnotationCreationModeChangeListener, AnnotationCreationModeSettingsChangeListener {

    /**
     * Styleable array and default style attribute that init passes together to
     * obtainStyledAttributes, so a style set on that theme attribute supplies the icon colors and
     * drawables, and every value has a built-in fallback.
     */
    private static final int[] iconStyleable = StyleableResources.pspdf__AnnotationCreationToolbarIcons;
    private static final int defaultStyleAttr = AttrResources.pspdf__annotationCreationToolbarIconsStyle;

    /**
     * Tint for icons that are not selected; also used for the close item, as the base of the
     * dimmed back item color, and as the outer color of the picker circle. It falls back to white.
     */
    @ColorInt
    private int iconColor;
    /**
     * Tint for selected tool icons and the second color of the picker's first circle drawable; it
     * also falls back to white.
     */
    @ColorInt
    private int activatedIconColor;

    /**
     * This and the following drawable ids are resolved in init from the theme with built-in
     * fallbacks, and createMenuItems reads them on each rebuild, so changing one after init only
     * shows after the items are rebuilt.
     */
    @DrawableRes
    private int highlightIconRes;
    @DrawableRes
    private int squigglyIconRes;
    @DrawableRes
    private int strikeoutIconRes;
    @DrawableRes
    private int underlineIconRes;
    @DrawableRes
    private int noteIconRes;
    @DrawableRes
    private int inkIconRes;
    @DrawableRes
    private int freeTextIconRes;
    @DrawableRes
    private int imageIconRes;
    @DrawableRes
    private int stampIconRes;
    @DrawableRes
    private int cameraIconRes;
    @DrawableRes
    private int signatureIconRes;
    @DrawableRes
    private int lineIconRes;
    @DrawableRes
    private int squareIconRes;
    @DrawableRes
    private int circleIconRes;
    @DrawableRes
    private int polygonIconRes;
    @DrawableRes
    private int polylineIconRes;

    /**
     * Controller that receives tool changes; null while nothing is attached, and then clicks do
     * nothing, updateSelection and updateColorPicker return at once, and createMenuItems lists
     * every tool.
     */
    @VisibleForTesting
    @Nullable
    AnnotationCreationController specialModeController;

    /**
     * True once the items have been rebuilt for the attached controller. The items built in init
     * have no controller and so no filtering, which is why this starts false; detachController
     * clears it so the next controller gets a list built from its own configuration.
     */
    private boolean menuItemsInitialized = false;

    /**
     * The three constructors match the usual view constructors for code and XML inflation; each
     * calls init only after super returns, because init uses closeItem and backItem from the base
     * class.
     */
    public AnnotationCreationToolbar(Context context) {
        super(context);
        init(context);
    }

    public AnnotationCreationToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnnotationCreationToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared setup for all three constructors; it runs after the superclass constructor, so
     * closeItem and backItem already exist here.
     */
    private void init(Context context) {
        // Gives every instance of this toolbar the same fixed view id, whatever id it would have
        // had before.
        setId(IdResources.pspdf__annotation_creation_toolbar);

        // Load the icon stylables.
        final TypedArray themeAttributes = context.getTheme().obtainStyledAttributes(null, iconStyleable, defaultStyleAttr, 0);
        // Both colors fall back to white when the theme does not set them, and they must be read
        // before the TypedArray is recycled below.
        iconColor = themeAttributes.getColor(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__iconsColor,
                ContextCompat.getColor(context, ColorResources.pspdf__color_white));
        activatedIconColor = themeAttributes.getColor(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__iconsColorActivated,
                ContextCompat.getColor(context, ColorResources.pspdf__color_white));

        // getResourceId returns the second argument when the theme attribute is missing, so each
        // icon has a built-in default drawable.
        highlightIconRes = themeAttributes.getResourceId(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__highlightIcon,
                DrawableResources.pspdf__ic_highlight);
        squigglyIconRes = themeAttributes.getResourceId(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__squigglyIcon,
                DrawableResources.pspdf__ic_squiggly);
        strikeoutIconRes = themeAttributes.getResourceId(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__strikeoutIcon,
                DrawableResources.pspdf__ic_strikeout);
        underlineIconRes = themeAttributes.getResourceId(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__underlineIcon,
                DrawableResources.pspdf__ic_underline);

        noteIconRes = themeAttributes.getResourceId(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__noteIcon,
                DrawableResources.pspdf__ic_note);
        inkIconRes = themeAttributes.getResourceId(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__inkIcon,
                DrawableResources.pspdf__ic_stylus);
        freeTextIconRes = themeAttributes.getResourceId(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__freeTextIcon,
                DrawableResources.pspdf__ic_freetext);
        imageIconRes = themeAttributes.getResourceId(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__imageIcon,
                DrawableResources.pspdf__ic_image);
        stampIconRes = themeAttributes.getResourceId(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__stampIcon,
                DrawableResources.pspdf__ic_stamp);
        cameraIconRes = themeAttributes.getResourceId(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__cameraIcon,
                DrawableResources.pspdf__ic_camera);
        signatureIconRes = themeAttributes.getResourceId(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__signatureIcon,
                DrawableResources.pspdf__ic_signature);

        lineIconRes = themeAttributes.getResourceId(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__lineIcon,
                DrawableResources.pspdf__ic_line);
        squareIconRes = themeAttributes.getResourceId(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__squareIcon,
                DrawableResources.pspdf__ic_square);
        circleIconRes = themeAttributes.getResourceId(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__circleIcon,
                DrawableResources.pspdf__ic_circle);
        polygonIconRes = themeAttributes.getResourceId(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__polygonIcon,
                DrawableResources.pspdf__ic_polygon);
        polylineIconRes = themeAttributes.getResourceId(StyleableResources.pspdf__AnnotationCreationToolbarIcons_pspdf__polylineIcon,
                DrawableResources.pspdf__ic_polyline);

        // After recycle the TypedArray must not be read again, so a new icon attribute has to be
        // read above this line.
        themeAttributes.recycle();

        closeItem.setIconColor(iconColor);
        // The back item keeps the red, green and blue of iconColor with alpha 186 of 255, about 73
        // percent; for example white 0xFFFFFFFF becomes 0xBAFFFFFF.
        backItem.setIconColor(Color.argb(186, Color.red(iconColor), Color.green(iconColor), Color.blue(iconColor)));

        // This toolbar is always draggable.
        setDraggable(true);

        // Set initial position to left when screen is at least 540 dp wide.
        final ToolbarCoordinatorLayout.LayoutParams.Position defaultPosition = DeviceUtils.isScreenAtLeastDp(getContext(), 540)
                ? ToolbarCoordinatorLayout.LayoutParams.Position.LEFT : ToolbarCoordinatorLayout.LayoutParams.Position.TOP;
        // A saved preferred position wins over the default, which is LEFT on screens at least 540
        // dp wide and TOP otherwise; the layout params allow every Position value, so the toolbar
        // may be docked at any of them.
        final ToolbarCoordinatorLayout.LayoutParams.Position position = PSPDFKitPreferences.get(getContext()).getPreferredPosition(this, defaultPosition);
        setLayoutParams(new ToolbarCoordinatorLayout.LayoutParams(position, EnumSet.allOf(ToolbarCoordinatorLayout.LayoutParams.Position.class)));

        // The grouping rule decides how tool items are merged into grouped items;
        // applyPreferredSubMenuItems later chooses which member of each group is shown.
        setMenuItemGroupingRule(new ProgressivePresetGrouping(getContext()));
        setUseBackButtonForCloseWhenHorizontal(false);

        // With no controller yet, this list holds every tool; updateSelection replaces it on the
        // first attach.
        setMenuItems(createMenuItems());
    }

    /**
     * Attaches a new annotation creation specialModeController.
     *
     * @param controller An already initialized specialModeController that will be used for the created annotations.
     */
    public void attachController(@NonNull AnnotationCreationController controller) {
        // Detaching first unregisters the old controller, so it stops calling this toolbar and the
        // listeners are not added twice; it also clears menuItemsInitialized, so updateSelection
        // rebuilds the items from the new controller's configuration.
        detachController();
        this.specialModeController = controller;
        this.specialModeController.getAnnotationManager().registerAnnotationCreationModeSettingsChangeListener(this);
        this.specialModeController.getAnnotationManager().registerAnnotationCreationModeChangeListener(this);

        // Brings the items, the picker and the selection in line with the new controller's state
        // right away instead of waiting for its next change callback.
        updateSelection();
    }

    /**
     * Detatches any previous set specialModeController.
     */
    @Override
    public void detachController() {
        // Does nothing to listeners when no controller is attached, so repeated calls are
        // harmless; the rebuild flag is reset in either case.
        if (specialModeController != null) {
            specialModeController.getAnnotationManager().unregisterAnnotationCreationModeSettingsChangeListener(this);
            specialModeController.getAnnotationManager().unregisterAnnotationCreationModeChangeListener(this);
            specialModeController = null;
        }
        menuItemsInitialized = false;
    }

    @Override
    protected void onToolbarItemClicked(@NonNull ToolbarItem item) {
        // The selected state is read from the tapped item before it may be swapped for its group's
        // default sub item below, so the toggle check uses what the user tapped.
        final boolean wasAlreadySelected = item.isSelected();

        // Tapping a grouped item acts as a tap on the sub item it currently shows.
        if (item.getDefaultSelectedMenuItem() != null) {
            item = item.getDefaultSelectedMenuItem();
        }
        if (item == null) {
            return;
        }

        // Forward picker item to the controller.
        if (item.getId() == IdResources.pspdf__annotation_creation_toolbar_item_picker && specialModeController != null) {
            specialModeController.startAnnotationCreation();
            return;
        }

        // Forward the tapped item to the current specialModeController.
        if (item == closeItem && specialModeController != null) {
            specialModeController.exitActiveMode();
            return;
        }

        if (specialModeController != null) {
            // Ids that are not tools map to NONE, so a tap on such an item with no tool active
            // changes nothing.
            final AnnotationTool newMode = getModeForMenuItemId(item.getId());
            if (specialModeController.getSelectionListener() == AnnotationTool.NONE && newMode == AnnotationTool.NONE) {
                return;
            }

            // Tapping the already selected tool again deselects it.
            specialModeController.setSelectionListener((newMode == specialModeController.getSelectionListener()) && wasAlreadySelected
                            ? AnnotationTool.NONE
                            : newMode);
        }
    }

    /**
     * Entering and leaving creation mode need no toolbar change here; only mode changes and
     * settings changes update the items.
     */
    @Override
    public void onCreationModeEntered(@NonNull AnnotationCreationController controller) {
    }

    @Override
    public void onCreationModeExited(@NonNull AnnotationCreationController controller) {
    }

    @Override
    public void onCreationModeChanged(@NonNull AnnotationCreationController controller) {
        // Reselect the item matching the current annotation creation mode.
        updateSelection();
    }

    /**
     * Order matters: the items are rebuilt first, the picker is updated next because it is looked
     * up by id in the current list, and only then is the selection set.
     */
    private void updateSelection() {
        if (specialModeController == null) {
            return;
        }
        if (!menuItemsInitialized) {
            setMenuItems(createMenuItems());
            menuItemsInitialized = true;
        }
        updateColorPicker();
        // A null tool stops here after the picker update and leaves the selection unchanged, while
        // NONE clears it.
        AnnotationTool newMode = specialModeController.getSelectionListener();
        if (newMode == null) {
            return;
        }
        if (newMode == AnnotationTool.NONE) {
            clearSelection();
            return;
        }
        // When no item with the mapped id is found, for example because the configuration left
        // that tool out, the current selection is left as it is.
        final ToolbarItem item = findItemById(getMenuItemIdForMode(newMode));
        if (item != null) {
            selectItem(item);
        }
    }

    /**
     * Creates the tool items enabled for the attached controller's configuration, followed by the color picker item.
     * Without an attached controller, all tool items are created.
     *
     * @return A non-null list of menu items.
     */
    @NonNull
    private List<ToolbarItem> createMenuItems() {
        final Context context = getContext();
        // The close item is recolored on every rebuild, so it matches the icon color read in init.
        closeItem.setIconColor(iconColor);

        final LicenseChecker licenseChecker = Analytics.getLicenseChecker();

        @Nullable
        final PdfConfiguration configuration = (specialModeController == null) ? null : specialModeController.getConfiguration();

        // Capacity 20 covers the most this list can hold: sixteen tools plus the picker, seventeen
        // items.
        final List<ToolbarItem> items = new ArrayList<>(20);
        // Each tool is added only when there is no configuration or the license checker enables
        // that tool for it; the order of these blocks is the order the items are given to the
        // toolbar, all aligned at START.
        if (configuration == null || licenseChecker.isSpecialModeEnabled(configuration, AnnotationTool.HIGHLIGHT)) {
            items.add(ToolbarItem.create(context, IdResources.pspdf__annotation_creation_toolbar_item_highlight,
                    AppCompatResources.getDrawable(context, highlightIconRes),
                    ResourceStrings.getLocalizedString(context, StringResources.pspdf__edit_menu_highlight, null), iconColor, activatedIconColor,
                    ToolbarItem.Alignment.START, true));
        }
        if (configuration == null || licenseChecker.isSpecialModeEnabled(configuration, AnnotationTool.SQUIGGLY)) {
            items.add(ToolbarItem.create(context, IdResources.pspdf__annotation_creation_toolbar_item_squiggly,
                    AppCompatResources.getDrawable(context, squigglyIconRes),
                    ResourceStrings.getLocalizedString(context, StringResources.pspdf__edit_menu_squiggly, null), iconColor, activatedIconColor,
                    ToolbarItem.Alignment.START, true));
        }
        if (configuration == null || licenseChecker.isSpecialModeEnabled(configuration, AnnotationTool.STRIKEOUT)) {
            items.add(ToolbarItem.create(context, IdResources.pspdf__annotation_creation_toolbar_item_strikeout,
                    AppCompatResources.getDrawable(context, strikeoutIconRes),
                    ResourceStrings.getLocalizedString(context, StringResources.pspdf__edit_menu_strikeout, null), iconColor, activatedIconColor,
                    ToolbarItem.Alignment.START, true));
        }
        if (configuration == null || licenseChecker.isSpecialModeEnabled(configuration, AnnotationTool.UNDERLINE)) {
            items.add(ToolbarItem.create(context, IdResources.pspdf__annotation_creation_toolbar_item_underline,
                    AppCompatResources.getDrawable(context, underlineIconRes),
                    ResourceStrings.getLocalizedString(context, StringResources.pspdf__edit_menu_underline, null), iconColor, activatedIconColor,
                    ToolbarItem.Alignment.START, true));
        }
        if (configuration == null || licenseChecker.isSpecialModeEnabled(configuration, AnnotationTool.NOTE)) {
            items.add(ToolbarItem.create(context, IdResources.pspdf__annotation_creation_toolbar_item_note,
                    AppCompatResources.getDrawable(context, noteIconRes),
                    ResourceStrings.getLocalizedString(context, StringResources.pspdf__edit_menu_note, null), iconColor, activatedIconColor,
                    ToolbarItem.Alignment.START, true));
        }
        if (configuration == null || licenseChecker.isSpecialModeEnabled(configuration, AnnotationTool.FREETEXT)) {
            items.add(ToolbarItem.create(context, IdResources.pspdf__annotation_creation_toolbar_item_freetext,
                    AppCompatResources.getDrawable(context, freeTextIconRes),
                    ResourceStrings.getLocalizedString(context, StringResources.pspdf__edit_menu_freetext, null), iconColor, activatedIconColor,
                    ToolbarItem.Alignment.START, true));
        }
        if (configuration == null || licenseChecker.isSpecialModeEnabled(configuration, AnnotationTool.SIGNATURE)) {
            items.add(ToolbarItem.create(context, IdResources.pspdf__annotation_creation_toolbar_item_signature,
                    AppCompatResources.getDrawable(context, signatureIconRes),
                    ResourceStrings.getLocalizedString(context, StringResources.pspdf__signature, null), iconColor, activatedIconColor,
                    ToolbarItem.Alignment.START, true));
        }
        if (configuration == null || licenseChecker.isSpecialModeEnabled(configuration, AnnotationTool.INK)) {
            items.add(ToolbarItem.create(context, IdResources.pspdf__annotation_creation_toolbar_item_ink,
                    AppCompatResources.getDrawable(context, inkIconRes),
                    ResourceStrings.getLocalizedString(context, StringResources.pspdf__edit_menu_ink, null), iconColor, activatedIconColor,
                    ToolbarItem.Alignment.START, true));
        }
        if (configuration == null || licenseChecker.isSpecialModeEnabled(configuration, AnnotationTool.LINE)) {
            items.add(ToolbarItem.create(context, IdResources.pspdf__annotation_creation_toolbar_item_line,
                    AppCompatResources.getDrawable(context, lineIconRes),
                    ResourceStrings.getLocalizedString(context, StringResources.pspdf__annotation_type_line, null), iconColor, activatedIconColor,
                    ToolbarItem.Alignment.START, true));
        }
        if (configuration == null || licenseChecker.isSpecialModeEnabled(configuration, AnnotationTool.SQUARE)) {
            items.add(ToolbarItem.create(context, IdResources.pspdf__annotation_creation_toolbar_item_square,
                    AppCompatResources.getDrawable(context, squareIconRes),
                    ResourceStrings.getLocalizedString(context, StringResources.pspdf__annotation_type_square, null), iconColor, activatedIconColor,
                    ToolbarItem.Alignment.START, true));
        }
        if (configuration == null || licenseChecker.isSpecialModeEnabled(configuration, AnnotationTool.CIRCLE)) {
            items.add(ToolbarItem.create(context, IdResources.pspdf__annotation_creation_toolbar_item_circle,
                    AppCompatResources.getDrawable(context, circleIconRes),
                    ResourceStrings.getLocalizedString(context, StringResources.pspdf__annotation_type_circle, null), iconColor, activatedIconColor,
                    ToolbarItem.Alignment.START, true));
        }
        if (configuration == null || licenseChecker.isSpecialModeEnabled(configuration, AnnotationTool.POLYGON)) {
            items.add(ToolbarItem.create(context, IdResources.pspdf__annotation_creation_toolbar_item_polygon,
                    AppCompatResources.getDrawable(context, polygonIconRes),
                    ResourceStrings.getLocalizedString(context, StringResources.pspdf__annotation_type_polygon, null), iconColor, activatedIconColor,
                    ToolbarItem.Alignment.START, true));
        }
        if (configuration == null || licenseChecker.isSpecialModeEnabled(configuration, AnnotationTool.POLYLINE)) {
            items.add(ToolbarItem.create(context, IdResources.pspdf__annotation_creation_toolbar_item_polyline,
                    AppCompatResources.getDrawable(context, polylineIconRes),
                    ResourceStrings.getLocalizedString(context, StringResources.pspdf__annotation_type_polyline, null), iconColor, activatedIconColor,
                    ToolbarItem.Alignment.START, true));
        }
        if (configuration == null || licenseChecker.isSpecialModeEnabled(configuration, AnnotationTool.IMAGE)) {
            items.add(ToolbarItem.create(context, IdResources.pspdf__annotation_creation_toolbar_item_image,
                    AppCompatResources.getDrawable(context, imageIconRes),
                    ResourceStrings.getLocalizedString(context, StringResources.pspdf__gallery_item_img_desc, null), iconColor, activatedIconColor,
                    ToolbarItem.Alignment.START, true));
        }
        if (configuration == null || licenseChecker.isSpecialModeEnabled(configuration, AnnotationTool.CAMERA)) {
            items.add(ToolbarItem.create(context, IdResources.pspdf__annotation_creation_toolbar_item_camera,
                    AppCompatResources.getDrawable(context, cameraIconRes),
                    ResourceStrings.getLocalizedString(context, StringResources.pspdf__annotation_type_camera, null), iconColor, activatedIconColor,
                    ToolbarItem.Alignment.START, true));
        }
        if (configuration == null || licenseChecker.isSpecialModeEnabled(configuration, AnnotationTool.STAMP)) {
            items.add(ToolbarItem.create(context, IdResources.pspdf__annotation_creation_toolbar_item_stamp,
                    AppCompatResources.getDrawable(context, stampIconRes),
                    ResourceStrings.getLocalizedString(context, StringResources.pspdf__annotation_type_stamp, null), iconColor, activatedIconColor,
                    ToolbarItem.Alignment.START, true));
        }

        // The picker is always added last, aligned at END. Its first circle uses the activated
        // color; updateColorPicker replaces it with one in the controller's primary color.
        final ToolbarItem pickerItem = ToolbarItem.create(context, IdResources.pspdf__annotation_creation_toolbar_item_picker,
                new CircleStateDrawable(context, iconColor, activatedIconColor),
                ResourceStrings.getLocalizedString(context, StringResources.pspdf__edit_menu_color, null), iconColor, activatedIconColor,
                ToolbarItem.Alignment.END, false);
        // Tinting is turned off so the circle keeps its own colors instead of the item tint.
        pickerItem.setTintingEnabled(false);
        // The picker starts hidden and only becomes visible when updateColorPicker finds
        // annotation creation enabled.
        pickerItem.setVisibility(View.INVISIBLE);
        items.add(pickerItem);

        return items;
    }

    /**
     * A settings change only affects the picker; the tool selection stays as it is.
     */
    @Override
    public void onCreationModeSettingsChanged(@NonNull AnnotationCreationController controller) {
        // Update the color picker button.
        updateColorPicker();
    }

    /**
     * The icon is rebuilt from the controller's primary color only when creation is enabled and
     * the picker item exists, while its visibility is set in either case, so a disabled controller
     * hides the picker and keeps its last icon.
     */
    private void updateColorPicker() {
        if (specialModeController == null) {
            return;
        }
        final boolean annotationCreationIsEnabled = specialModeController.isCreationEnabled();
        final ToolbarItem pickerItem = findItemById(IdResources.pspdf__annotation_creation_toolbar_item_picker);
        if (pickerItem != null && annotationCreationIsEnabled) {
            final CircleStateDrawable pickerButtonIcon = new CircleStateDrawable(getContext(), iconColor, specialModeController.getPrimaryColor());
            pickerItem.setIcon(pickerButtonIcon);
        }
        setItemVisibility(IdResources.pspdf__annotation_creation_toolbar_item_picker, annotationCreationIsEnabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * For each grouped tool item this picks the sub item whose tool comes earliest in the stored
     * tool order. Example: a group of INK and LINE with the order LINE, HIGHLIGHT, INK gives
     * indexes 2 and 0, so LINE becomes the default. Sub items whose tool is not in the order are
     * skipped. If none match, an existing default is kept, or else the first sub item is used. The
     * list is changed in place and returned.
     */
    @Override
    @NonNull
    public List<ToolbarItem> applyPreferredSubMenuItems(@NonNull List<ToolbarItem> menuItems) {
        // Pick the default item of each grouped menu item from the preferred tool order.
        final List<AnnotationTool> toolOrder = PSPDFKitPreferences.get(getContext()).getToolOrder();
        for (final ToolbarItem item : menuItems) {
            // isAnnotationToolItemId also accepts the four group ids, so grouped parents pass
            // here; items without sub items are left alone.
            if (isAnnotationToolItemId(item.getId())
                    && item.getSubMenuItems() != null && !item.getSubMenuItems().isEmpty()) {
                // This is a grouped item.
                int lowestIndex = Integer.MAX_VALUE;
                ToolbarItem suggestedItem = null;
                for (final ToolbarItem subItem : item.getSubMenuItems()) {
                    final int index = toolOrder.indexOf(getModeForMenuItemId(subItem.getId()));
                    if (index != -1 && index < lowestIndex) {
                        lowestIndex = index;
                        suggestedItem = subItem;
                    }
                }
                if (suggestedItem != null) {
                    item.setDefaultSelectedItem(suggestedItem);
                } else if (item.getDefaultSelectedMenuItem() == null) {
                    // If no preferred item was found, pick the first item for the default item.
                    item.setDefaultSelectedItem(item.getSubMenuItems().get(0));
                }
            }
        }
        return menuItems;
    }

    /**
     * Maps each of the sixteen tools to the id of its item; it is the inverse of
     * getModeForMenuItemId, and the two must change together when a tool is added.
     */
    @IdRes
    public int getMenuItemIdForMode(@NonNull final AnnotationTool mode) {
        switch (mode) {
            case HIGHLIGHT:
                return IdResources.pspdf__annotation_creation_toolbar_item_highlight;
            case NOTE:
                return IdResources.pspdf__annotation_creation_toolbar_item_note;
            case SQUIGGLY:
                return IdResources.pspdf__annotation_creation_toolbar_item_squiggly;
            case UNDERLINE:
                return IdResources.pspdf__annotation_creation_toolbar_item_underline;
            case STRIKEOUT:
                return IdResources.pspdf__annotation_creation_toolbar_item_strikeout;
            case INK:
                return IdResources.pspdf__annotation_creation_toolbar_item_ink;
            case FREETEXT:
                return IdResources.pspdf__annotation_creation_toolbar_item_freetext;
            case IMAGE:
                return IdResources.pspdf__annotation_creation_toolbar_item_image;
            case CAMERA:
                return IdResources.pspdf__annotation_creation_toolbar_item_camera;
            case STAMP:
                return IdResources.pspdf__annotation_creation_toolbar_item_stamp;
            case SIGNATURE:
                return IdResources.pspdf__annotation_creation_toolbar_item_signature;
            case LINE:
                return IdResources.pspdf__annotation_creation_toolbar_item_line;
            case SQUARE:
                return IdResources.pspdf__annotation_creation_toolbar_item_square;
            case CIRCLE:
                return IdResources.pspdf__annotation_creation_toolbar_item_circle;
            case POLYGON:
                return IdResources.pspdf__annotation_creation_toolbar_item_polygon;
            case POLYLINE:
                return IdResources.pspdf__annotation_creation_toolbar_item_polyline;
            case NONE:
            default:
                return IdResources.pspdf__annotation_creation_toolbar_item_strikeout;
        }
    }

    /**
     * Ids that match no tool item, such as the picker, close or group ids, give NONE, which
     * onToolbarItemClicked treats as no tool.
     */
    @NonNull
    public AnnotationTool getModeForMenuItemId(@IdRes int itemId) {
        AnnotationTool newMode = AnnotationTool.NONE;
        if (itemId == IdResources.pspdf__annotation_creation_toolbar_item_highlight) {
            newMode = AnnotationTool.HIGHLIGHT;
        } else if (itemId == IdResources.pspdf__annotation_creation_toolbar_item_squiggly) {
            newMode = AnnotationTool.SQUIGGLY;
        } else if (itemId == IdResources.pspdf__annotation_creation_toolbar_item_strikeout) {
            newMode = AnnotationTool.STRIKEOUT;
        } else if (itemId == IdResources.pspdf__annotation_creation_toolbar_item_underline) {
            newMode = AnnotationTool.UNDERLINE;
        } else if (itemId == IdResources.pspdf__annotation_creation_toolbar_item_note) {
            newMode = AnnotationTool.NOTE;
        } else if (itemId == IdResources.pspdf__annotation_creation_toolbar_item_image) {
            newMode = AnnotationTool.IMAGE;
        } else if (itemId == IdResources.pspdf__annotation_creation_toolbar_item_camera) {
            newMode = AnnotationTool.CAMERA;
        } else if (itemId == IdResources.pspdf__annotation_creation_toolbar_item_stamp) {
            newMode = AnnotationTool.STAMP;
        } else if (itemId == IdResources.pspdf__annotation_creation_toolbar_item_freetext) {
            newMode = AnnotationTool.FREETEXT;
        } else if (itemId == IdResources.pspdf__annotation_creation_toolbar_item_ink) {
            newMode = AnnotationTool.INK;
        } else if (itemId == IdResources.pspdf__annotation_creation_toolbar_item_signature) {
            newMode = AnnotationTool.SIGNATURE;
        } else if (itemId == IdResources.pspdf__annotation_creation_toolbar_item_line) {
            newMode = AnnotationTool.LINE;
        } else if (itemId == IdResources.pspdf__annotation_creation_toolbar_item_square) {
            newMode = AnnotationTool.SQUARE;
        } else if (itemId == IdResources.pspdf__annotation_creation_toolbar_item_circle) {
            newMode = AnnotationTool.CIRCLE;
        } else if (itemId == IdResources.pspdf__annotation_creation_toolbar_item_polygon) {
            newMode = AnnotationTool.POLYGON;
        } else if (itemId == IdResources.pspdf__annotation_creation_toolbar_item_polyline) {
            newMode = AnnotationTool.POLYLINE;
        }
        return newMode;
    }

    /**
     * Checks if an item id is directly associated with one of the tool menu items to create an annotation.
     */
    public boolean isAnnotationToolItemId(@IdRes int itemId) {
        // Written as the negation of a chain of inequalities, so it is true when the id equals any
        // of the sixteen tool ids or the four group ids (markup, multimedia, writing, drawing),
        // and false for others such as the picker or close item.
        return !(itemId != IdResources.pspdf__annotation_creation_toolbar_item_highlight
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_squiggly
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_strikeout
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_underline
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_note
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_image
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_camera
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_stamp
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_freetext
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_ink
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_signature
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_line
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_square
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_circle
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_polygon
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_polyline
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_markup
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_multimedia
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_writing
                && itemId != IdResources.pspdf__annotation_creation_toolbar_item_drawing);
    }

    /**
     * Casts the generic controller, so passing a SpecialModeLifecycle that is not an
     * AnnotationCreationController throws a ClassCastException.
     */
    @Override
    public void bindController(@NonNull SpecialModeLifecycle newController) {
        attachController((AnnotationCreationController) newController);
    }
}
