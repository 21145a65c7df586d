/*
 * Toolbar shown while an existing annotation is being edited: it reads its icon resources and
 * colors from the theme once at construction, builds its item list from the current annotation's
 * type, content editability and the fragment's sharing setting, and routes item clicks to the
 * attached controller. attachController stores the controller, registers the toolbar with the
 * controller's annotation manager for editing-mode and update callbacks, and then rebuilds the
 * items. Each rebuild replaces the whole item list and then applies enabled, visible and icon
 * states to the picker and delete items by id. onEditingModeChanged swaps in the new controller
 * and rebuilds, onCreationModeSettingsChanged only refreshes states, and detachController
 * unregisters both listeners.
 */
package com.pspdfkit.ui.toolbar;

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
import android.view.View;

import com.pspdfkit.PspdfkitResourceIds;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlag;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.sharing.DocumentSharing;
import com.pspdfkit.events.annotations.AnnotationEditRequestEvent;
import com.pspdfkit.framework.AnnotationHelper;
import com.pspdfkit.framework.CircleStateDrawable;
import com.pspdfkit.framework.ResourceStrings;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.base.SpecialModeLifecycle;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A special mode toolbar for editing an existing annotation.
 */
public class AnnotationEditingToolbar extends BaseToolbar implements AnnotationSpecialModeManager.AnnotationEditingModeChangeListener,
        AnnotationSpecialModeManager.AnnotationUpdatedListener {
    /**
     * Styleable array and default-style theme attribute that initAttributes uses to look up icon
     * drawables and colors.
     */
    private static final int[] iconAttrs = PspdfkitResourceIds.StyleableResources.pspdf__AnnotationEditingToolbarIcons;
    private static final int iconStyleAttr = PspdfkitResourceIds.AttrResources.pspdf__annotationEditingToolbarIconsStyle;

    /**
     * Drawable resource ids resolved once in initAttributes and inflated again on every item
     * rebuild in createMenuItems.
     */
    private @DrawableRes int editIcon;
    private @DrawableRes int deleteIcon;
    private @DrawableRes int shareIcon;
    private @DrawableRes int noteIcon;
    /**
     * Default tint for every item; also the outer color of the picker's circle drawable.
     */
    private @ColorInt int iconColor;
    private @ColorInt int iconColorActivated;

    /**
     * Null while detached; every click and update path checks it first and returns or does nothing
     * when it is null.
     */
    @VisibleForTesting
    @Nullable
    AnnotationEditingController controller_;

    public AnnotationEditingToolbar(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public AnnotationEditingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public AnnotationEditingToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * The attrs and defStyleAttr arguments are not passed to the lookup below, so values come only
     * from the style that iconStyleAttr points to in the theme, falling back to white and the
     * built-in icons.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        setId(PspdfkitResourceIds.IdResources.pspdf__annotation_editing_toolbar);

        TypedArray iconTa = context.getTheme().obtainStyledAttributes(null, iconAttrs, iconStyleAttr, 0);
        iconColor = iconTa.getColor(PspdfkitResourceIds.StyleableResources.pspdf__AnnotationEditingToolbarIcons_pspdf__iconsColor,
                ContextCompat.getColor(context, PspdfkitResourceIds.ColorResources.pspdf__color_white));
        iconColorActivated = iconTa.getColor(PspdfkitResourceIds.StyleableResources.pspdf__AnnotationEditingToolbarIcons_pspdf__iconsColorActivated,
                ContextCompat.getColor(context, PspdfkitResourceIds.ColorResources.pspdf__color_white));

        editIcon = iconTa.getResourceId(PspdfkitResourceIds.StyleableResources.pspdf__AnnotationEditingToolbarIcons_pspdf__editIcon, PspdfkitResourceIds.DrawableResources.pspdf__ic_edit);
        deleteIcon = iconTa.getResourceId(PspdfkitResourceIds.StyleableResources.pspdf__AnnotationEditingToolbarIcons_pspdf__deleteIcon, PspdfkitResourceIds.DrawableResources.pspdf__ic_delete);
        shareIcon = iconTa.getResourceId(PspdfkitResourceIds.StyleableResources.pspdf__AnnotationEditingToolbarIcons_pspdf__shareIcon, PspdfkitResourceIds.DrawableResources.pspdf__ic_share);
        noteIcon = iconTa.getResourceId(PspdfkitResourceIds.StyleableResources.pspdf__AnnotationEditingToolbarIcons_pspdf__annotationNoteIcon, PspdfkitResourceIds.DrawableResources.pspdf__ic_note);

        // Recycled only after all six values have been read, because a TypedArray cannot be read
        // once recycled.
        iconTa.recycle();

        // The back and close items are tinted here so they match the item colors applied in
        // createMenuItems.
        backItem.setIconColor(iconColor);
        closeItem.setIconColor(iconColor);
    }

    /**
     * Attaches a new {@link AnnotationEditingController} to this annotation editing toolbar.
     */
    public void attachController(@NonNull AnnotationEditingController controller) {
        // The controller is stored before updateMenuItems because that method returns early while
        // controller_ is null.
        controller_ = controller;
        controller.getAnnotationManager().registerAnnotationUpdatedListener(this);
        controller.getAnnotationManager().registerAnnotationEditingModeChangeListener(this);
        updateMenuItems();
    }

    /**
     * Detaches a previously attached {@link AnnotationEditingController} from this annotation editing toolbar.
     */
    @Override
    public void detachController() {
        // With nothing attached this does nothing; otherwise it unregisters the same two listeners
        // that attachController registered.
        if (controller_ != null) {
            controller_.getAnnotationManager().unregisterAnnotationUpdatedListener(this);
            controller_.getAnnotationManager().unregisterAnnotationEditingModeChangeListener(this);
            controller_ = null;
        }
    }

    //region ToolbarItems

    private void updateMenuItems() {
        if (controller_ == null) return;

        // States are applied after setMenuItems because updateItemStates finds items by id in the
        // newly set list.
        setMenuItems(createMenuItems(controller_));
        updateItemStates();
    }

    /**
     * Builds items in a fixed order: note (if the contents are editable), then picker for non-NOTE
     * or edit for NOTE, then share, then delete. For example, a NOTE annotation with sharing
     * enabled gives note-if-editable, edit, share, delete. An annotation that is not NOTE or
     * FREETEXT never gets share, and delete is always last whenever an annotation exists.
     */
    private List<ToolbarItem> createMenuItems(@NonNull AnnotationEditingController controller) {
        Context context = getContext();
        Annotation annotation = controller.getAnnotation();
        // Four is the largest list this method can produce, because picker and edit are mutually
        // exclusive.
        List<ToolbarItem> toolbarItems = new ArrayList<>(4);

        if (annotation == null) {
            // With no annotation the toolbar shows no menu items at all.
            return toolbarItems;
        }

        if (AnnotationHelper.isContentEditable(annotation)) {
            toolbarItems.add(ToolbarItem.create(
                    context,
                    PspdfkitResourceIds.IdResources.pspdf__annotation_editing_toolbar_item_annotation_note,
                    AppCompatResources.getDrawable(context, noteIcon),
                    ResourceStrings.getString(context, PspdfkitResourceIds.StringResources.pspdf__edit_menu_note, null),
                    iconColor,
                    iconColorActivated,
                    ToolbarItem.Alignment.END,
                    false));
        }

        if (annotation.getType() != AnnotationType.NOTE) {
            ToolbarItem pickerItem = ToolbarItem.create(
                    context,
                    PspdfkitResourceIds.IdResources.pspdf__annotation_editing_toolbar_item_picker,
                    new CircleStateDrawable(context, iconColor, iconColorActivated),
                    ResourceStrings.getString(context, PspdfkitResourceIds.StringResources.pspdf__edit_menu_color, null),
                    iconColor,
                    iconColorActivated,
                    ToolbarItem.Alignment.END,
                    false);

            // Tinting is turned off so the circle drawable keeps its own two colors instead of
            // being recolored with iconColor.
            pickerItem.setTintingEnabled(false);
            toolbarItems.add(pickerItem);
        }

        if (annotation.getType() == AnnotationType.NOTE) {
            final ToolbarItem editItem = ToolbarItem.create(
                    context,
                    PspdfkitResourceIds.IdResources.pspdf__annotation_editing_toolbar_item_edit,
                    AppCompatResources.getDrawable(context, editIcon),
                    ResourceStrings.getString(context, PspdfkitResourceIds.StringResources.pspdf__edit, null),
                    iconColor,
                    iconColorActivated,
                    ToolbarItem.Alignment.END,
                    false);

            toolbarItems.add(editItem);
        }

        // Only checks configuration and type; whether text can actually be extracted is checked
        // later, in shareAnnotation.
        if (canShareAnnotation()) {
            final ToolbarItem shareItem = ToolbarItem.create(
                    context,
                    PspdfkitResourceIds.IdResources.pspdf__annotation_editing_toolbar_item_share,
                    AppCompatResources.getDrawable(context, shareIcon),
                    ResourceStrings.getString(context, PspdfkitResourceIds.StringResources.pspdf__share, null),
                    iconColor,
                    iconColorActivated,
                    ToolbarItem.Alignment.END,
                    false);

            toolbarItems.add(shareItem);
        }

        ToolbarItem deleteItem = ToolbarItem.create(
                context,
                PspdfkitResourceIds.IdResources.pspdf__annotation_editing_toolbar_item_delete,
                AppCompatResources.getDrawable(context, deleteIcon),
                ResourceStrings.getString(context, PspdfkitResourceIds.StringResources.pspdf__delete, null),
                iconColor,
                iconColorActivated,
                ToolbarItem.Alignment.END,
                false);

        toolbarItems.add(deleteItem);

        return toolbarItems;
    }

    /**
     * Picker and edit both open the editor without the popup, while the note item asks for the
     * popup. Delete calls exitEditingMode before exitActiveMode, and every click is ignored when
     * no controller is attached.
     */
    @Override
    protected void onToolbarItemClicked(@NonNull ToolbarItem item) {
        if (controller_ != null) {
            if (item.getId() == backItem.getId()) {
                controller_.exitActiveMode();
            } else if (item.getId() == PspdfkitResourceIds.IdResources.pspdf__annotation_editing_toolbar_item_edit ||
                    item.getId() == PspdfkitResourceIds.IdResources.pspdf__annotation_editing_toolbar_item_picker) {
                openAnnotationEditor(false);
            } else if (item.getId() == PspdfkitResourceIds.IdResources.pspdf__annotation_editing_toolbar_item_annotation_note) {
                openAnnotationEditor(true);
            } else if (item.getId() == PspdfkitResourceIds.IdResources.pspdf__annotation_editing_toolbar_item_share) {
                shareAnnotation();
            } else if (item.getId() == PspdfkitResourceIds.IdResources.pspdf__annotation_editing_toolbar_item_delete) {
                controller_.exitEditingMode();
                controller_.exitActiveMode();
            }
        }
    }

    private void updateItemStates() {
        if (controller_ == null || controller_.getAnnotation() == null) return;

        // Returns null for NOTE annotations, which have no picker item, so the block is skipped.
        final ToolbarItem colorItem = findItemById(PspdfkitResourceIds.IdResources.pspdf__annotation_editing_toolbar_item_picker);
        if (colorItem != null) {
            if (controller_.isEditingEnabled()) {
                // The picker stays visible but is disabled when the annotation has LOCKEDCONTENTS.
                boolean isEnabled = !controller_.getAnnotation().hasFlag(AnnotationFlag.LOCKEDCONTENTS);
                // This local shadows the field: the annotation's color becomes the inner color,
                // while this.iconColor on the next line is the themed tint.
                @ColorInt int iconColor = AnnotationHelper.getAnnotationColor(controller_.getAnnotation());
                colorItem.setIcon(new CircleStateDrawable(getContext(), this.iconColor, iconColor));
                colorItem.setEnabled(isEnabled);
                colorItem.setVisibility(View.VISIBLE);
            } else {
                // When editing is disabled the picker is removed from the layout entirely rather
                // than just disabled.
                colorItem.setVisibility(View.GONE);
            }
        }

        ToolbarItem deleteItem = findItemById(PspdfkitResourceIds.IdResources.pspdf__annotation_editing_toolbar_item_delete);
        if (deleteItem != null) {
            // Delete is disabled for LOCKED annotations; LOCKEDCONTENTS alone does not affect it.
            deleteItem.setEnabled(!controller_.getAnnotation().hasFlag(AnnotationFlag.LOCKED));
        }
    }

    private void shareAnnotation() {
        if (controller_ == null) {
            return;
        }
        final Annotation annotation = controller_.getAnnotation();
        if (annotation == null) {
            return;
        }
        // Both checks must pass: the share item can be present while canExtractText fails, for
        // example when the contents are empty or the document lacks EXTRACT permission, and then
        // the click does nothing.
        if (canExtractText() && canShareAnnotation()) {
            final String text = annotation.getContents();
            DocumentSharing.share(getContext(), text);
        }
    }
    //endregion

    private boolean canShareAnnotation() {
        // Sharing needs an attached controller, sharing enabled in the fragment's configuration,
        // and an annotation of type NOTE or FREETEXT.
        return controller_ != null
                && controller_.getPdfFragment().getConfiguration().isSharingEnabled()
                && controller_.getAnnotation() != null
                && (controller_.getAnnotation().getType() == AnnotationType.NOTE
                || controller_.getAnnotation().getType() == AnnotationType.FREETEXT);
    }

    private boolean canExtractText() {
        // Requires a loaded document with EXTRACT permission and non-empty annotation contents.
        return controller_ != null
                && controller_.getPdfFragment().getDocument() != null
                && controller_.getPdfFragment().getDocument().getPermissions().contains(DocumentPermission.EXTRACT)
                && controller_.getAnnotation() != null
                && !TextUtils.isEmpty(controller_.getAnnotation().getContents());
    }

    /**
     * For NOTE annotations an edit request is posted regardless of openAnnotationPopup. For other
     * types, true posts the request and false calls cancelEditing on the controller instead.
     */
    private void openAnnotationEditor(boolean openAnnotationPopup) {
        if (controller_ == null) {
            return;
        }

        Annotation annotation = controller_.getAnnotation();
        if (annotation == null) {
            return;
        }

        if (annotation.getType() == AnnotationType.NOTE) {
            // The cast relies on the NOTE type check just above.
            final NoteAnnotation noteAnnotation = (NoteAnnotation) annotation;
            controller_.getPdfFragment().getEventBus().post(new AnnotationEditRequestEvent(noteAnnotation, false));
        } else {
            if (openAnnotationPopup) {
                controller_.getPdfFragment().getEventBus().post(new AnnotationEditRequestEvent(annotation, false));
            } else {
                controller_.cancelEditing();
            }
        }
    }

    /**
     * No action here; items are built by attachController and rebuilt by onEditingModeChanged.
     */
    @Override
    public void onEditingModeEntered(@NonNull AnnotationEditingController controller) {
    }

    @Override
    public void onEditingModeChanged(@NonNull AnnotationEditingController controller) {
        // The controller passed in replaces the stored one without new listener registration, so
        // detachController later unregisters from that controller's manager.
        controller_ = controller;
        updateMenuItems();
    }

    @Override
    public void onEditingModeExited(@NonNull AnnotationEditingController controller) {
    }

    @Override
    public void onCreationModeSettingsChanged(@NonNull Annotation annotation) {
        // Only refreshes the picker and delete states; the item list itself is not rebuilt.
        updateItemStates();
    }

    @Override
    public void bindController(@NonNull SpecialModeLifecycle controller) {
        // Any controller that is not an AnnotationEditingController makes this cast throw
        // ClassCastException.
        attachController((AnnotationEditingController) controller);
    }
}
