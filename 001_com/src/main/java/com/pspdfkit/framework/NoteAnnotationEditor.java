/*
 * Shows a dialog that edits an annotation's text contents, with a toolbar for editing, sharing and
 * deleting, and a collapsible panel of note icons and a colour palette. onCreateView builds the
 * toolbar, the text listeners and the pickers, then calls restoreAnnotation. onAnnotationSet and
 * onCreationModeSettingsChanged call it again to apply the annotation's colours, text and flags.
 * Typed text, picked colours and picked icons are written straight onto the annotation, and picks
 * are also stored in annotationPreferences. animateHeight shows and hides the picker panel, and
 * the animator field blocks the edit button while an animation runs. Picker visibility survives
 * recreation through the saved instance state.
 */
package com.pspdfkit.framework;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationFlag;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.defaults.ColorDefaults;
import com.pspdfkit.annotations.defaults.IconNameDefaults;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.sharing.DocumentSharing;
import com.pspdfkit.ui.inspector.views.ColorPaletteInspectorView;

/**
 * Note annotation editor dialog fragment.
 */
public final class NoteAnnotationEditor extends AnnotationEditorFragment {

    /**
     * Used as the background whenever the annotation's colour is TRANSPARENT, and it also drives
     * the contrasting text colour and the toolbar overlay in restoreAnnotation.
     */
    private static final int DEFAULT_BACKGROUND_COLOR = Color.rgb(0xE6, 0xE6, 0xE6);

    /**
     * Null until onAnnotationSet runs; restoreAnnotation does nothing while it is null.
     */
    @Nullable private com.pspdfkit.annotations.Annotation annotation;

    private Toolbar toolbar;
    private EditText contentsEditText;
    private ScrollView contentsScrollView;

    /**
     * Comes from the NOTE ColorDefaults when one is registered, and otherwise from
     * AnnotationHelper.alternatePalette. A null or empty palette adds no colour row.
     */
    private int[] colorPalette;
    /**
     * onCreateView replaces this with the NOTE IconNameDefaults names when they exist. Its indices
     * must line up with iconViews.
     */
    private String[] iconNames = AnnotationHelper.iconNames;

    /**
     * Non-null only while a height animation is running; onAnimationEnd clears it.
     */
    @Nullable private ValueAnimator animator;

    LinearLayout pickersLayout;
    /**
     * iconViews[i] shows iconNames[i], and updateIconSelection depends on that pairing.
     */
    private View[] iconViews;

    /**
     * Set by restoreAnnotation. While it is false, the text watcher never touches the share item,
     * so typing cannot enable a share that was refused.
     */
    private boolean shareEnabled;

    public NoteAnnotationEditor() {
        super();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.pspdf__note_annotation_editor, container);

        toolbar = (Toolbar) view.findViewById(R.id.pspdf__note_annotation_editor_toolbar);
        toolbar.inflateMenu(R.menu.pspdf__menu_note_annotation_editor);

        Drawable backArrow = toolbar.getNavigationIcon();
        // Fallback for a toolbar theme with no navigation icon; it uses the container's context.
        if (backArrow == null) {
            //noinspection ConstantConditions
            backArrow = ContextCompat.getDrawable(container.getContext(), R.drawable.pspdf__ic_arrow_back);
        }
        // The back arrow is tinted white, matching the menu icons tinted below.
        backArrow = ViewUtils.tintDrawable(backArrow, Color.WHITE);
        toolbar.setNavigationIcon(backArrow);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                final int id = item.getItemId();

