package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pspdfkit.PspdfkitResourceIds;
import com.pspdfkit.bookmarks.Bookmark;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for the {@link RecyclerView} used to list {@link Bookmark}s.
 */
public final class BookmarksAdapter extends RecyclerView.Adapter<BookmarksAdapter.BookmarkViewHolder>
        implements ItemTouchHelperCallback.ItemTouchHelperAdapter {

    @NonNull private Context context;
    @NonNull public List<Bookmark> bookmarks;
    @ColorInt public int titleColor;
    @ColorInt public int subtitleColor;
    @ColorInt public int backgroundColor;
    @Nullable private BookmarkListener listener;

    /** Whether the drag handles are shown on the items. */
    private boolean showDragHandles = false;

    /**
     * Indicates that there is a pending change to the order
     */
    private boolean orderChanged = false;

    /** Listener that is getting notified about user interaction with items. */
    public interface BookmarkListener {
        /**
         * Notify the listener about a new bookmark being ordered on relocation.
         *
         * @param bookmark        Actual bookmark that is relocated.
         * @param newPositionHint New order index assigned to the bookmark.
         */
        void onBookmarkOrdered(@NonNull Bookmark bookmark, int newPositionHint);

        /**
         * Notify the listener about a view click.
         *
         * @param bookmark Actual bookmark assigned to the clicked view.
         * @param position Position view was clicked on.
         */
        void onBookmarkClick(@NonNull Bookmark bookmark, int position);

        /**
         * Check if the bookmark should be deleted. This is called each time an item is removed using
         * the dismiss gesture. If the function returns true, this view removes the item from the view,
         * if it returns false it doesn't remove the view.
         *
         * @param bookmark Actual bookmark that is being removed.
         */
        boolean shouldRemoveBookmark(@NonNull Bookmark bookmark);
    }

    /**
     * Constructs a new adapter for a list of bookmarks.
     *
     * @param context  Context from which resources will be obtained.
     * @param listener Listener that is getting notified about user interaction with items.
     */
    public BookmarksAdapter(@NonNull Context context, @Nullable BookmarkListener listener) {
        this.context = context;
        // Starts empty so that getItemCount works before any bookmarks are assigned.
        this.bookmarks = Collections.emptyList(); // Make sure we never hold invalid data.
        this.listener = listener;

        // Stable ids depend on getItemId, which hashes the identifier, so two bookmarks with
        // colliding hashes share an id.
        setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        return bookmarks.size();
    }

    @Override
    public final long getItemId(int position) {
        // This is less than optimal, but hashcodes and collisions should be mostly doing fine.
        return bookmarks.get(position).getIdentifier().hashCode();
    }

    @Override
    public final void onItemMoved(int fromPosition, int toPosition) {
        // Adjacent swaps move one item and shift the others by one. For example, moving from 1 to
        // 3 in [a,b,c,d] gives [a,c,d,b].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(bookmarks, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(bookmarks, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);

        // The new order is committed to the listener later, so remember that it has changed.
        orderChanged = true;
    }

    /**
     * Method triggered by the user swiping either left or right on the given view.
     * When the item is marked as handled, the view is removed from the list.
     *
     * @param position Position of the dismissed item.
     */
    @Override
    public final void onItemDismissed(int position) {
        // If we have any change in the order of the bookmarks commit it via the listener.
        if (orderChanged) {
            // The pending order is committed before the removal, so the order indexes still
            // include the item that may be removed.
            commitOrder();
        }

        final Bookmark bookmark = bookmarks.get(position);
        // Without a listener, nothing is ever removed.
        final boolean shouldRemove = (listener != null && listener.shouldRemoveBookmark(bookmark));
        if (shouldRemove) {
            bookmarks.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Hides or shows drag handles on all of the items.
     *
     * @param draggableVisible toggle
     */
    public final void setDragHandlesVisible(boolean draggableVisible) {
        if (draggableVisible != showDragHandles) {
            showDragHandles = draggableVisible;
            notifyDataSetChanged();

            // When entering drag handles mode, we reset the order changed flag.
            if (draggableVisible) {
                // Moves made before entering drag mode are discarded rather than committed.
                orderChanged = false;
            } else {
                // When leaving drag handles mode, commit any pending order change.
                if (orderChanged) {
                    commitOrder();
                }
            }
        }
    }

    /**
     * Notifies the listener about the new ordering position of every bookmark.
     */
    private void commitOrder() {
        if (listener != null) {
            // Reports every bookmark with its current index, not only the ones that moved.
            for (int i = 0; i < bookmarks.size(); i++) {
                listener.onBookmarkOrdered(bookmarks.get(i), i);
            }
        }
    }

    @Override
    public final void onBindViewHolder(BookmarkViewHolder bookmarkHolder, int position) {
        // Update the displayed information.
        final Bookmark bookmark = bookmarks.get(position);

        // With no title, the page label takes the title view, so both branches must reset gravity
        // and visibility on recycled holders.
        if (bookmark.getTitle() == null) {
            // Single line layout, center the page label vertically
            bookmarkHolder.subtitleView.setVisibility(View.GONE);
            bookmarkHolder.titleView.setText(ResourceStrings.getFormattedLocalizedString(context,
                    PspdfkitResourceIds.StringResources.pspdf__annotation_list_page, bookmarkHolder.titleView, bookmark.getPage() + 1));
            bookmarkHolder.titleView.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            bookmarkHolder.subtitleView.setVisibility(View.VISIBLE);
            bookmarkHolder.titleView.setText(bookmark.getTitle());
            bookmarkHolder.subtitleView.setText(ResourceStrings.getFormattedLocalizedString(context,
                    PspdfkitResourceIds.StringResources.pspdf__annotation_list_page, bookmarkHolder.subtitleView, bookmark.getPage() + 1));

            // Title view is always shown, so align it to the bottom
            bookmarkHolder.titleView.setGravity(Gravity.BOTTOM);

            // Subtitle is second, so align it to the top
            bookmarkHolder.subtitleView.setGravity(Gravity.TOP);
        }

        // Color theme changes.
        bookmarkHolder.itemView.setBackgroundColor(backgroundColor);
        bookmarkHolder.titleView.setTextColor(titleColor);
        bookmarkHolder.subtitleView.setTextColor(subtitleColor);

        // Check if drag handles should be visible at by the time this view is being bound.
        bookmarkHolder.dragHandle.setVisibility(showDragHandles ? View.VISIBLE : View.GONE);
    }

    @Override
    public final BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(PspdfkitResourceIds.LayoutResources.pspdf__outline_bookmarks_list_item, parent, false);
        return new BookmarkViewHolder(view);
    }

    /**
     * Class that holds list view elements for reuse.
     */
    public final class BookmarkViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView subtitleView;

        // List item drag handle.
        public final ImageView dragHandle;

        BookmarkViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(PspdfkitResourceIds.IdResources.pspdf__bookmark_list_item_title);
            subtitleView = (TextView) itemView.findViewById(PspdfkitResourceIds.IdResources.pspdf__bookmark_list_item_subtext);
            dragHandle = (ImageView) itemView.findViewById(PspdfkitResourceIds.IdResources.pspdf__bookmark_list_drag_handle);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition can be NO_POSITION while a change is pending, so such
                        // clicks are ignored.
                        final int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        listener.onBookmarkClick(bookmarks.get(position), position);
                    }
                }
            });
        }
    }
}
