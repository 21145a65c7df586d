/*
 * Builds the bottom-sheet content that ActionMenuDialog shows: a themed frame holding a header and
 * two grids, one for items whose type is FIXED and one for all other items. The constructor
 * inflates the layout, reads colors from the pspdf__ActionMenu attributes, and wires both adapters
 * to listeners that forward clicks and long presses to the owning dialog's listener. The dialog
 * pushes its stored title and items in through setTitle and setItems after construction, and again
 * whenever its own setters run while the view exists. A grid that receives no items is hidden.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pspdfkit.PspdfkitResourceIds;
import com.pspdfkit.framework.views.utils.recyclerview.AutoSpanGridLayoutManager;
import com.pspdfkit.ui.actionmenu.ActionMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * View that shows grids of given {@link com.pspdfkit.ui.actionmenu.ActionMenuItem}
 * with appropriate {@link ActionMenuAdapter}.
 */
@SuppressLint("ViewConstructor")
final class ActionMenuView extends FrameLayout {

    /**
     * ID's of styleable attributes that will be applied to this view.
     */
    public static final int[] styleableAttrs = PspdfkitResourceIds.StyleableResources.pspdf__ActionMenu;

    public static final int styleAttr = PspdfkitResourceIds.AttrResources.pspdf__actionMenuStyle;

    public static final int styleRes = PspdfkitResourceIds.StyleResources.pspdf__ActionMenu;

    @NonNull
    private final ActionMenuDialog owner;

    @NonNull
    ActionMenuHeaderView headerView;

    @NonNull
    private ActionMenuAdapter fixedAdapter;

    @NonNull
    private ActionMenuAdapter standardAdapter;

    @NonNull
    private RecyclerView fixedRecyclerView;

    @NonNull
    private RecyclerView standardRecyclerView;

    @ColorInt
    public int backgroundColor;
    @ColorInt
    public int fixedBackgroundColor;
    @ColorInt
    public int fixedIconBackground;
    @ColorInt
    public int labelColor;

    public ActionMenuView(@NonNull ActionMenuDialog owner) {
        // Wrapping the owner's context in the style resolved from styleAttr, with styleRes as
        // fallback, makes the inflation and attribute reads below use the action menu theme.
        super(new ContextThemeWrapper(owner.getContext(),
                ThemeHelper.getAttrStyleResource(owner.getContext(), styleAttr, styleRes)));
        this.owner = owner;

        // Inflated without attaching so that the next line can add it with explicit match-parent
        // layout params.
        ViewGroup container = (ViewGroup) LayoutInflater.from(getContext()).inflate(PspdfkitResourceIds.LayoutResources.pspdf__action_menu_layout,
                this, false);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Each color has a fallback for when the theme leaves it unset: white for the background,
        // library colors for labels and the fixed panel, and the theme's colorPrimary (else the
        // library color) for fixed icon backgrounds.
        TypedArray a = ActionMenuDialog.obtainStyledAttributes2(getContext());
        backgroundColor = a.getColor(PspdfkitResourceIds.StyleableResources.pspdf__ActionMenu_pspdf__backgroundColor, Color.WHITE);
        labelColor = a.getColor(PspdfkitResourceIds.StyleableResources.pspdf__ActionMenu_pspdf__labelColor
                , ContextCompat.getColor(getContext(), PspdfkitResourceIds.ColorResources.pspdf__action_menu_label_color));
        fixedBackgroundColor = a.getColor(PspdfkitResourceIds.StyleableResources.pspdf__ActionMenu_pspdf__fixedActionsPanelBackgroundColor
                , ContextCompat.getColor(getContext(), PspdfkitResourceIds.ColorResources.pspdf__action_menu_fixed_items_background));
        fixedIconBackground = a.getColor(PspdfkitResourceIds.StyleableResources.pspdf__ActionMenu_pspdf__fixedActionsIconBackground
                , ThemeHelper.getAttrColorOrDefault(getContext(), PspdfkitResourceIds.AttrResources.colorPrimary,
                        PspdfkitResourceIds.ColorResources.pspdf__color));
        a.recycle();

        // Create header view.
        ModalDialogStyle headerViewStyle = new ModalDialogStyle(getContext());
        // The header is inserted at index 0 so it sits above both grids, and starts with the share
        // string as its title. It stays visible until setTitle(null) hides it.
        headerView = new ActionMenuHeaderView(getContext(), headerViewStyle);
        container.addView(headerView, 0);
        headerView.setTitle(PspdfkitResourceIds.StringResources.pspdf__share);

        // Set background to the whole menu.
        final int cornerRadius = headerViewStyle.getCornerRadius() + 2;
        // The eight radii give the two top corners a radius 2 larger than the header's and leave
        // the bottom corners square.
        ViewUtils.setRoundedBackground(container, backgroundColor, new float[]{cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f});

        // Setup fixed buttons recycler view.
        fixedAdapter = new ActionMenuAdapter(createListener(), fixedIconBackground, labelColor);
        fixedRecyclerView = setupRecyclerView(container, PspdfkitResourceIds.IdResources.pspdf__fixed_menu_recycler_view, fixedAdapter);
        fixedRecyclerView.setBackgroundColor(fixedBackgroundColor);

        // Setup standard buttons recyclerView.
        standardAdapter = new ActionMenuAdapter(createListener(), Color.TRANSPARENT, labelColor);
        // Standard items get a transparent icon background, unlike fixed items, which use
        // fixedIconBackground.
        standardRecyclerView = setupRecyclerView(container, PspdfkitResourceIds.IdResources.pspdf__standard_menu_recycler_view, standardAdapter);

        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Fitting system windows keeps the content clear of system bars, which the dialog's
        // translucent status flag would otherwise let it draw under.
        setFitsSystemWindows(true);
    }

