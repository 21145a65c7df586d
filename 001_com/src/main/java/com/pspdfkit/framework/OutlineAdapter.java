/*
 * Shows a document outline tree as RecyclerView rows, with groups that can be expanded or
 * collapsed and a case-insensitive title search. The constructor wraps each top-level OutlineEntry
 * in an OutlineItem, which builds its own subtree with depth and parent links. addNode then walks
 * that tree depth-first to fill flatItems and the index lists, and it appends to the inherited
 * items list only while showAll is false. search filters flatItems on a background scheduler,
 * inserts each hit's ancestors, and swaps the rows on the main thread. Once searchActive is set,
 * taps on the expand icon are ignored.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.PspdfkitResourceIds.IdResources;
import com.pspdfkit.PspdfkitResourceIds.LayoutResources;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.ActionType;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.document.OutlineEntry;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * View type 0 is a group row with a rotating expand icon and type 1 is a leaf row; both come from
 * one layout and one holder class.
 */
public final class OutlineAdapter extends TreeAdapter {
    @NonNull private final OnOutlineItemClickListener listener;
    @NonNull public final OnEmptyStateListener stateListener;
    @NonNull private final RecyclerView recyclerView;
    /**
     * Used by resolveTextColor in place of any entry whose color is Color.BLACK.
     */
    public int defaultTextColor;
    /**
     * The default 0 equals Color.TRANSPARENT, which makes OutlineViewHolder leave the icon
     * drawable untinted.
     */
    public int expandIconColor = 0;
    @NonNull private final LayoutInflater inflater;
    /**
     * Pixel value from dpToPx for 16, multiplied by a node's depth to give its left padding.
     */
    private final int indentWidth;
    /**
     * Lets only one expand or collapse toggle run at a time; the rotation animation's end action
     * releases it.
     */
    @NonNull private final AtomicBoolean expanding;
    /**
     * When true and an entry has a label, formatBookmarkText shows that label instead of the
     * 1-based page number.
     */
    public boolean useLabelText;
    /**
     * Despite its name, this receives the row index of every node with children at any depth,
     * because addNode passes the same list down its recursion.
     */
    @NonNull public ArrayList<Integer> topLevelIndices;
    /**
     * Subset of the group indices whose entry reports isExpanded() at build time.
     */
    @NonNull public ArrayList<Integer> expandableIndices;
    /**
     * Every node in depth-first pre-order, filled whatever showAll is; search scans this list, not
     * the visible rows.
     */
    @NonNull public ArrayList<OutlineItem> flatItems;

    /**
     * Set by the search callable on the worker thread; it blocks the expand click handler and
     * makes the icon unclickable in onBindViewHolder.
     */
    public boolean searchActive = false;
    /**
     * The running search, disposed before a new one starts so an older result cannot replace a
     * newer one.
     */
    @Nullable private Disposable searchDisposable;
    /**
     * While true, addNode records nodes only in flatItems and the index lists, not in the visible
     * items.
     */
    boolean showAll;

    /**
     * A search term is applied at construction only when expanded is true.
     */
    public OutlineAdapter(@NonNull Context context, List<OutlineEntry> entries, @NonNull RecyclerView recyclerView, @NonNull OnOutlineItemClickListener listener, @NonNull OnEmptyStateListener stateListener, boolean expanded, @Nullable String searchTerm) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        indentWidth = ViewUtils.dpToPx(context, 16);
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.stateListener = stateListener;
        this.expanding = new AtomicBoolean(false);
        topLevelIndices = new ArrayList<Integer>();
        flatItems = new ArrayList<>();
        expandableIndices = new ArrayList<>();

        // Must be set before buildIndex, because addNode reads it on every node.
        showAll = expanded;
        buildIndex(entries);

