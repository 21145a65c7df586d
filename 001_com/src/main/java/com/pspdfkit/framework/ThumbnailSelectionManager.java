/*
 * Tracks which thumbnail adapter positions are selected and keeps each bound ThumbnailViewHolder's
 * view in step with that state. Holders register themselves in the weak-reference cache when
 * bound. Each change to selection mode or to the selected set is pushed back out through
 * bindSelectionState. That method animates between the normal and selection views and sets the
 * item's activated flag. A pending highlight position is read and cleared by the view holder on
 * its next bind.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.pspdfkit.framework.views.document.editor.ThumbnailGridRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Manages the selection state of thumbnail view holders for the thumbnail grid view.
 */
public final class ThumbnailSelectionManager {

	/**
	 * Filled by ThumbnailViewHolder when it is bound; weak references let discarded holders be
	 * garbage collected.
	 */
	@NonNull
	final ViewHolderCache viewHolderCache = new ViewHolderCache();
	private boolean selectionEnabled;
	/**
	 * When true, bindSelectionState leaves each item's activated state untouched.
	 */
	public boolean activationDisabled;
	@NonNull
	public final HashSet<Integer> selectedPositions = new HashSet<>();
	/**
	 * Position to highlight on its next bind; -1 means none, and the holder resets it to -1 once
	 * applied.
	 */
	int highlightPosition = -1;
	@Nullable
	public ThumbnailGridRecyclerView.ThumbnailGridListener selectionListener;

	public final void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
		// Disabling also empties the selection and notifies the listener; enabling only rebinds
		// the cached holders.
		if (!enabled) {
			clearSelection();
		} else {
			refreshHolders();
		}
	}

	public final void clearSelection() {
        selectedPositions.clear();
		refreshHolders();

		if (selectionListener != null) {
			selectionListener.onSelectionChanged();
		}
	}

	public final void toggleSelection(@NonNull ThumbnailViewHolder holder) {
		if (selectionEnabled) {
			// Flips membership of the holder's current adapter position; while selection is
			// disabled the whole call does nothing.
			final boolean isSelected = !selectedPositions.contains(holder.getAdapterPosition());
			if (isSelected) {
				selectedPositions.add(holder.getAdapterPosition());
			} else {
				selectedPositions.remove(holder.getAdapterPosition());
			}

			if (selectionListener != null) {
				selectionListener.onSelectionChanged();
			}

			bindSelectionState(holder);
		}
	}

	/**
	 * Toggle selection via respective view holder position.
	 */
    public final void toggleSelection(int position) {
        ThumbnailViewHolder viewHolder;
        // Only a cached holder whose adapter position still equals position is found; otherwise
        // the toggle is logged and dropped.
        if ((viewHolder = viewHolderCache.getViewHolder(position)) != null) {
            toggleSelection(viewHolder);
        } else {
            Logger.log(1, "PSPDFKit.ThumbnailGridPageSelectionManager", "Could not toggle selection for view holder at position " + position + " sinceno view holder for that position was known.", new Object[0]);
        }
    }

	/**
	 * Re-applies the selection state to all known view holders.
	 */
	private void refreshHolders() {
		for (ThumbnailViewHolder viewHolder : viewHolderCache.getAllViewHolders()) {
			bindSelectionState(viewHolder);
		}
	}

	/**
	 * Updates view state with selection changes.
	 */
	final void bindSelectionState(@NonNull ThumbnailViewHolder viewHolder) {
		boolean newSelectionEnabled = this.selectionEnabled;
		// selected mirrors whether selection mode is on, not whether this item is chosen; the
		// views animate only when that flag changes.
		boolean selectionStateChanged = viewHolder.selected != newSelectionEnabled;
		viewHolder.selected = newSelectionEnabled;

		if (selectionStateChanged) {
			ThumbnailItemView itemView = (ThumbnailItemView) viewHolder.itemView;
			boolean intervening = viewHolder.selected;
			itemView.selectionModeView.setVisibility(View.VISIBLE);
			ThumbnailItemView.animateVisibility(itemView.normalModeView, !intervening);

			if (intervening) {
				itemView.selectionModeView.animate().alpha(1.0F).setDuration(150L).scaleX(1.0F).scaleY(1.0F).setInterpolator(new OvershootInterpolator(10.0F)).start();
			} else {
				ThumbnailItemView.animateVisibility(itemView.selectionModeView, false);
			}

		}

		// A negative adapter position means the holder has no current position, so activation is
		// skipped.
		if (viewHolder.getAdapterPosition() >= 0 && !activationDisabled) {
			boolean newIsActivated = selectedPositions.contains(viewHolder.getAdapterPosition());
			// Activation marks membership in selectedPositions and is only written when it differs
			// from the current value.
			if (((ThumbnailItemView) viewHolder.itemView).isActivated() != newIsActivated) {
				((ThumbnailItemView) viewHolder.itemView).setActivated(newIsActivated);
			}
		}
	}

	/**
	 * Caches the view holders last bound to each adapter position.
	 */
	final class ViewHolderCache {

		final SparseArray<WeakReference<ThumbnailViewHolder>> viewHolders;

		private ViewHolderCache() {
			viewHolders = new SparseArray<>();
		}

		@Nullable
		final ThumbnailViewHolder getViewHolder(int position) {
			WeakReference<ThumbnailViewHolder> viewHolder = viewHolders.get(position);
			if (viewHolder == null) {
				return null;
			} else {
				ThumbnailViewHolder currentViewHolder = viewHolder.get();
                // A holder that was collected or rebound elsewhere is stale; for example, a holder
                // cached at 3 but now at 7 gives null for 3 and its entry is removed.
                if (currentViewHolder != null && currentViewHolder.getAdapterPosition() == position) {
                    return currentViewHolder;
                } else {
                    // Purge invalid holder.
                    viewHolders.remove(position);
                    return null;
                }
			}
		}

		final List<ThumbnailViewHolder> getAllViewHolders() {
			final int count = viewHolders.size();
			final List<ThumbnailViewHolder> list = new ArrayList<>(count);

			// Iterates from the end, since getViewHolder may remove entries while iterating, which
			// only shifts keys that were already visited.
			for (int i = count - 1; i >= 0; i--) {
                ThumbnailViewHolder viewHolder = getViewHolder(viewHolders.keyAt(i));
                if (viewHolder != null) {
                    list.add(0, viewHolder);
                }
			}

			return list;
		}
	}
}
