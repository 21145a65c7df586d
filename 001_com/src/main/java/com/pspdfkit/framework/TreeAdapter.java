package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for tree structure lists.
 */
public abstract class TreeAdapter extends RecyclerView.Adapter {
    /** Items that are currently shown in the list. */
    List<TreeNode> items = new ArrayList<>();
    /** Descendants that were taken out of the list, keyed by the node they belong to. */
    private HashMap<TreeNode, List<? extends TreeNode>> collapsedChildren = new HashMap<>();
    /** This boolean is used to disable the item inserted and item removed callbacks while changing many items at the same time. */
    boolean notifyChanges = true;

    /**
     * Inserts items at specified index. The callback isn't made if there are only null or empty collections added.
     * @param position Position at which the items will be added.
     * @param items Items that will be added.
     */
    private void insertItems(int position, @Nullable Collection<? extends TreeNode> items) {
        // Null or empty input neither changes the list nor sends a notification.
        if (items != null && items.size() > 0) {
            this.items.addAll(position, items);
            if (notifyChanges) {
                notifyItemRangeInserted(position, items.size());
            }
        }
    }

    /**
     * Adds the items to the end of this adapter.
     * @param items Items that will be added.
     */
    public final void addItems(@Nullable Collection<? extends TreeNode> items) {
        insertItems(this.items.size(), items);
    }

    /**
     * Clears the items contained inside of this array.
     */
    public final void clear() {
        if (this.items.size() > 0) {
            int size = this.items.size();
            this.items.clear();
            // The stored descendants are cleared too, since their nodes are gone.
            collapsedChildren.clear();
            if (notifyChanges) {
                notifyItemRangeRemoved(0, size);
            }
        }
    }

    /**
     * Gets the item at the current position.
     * @param position Position at which the item has been placed.
     * @return Returns the item at that position.
     */
    public final TreeNode getItem(@IntRange(from = 0) int position) {
        return items.get(position);
    }

    /**
     * Checks the position of the item and returns if it's valid. A valid item has between 0 and the current count of the items.
     * @param index Index of the item that will be checked.
     * @return True if the item passed in is between the valid position, false otherwise.
     */
    public final boolean isIndexValid(@IntRange(from = 0) int index) {
        return index >= 0 && index < items.size();
    }

    /**
     * Gets the count of items from this adapter.
     * @return The count of the items in the adapter.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Puts the stored descendants of this node back into the list right after it and clears its flag.
     * Explicitly doesn't check if the parameter is bigger than the items count, this allows throwing an exception outside of this class.
     * @param adapterPosition position of the item
     */
    public final void collapse(@IntRange(from = 0) int adapterPosition) {
        // An out-of-range position throws here. In this class, expanded means the children are
        // hidden and stored.
        TreeNode item = getItem(adapterPosition);
        if (!item.isExpanded()) {
            return;
        }
        // The children were stored in display order by expand, so they are put back as one
        // contiguous block after the node.
        List<? extends TreeNode> children = collapsedChildren.remove(item);
        item.setExpanded(false);
        item.setVisibleChildCount(0);

        insertItems(adapterPosition + 1, children);
    }

