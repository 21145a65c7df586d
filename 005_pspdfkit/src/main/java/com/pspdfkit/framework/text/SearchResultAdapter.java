/*
 * Backs a list of search results. Each row shows the one-based page number and the snippet, with
 * its match range highlighted by two shared color spans. A row view is inflated from the given
 * layout, colored from the Style and tagged with a ViewHolder once, then recycled. Callers fill
 * the results list directly, and the adapter never notifies itself of changes.
 */
package com.pspdfkit.framework.text;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pspdfkit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search result adapter relates the search results to the views presented within the list.
 */
public final class SearchResultAdapter extends BaseAdapter {

    /**
     * Colors for the rows. The highlight span colors are fixed in the adapter's constructor, while
     * row background and text colors are read each time a new row is inflated.
     */
    public static final class Style {

        public int highlightBackgroundColor;
        public int highlightForegroundColor;
        public int pageTextColor;
        public int snippetTextColor;
        public int rowBackgroundColor;

    }

    static final class ViewHolder {

        @Nullable public final TextView snippetView;
        @Nullable public final TextView pageView;

        /**
         * Either view may be absent from the layout, so each is colored only if it was found.
         */
        private ViewHolder( @Nullable TextView pageView, @Nullable TextView snippetView, Style style ) {
            this.snippetView = snippetView;
            this.pageView = pageView;

            if (snippetView != null) {
                snippetView.setTextColor( style.snippetTextColor );
            }
            if (pageView != null) {
                pageView.setTextColor( style.pageTextColor );
            }

        }

    }

    /**
     * The list view shows edits to this list only after notifyDataSetChanged is called.
     */
    public final List<SearchResult> results = new ArrayList<SearchResult>();
    public final BackgroundColorSpan backgroundSpan;
    public final ForegroundColorSpan foregroundSpan;
    private final LayoutInflater inflater;
    private final int layoutRes;
    private Style style;
    private final View parentView;

    public SearchResultAdapter(View parentView, Style style, @LayoutRes int layoutRes) {
        this.parentView = parentView;
        this.inflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.backgroundSpan = new BackgroundColorSpan( style.highlightBackgroundColor );
        this.foregroundSpan = new ForegroundColorSpan( style.highlightForegroundColor );
        this.style = style;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int i) {
        return results.get( i );
    }

    @Override
    public long getItemId(int i) {
        // Ids come from SearchResult.hashCode, which is built from page number, rects and snippet.
        return results.get( i ).hashCode();
    }

    @Override
    public View getView( int i, View view, ViewGroup viewGroup ) {
        if (view == null) {
            // Inflated with the parent so it gets its layout params, but left unattached because
            // the list adds rows itself.
            view = inflater.inflate( layoutRes, viewGroup, false );
            view.setBackgroundColor( style.rowBackgroundColor );
            view.setTag( new ViewHolder( (TextView) view.findViewById( R.id.pspdf__search_item_page ),
                    (TextView) view.findViewById( R.id.pspdf__search_item_snippet ),
                    style )
            );
        }
        ViewHolder holder = (ViewHolder) view.getTag();

        SearchResult result = results.get( i );

        if (holder.pageView != null) {
            // Page numbers are zero-based, so page index 0 is shown as page 1.
            holder.pageView.setText( parentView.getResources().getString( R.string.pspdf__search_results_page, result.pageNumber + 1 ) );
        }

        if (holder.snippetView != null) {
            // The match range gets both the background and the foreground span, so it stands out
            // in both colors.
            final SpannableString highlightedString = new SpannableString( result.snippet.text );
            highlightedString.setSpan( backgroundSpan, result.snippet.startIndex, result.snippet.endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE );
            highlightedString.setSpan( foregroundSpan, result.snippet.startIndex, result.snippet.endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            holder.snippetView.setText( highlightedString );
        }

        return view;
    }

}
