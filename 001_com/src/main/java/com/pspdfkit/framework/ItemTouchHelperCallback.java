package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets the user drag the items of a list up and down and swipe them away, and tells the list's adapter.
 */
public final class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /** An adapter whose items can be moved and dismissed. */
    public interface ItemTouchHelperAdapter {
        /** The item at {@code fromPosition} was dragged to {@code toPosition}. */
        void onItemMoved(int fromPosition, int toPosition);

        /** The item at {@code position} was swiped away. */
        void onItemDismissed(int position);
    }

    @NonNull private final ItemTouchHelperAdapter adapter;

    public ItemTouchHelperCallback(@NonNull ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Every item can be dragged up and down and swiped both ways.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        // Returning true tells the helper that the move happened, so it keeps dragging from the
        // new position.
        adapter.onItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be NO_POSITION (-1) while a layout is pending, so the adapter
        // must handle -1.
        adapter.onItemDismissed(viewHolder.getAdapterPosition());
    }
}
