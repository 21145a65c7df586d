package com.pspdfkit.ui.toolbar.grouping.presets;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * One entry of a grouping preset: a single item, or a group of items shown under one id.
 */
public class PresetItem {

    @IdRes private final int id;
    /**
     * Null marks a single item. An empty array still counts as a group, but it gathers no items,
     * so groupItems skips that entry.
     */
    @Nullable private final int[] subItemIds;

    /**
     * An entry for the single item with the given id.
     */
    public PresetItem(@IdRes int id) {
        this(id, null);
    }

    /**
     * An entry for a group with the given id, holding the items with {@code subItemIds}.
     */
    public PresetItem(@IdRes int id, @Nullable int[] subItemIds) {
        this.id = id;
        this.subItemIds = subItemIds;
    }

    @IdRes
    public int getId() {
        return id;
    }

    /**
     * @return The ids of the grouped items, or {@code null} for a single item.
     */
    @Nullable
    public int[] getSubItemIds() {
        return subItemIds;
    }

    /**
     * @return Whether this entry is a group.
     */
    public boolean isGroup() {
        return subItemIds != null;
    }

    /**
     * @return Whether {@code itemId} is this entry's id or one of its grouped ids.
     */
    public boolean contains(@IdRes int itemId) {
        // A group matches its own id as well, not only its sub ids.
        if (id == itemId) return true;
        if (subItemIds != null) {
            for (int subId : subItemIds) {
                if (subId == itemId) return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public String toString() {
        return "PresetItem{id=" + id + ", group=" + isGroup() + "}";
    }
}