    /**
     * Takes the shown descendants of this node out of the list and stores them, setting the node's flag. Invalid positions are ignored.
     * @param adapterPosition Position of the item.
     */
    public final void expand(@IntRange(from = 0) int adapterPosition) {
        // Notifies even for invalid positions, before the check.
        notifyItemChanged(adapterPosition);
        if (!isIndexValid(adapterPosition)) {
            return;
        }
        TreeNode outlineItem = getItem(adapterPosition);
        if (outlineItem.getChildren() == null || outlineItem.getChildren().isEmpty()) {
            return;
        }

        // This has to be done in a loop to maintain the actual hierarchy if it is collapsed
        List<TreeNode> collapsed = new ArrayList<>();
        List<TreeNode> nodes = new ArrayList<>();
        int nodeCounter = 0;
        for (int i = outlineItem.getChildren().size() - 1; i >= 0; --i) {
            nodes.add(outlineItem.getChildren().get(i));
        }

        while (!nodes.isEmpty()) {
            // We are using pop instead of remove(0) because it is cheaper.
            TreeNode currentBookmark = nodes.remove(nodes.size() - 1);
            collapsed.add(currentBookmark);
            ++nodeCounter;
            if (currentBookmark.getChildren() != null && !currentBookmark.getChildren().isEmpty() && !currentBookmark.isExpanded()) {
                // Add in reverse order.
                for (int i = currentBookmark.getChildren().size() - 1; i >= 0; --i) {
                    nodes.add(currentBookmark.getChildren().get(i));
                }
            }
            // Removes by equality, which scans the whole list; nodes must be unique for the right
            // entry to go.
            items.remove(currentBookmark);
        }

        collapsedChildren.put(outlineItem, collapsed);
        outlineItem.setExpanded(true);
        outlineItem.setVisibleChildCount(nodeCounter);
        // Batch callers turn notifyChanges off and send a single notification at the end.
        if (notifyChanges) {
            notifyItemRangeRemoved(adapterPosition + 1, nodeCounter);
        }
    }

    /**
     * Calls {@link #collapse(int)} on every flagged item and returns their indexes in order to enable restoring them later.
     * @param shouldReexpand Automatically calls {@link #expand(int)} again on all the returned indexes.
     * @return Returns a sorted list of indices of the flagged items.
     */
    public final ArrayList<Integer> collapseAll(boolean shouldReexpand) {
        // Disable change callbacks while changing many items.
        boolean notifyChangesTemp = notifyChanges;
        // The previous value is restored at the end, so nested batch calls keep the outer setting.
        notifyChanges = false;
        ArrayList<Integer> indices = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).isExpanded()) {
                // Putting children back shifts later items, but the loop moves on to them, so
                // their indexes are recorded after the shift.
                collapse(i);
                indices.add(i);
            }
        }
        if (shouldReexpand) {
            // Expand out elements in reversed order.
            for (int i = indices.size() - 1; i >= 0; --i) {
                expand(indices.get(i));
            }
        }
        notifyChanges = notifyChangesTemp;
        // Only notify once after all the items have been changed.
        if (notifyChanges) {
            notifyDataSetChanged();
        }
        return indices;
    }

    /**
     * This method receives a list of indexes that need to be automatically expanded. This is required in order to implement state saving that works across
     * configuration changes. Nothing happens when the list is null.
     * @param indices List of indices of the expanded items
     * @param collapseAll True if all items should be collapsed first, false otherwise.
     */
    public final void setExpandedIndices(@Nullable List<Integer> indices, boolean collapseAll) {

        if (indices == null) {
            return;
        }

        boolean notifyChangesTemp = notifyChanges;
        notifyChanges = false;

        if (collapseAll) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isExpanded()) {
                    collapse(i);
                }
            }
        }

        // Runs in reverse for the same reason, so indexes taken from collapseAll stay valid.
        for (int i = indices.size() - 1; i >= 0; --i) {
            expand(indices.get(i));
        }
        notifyChanges = notifyChangesTemp;
        // Only notify once after all the items have been changed.
        if (notifyChanges) {
            // Skipped when an outer batch has turned notifications off.
            notifyDataSetChanged();
        }
    }

    /**
     * Implemented by tree nodes.
     */
    public interface TreeNode {
        /**
         * Returns true if the item has been expanded.
         * @return Returns a boolean indicating if the item has been expanded or not.
         */
        boolean isExpanded();

        /**
         * Sets the expanded state of the item.
         * @param expanded True if the item has been expanded, false otherwise.
         */
        void setExpanded(boolean expanded);

        /**
         * Sets the child count stored for this node.
         * @param count Number of descendants.
         */
        void setVisibleChildCount(int count);

        /**
         * Returns the list of children for this item.
         * @return Returns null or an empty list if there are no children, otherwise the children of this item.
         */
        List<? extends TreeNode> getChildren();
    }
}
