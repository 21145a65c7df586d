package com.pspdfkit.ui.toolbar.grouping.presets;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.ui.toolbar.ToolbarItem;
import com.pspdfkit.ui.toolbar.grouping.ItemGrouper;
import com.pspdfkit.ui.toolbar.grouping.MoreMenuGrouper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the grouping presets: the items are arranged after the list of {@link PresetItem}s the
 * preset picks for the number of items that can be displayed.
 * <p>
 * Entries name items by id: a single entry takes the item with its id, a group entry gathers the
 * items with its sub ids into one group item (the first of them shown). Entries whose items are all
 * missing are skipped; items no entry names are kept after them. If the result is still longer than
 * the target size, the last items go into a 'more' group.
 */
public abstract class BaseGroupingPreset implements ItemGrouper {

    @NonNull protected final Context context;

    public BaseGroupingPreset(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Picks the preset for the target size.
     *
     * @param numberOfItems The number of items that can be displayed.
     * @param maxItems The number of items there are.
     * @return The entries to arrange the items after.
     */
    public abstract List<PresetItem> getPresetItems(@IntRange(from = 4) int numberOfItems, int maxItems);

    @NonNull
    @Override
    public List<ToolbarItem> groupItems(@NonNull List<ToolbarItem> allItems, @IntRange(from = 3) int targetSize) {
        final List<PresetItem> presetItems = getPresetItems(targetSize, allItems.size());
        // Works on a copy, so taking items leaves the caller's list as it was. Each item is taken
        // at most once, so an id named by two entries goes only to the first of them.
        final List<ToolbarItem> remaining = new ArrayList<>(allItems);
        final List<ToolbarItem> result = new ArrayList<>(targetSize);

        for (PresetItem presetItem : presetItems) {
            final int[] subIds = presetItem.getSubItemIds();
            if (subIds == null) {
                final ToolbarItem item = takeItem(remaining, presetItem.getId());
                if (item != null) result.add(item);
                continue;
            }
            final List<ToolbarItem> subItems = new ArrayList<>(subIds.length);
            for (int subId : subIds) {
                final ToolbarItem item = takeItem(remaining, subId);
                if (item != null) subItems.add(item);
            }
            // A group with only one item found shows that item on its own, not as a group of one.
            if (subItems.size() == 1) {
                result.add(subItems.get(0));
            } else if (!subItems.isEmpty()) {
                final ToolbarItem first = subItems.get(0);
                // The group gets the entry's id. Its position, selectability and shown item come
                // from the first sub item found.
                result.add(ToolbarItem.createGroupItem(presetItem.getId(), first.getPosition(), first.isSelectable(), subItems, first));
            }
        }
        // Items no entry names keep their order from allItems.
        result.addAll(remaining);

        // The more grouping runs only when the result is too long. For example, 7 items with a
        // target of 5 go through it, and 5 items are returned as they are.
        return result.size() > targetSize ? new MoreMenuGrouper(context).groupItems(result, targetSize) : result;
    }

    /**
     * Removes and returns the first item with the id, or null. Removing it keeps later entries
     * from taking it again.
     */
    private static ToolbarItem takeItem(@NonNull List<ToolbarItem> items, int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                return items.remove(i);
            }
        }
        return null;
    }
}
