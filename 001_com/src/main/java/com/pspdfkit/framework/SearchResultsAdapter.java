/*
 * List adapter that shows search results as rows with a page label and a snippet whose matched
 * range is highlighted. Callers fill the public results list. Each row view is inflated from the
 * given layout once, colored from the Style and tagged with a ViewHolder, then rebound for each
 * result when reused. Highlight colors are captured into two spans at construction, so they follow
 * the Style only as it was then, while the row background is read from the Style at each
 * inflation.
 */
package com.pspdfkit.framework;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.document.search.SearchResult;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultsAdapter extends BaseAdapter {
    /**
     * The list is mutable and read directly by getCount and getView; as with any BaseAdapter, the
     * list view sees changes only after notifyDataSetChanged.
     */
    public final List<SearchResult> results = new ArrayList<>();
    /**
     * One span instance of each kind is reused for the snippet of every row.
     */
    @NonNull public final BackgroundColorSpan highlightSpan;
    @NonNull public final ForegroundColorSpan foregroundSpan;
    @NonNull private final LayoutInflater layoutInflater;
    private final int itemLayoutRes;
    private final View parentView;
    private Style style;

    public static final class Style {
        public int backgroundColor, highlightBackgroundColor, highlightTextColor, pageTextColor, snippetTextColor;
    }

    static final class ViewHolder {
        @Nullable public final TextView pageLabel;
        @Nullable public final TextView snippetLabel;

        /**
         * Text colors are set once here, when the row is first inflated; recycled rows keep them.
         */
        private ViewHolder(@Nullable TextView pageLabel, @Nullable TextView snippetLabel, @NonNull Style style) {
            this.snippetLabel = snippetLabel;
            this.pageLabel = pageLabel;
            if (this.snippetLabel != null) {
                this.snippetLabel.setTextColor(style.snippetTextColor);
            }
            if (this.pageLabel != null) {
                this.pageLabel.setTextColor(style.pageTextColor);
            }
        }
    }

    public SearchResultsAdapter(View parentView, @NonNull Style style, @LayoutRes int itemLayoutRes) {
        this.parentView = parentView;
        // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.layoutInflater = (LayoutInflater) this.parentView.getContext().getSystemService("layout_inflater");
        this.highlightSpan = new BackgroundColorSpan(style.highlightBackgroundColor);
        this.foregroundSpan = new ForegroundColorSpan(style.highlightTextColor);
        this.style = style;
        this.itemLayoutRes = itemLayoutRes;
    }

    public final int getCount() {
        return this.results.size();
    }

    @Override
    public final Object getItem(int itemIndex) {
        return this.results.get(itemIndex);
    }

    public final long getItemId(int itemIndex) {
        // The id comes from the result's hashCode, so it follows the result object rather than its
        // position.
        return (long) ((SearchResult) getItem(itemIndex)).hashCode();
    }

    public final View getView(int itemIndex, View recycledView, ViewGroup parent) {
        View view = recycledView;
        // Only new rows are inflated and set up; a recycled view already carries its ViewHolder
        // tag and background color.
        if (recycledView == null) {
            view = this.layoutInflater.inflate(this.itemLayoutRes, parent, false);
            view.setBackgroundColor(this.style.backgroundColor);
            view.setTag(new ViewHolder((TextView) view.findViewById(R.id.pspdf__search_item_page),
                    (TextView) view.findViewById(R.id.pspdf__search_item_snippet),
                    this.style));
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        SearchResult result = this.results.get(itemIndex);
        if (viewHolder.pageLabel != null) {
            // Page indices are zero-based, so index 0 is shown as page 1.
            viewHolder.pageLabel.setText(ResourceStrings.getFormattedLocalizedString(this.parentView.getContext(),
                    R.string.pspdf__page_with_number,
                    viewHolder.pageLabel,
                    result.pageIndex + 1));
        }
        if (viewHolder.snippetLabel != null) {
            if (result.snippet != null) {
                SpannableString text = new SpannableString(result.snippet.text);
                int from = result.snippet.range.getStartPosition();
                int to = result.snippet.range.getEndPosition();
                // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE;
                // they set only how each span grows when the text is edited, and both spans cover
                // the same matched range.
                text.setSpan(this.highlightSpan, from, to, 18);
                text.setSpan(this.foregroundSpan, from, to, 33);
                viewHolder.snippetLabel.setText(text);
            } else {
                // A result without a snippet empties the label, so a recycled row shows no
                // leftover text.
                viewHolder.snippetLabel.setText("");
            }
        }
        return view;
    }
}