    @NonNull
    private RecyclerView setupRecyclerView(@NonNull View root, @IdRes int id, @NonNull ActionMenuAdapter adapter) {
        RecyclerView recyclerView = root.findViewById(id);

        // With nested scrolling off, grid scrolls are not passed up as nested scroll events to the
        // enclosing bottom sheet.
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(new AutoSpanGridLayoutManager(getContext(), 3, ViewUtils.dpToPx(getContext(), 120)));
        recyclerView.setAdapter(adapter);

        return recyclerView;
    }

    @NonNull
    private ActionMenuAdapter.ActionMenuListener createListener() {
        return new ActionMenuAdapter.ActionMenuListener() {
            @Override
            public final void onItemClick(@NonNull ActionMenuItem item) {
                ActionMenuDialog dialog = owner;
                // Clicks on non-selectable items, or made while the dialog has no listener, are
                // dropped silently.
                if (item.isSelectable() && dialog.listener != null) {
                    dialog.listener.onItemSelected(dialog, item);
                }
            }

            @Override
            public final boolean onItemLongClick(@NonNull ActionMenuItem item) {
                ActionMenuDialog dialog = owner;
                // Short-circuiting means the listener is never asked about non-selectable items,
                // and the press counts as consumed only when the listener returns true.
                return item.isSelectable() && dialog.listener != null
                        && dialog.listener.onItemLongPressed(dialog, item);
            }
        };
    }

    /**
     * Items are split by display mode, keeping input order within each group; for example, [A
     * fixed, B other, C fixed] yields fixed [A, C] and standard [B]. An empty list hides both
     * grids.
     */
    public final void setItems(@NonNull List<ActionMenuItem> items) {
        List<ActionMenuItem> fixedItems = new ArrayList<>();
        List<ActionMenuItem> standardItems = new ArrayList<>();

        for (ActionMenuItem item : items) {
            if (item.getType() == ActionMenuItem.DisplayMode.FIXED) {
                fixedItems.add(item);
            } else {
                standardItems.add(item);
            }
        }

        fixedAdapter.setItems(fixedItems);
        fixedRecyclerView.setVisibility(fixedItems.isEmpty() ? GONE : VISIBLE);
        standardAdapter.setItems(standardItems);
        standardRecyclerView.setVisibility(standardItems.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * The dialog sizes its peek height from the header's visibility during setupDialog, so hiding
     * the header before that point lowers the initial peek height.
     */
    public final void setTitle(@Nullable String title) {
        if (title == null) {
            headerView.setVisibility(GONE);
        } else {
            headerView.setVisibility(VISIBLE);
            headerView.setTitle(title);
        }
    }

}
