/*
 * Builds the toolbar shown while text is selected on a page, with copy, highlight, speak, search
 * and share items that act on the selection held by a bound TextSelectionController. Construction
 * only reads icon colors and drawables from the theme. The items are created when a controller is
 * bound, so their enabled states reflect that controller's copy, share and selection state and the
 * application policy for text copy and paste. Taps read the current selection from the controller
 * and act on it, partly through the system clipboard, document sharing and the shared
 * text-to-speech helper. Some taps also send analytics events carrying the selection's page index.
 */
package com.pspdfkit.ui.toolbar;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import com.pspdfkit.PSPDFKit;
import com.pspdfkit.PspdfkitResourceIds.ColorResources;
import com.pspdfkit.PspdfkitResourceIds.DrawableResources;
import com.pspdfkit.PspdfkitResourceIds.IdResources;
import com.pspdfkit.PspdfkitResourceIds.StringResources;
import com.pspdfkit.PspdfkitResourceIds.StyleableResources;
import com.pspdfkit.PspdfkitResourceIds.AttrResources;
import com.pspdfkit.configuration.policy.ApplicationPolicy;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.document.sharing.DocumentSharing;
import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.ResourceStrings;
import com.pspdfkit.framework.TextToSpeechHelper;
import com.pspdfkit.ui.special_mode.controller.TextSelectionController;
import com.pspdfkit.ui.special_mode.controller.base.SpecialModeLifecycle;

import java.util.ArrayList;
import java.util.List;

public class TextSelectionToolbar extends BaseToolbar {

    /**
     * Styleable attribute set for the icons, read against the theme style named by iconsStyleAttr.
     */
    private static final int[] styleableIcons = StyleableResources.pspdf__TextSelectionToolbarIcons;

    private static final int iconsStyleAttr = AttrResources.pspdf__textSelectionToolbarIconsStyle;

    @ColorInt private int iconColor;
    @ColorInt private int activatedIconColor;
    @DrawableRes private int shareIcon;
    @DrawableRes private int copyIcon;
    @DrawableRes private int speakIcon;
    @DrawableRes private int highlightIcon;
    @DrawableRes private int searchIcon;

    /**
     * Null until bindController runs and again after detachController; taps are ignored while it
     * is null.
     */
    @VisibleForTesting @Nullable TextSelectionController controller;
    /**
     * Guards against rebuilding items on repeated bind calls. detachController() resets it so the
     * next bind builds items from the new controller's state.
     */
    private boolean menuItemsBuilt = false;

