/*
 * Holds one thumbnail item view and registers itself with the shared ThumbnailSelectionManager
 * when bound. Clicks become selection toggles or page callbacks, depending on whether selection
 * mode is on.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.PdfViewHolderBindDirtyReporter;
import android.view.View;

import com.pspdfkit.framework.views.document.editor.ThumbnailGridRecyclerView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public final class ThumbnailViewHolder extends PdfViewHolderBindDirtyReporter implements View.OnClickListener, View.OnLongClickListener {
    public Bitmap thumbnail;
    public Disposable renderDisposable;
    @Nullable
    public final ThumbnailGridRecyclerView.ThumbnailGridListener listener;
    @NonNull
    public final ThumbnailSelectionManager selectionManager;
    /**
     * Set only by bindSelectionState, to mirror the manager's selection mode.
     */
    boolean selected = false;

    public ThumbnailViewHolder(@NonNull View itemView, @Nullable ThumbnailGridRecyclerView.ThumbnailGridListener listener, @NonNull ThumbnailSelectionManager selectionManager) {
        super(itemView);
        this.listener = listener;
        this.selectionManager = selectionManager;

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    protected final void onViewHolderBindDirty() {
        ThumbnailSelectionManager selectionManager = this.selectionManager;

        final ThumbnailSelectionManager.ViewHolderCache viewHolderCache = selectionManager.viewHolderCache;
        // Keyed by the current adapter position so the manager can look this holder up later; any
        // earlier holder at the same position is replaced.
        viewHolderCache.viewHolders.put(this.getAdapterPosition(), new WeakReference<>(this));

		// A pending highlight is applied once and then cleared, so a later bind of the same
		// position does not highlight again.
		if (selectionManager.highlightPosition != -1 && this.getAdapterPosition() == selectionManager.highlightPosition) {
            ((ThumbnailItemView) this.itemView).setHighlighted(true);
			selectionManager.highlightPosition = -1;
		}

        selectionManager.bindSelectionState(this);
    }

    @Override
    public final void onClick(View view) {
        // In selection mode a tap toggles this item and notifies the listener; otherwise it
        // reports a page click.
        if (selected) {
            selectionManager.toggleSelection(this);

            if (listener != null) {
                listener.onSelectionChanged();
            }
        } else if (listener != null) {
            listener.onPageClicked(getAdapterPosition());
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true consumes the long press, even in selection mode, where no callback is
        // made.
        if (!selected && listener != null) {
            listener.onPageLongClicked(getAdapterPosition());
        }
        return true;
    }
}
