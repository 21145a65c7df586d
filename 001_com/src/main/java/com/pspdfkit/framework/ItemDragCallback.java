/*
 * Sets up RecyclerView touch handling so items can be reordered by long-press dragging, with
 * swiping turned off, and reports each drag to an ItemDragListener. The listener gets
 * onDragStarted when the holder leaves the idle state, then onItemMoved for each accepted move,
 * then onDragEnded once the view is cleared.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public final class ItemDragCallback extends ItemTouchHelper.Callback {

	@NonNull
	private final ItemDragListener dragListener;

	public ItemDragCallback(@NonNull ItemDragListener dragListener) {
		this.dragListener = dragListener;
	}

	@Override
	public final boolean isItemViewSwipeEnabled() {
		return false;
	}

	@Override
	public final boolean isLongPressDragEnabled() {
		return true;
	}

	@Override
	public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Dragging is allowed along both axes. A swipe flag of zero keeps swipe gestures from ever
		// starting.
		final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
		final int swipeFlags = 0;
		return makeMovementFlags(dragFlags, swipeFlags);
	}

	@Override
	public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		// Moves across view types are refused, so the listener only hears of moves between holders
		// of the same type.
		if (source.getItemViewType() != target.getItemViewType()) {
			return false;
		}

		dragListener.onItemMoved(source, target);
		return true;
	}

	@Override
	public final void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
		// We do not support swipe.
	}

	@Override
	public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
			dragListener.onDragStarted(viewHolder);
		}
		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		// This runs after super has reset the view, so the listener sees the final resting state.
		dragListener.onDragEnded(viewHolder);
	}
}
