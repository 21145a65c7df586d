package android.support.v7.widget;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * A view holder told each time its recycler view binds it to an item. It sits in the recycler view's package to see
 * the holder's bound flag being set, which happens as the adapter binds it (before the adapter's own
 * {@code onBindViewHolder} runs).
 */
public abstract class PdfViewHolderBindDirtyReporter extends RecyclerView.ViewHolder {

    /**
     * Only passes the item view on to the base holder.
     */
    public PdfViewHolderBindDirtyReporter(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    void setFlags(int flags, int mask) {
        // The base holder sets the flags first, so the bound flag is already on when the callback
        // runs.
        super.setFlags(flags, mask);
        // Reports only when the bound flag is being set. Clearing it, or changing other flags,
        // does not call back.
        if ((mask & FLAG_BOUND) != 0 && (flags & FLAG_BOUND) != 0) {
            onViewHolderBindDirty();
        }
    }

    /**
     * Called when the holder is bound to an item (its adapter position is known by then).
     */
    protected abstract void onViewHolderBindDirty();
}