        if (showAll && searchTerm != null) {
            // Search should be active straight away.
            search(searchTerm);
        }
    }

    /**
     * Each entry becomes a depth-0 OutlineItem whose constructor has already built the whole
     * subtree, so addNode only walks it.
     */
    private void buildIndex(List<OutlineEntry> entries) {
        for (int i = 0; i < entries.size(); i++) {
            addNode(new OutlineItem(entries.get(i)), topLevelIndices);
        }
    }

    /**
     * Pre-order walk: a parent is added before its children, so A with children B and C yields
     * flatItems A, B, C.
     */
    private void addNode(OutlineItem node, ArrayList<Integer> groupIndices) {
        if (!showAll) {
            if (node != null) {
                items.add(node);
                if (notifyChanges) {
                    notifyItemChanged(items.size() - 1);
                }
            }
        }

        // Runs for every node, visible or not, so search can reach the whole tree.
        flatItems.add(node);

        // If it has children, it's an expandable item.
        if (node.children.size() > 0) {
            // Index of the last row.
            int expandableIndex = getItemCount() - 1;
            // Records the group's row index; a node with no children never enters any index list.
            groupIndices.add(expandableIndex);

            if (node.outlineEntry.isExpanded()) {
                expandableIndices.add(expandableIndex);
            }
        }

        // Recurses with the same groupIndices list, so nested groups land in the caller's list
        // too.
        for (OutlineItem child : node.children) {
            addNode(child, groupIndices);
        }
    }

    /**
     * Both view types get the same two click listeners, which read the row's position from
     * recyclerView at click time rather than capturing it, so they still point at the right row
     * after rows shift.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // Group and single items share one layout.
            case 0:
            case 1: {
                final int layoutResId = LayoutResources.pspdf__outline_pager_outline_list_item;
                final View rootView = inflater.inflate(layoutResId, parent, false);
                OutlineViewHolder holder = new OutlineViewHolder(rootView, expandIconColor);
                rootView.findViewById(IdResources.pspdf__outline_expand_group).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (searchActive) {
                            return;
                        }

                        // A tap that arrives while a toggle is still animating fails this check
                        // and is dropped.
                        if (expanding.compareAndSet(false, true)) {
                            int position = recyclerView.getChildLayoutPosition(rootView);
                            // getChildLayoutPosition returns NO_POSITION (-1) for a view that is
                            // not laid out, and the lower bound catches it.
                            if (position >= 0 && position < items.size()) {
                                TreeNode group = getItem(position);
                                if (group.isExpanded()) {
                                    collapse(position);
                                } else {
                                    expand(position);
                                }
                            }

                            // Rotates the icon between 0 and 180 over 150 ms; the end action then
                            // sets the rotation from the group's real expanded state, in case the
                            // row was rebound meanwhile.
                            ViewCompat.animate(v).setDuration(150L).rotation(v.getRotation() == 180 ? 0 : 180).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    int position = recyclerView.getChildLayoutPosition(rootView);
                                    if (position > 0 && position < getItemCount()) {
                                        TreeNode group = getItem(position);
                                        v.setRotation(group.isExpanded() ? 180 : 0);
                                    }
                                    // Has to run, or every later tap on any expand icon would fail
                                    // the compareAndSet.
                                    expanding.set(false);
                                }
                            });
                        }
                    }
                });
                // A tap on the row body hands its OutlineEntry to the listener; rows with
                // NO_POSITION or an invalid index are skipped.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = recyclerView.getChildLayoutPosition(rootView);
                        if (position != RecyclerView.NO_POSITION && isIndexValid(position)) {
                            OutlineItem node = (OutlineItem) getItem(position);
                            listener.onItemClicked(node.outlineEntry);
                        }
                    }
                });
                return holder;
            }

            default: {
                // Unreachable in practice, since getItemViewType returns only 0 or 1.
                throw new IllegalStateException("unknown viewType");
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OutlineViewHolder outlineHolder;
        switch (getItemViewType(position)) {
            case 0: {
                OutlineItem node = (OutlineItem) getItem(position);
                outlineHolder = bindOutlineItem(holder, node);
                // Icons in rows bound during a search cannot be tapped.
                outlineHolder.expandIcon.setClickable(!searchActive);
                // An expanded group shows its icon turned 180 degrees and a collapsed one shows it
                // at 0.
                if (node.expanded) {
                    outlineHolder.expandIcon.setRotation(180.0f);
                } else {
                    outlineHolder.expandIcon.setRotation(0.0f);
                }
                break;
            }
            case 1: {
                OutlineItem node = (OutlineItem) getItem(position);
                outlineHolder = bindOutlineItem(holder, node);
                // INVISIBLE rather than GONE keeps the icon's space, so leaf titles line up with
                // group titles at the same depth.
                outlineHolder.expandIcon.setVisibility(View.INVISIBLE);
                break;
            }

            default:
                throw new IllegalStateException("unknown viewType");
        }


    }

    /**
     * Fills title, typeface style, color, page text and indent. pageNumberView is first set to the
     * label and then overwritten or hidden depending on whether the entry's action is GOTO.
     */
    private OutlineViewHolder bindOutlineItem(RecyclerView.ViewHolder holder, OutlineItem node) {
        OutlineViewHolder outlineHolder = (OutlineViewHolder) holder;
        outlineHolder.titleView.setText(node.outlineEntry.getTitle());
        outlineHolder.pageNumberView.setText(node.outlineEntry.getLabel());
        outlineHolder.titleView.setTextColor(resolveTextColor(node));
        outlineHolder.titleView.setTypeface(null, node.outlineEntry.getStyle());
        final Action action = node.outlineEntry.getAction();
        if (action != null && action.getType() == ActionType.GOTO) {
            outlineHolder.pageNumberView.setVisibility(View.VISIBLE);
            outlineHolder.pageNumberView.setText(formatBookmarkText(node.outlineEntry));
            outlineHolder.pageNumberView.setTextColor(resolveTextColor(node));
        } else {
            outlineHolder.pageNumberView.setVisibility(View.GONE);
        }

        // Indent grows linearly with depth: depth 3 with an indentWidth of 32 px gives 96 px of
        // left padding.
        if (node.depth == 0) {
            outlineHolder.setIndent(0);
        } else {
            outlineHolder.setIndent((node.depth * indentWidth));
        }
        return outlineHolder;
    }

    /**
     * Color.BLACK is treated as no color set; any other entry color is kept as it is.
     */
    private int resolveTextColor(OutlineItem node) {
        return node.outlineEntry.getColor() != Color.BLACK ? node.outlineEntry.getColor() : defaultTextColor;
    }

    /**
     * For a GOTO action this returns the label when useLabelText is set and a label exists, and
     * otherwise the page index plus 1, so page index 0 shows "1". For any other action it returns
     * null.
     */
    private String formatBookmarkText(@NonNull final OutlineEntry entry) {
        final Action action = entry.getAction();
        return (action == null || action.getType() != ActionType.GOTO) ? null : entry.getLabel() != null && useLabelText ? entry.getLabel() : String.valueOf(((GoToAction) action).getPageIndex() + 1);
    }

    /**
     * A row counts as a group when it is expanded or has children; search copies of matching
     * leaves have no children and so render as leaves.
     */
    @Override
    public int getItemViewType(@IntRange(from = 0L) int position) {
        // 0: group item, 1: single item.
        return (getItem(position).isExpanded() || getItem(position).getChildren().size() > 0) ? 0 : 1;
    }

    /**
     * Disposes any previous search first. An empty query only tells the listener there is no empty
     * state and leaves the rows as they are. Otherwise matches are computed off the main thread,
     * and the rows are replaced with clear and addItems on the main thread.
     */
    public final void search(@NonNull final String query) {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }

        if (query.isEmpty()) {
            stateListener.onEmptyStateChanged(false);
            return;
        }

        searchDisposable = Single.fromCallable(new Callable<ArrayList<OutlineAdapter.OutlineItem>>() {
            @Override
            public ArrayList<OutlineItem> call() throws Exception {
                searchActive = true;
                ArrayList<OutlineItem> results = new ArrayList<OutlineItem>();
                // flatItems is in pre-order, so ancestors are reached before their descendants and
                // the results come out in tree order.
                for (OutlineItem i : flatItems) {
                    if (matchesQuery(i.outlineEntry.getTitle(), query)) {
                        // Adds the match's ancestors root-first before the match, so every hit
                        // keeps its path to the top.
                        appendWithAncestors(i.parent, results);
                        // The copy starts collapsed; a matching node with children is then opened
                        // with all its children counted as visible.
                        OutlineItem toAdd = new OutlineItem(i);
                        if (toAdd.children != null && !toAdd.children.isEmpty()) {
                            toAdd.expanded = true;
                            toAdd.visibleChildCount = toAdd.children.size();
                        }
                        results.add(toAdd);
                    }
                }

                return results;
            }
        }).subscribeOn(Analytics.getSchedulerProvider().getScheduler(10)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<OutlineItem>>() {
            @Override
            public void accept(ArrayList<OutlineItem> results) throws Exception {
                clear();
                showAll = false;
                addItems(results);
                // An empty result list tells the listener to show its empty state.
                stateListener.onEmptyStateChanged(results.isEmpty());
            }
        });
    }

    /**
     * Recurses to the root before appending, so ancestors go in root-first. An ancestor already in
     * results, such as an earlier expanded match, is reset to collapsed. For A > B > C with B and
     * C matching: B gives [A, B expanded], and C then finds A and B, collapses B and appends C,
     * giving [A, B, C].
     */
    final void appendWithAncestors(@Nullable OutlineItem parent, @NonNull ArrayList<OutlineItem> results) {
        if (parent == null) {
            return;
        }
        appendWithAncestors(parent.parent, results);

        // indexOf uses OutlineItem.equals, so a copy matches its original by depth, entry and
        // parent chain.
        int index = results.indexOf(parent);
        if (index == -1) {
            OutlineItem newItem = new OutlineItem(parent);
            results.add(newItem);
        } else {
            OutlineItem parentVisibleNode = results.get(index);
            parentVisibleNode.expanded = false;
            parentVisibleNode.visibleChildCount = 0;
        }
    }

    /**
     * Case-insensitive substring test: a null title never matches and an empty query always
     * matches. Start positions run from str.length() - length down to 0, so a query longer than
     * the title never enters the loop. For "Chapter" and "apt", i starts at 4 and hits at i = 2.
     */
    private static boolean matchesQuery(String str, String query) {
        if (str == null) {
            return false;
        }

        int length = query.length();
        if (length == 0) {
            return true;
        }

        // Both cases of the first query char are checked cheaply before the ignore-case
        // regionMatches.
        final char firstLo = Character.toLowerCase(query.charAt(0));
        final char firstUp = Character.toUpperCase(query.charAt(0));

        for (int i = str.length() - length; i >= 0; --i) {
            // Note: Cheaper to check for equality of first char before doing the expensive regionMatches() call.
            final char ch = str.charAt(i);
            if ((ch == firstLo || ch == firstUp) && str.regionMatches(true, i, query, 0, length)) {
                return true;
            }
        }
        return false;
    }

    @VisibleForTesting
    public static final class OutlineViewHolder extends RecyclerView.ViewHolder {
        ImageView expandIcon;
        TextView titleView;
        TextView pageNumberView;
        LinearLayout bookmarkContainer;
        View rootView;

        OutlineViewHolder(@NonNull View itemView, @ColorInt int expandIconColor) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(IdResources.pspdf__outline_text);
            pageNumberView = itemView.findViewById(IdResources.pspdf__outline_page_number);
            bookmarkContainer = itemView.findViewById(IdResources.pspdf__outline_bookmark_item_container);
            expandIcon = itemView.findViewById(IdResources.pspdf__outline_expand_group);

            // On API 17 and lower, clear the expand icon's background.
            if (Build.VERSION.SDK_INT <= 17) {
                expandIcon.setBackgroundColor(Color.TRANSPARENT);
            }

            // A color of Color.TRANSPARENT, which is 0, leaves the layout's own drawable
            // untouched.
            if (expandIconColor != Color.TRANSPARENT) {
                expandIcon.setImageDrawable(ViewUtils.tintDrawable(expandIcon.getDrawable(), expandIconColor));
            }
        }

        /**
         * Sets only the left padding and zeroes the other three sides.
         */
        public void setIndent(int indentPixel) {
            rootView.setPadding(indentPixel, 0, 0, 0);
        }
    }

    public interface OnOutlineItemClickListener {
        void onItemClicked(@NonNull OutlineEntry entry);
    }

    public interface OnEmptyStateListener {
        /**
         * Receives true when a search finds nothing, and false for an empty query.
         */
        void onEmptyStateChanged(final boolean showEmptyState);
    }

    /**
     * Tree node over an OutlineEntry. The three-argument constructor builds the subtree
     * recursively, while the copy constructor used by search makes a collapsed node that shares
     * the original's children list.
     */
    static final class OutlineItem implements TreeNode {
        final OutlineEntry outlineEntry;
        int depth;
        boolean expanded;
        @Nullable
        OutlineItem parent;
        int visibleChildCount;
        /**
         * The same list object is shared between a node and all of its search copies.
         */
        List<OutlineItem> children;

        OutlineItem(@NonNull OutlineEntry outlineEntry) {
            this(outlineEntry, 0, null);
        }

        /**
         * Fields are set before createChildren, because each child takes this.depth + 1 and this
         * as its parent.
         */
        private OutlineItem(@NonNull OutlineEntry outlineEntry, int depth, @Nullable OutlineItem parent) {
            this.outlineEntry = outlineEntry;
            this.depth = depth;
            children = new ArrayList<OutlineItem>(outlineEntry.getChildren().size());
            this.parent = parent;
            createChildren();
        }

        /**
         * Copies keep the same parent reference as the original, so ancestors found through parent
         * are originals, not copies.
         */
        private OutlineItem(@NonNull OutlineItem original) {
            outlineEntry = original.outlineEntry;
            depth = original.depth;
            children = original.children;
            expanded = false; // On search all items have to be visible, no expand.
            parent = original.parent;
            visibleChildCount = 0;
        }

        private void createChildren() {
            for (OutlineEntry child : this.outlineEntry.getChildren()) {
                children.add(new OutlineItem(child, this.depth + 1, this));
            }
        }

        @Override
        public List<OutlineItem> getChildren() {
            return children;
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }

        @Override
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        @Override
        public void setVisibleChildCount(int visibleChildCount) {
            this.visibleChildCount = visibleChildCount;
        }

        /**
         * Compares depth, entry and the whole parent chain recursively, so a search copy equals
         * the node it was made from; results.indexOf relies on this.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            OutlineItem that = (OutlineItem) o;
            if (depth != that.depth) {
                return false;
            }
            if (!outlineEntry.equals(that.outlineEntry)) {
                return false;
            }
            if (parent != null) {
                return parent.equals(that.parent);
            }

            return that.parent == null;
        }

        /**
         * Mixes the same three fields as equals, so equal nodes hash alike.
         */
        @Override
        public int hashCode() {
            int result;
            result = depth;
            result = 31 * result + outlineEntry.hashCode();
            result = 31 * result + (parent != null ? parent.hashCode() : 0);
            return result;
        }
    }
}