                if (id == R.id.pspdf__note_annotation_editor_toolbar_edit) {
                    // Ignore clicks during animation.
                    if (animator != null) {
                        return true;
                    }

                    // The panel's current visibility decides whether this click collapses or
                    // expands it.
                    final boolean wasShown = pickersLayout.getVisibility() == View.VISIBLE;
                    if (wasShown) {
                        hidePickers();
                    } else {
                        final Context context = getContext();
                        final Dialog dialog = getDialog();
                        // Hides the soft keyboard before the pickers open; this needs a context, a
                        // dialog and a focused view.
                        if (context != null && dialog != null && dialog.getCurrentFocus() != null) {
                            final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
                        }
                        contentsEditText.clearFocus();

                        // After a collapse, animateHeight leaves a fixed height of 0 in the layout
                        // params, so WRAP_CONTENT must be restored or the panel would measure as
                        // empty.
                        pickersLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        pickersLayout.setVisibility(View.VISIBLE);

                        // Animate from zero to the measured height once the layout is known.
                        ViewUtils.addOnPreDrawListener(pickersLayout, new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // This runs in pre-draw after the panel is set VISIBLE, so
                                // getHeight is the measured height; a 240 px panel animates from 0
                                // to 240.
                                animateHeight(
                                        pickersLayout,
                                        View.VISIBLE,
                                        0,
                                        pickersLayout.getHeight());
                                // Returning false skips this frame's draw, so the panel never
                                // flashes at full height before the animation starts.
                                return false;
                            }
                        });
                    }
                } else if (id == R.id.pspdf__note_annotation_editor_toolbar_delete) {
                    // Delete only marks the annotation as changed and closes the dialog.
                    annotationChanged = true;
                    dismiss();
                } else if (id == R.id.pspdf__note_annotation_editor_toolbar_share) {
                    // Shares the plain text currently in the editor.
                    DocumentSharing.share(getContext(), contentsEditText.getText().toString());
                }

                return true;
            }
        });

        final Menu menu = toolbar.getMenu();

        // Recolor the menu icons.
        final TypedArray themedIcons = getContext().getTheme().obtainStyledAttributes(
            null, R.styleable.pspdf__AnnotationEditingToolbarIcons,
            R.attr.pspdf__annotationEditingToolbarIconsStyle, 0);
        final int editIconRes = themedIcons.getResourceId(R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__editIcon,
            R.drawable.pspdf__ic_edit);
        final int shareIconRes = themedIcons.getResourceId(R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__shareIcon,
            R.drawable.pspdf__ic_share);
        final int deleteIconRes = themedIcons.getResourceId(R.styleable.pspdf__AnnotationEditingToolbarIcons_pspdf__deleteIcon,
            R.drawable.pspdf__ic_delete);
        // The TypedArray is recycled once the three resource ids have been read.
        themedIcons.recycle();

        // All three menu icons are tinted white against the darkened toolbar background.
        Drawable drawable = ViewUtils.getTintedDrawable(getContext(), editIconRes, Color.WHITE);
        MenuItem item = menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_edit);
        item.setIcon(drawable);

        drawable = ViewUtils.getTintedDrawable(getContext(), shareIconRes, Color.WHITE);
        item = menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_share);
        item.setIcon(drawable);

        drawable = ViewUtils.getTintedDrawable(getContext(), deleteIconRes, Color.WHITE);
        item = menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_delete);
        item.setIcon(drawable);

        contentsScrollView = (ScrollView) view.findViewById(R.id.pspdf__note_annotation_editor_contents_scrollview);
        contentsEditText = (EditText) view.findViewById(R.id.pspdf__note_annotation_editor_contents);
        // Focusing the text field collapses the pickers, so the keyboard and the pickers are not
        // open together.
        contentsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (hasFocus) {
                    hidePickers();
                }
            }
        });
        contentsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                if (shareEnabled) {
                    // Disable share when there's no contents.
                    updateShareButton(!TextUtils.isEmpty(s));
                }
                if (annotation != null) {
                    // Each change writes the full text to the annotation, so the annotation tracks
                    // the editor with no separate save step.
                    annotation.setContents(contentsEditText.getText().toString());
                    // For notes, delete stays controlled by the lock checks in restoreAnnotation
                    // and is not tied to whether the text is empty.
                    if (annotation.getType() != com.pspdfkit.annotations.AnnotationType.NOTE) {
                        // For non-note annotations, the delete item is only enabled while there are contents.
                        updateDeleteButton(!TextUtils.isEmpty(s));
                    }
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {}
        });

        pickersLayout = (LinearLayout) view.findViewById(R.id.pspdf__note_annotation_editor_pickers);
        // Restores the visibility saved by onSaveInstanceState under the same key, without
        // animation.
        if (savedInstanceState != null && savedInstanceState.getBoolean("NoteAnnotationEditor_pickerShown", false)) {
            pickersLayout.setVisibility(View.VISIBLE);
        }

        // Setup colors.
        colorPalette = AnnotationHelper.alternatePalette;
        if (annotationDefaults != null) {
            ColorDefaults defaults = annotationDefaults.getDefaults(com.pspdfkit.annotations.AnnotationType.NOTE, ColorDefaults.class);
            if (defaults != null) {
                colorPalette = defaults.getColorPalette();
            }
        }
        // The colour row is added only when there is at least one colour to offer.
        if (colorPalette != null && colorPalette.length > 0) {
            // Before an annotation is set, the palette starts with TRANSPARENT selected.
            final ColorPaletteInspectorView colorPickerView = new ColorPaletteInspectorView(getContext(), colorPalette, annotation != null ? annotation.getColor() : Color.TRANSPARENT, true);
            final ColorPickerRow colorPickerRow = new ColorPickerRow(getContext(), colorPickerView);
            pickersLayout.addView(colorPickerRow);

            colorPickerView.setOnColorPickedListener(new ColorPaletteInspectorView.OnColorPickedListener() {
                @Override
                public void onColorPicked(@NonNull final ColorPaletteInspectorView view, @ColorInt final int color) {
                    // The picked colour is stored as the NOTE preference and also applied to the
                    // annotation.
                    if (annotationPreferences != null) {
                        annotationPreferences.setColor(com.pspdfkit.annotations.AnnotationType.NOTE, color);
                    }
                    //noinspection ConstantConditions
                    annotation.setColor(color);

                    // This recolours the views without calling restoreAnnotation, so the typed
                    // text and cursor are left alone.
                    updateAnnotationColors();
                }
            });
        }

        // Setup icons.
        if (annotationDefaults != null) {
            IconNameDefaults defaults = annotationDefaults.getDefaults(com.pspdfkit.annotations.AnnotationType.NOTE, IconNameDefaults.class);
            if (defaults != null) {
                iconNames = defaults.getIconNames();
            }
        }
        iconViews = new View[iconNames.length];
        // Icons are laid out six per row; for example, 14 names give ceil(14 / 6.0) = 3 rows,
        // holding indices 0–5, 6–11 and 12–13.
        for (int i = 0; i < Math.ceil(iconNames.length / 6.0F); ++i) {
            final LinearLayout rowLayout = (LinearLayout) inflater.inflate(
                R.layout.pspdf__note_annotation_editor_picker_row,
                pickersLayout,
                false);
            // Each row is inserted at index i, so the icon rows sit above the colour row that was
            // appended earlier.
            pickersLayout.addView(rowLayout, i);
            for (int j = i * 6;
                j < Math.min(iconNames.length, 6 * (i + 1));
                ++j) {
                final String iconName = iconNames[j];
                final int drawableResId = AnnotationHelper.getNoteIconResource(iconName);
                final ImageView iconItem = (ImageView) inflater.inflate(R.layout.pspdf__note_annotation_editor_icon_item, rowLayout, false);
                // The tag holds the drawable resource id resolved for this icon name.
                iconItem.setTag(drawableResId);
                rowLayout.addView(iconItem);
                iconViews[j] = iconItem;
                iconItem.setImageResource(drawableResId);

                iconItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (annotationPreferences != null) {
                            annotationPreferences.setIconName(com.pspdfkit.annotations.AnnotationType.NOTE, iconName);
                        }
                        //noinspection ConstantConditions
                        ((NoteAnnotation) annotation).setIconName(iconName);
                        // Only the selection highlight is refreshed; the annotation already holds
                        // the new icon name.
                        updateIconSelection();
                    }
                });
            }
        }

        // This applies an annotation that was set before the view existed; otherwise
        // onAnnotationSet applies it later.
        restoreAnnotation();

        return view;
    }

    /**
     * Enables/disables the "share" button in the toolbar.
     */
    private void updateShareButton(final boolean enabled) {
        setMenuItemEnabled(R.id.pspdf__note_annotation_editor_toolbar_share, enabled);
    }

    /**
     * Enables/disables the "delete" button in the toolbar.
     */
    private void updateDeleteButton(final boolean enabled) {
        setMenuItemEnabled(R.id.pspdf__note_annotation_editor_toolbar_delete, enabled);
    }

    /**
     * Helper to enable/disable menu items.
     */
    private void setMenuItemEnabled(@IdRes final int itemId, final boolean enabled) {
        final MenuItem item = toolbar.getMenu().findItem(itemId);
        Drawable backItemIcon = item.getIcon();
        // Disabled items are dimmed to alpha 100 out of 255, and enabled items use full opacity.
        backItemIcon.setAlpha(enabled ? 255 : 100);

        item.setEnabled(enabled);

        // Set the icon again after changing its alpha.
        item.setIcon(backItemIcon);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped when the pickers are showing, so the keyboard does not open over them. Posting
        // defers the focus request until the view is ready.
        if (pickersLayout.getVisibility() != View.VISIBLE) {
            contentsEditText.post(new Runnable() {
                @Override
                public void run() {
                    // Display the cursor and keyboard when the annotation has no contents yet.
                    if (annotation != null && (annotation.getContents() == null || annotation.getContents().isEmpty())) {
                        contentsEditText.requestFocus();
                        contentsEditText.setSelection(contentsEditText.getText().length(), contentsEditText.getText().length());
                        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(contentsEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling (back button or touch outside) goes through the same onDismiss handling as an
        // explicit dismiss.
        onDismiss(dialog);
    }

    @Override
    protected void onAnnotationSet(@NonNull final com.pspdfkit.annotations.Annotation annotation) {
        // Check if the annotation changed.
        if (this.annotation != null && this.annotation.equals(annotation)) {
            return;
        }
        this.annotation = annotation;
        restoreAnnotation();
    }

    @Override
    public void onCreationModeSettingsChanged(@NonNull final com.pspdfkit.annotations.Annotation changedAnnotation) {
        super.onCreationModeSettingsChanged(changedAnnotation);

        // Identity comparison: only a change to the exact annotation object being edited is
        // handled here.
        if (annotation != changedAnnotation) {
            // Not for us.
            return;
        }

        // The dialog closes when the annotation is no longer visible; otherwise the views are
        // refreshed from it.
        if (!AnnotationHelper.isVisible(changedAnnotation)) {
            dismiss();
        } else {
            restoreAnnotation();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreateView reads back.
        outState.putBoolean("NoteAnnotationEditor_pickerShown", pickersLayout.getVisibility() == View.VISIBLE);
    }

    private void restoreAnnotation() {
        final Context context = getContext();
        // Both onCreateView and onAnnotationSet call this, and either can run before the other, so
        // it exits until the context, the annotation and the views all exist.
        if (context == null || annotation == null || contentsEditText == null) {
            return;
        }

        // Restore contents.
        final int color = annotation.getColor() != Color.TRANSPARENT
            ? annotation.getColor()
            : DEFAULT_BACKGROUND_COLOR;
        contentsEditText.setText(annotation.getContents());
        final int textColor = ColorHelper.getContrastingTextColor(context, color);
        contentsEditText.setTextColor(textColor);

        // Tint the cursor and selection handles.
        RectUtils.tintCursor(contentsEditText, textColor);
        RectUtils.tintSelectionHandles(contentsEditText, textColor);

        contentsScrollView.setBackgroundColor(color);
        toolbar.setTitle(annotation.getAuthor());
        toolbar.setBackgroundColor(ColorHelper.withBlackOverlay(color));

        // Configure context menu.
        final Bundle arguments = getArguments();
        // Icons are possible only for a NoteAnnotation when the readOnly argument is absent or
        // false.
        final boolean canIncludeIcons = ((arguments == null || !arguments.getBoolean("NoteAnnotationEditor_readOnly", false))
            && annotation instanceof NoteAnnotation);
        // True only when not read-only and the type is neither FREETEXT nor NOTE. For example, an
        // INK annotation gives true, and a NOTE gives false.
        final boolean isAnnotationInCreationMode = !(arguments != null && arguments.getBoolean("NoteAnnotationEditor_readOnly", false)
            || annotation.getType() == com.pspdfkit.annotations.AnnotationType.FREETEXT
            || annotation.getType() == com.pspdfkit.annotations.AnnotationType.NOTE);
        final Menu menu = toolbar.getMenu();
        // When both flags are false, for example a read-only note, the edit and delete items are
        // hidden and the text cannot be edited.
        if (!canIncludeIcons && !isAnnotationInCreationMode) {
            menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_edit).setVisible(false);
            menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_delete).setVisible(false);
            contentsEditText.setEnabled(false);
        } else {
            pickersLayout.setBackgroundColor(ColorHelper.withWhiteOverlay(color));
            updateIconSelection();

            // Edit is hidden in creation mode, or when there are neither colours nor icons to
            // pick.
            if (isAnnotationInCreationMode || ((colorPalette == null || colorPalette.length == 0) && (iconNames == null || iconNames.length == 0))) {
                // Hide the edit menu item when there is nothing to pick.
                menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_edit).setVisible(false);
            }

            final boolean lockedContents = annotation.hasFlag(AnnotationFlag.LOCKEDCONTENTS);
            final boolean locked = annotation.hasFlag(AnnotationFlag.LOCKED);
            final boolean editable = AnnotationHelper.isEditable(annotation);
            // Edit requires the contents to be unlocked, while delete requires the annotation not
            // to be LOCKED.
            setMenuItemEnabled(R.id.pspdf__note_annotation_editor_toolbar_edit, editable && !lockedContents);
            setMenuItemEnabled(R.id.pspdf__note_annotation_editor_toolbar_delete, editable && !locked);
            if (isAnnotationInCreationMode) {
                // In creation mode, delete becomes "clear" and is enabled only while there is
                // text, overriding the lock-based state set just above.
                updateDeleteButton(!TextUtils.isEmpty(contentsEditText.getText()));

                menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_delete)
                    .setTitle(ResourceStrings.getLocalizedString(getContext(), R.string.pspdf__clear, null));
            }

            contentsEditText.setEnabled(editable && !lockedContents);
        }

        // Configure sharing if enabled.
        final MenuItem shareItem = menu.findItem(R.id.pspdf__note_annotation_editor_toolbar_share);
        // Sharing needs annotation editing to be enabled in the configuration and EXTRACT
        // permission on the annotation source; otherwise the item is hidden.
        if (configuration != null && configuration.isAnnotationEditingEnabled()) {
            shareEnabled = annotationSource != null && annotationSource.permissions.clone().contains(DocumentPermission.EXTRACT);
            updateShareButton(shareEnabled && !TextUtils.isEmpty(contentsEditText.getText()));
        } else {
            shareEnabled = false;
            shareItem.setVisible(false);
        }
    }

    private void updateIconSelection() {
        // Only NOTE annotations show an icon selection; exactly the view whose name equals the
        // current icon name is marked selected.
        if (annotation.getType() == com.pspdfkit.annotations.AnnotationType.NOTE) {
            String iconName = ((NoteAnnotation) annotation).getIconName();
            for (int i = 0; i < iconNames.length; i++) {
                iconViews[i].setSelected(iconNames[i].equals(iconName));
            }
        }
    }

    private void hidePickers() {
        // Nothing to do when the pickers are already hidden.
        if (pickersLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        animateHeight(
            pickersLayout,
            View.GONE,
            pickersLayout.getHeight(),
            0);
    }

    /**
     * Animates the height of the given view and applies the target visibility once done.
     */
    private void animateHeight(final View view, final int targetVisibility, final int... heights) {
        // For example, ofInt(0, 240) expands and ofInt(240, 0) collapses; each frame writes the
        // height into the layout params and requests a layout.
        animator = ValueAnimator.ofInt(heights);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                view.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // The target visibility is applied only at the end, so a collapsing panel stays
                // visible while it shrinks and becomes GONE afterwards.
                view.setVisibility(targetVisibility);
                animator = null;
            }
        });
        animator.start();
    }

    /**
     * Applies the current annotation color to the editor, pickers and toolbar.
     */
    private void updateAnnotationColors() {
        // Unlike restoreAnnotation, this uses the raw colour with no TRANSPARENT fallback; it runs
        // only after a palette pick.
        final int color = annotation.getColor();
        final int pickersColor = ColorHelper.withWhiteOverlay(color);
        final int toolbarColor = ColorHelper.withBlackOverlay(color);
        final int textColor = ColorHelper.getContrastingTextColor(getContext(), color);
        contentsEditText.setTextColor(textColor);
        RectUtils.tintCursor(contentsEditText, textColor);
        RectUtils.tintSelectionHandles(contentsEditText, textColor);
        ViewUtils.setBackground(contentsScrollView, new ColorDrawable(color));
        ViewUtils.setBackground(pickersLayout, new ColorDrawable(pickersColor));
        ViewUtils.setBackground(toolbar, new ColorDrawable(toolbarColor));
    }
}