    public TextSelectionToolbar(final Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public TextSelectionToolbar(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public TextSelectionToolbar(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Unlike the document editing toolbar, this sets no menu items here; they appear only once a
     * controller is bound. Each color falls back to white, and each icon to a bundled drawable.
     */
    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        setId(IdResources.pspdf__text_selection_toolbar);

        // Read icons
        final TypedArray a = context.getTheme().obtainStyledAttributes(null, styleableIcons, iconsStyleAttr, 0);
        iconColor = a.getColor(StyleableResources.pspdf__TextSelectionToolbarIcons_pspdf__iconsColor, ContextCompat.getColor(context, ColorResources.pspdf__color_white));
        activatedIconColor = a.getColor(StyleableResources.pspdf__TextSelectionToolbarIcons_pspdf__iconsColorActivated, ContextCompat.getColor(context, ColorResources.pspdf__color_white));
        shareIcon = a.getResourceId(StyleableResources.pspdf__TextSelectionToolbarIcons_pspdf__shareIcon, DrawableResources.pspdf__ic_share);
        copyIcon = a.getResourceId(StyleableResources.pspdf__TextSelectionToolbarIcons_pspdf__copyIcon, DrawableResources.pspdf__ic_content_copy);
        speakIcon = a.getResourceId(StyleableResources.pspdf__TextSelectionToolbarIcons_pspdf__speakIcon, DrawableResources.pspdf__ic_hearing);
        highlightIcon = a.getResourceId(StyleableResources.pspdf__TextSelectionToolbarIcons_pspdf__highlightIcon, DrawableResources.pspdf__ic_highlight);
        searchIcon = a.getResourceId(StyleableResources.pspdf__TextSelectionToolbarIcons_pspdf__searchIcon, DrawableResources.pspdf__ic_search);
        a.recycle();

        closeItem.setIconColor(iconColor);
        backItem.setIconColor(iconColor);
    }

    /**
     * Binds a controller.
     *
     * @param controller The controller to use.
     */
    @Override
    public void bindController(@NonNull final SpecialModeLifecycle controller) {
        // Detaching first stops any speech started for the previous selection and clears
        // menuItemsBuilt, so updateItems below always rebuilds. The cast throws ClassCastException
        // for any other lifecycle type.
        detachController();
        this.controller = (TextSelectionController) controller;
        updateItems();
    }

    @Override
    public void detachController() {
        if (controller != null) {
            controller = null;
            // Speech is stopped only when a controller was bound; the flag is reset in every case.
            TextToSpeechHelper.stopSpeaking();
        }

        menuItemsBuilt = false;
    }

    /**
     * With a null controller every controller-based condition passes. Copy and share still depend
     * on the application policy for text copy and paste. Speak needs copy or share permission from
     * the controller, highlight needs an existing selection, and share also needs text (not only
     * an area) to be selected. Search is always enabled. The list capacity of 5 matches the five
     * items added.
     */
    private List<ToolbarItem> createMenuItems(@Nullable TextSelectionController controller) {
        final Context context = getContext();
        final List<ToolbarItem> items = new ArrayList<>(5);
        ToolbarItem copyItem = ToolbarItem.create(
                context,
                IdResources.pspdf__text_selection_toolbar_item_copy,
                AppCompatResources.getDrawable(context, copyIcon),
                ResourceStrings.getString(context, StringResources.pspdf__action_menu_copy, null),
                iconColor,
                activatedIconColor,
                ToolbarItem.Alignment.END,
                false);
        copyItem.setEnabled((controller == null || controller.canCopy()) &&
                PSPDFKit.getApplicationPolicy().hasPermissionForEvent(ApplicationPolicy.PolicyEvent.TEXT_COPY_PASTE));
        items.add(copyItem);

        ToolbarItem highlightItem = ToolbarItem.create(
                context,
                IdResources.pspdf__text_selection_toolbar_item_highlight,
                AppCompatResources.getDrawable(context, highlightIcon),
                ResourceStrings.getString(context, StringResources.pspdf__edit_menu_highlight, null),
                iconColor,
                activatedIconColor,
                ToolbarItem.Alignment.END,
                false);
        highlightItem.setEnabled(controller == null || controller.hasSelection());
        items.add(highlightItem);

        ToolbarItem speakItem = ToolbarItem.create(
                context,
                IdResources.pspdf__text_selection_toolbar_item_speak,
                AppCompatResources.getDrawable(context, speakIcon),
                ResourceStrings.getString(context, StringResources.pspdf__action_menu_speak, null),
                iconColor,
                activatedIconColor,
                ToolbarItem.Alignment.END,
                false);

        speakItem.setEnabled(controller == null || controller.canCopy() || controller.canShare());
        items.add(speakItem);

        ToolbarItem searchItem = ToolbarItem.create(
                context,
                IdResources.pspdf__text_selection_toolbar_item_search,
                AppCompatResources.getDrawable(context, searchIcon),
                ResourceStrings.getString(context, StringResources.pspdf__activity_menu_search, null),
                iconColor,
                activatedIconColor,
                ToolbarItem.Alignment.END,
                false);
        items.add(searchItem);

        ToolbarItem shareItem = ToolbarItem.create(
                context,
                IdResources.pspdf__text_selection_toolbar_item_share,
                AppCompatResources.getDrawable(context, shareIcon),
                ResourceStrings.getString(context, StringResources.pspdf__share, null),
                iconColor,
                activatedIconColor,
                ToolbarItem.Alignment.END,
                false);
        shareItem.setEnabled((controller == null || (controller.canCopy() && controller.isSelectingText())) &&
                PSPDFKit.getApplicationPolicy().hasPermissionForEvent(ApplicationPolicy.PolicyEvent.TEXT_COPY_PASTE));
        items.add(shareItem);

        return items;
    }

    /**
     * Items are built once per binding, from the bound controller's state at that moment; later
     * changes in that controller do not update the enabled states.
     */
    private void updateItems() {
        if (controller == null) {
            return;
        }

        if(!menuItemsBuilt) {
            setMenuItems(createMenuItems(controller));
            menuItemsBuilt = true;
        }
    }

    @Override
    protected void onToolbarItemClicked(@NonNull ToolbarItem clickedItem) {
        // Both checks are needed: a bound controller with no current selection also makes every
        // tap, including close, do nothing.
        TextSelection selection = controller == null ? null : controller.getSelection();
        if (controller == null || selection == null) {
            return;
        }

        final int id = clickedItem.getId();
        if (clickedItem == closeItem) {
            controller.exitActiveMode();
        } else if (id == IdResources.pspdf__text_selection_toolbar_item_share) {
            // Sharing is skipped for null or empty text, and in that case no analytics event is
            // sent either.
            if (!TextUtils.isEmpty(selection.text)) {
                final Context context = getContext();
                DocumentSharing.share(context, selection.text);
                Analytics.getClient().event("perform_text_selection_action").addString("action", "share").addInt("page_index", selection.pageIndex).send();
            }
        } else if (id == IdResources.pspdf__text_selection_toolbar_item_copy) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip gets an empty label, and copying also ends the text selection mode before
            // the event is logged.
            ClipData clip = ClipData.newPlainText("", selection.text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getContext(), StringResources.pspdf__text_copied_to_clipboard, Toast.LENGTH_SHORT).show();
            controller.exitActiveMode();
            Analytics.getClient().event("perform_text_selection_action").addString("action", "clipboard").addInt("page_index", selection.pageIndex).send();
        } else if (id == IdResources.pspdf__text_selection_toolbar_item_highlight) {
            controller.copySelection();
        } else if (id == IdResources.pspdf__text_selection_toolbar_item_speak) {
            final Context context = getContext();
            final String text = selection.text;
            // Stop any running speech before starting a new one.
            TextToSpeechHelper.stopSpeaking();
            if (text != null) {
                TextToSpeechHelper.activeSpeaker = new TextToSpeechHelper.Speaker(context, text);
            }
            Analytics.getClient().event("perform_text_selection_action").addString("action", "tts").addInt("page_index", selection.pageIndex).send();
        } else if (id == IdResources.pspdf__text_selection_toolbar_item_search) {
            // The search item does nothing more here than clear the selection through the
            // controller.
            if (controller != null) {
                controller.clearSelection();
            }
        }
    }
}
