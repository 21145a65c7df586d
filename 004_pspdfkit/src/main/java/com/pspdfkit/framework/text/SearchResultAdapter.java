/*
 * Feeds the public results list to a list widget: each row shows the one-based page number and the
 * snippet with the hit range highlighted. Rows are inflated from the given layout and reused
 * through a ViewHolder kept as the view tag, and colours come from the SearchStyle passed at
 * construction. Callers fill results directly.
 */
package com.pspdfkit.framework.text;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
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
 * List adapter which can show {@link SearchResult}.
 */
public final class SearchResultAdapter extends BaseAdapter {

	/**
	 * Class holding styling information for the adapter.
	 */
	public static final class SearchStyle {
		public int backgroundColor;
		public int pageTextColor;
		public int snippetTextColor;
		public int highlightBackgroundColor;
		public int highlightTextColor;
	}

	static final class ViewHolder {
		@Nullable public final TextView pageView;
		@Nullable public final TextView snippetView;

		/**
		 * Either view may be missing from the layout; the style's text colours are applied only to
		 * the views that are present, once for each inflated row.
		 */
		private ViewHolder(@Nullable TextView pageView, @Nullable TextView snippetView, @NonNull SearchStyle searchStyle) {
			this.snippetView = snippetView;
			this.pageView = pageView;

			if (this.snippetView != null) {
				this.snippetView.setTextColor(searchStyle.snippetTextColor);
			}
			if (this.pageView != null) {
				this.pageView.setTextColor(searchStyle.pageTextColor);
			}
		}
	}

	private final View parentView;

	@NonNull private final LayoutInflater inflater;
	/**
	 * Both spans are created once and set on every row's snippet.
	 */
	@NonNull public final BackgroundColorSpan highlightSpan;// Span for highlighting the text
	@NonNull public final ForegroundColorSpan textSpan;// Span for text of the resulting hits
	private SearchStyle style;

	private final int layoutRes;

	public final List<SearchResult> results = new ArrayList<SearchResult>();

	public SearchResultAdapter(View parentView, @NonNull SearchStyle adapterStyle, @LayoutRes int searchResultLayout) {
		this.parentView = parentView;
		// The inflater comes from the parent view's context.
		this.inflater = (LayoutInflater)this.parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.highlightSpan = new BackgroundColorSpan(adapterStyle.highlightBackgroundColor);
		this.textSpan = new ForegroundColorSpan(adapterStyle.highlightTextColor);
		this.style = adapterStyle;
		this.layoutRes = searchResultLayout;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the result's hashCode, built from its page, rects and snippet.
		return results.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row gets the background colour and a holder; recycled rows keep
		// both.
		if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
			convertView.setBackgroundColor(style.backgroundColor);
            convertView.setTag(new ViewHolder((TextView)convertView.findViewById(R.id.pspdf__search_item_page), (TextView)convertView.findViewById(R.id.pspdf__search_item_snippet), style));
		}
		
		final ViewHolder holder = (ViewHolder)convertView.getTag();
		
		// Set the page number and snippet text of the view
		final SearchResult result = results.get(position);
		
		if (holder.pageView != null) {
			// pageNumber is zero-based, so the string receives pageNumber + 1, e.g. 0 is shown as
			// page 1.
			holder.pageView.setText(parentView.getResources().getString(R.string.pspdf__search_results_page, result.pageNumber + 1));
		}
		if (holder.snippetView != null) {
			final SpannableString spannableString = new SpannableString(result.snippet.text);
			// Both spans cover startIndex to endIndex; the background span is inclusive at both
			// ends and the text colour span is exclusive.
			spannableString.setSpan(highlightSpan, result.snippet.startIndex, result.snippet.endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			spannableString.setSpan(textSpan, result.snippet.startIndex, result.snippet.endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.snippetView.setText(spannableString);
		}
		
		return convertView;
	}
}
