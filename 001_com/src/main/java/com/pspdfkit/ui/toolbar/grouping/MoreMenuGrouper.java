package com.pspdfkit.ui.toolbar.grouping;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v7.content.res.AppCompatResources;

import com.pspdfkit.R;
import com.pspdfkit.framework.ResourceStrings;
import com.pspdfkit.ui.toolbar.ToolbarItem;

import java.util.ArrayList;
import java.util.List;

/**
 * ItemGrouper that creates grouped items inside a more-options.
 */
public class MoreMenuGrouper implements ItemGrouper {

    protected Context context;

    /**
     * The context is kept to load the 'more' icon and its label each time items are grouped.
     */
    public MoreMenuGrouper(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Returns a list of at most targetSize entries. When everything fits, the caller's own list is
     * returned and edited in place. For example, 7 items with a target of 5 give 4 items followed
     * by one 'more' group holding the last 3.
     */
    @Override
    @NonNull
    public List<ToolbarItem> groupItems(@NonNull List<ToolbarItem> allItems, @IntRange(from = 1) int targetSize) {
        final List<ToolbarItem> groupedList;

        // Only lists that are longer than the target get a 'more' group. A list that is exactly
        // targetSize long is left as it is.
        if (allItems.size() > targetSize) {
            groupedList = createOverflowList(allItems, allItems.size() - targetSize);
        } else {
            groupedList = allItems;
        }

        // Replacing an entry with set() keeps the list size the same, so this loop over the same
        // list can do it.
        for (ToolbarItem item : groupedList) {
            final List<ToolbarItem> subItems = item.getSubMenuItems();
            if (subItems != null && subItems.size() == 1) {
                if (subItems.size() == 1) {
                    // A grouped item with just one item inside of it passes its selectable state on.
                    subItems.get(0).setSelectable(item.isSelectable());
                    // But there is just one item so replace it in the list.
                    groupedList.set(groupedList.indexOf(item), subItems.get(0));
                } else {
                    // Multiple sub items: none of them is selectable.
                    for (ToolbarItem subItem : subItems) {
                        subItem.setSelectable(false);
                    }
                }
            }
        }
        return groupedList;
    }

    @NonNull
    @CheckResult
    private List<ToolbarItem> createOverflowList(@NonNull List<ToolbarItem> items,
                                                 @IntRange(from = 1) int numberOfOverflowItems) {
        // An empty list, or nothing that overflows, is handed back unchanged. It is the same
        // instance, not a copy.
        if (items.isEmpty() || numberOfOverflowItems <= 0) {
            return items;
        }

        final List<ToolbarItem> newItems = new ArrayList<>();
        final List<ToolbarItem> subItems = new ArrayList<>(numberOfOverflowItems);

        // One more item than overflows, to make room for the 'more' item itself.
        for (int i = 0; i < numberOfOverflowItems + 1; i++) {
            subItems.add(items.get(items.size() - i - 1));
        }

        // If there are no sub items don't create the 'more' item!
        if (subItems.isEmpty()) {
            newItems.addAll(items);
            return newItems;
        }

        final Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.pspdf__ic_more_horizontal);
        if (drawable == null) {
            return newItems;
        }

        // The group is aligned to END and holds the overflowed items. The single item built below
        // is what is shown for the group on the toolbar.
        final ToolbarItem moreItem = ToolbarItem.createGroupItem(
                R.id.pspdf__toolbar_more_items,
                ToolbarItem.Alignment.END,
                false,
                subItems,
                ToolbarItem.createSingleItem(
                        context,
                        R.id.pspdf__document_editing_toolbar_item_more,
                        drawable,
                        ResourceStrings.getString(context, R.string.pspdf__more_options, null),
                        -1,
                        -1,
                        ToolbarItem.Alignment.END,
                        false));

        // contains relies on ToolbarItem.equals. Two equal items would both be left out of the top
        // level.
        for (ToolbarItem item : items) {
            if (!subItems.contains(item)) {
                // Only add items that weren't added to sub items to the top level.
                newItems.add(item);
            }
        }
        // The 'more' group always goes last, after the kept items, which stay in their original
        // order.
        newItems.add(moreItem);

        return newItems;
    }
}
