package com.pspdfkit.framework;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pspdfkit.PspdfkitResourceIds;
import com.pspdfkit.ui.actionmenu.ActionMenuItem;

import java.util.List;

/**
 * {@link ActionMenuDialog} is {@link BottomSheetDialogFragment} which displays list of items intended to be shown to user as menu.
 *
 * These items are represented by {@link com.pspdfkit.ui.actionmenu.ActionMenuItem}.
 *
 * Style of dialog can be customized with styleable attributes defined in {@link com.pspdfkit.PspdfkitResourceIds.StyleableResources#pspdf__ActionMenu} namespace.
 *
 * To instantiate and show this dialog use {@link #showIn(FragmentManager)} factory method.
 */
public final class ActionMenuDialog extends BottomSheetDialogFragment {

    /**
     * Listener for receiving events regarding user interaction with this dialog.
     */
    public interface Listener {

        /**
         * Called whenever a selectable item is clicked.
         *
         * @param dialog instance of this dialog.
         * @param item   instance of selected {@link com.pspdfkit.ui.actionmenu.ActionMenuItem}.
         */
        void onItemSelected(@NonNull ActionMenuDialog dialog, @NonNull ActionMenuItem item);

        /**
         * Called whenever a selectable item is long pressed.
         *
         * @param dialog instance of this dialog.
         * @param item   instance of pressed {@link com.pspdfkit.ui.actionmenu.ActionMenuItem}.
         * @return true if the event was consumed; false otherwise.
         */
        boolean onItemLongPressed(@NonNull ActionMenuDialog dialog, @NonNull ActionMenuItem item);

        /**
         * Called whenever action menu was shown.
         *
         * @param dialog instance of this dialog.
         */
        void onShown(@NonNull ActionMenuDialog dialog);

        /**
         * Called whenever action menu was dismissed.
         *
         * @param dialog instance of this dialog.
         */
        void onDismissed(@NonNull ActionMenuDialog dialog);
    }

    private static final String FRAGMENT_TAG = "com.pspdfkit.ui.dialog.ActionMenuDialog" + ".FRAGMENT_TAG";

    @Nullable
    public Listener listener;


    /**
     * Instance of current view.
     */
    @Nullable
    private ActionMenuView actionMenuView;

    /**
     * Optional caption that will be displayed at the top of dialog.
     */
    @Nullable
    private String title;

    /**
     * Collection of action menu items, that will be shown in this dialog.
     */
    @Nullable
    private List<ActionMenuItem> items;

    /**
     * Utility factory method that helps to manage instance of {@link ActionMenuDialog} inside provided {@link FragmentManager}.
     * If {@link ActionMenuDialog} is already presented than returns it immediately, otherwise
     * creates new instance of {@link ActionMenuDialog} and shows it to user.
     *
     * @param fragmentManager to which returned instance of {@link ActionMenuDialog} will be attached.
     * @return new or already existing instance of {@link ActionMenuDialog}, that shows menu with assigned list of {@link ActionMenuItem}.
     */
    @NonNull
    public static ActionMenuDialog showIn(@NonNull FragmentManager fragmentManager) {
        // Reuses a dialog already registered under the tag, so repeated calls never stack a second
        // menu in the same FragmentManager.
        ActionMenuDialog dialog = (ActionMenuDialog) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (dialog == null) {
            dialog = new ActionMenuDialog();
            dialog.setArguments(new Bundle());
        }

        // A found fragment may already be added; calling show again on it would add the same
        // fragment twice.
        if (!dialog.isAdded()) {
            dialog.show(fragmentManager, FRAGMENT_TAG);
        }
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set here, before the super call builds the dialog, so the bottom sheet
        // theme applies to the created window.
        setStyle(STYLE_NO_FRAME, PspdfkitResourceIds.StyleResources.pspdf__Dialog_Light_BottomSheetDialog);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Translucent status flags exist only from KitKat on; older versions keep the default
        // window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return dialog;
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Check if we don't exceed maximum allowed width.
        TypedArray a = obtainStyledAttributes2(getContext());
        // Falls back to 480dp when the theme gives no max width.
        final int maxWidth = a.getDimensionPixelSize(PspdfkitResourceIds.StyleableResources.pspdf__ActionMenu_pspdf__maxWidth,
                ViewUtils.dpToPx(getContext(), 480));
        // The TypedArray is recycled right after reading; maxWidth is captured as a plain int for
        // the show listener.
        a.recycle();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Width is read at show time, so it reflects the current display. On a 400px wide
                // screen with a 960px limit the dialog fills the width; on a 1200px screen it is
                // 960px wide and centred.
                final int width = getResources().getDisplayMetrics().widthPixels;
                dialog.getWindow().setLayout(width < maxWidth ? ViewGroup.LayoutParams.MATCH_PARENT : maxWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
                if (listener != null) {
                    listener.onShown(ActionMenuDialog.this);
                }
            }
        });

        // Setup views.
        actionMenuView = new ActionMenuView(this);
        // The view is assigned just above, so this check always passes; title and items set before
        // the view existed are applied here.
        if (actionMenuView != null) {
            if (title != null) {
                actionMenuView.setTitle(title);
            }
            if (items != null) {
                actionMenuView.setItems(items);
            }
        }

        // Add inflated view to the dialog.
        dialog.setContentView(actionMenuView);

        // Adjust peek height.
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) actionMenuView.getParent());
        // The sheet is only adjustable once the view has a parent, which setContentView provides.
        if (bottomSheetBehavior != null) {
            final double PEEK_ITEM_COUNT_MODIFIER = 2.5;

            // A hidden header adds no height, so the peek then shows only items.
            final int headerHeight = actionMenuView.headerView.getVisibility() == View.VISIBLE ?
                    actionMenuView.headerView.getTitleHeight() : 0;

            // One item has 120dp height, we want to display two and a half of items.
            int peekHeight = (int) (headerHeight + ViewUtils.dpToPx(getContext(), 120) * PEEK_ITEM_COUNT_MODIFIER);
            // Example: with no header and 120dp items at density 2, the peek is 240px times 2.5,
            // which is 600px.
            bottomSheetBehavior.setPeekHeight(peekHeight);
        }
        // Forces a new layout after the peek height and content change.
        actionMenuView.requestLayout();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (listener != null) {
            listener.onDismissed(this);
        }

        // The dropped view means later setTitle and setItems calls only store values until
        // setupDialog builds a new view.
        actionMenuView = null;
    }

    /**
     * Sets title of dialog.
     *
     * @param title to display at top of dialog, or null to hide the header.
     */
    public final void setTitle(@Nullable String title) {
        // Kept even without a view, so setupDialog can apply it later.
        this.title = title;
        if (actionMenuView != null) {
            actionMenuView.setTitle(title);
        }
    }

    /**
     * Assigns collection of instances of {@link ActionMenuItem}s, that will be displayed in dialog.
     *
     * @param items to show in dialog.
     */
    public final void setItems(@NonNull List<ActionMenuItem> items) {
        // Stored for setupDialog. This also covers calls made before the dialog is shown.
        this.items = items;
        if (actionMenuView != null) {
            actionMenuView.setItems(items);
        }
    }

    @NonNull
    public static TypedArray obtainStyledAttributes2(@NonNull Context context) {
        // Resolves the action menu attributes from the theme attribute, falling back to the
        // default style. Callers must recycle the result.
        return context.getTheme().obtainStyledAttributes(null, ActionMenuView.styleableAttrs,
                ActionMenuView.styleAttr, ActionMenuView.styleRes);
    }

}
