/*
 * Feeds a RecyclerView with action menu items. setItems replaces the backing list and signals a
 * full remove-then-insert. onCreateViewHolder builds one ActionMenuItemView per row and styles it
 * once with the adapter's label and icon colors. onBindViewHolder copies each item's label, icon
 * and enabled state into that view. Clicks and long clicks are resolved back to the item at the
 * holder's current adapter position and passed to the optional listener.
 */
package com.pspdfkit.framework;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.PspdfkitResourceIds;
import com.pspdfkit.ui.actionmenu.ActionMenuItem;

import java.util.ArrayList;
import java.util.List;

public final class ActionMenuAdapter extends RecyclerView.Adapter<ActionMenuAdapter.ActionViewHolder> {
    /**
     * Single source for counting, binding and click lookup; setItems refills this list in place
     * instead of replacing the field.
     */
    @NonNull private final List<ActionMenuItem> items = new ArrayList<>();
    @Nullable private final ActionMenuListener listener;

    /**
     * Color.TRANSPARENT means icons get neither the tinted circle background nor the extra
     * padding.
     */
    @ColorInt private final int iconBackgroundColor;
    @ColorInt private final int labelTextColor;


    public interface ActionMenuListener {
        void onItemClick(@NonNull ActionMenuItem item);
        /**
         * The result is returned from the view's long-click listener, so true marks the long click
         * as handled.
         */
        boolean onItemLongClick(@NonNull ActionMenuItem item);
    }

    public ActionMenuAdapter(@Nullable ActionMenuListener listener, @ColorInt int iconBackgroundColor, @ColorInt int labelTextColor) {
        this.listener = listener;
        this.iconBackgroundColor = iconBackgroundColor;
        this.labelTextColor = labelTextColor;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The elements are copied into items, so later changes to newItems are not seen. The old count
     * must be read before clear() so that every old row is reported removed; for example, 3 old
     * and 5 new items give remove(0, 3) then insert(0, 5).
     */
    public void setItems(@NonNull List<ActionMenuItem> newItems) {
        int oldItemCount = items.size();
        items.clear();
        items.addAll(newItems);

        notifyItemRangeRemoved(0, oldItemCount);
        notifyItemRangeInserted(0, newItems.size());
    }

    @Override public void onBindViewHolder(ActionViewHolder actionHolder, int position) {
        ActionMenuItem item = items.get(position);

        actionHolder.itemView.setLabel(item.getLabel());
        actionHolder.itemView.setIcon(item.getIcon());
        actionHolder.itemView.setEnabled(item.isEnabled());
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row uses the same view type, and styling happens in the holder constructor, so it
        // runs once per created view rather than on every bind.
        View v = new ActionMenuItemView(parent.getContext());
        return new ActionViewHolder(v);
    }

    /**
     * Not static, so click handlers can read the adapter's listener, items and colors.
     */
    public final class ActionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hides RecyclerView.ViewHolder.itemView with the same view cast to ActionMenuItemView, so
         * onBindViewHolder can call its setters without casting.
         */
        @NonNull private final ActionMenuItemView itemView;

        ActionViewHolder(View view) {
            super(view);
            itemView = (ActionMenuItemView) view;
            itemView.setLabelTextColor(labelTextColor);

            if (iconBackgroundColor != Color.TRANSPARENT) {
                itemView.setIconBackground(ViewUtils.getTintedDrawable(itemView.getContext(),
                        PspdfkitResourceIds.DrawableResources.pspdf__circle_shape, iconBackgroundColor));
                // Padding is only added together with the circle background; 6 dp is converted to
                // pixels for this context.
                itemView.setIconPadding(ViewUtils.dpToPx(itemView.getContext(), 6));
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition returns -1 while a change is pending or after the row
                        // is removed, and may not match items right after setItems, hence the
                        // range check before items.get.
                        int position = getAdapterPosition();
                        if (position >= 0 && position < items.size()) {
                            listener.onItemClick(items.get(position));
                        }
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position >= 0 && position < items.size()) {
                            return listener.onItemLongClick(items.get(position));
                        }
                    }
                    // With no listener or no valid position, the long click is reported as not
                    // handled.
                    return false;
                }
            });
        }
    }
}
