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
import com.pspdfkit.document.OutlineElement;
import com.pspdfkit.framework.utilities.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to provide the data for the outline {@code ListView}.
 */
public final class OutlineAdapter extends BaseAdapter {
    /**
     * Helper class to represent one outline item. It is based on the OutlineElement but also stores the depth and index.
     */
    final static class OutlineItem implements Comparable {
        /**
         * The outline element.
         */
        public final OutlineElement element;
        /**
         * The index for that element.
         */
        public final int index;
        /**
         * The depth for that element.
         */
        public final int depth;

        /**
         * Create a new outline item.
         *
         * @param element The outline element.
         * @param index The index for that element.
         * @param depth The depth for that element.
         */
        private OutlineItem(OutlineElement element, int index, int depth) {
            this.element = element;
            this.index = index;
            this.depth = depth;
        }

        @Override
        public final int compareTo(@NonNull Object another) {
            // Items with lower depth are first in the sort, then items with lower index
            OutlineItem other = (OutlineItem)another;
            if (this.depth == other.depth) {
                // Index is the position among siblings, not in the whole outline, so items at the
                // same depth with equal index (children of different parents) compare as equal.
                return this.index - other.index;
            }
            return this.depth - other.depth;
        }
    }

    /**
     * Helper class to hold a reference to each of the views in an inflated outline item view.
     */
    final static class ViewHolder {
        @NonNull
        public final TextView titleView;

        @NonNull
        public final TextView pageNumberView;

        /**
         * Create a new view holder wrapper and use the given view to read the references from.
         *
         * @param view The view to read the references from.
         */
        public ViewHolder(@NonNull View view) {
            this.titleView = (TextView)view.findViewById(R.id.pspdf__outline_text);
            this.pageNumberView = (TextView)view.findViewById(R.id.pspdf__outline_page_number);
        }
    }

    /**
     * The inflater to use to create the outline item rows.
     */
    @NonNull
    private final LayoutInflater inflater;
    /**
     * List of all the outline items.
     */
    @NonNull
    private final ArrayList<OutlineItem> items;
    /**
     * Indent in pixel for each level in the outline.
     */
    private final int indentPx;

    /**
     * Should the adapter display page labels if provided by the PDF.
     */
    public boolean showPageLabels;

    /**
     * The default text color.
     */
    public int defaultColor;

    /**
     * Create a new document outline adapter to show the given outline items.
     *
     * @param context The context to use.
     * @param elements The outline elements to show.
     */
    public OutlineAdapter(@NonNull Context context, @NonNull List<OutlineElement> elements) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One indent step per depth level, e.g. depth 3 gives 3 * 16dp of left padding.
        indentPx = DimensionUtils.dpToPx(context, 16);
        items = new ArrayList<OutlineItem>();

        int size = elements.size();
        for (int i = 0; i < size; i++) {
            // Top-level elements start at depth 0; their index is their position in the given
            // list, counted before untitled ones are skipped.
            addItems(items, elements.get(i), i, 0);
        }
    }

    /**
     * Recursively add items to the given {@code List} of items.
     * Elements without a title are skipped together with their children.
     *
     * @param items The list to add the new items to.
     * @param element The element to traverse and recursively add.
     * @param index The index of the element.
     * @param depth The depth of the element.
     */
    private static void addItems(@NonNull List<OutlineItem> items, @NonNull OutlineElement element, int index, int depth) {
        String title = element.getTitle();
        // Returning here drops the whole subtree, so titled children under an untitled parent
        // never appear.
        if (title == null || title.length() == 0) {
            return;
        }

        // The parent is added before its children, so the flat list is in pre-order and matches
        // the on-screen tree order; sorting with compareTo would group by depth and lose that
        // nesting.
        items.add(new OutlineItem(element, index, depth));

        List<OutlineElement> children = element.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            // The child index restarts at 0 under every parent and counts skipped untitled
            // siblings too.
            addItems(items, children.get(i), i, depth + 1);
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    /**
     * Get the outline element for the given adapter view position.
     *
     * @param position The position of the outline element to return.
     * @return The outline element at the given position.
     */
    public final OutlineElement getElement(int position) {
        return items.get(position).element;
    }

    @Override
    public final Object getItem(int position) {
        return getElement(position);
    }


    @Override
    public final long getItemId(int position) {
        // OutlineItem does not override hashCode, so the id is the identity hash of the item:
        // stable while this adapter lives, but not guaranteed unique, and a new adapter gives new
        // ids.
        return items.get(position).hashCode();
    }

    @Override
    public final View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.pspdf__outline_item, parent, false);
            // The holder is stored as the tag so recycled rows skip findViewById; every row view
            // this adapter hands out carries one.
            final ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder)view.getTag();
        final OutlineItem item = items.get(position);

        // Set the outline element fields to the corresponding text views.
        holder.titleView.setText(item.element.getTitle());
        // Indent the title according to the depth of the item.
        holder.titleView.setPadding(item.depth * indentPx, 0, 0, 0);
        // Outline entries colored exactly black take defaultColor instead, so the row follows the
        // current theme; any other color, including near-black, is shown as given.
        holder.titleView.setTextColor(item.element.getColor() != Color.BLACK ? item.element.getColor() : defaultColor);
        holder.titleView.setTypeface(null, item.element.getStyle());

        final Action action = item.element.getAction();
        if (action != null && action.getType() == ActionType.GOTO) {
            // Visibility is reset on both branches because convertView may come from a row that
            // had the page view hidden.
            holder.pageNumberView.setVisibility(View.VISIBLE);
            holder.pageNumberView.setText(getPageName(item.element));
            // Same black-to-default rule as the title, so title and page number always share a
            // color.
            holder.pageNumberView.setTextColor(item.element.getColor() != Color.BLACK ? item.element.getColor() : defaultColor);
        } else {
            holder.pageNumberView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Get the page name for the given outline element.
     * If the outline element has a goto action associated with it this method returns either the labeled or absolute page number.
     * The page label is only used if it exists and page labels should be shown.
     *
     * @param element The element calculate the page label or number for.
     * @return The page label or number for this element. May be null if the element does not support this option.
     */
    private String getPageName(OutlineElement element) {
        final Action action = element.getAction();
        if (action == null || action.getType() != ActionType.GOTO) {
            return null;
        }

        // The label wins only when present and showPageLabels is set; otherwise the numeric page
        // is shown.
        if (element.getPageLabel() != null && showPageLabels) {
            return element.getPageLabel();
        }
        // Calculate the page number with 1 based counting. Document classes use 0 based counting, the UI however is more friendly if it
        // uses 1 based page numbers.
        return String.valueOf(((GoToAction)action).getPage() + 1);
    }
}
