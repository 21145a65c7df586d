package com.pspdfkit.framework.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.ActionType;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.document.Bookmark;
import com.pspdfkit.framework.utilities.RectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that is used to fill a {@link ListView} with data from a bookmark list. Makes sure items that are hard to query can
 * be rendered in a fast fashion.
 */
public final class BookmarkAdapter extends BaseAdapter {
    /**
     * All outline items with their nesting level in a flat list.
     */
    private final ArrayList<OutlineItem> outlineItems;

    /**
     * A layout inflater that is used to inflate new the rows.
     */
    private final LayoutInflater inflater;

    /**
     * The indentation used per level.
     */
    private final int indent;

    /**
     * The text color that will be used for bookmarks whose color is black.
     */
    public int defaultTextColor;

    /**
     * Creates a new adapter for a given set of outline entries.
     * @param context The context objects that will be used to retrieve the LayoutInflater.
     * @param bookmarks The bookmarks to create this adapter for.
     */
    public BookmarkAdapter(Context context, List<Bookmark> bookmarks) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        indent = RectUtils.dpToPx(context, 16);
        outlineItems = new ArrayList<OutlineItem>();

        // Build the internal outline structure from the bookmark tree.
        for (int i=0; i < bookmarks.size(); ++i)
            flattenBookmarks(outlineItems, bookmarks.get(i), i, 0);
    }

    /**
     * Flattens a bookmark tree into a list. Bookmarks without a title are skipped together with their children.
     * @param output Outline items that are created aready.
     * @param bookmark The bookmark we are currently processing.
     * @param index The index of this bookmark.
     * @param level Nesting level.
     */
    private static void flattenBookmarks(List<OutlineItem> output, Bookmark bookmark, int index, int level) {
        // A null or empty title drops the bookmark together with its whole subtree, so its
        // children never show up even if they have titles.
        if (bookmark.getTitle() == null || bookmark.getTitle().length() == 0)
            return;

        // The parent is added before its children, so the flat list keeps the tree's depth-first
        // display order.
        output.add(new OutlineItem(bookmark, index, level));
        // index is the position among siblings, so it restarts at 0 for each parent. A dropped
        // sibling still counts toward the indexes of the later ones.
        for (int i = 0; i < bookmark.getChildren().size(); ++i)
            flattenBookmarks(output, (Bookmark) bookmark.getChildren().get(i), i, level + 1);
    }

    /**
     * The bookmark that is associated to a given row index.
     * @param index Index of the requested row.
     * @return Bookmark object.
     */
    public Bookmark getBookmark(int index) {
        return outlineItems.get(index).bookmark;
    }

    @Override
    public int getCount() {
        return outlineItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getBookmark(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode, which OutlineItem does not override. Ids
        // therefore stay stable only while this adapter instance lives and may repeat.
        return (long)outlineItems.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate a new row if there is no view to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pspdf__outline_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        OutlineItem outlineItem = outlineItems.get(position);

        holder.titleView.setText(outlineItem.bookmark.getTitle());
        // The indentation grows linearly with depth. For example, level 2 gets 2 × 16 dp of left
        // padding.
        holder.titleView.setPadding(indent * outlineItem.level, 0, 0, 0);
        // Black is treated as "no color" and replaced by defaultTextColor. A bookmark that really
        // is black therefore takes the default color too.
        holder.titleView.setTextColor(outlineItem.bookmark.getColor() != Color.BLACK ?
                outlineItem.bookmark.getColor() : defaultTextColor);
        // getStyle() is passed as the typeface style, so it must use the Typeface style constants
        // such as BOLD and ITALIC.
        holder.titleView.setTypeface(null, outlineItem.bookmark.getStyle());

        Action action = outlineItem.bookmark.getAction();
        if (action != null && action.getType() == ActionType.GOTO) {
            holder.pageView.setVisibility(View.VISIBLE);
            // The stored page is zero-based and is shown one-based. For example, page 0 is shown
            // as "1".
            holder.pageView.setText(String.valueOf(((GoToAction) action).getPage() + 1));
            holder.pageView.setTextColor(outlineItem.bookmark.getColor() != Color.BLACK ?
                    outlineItem.bookmark.getColor() : defaultTextColor);
        }else {
            // A recycled row may still show an earlier page number, so it has to be hidden here
            // whenever there is no GoTo action.
            holder.pageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * A view holder object that caches the views inside the row.
     */
    private final static class ViewHolder {
        public final TextView titleView;
        public final TextView pageView;

        public ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.pspdf__outline_text);
            pageView = (TextView) view.findViewById(R.id.pspdf__outline_page_number);
        }
    }

    /**
     * An entry of the flattened outline list.
     */
    private static final class OutlineItem implements Comparable {
        /**
         * The bookmark shown by this item.
         */
        public final Bookmark bookmark;

        /**
         * Index of the item among its siblings.
         */
        public final int index;

        /**
         * Nesting level of this item.
         */
        public final int level;

        /**
         * Basic constructor for outline items.
         */
        private OutlineItem(Bookmark bookmark, int index, int level) {
            this.bookmark = bookmark;
            this.index = index;
            this.level = level;
        }

        @Override
        public int compareTo(@NonNull Object another) {
            // Items are ordered by level first and by sibling index second. The adapter never
            // sorts by this order itself.
            if (this.level == ((OutlineItem)another).level) {
                // Subtracting is only safe because levels and indexes are small and never
                // negative, so the result cannot overflow.
                return this.index - ((OutlineItem)another).index;
            } else {
                return this.level - ((OutlineItem)another).level;
            }
        }
    }
}
