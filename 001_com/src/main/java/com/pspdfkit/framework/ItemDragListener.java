package com.pspdfkit.framework;

import android.support.v7.widget.RecyclerView;

/**
 * Receives drag events from a touch helper on a RecyclerView.
 */
public interface ItemDragListener {

	/**
	 * Called when a view is started to be dragged.
	 */
	void onDragStarted(RecyclerView.ViewHolder viewHolder);

	/**
	 * Called when a view is stopped being dragged.
	 */
	void onDragEnded(RecyclerView.ViewHolder viewHolder);

	/**
	 * Called when a view is moved.
	 */
	void onItemMoved(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to);
}
