package com.pspdfkit.ui.search;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.search.SearchResult;
import com.pspdfkit.framework.SearchHighlightStyle;
import com.pspdfkit.ui.drawable.DrawableProvider;
import com.pspdfkit.ui.drawable.PdfDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Provides a highlighted version of the search results using the given style.
 */
public class SearchResultHighlighter extends DrawableProvider {

    /**
     * Holds a complete list of search results.
     */
    @NonNull private final List<SearchResult> searchResults = new ArrayList<>();

    /**
     * Holds the currently selected item.
     * It is use to have a different style for selected item.
     */
    @Nullable private SearchResult selectedResult = null;

    /**
     * Holds individual pages highlights.
     */
    @NonNull private final HashMap<SearchResult, SearchHighlightDrawable> drawables = new HashMap<>();

    /**
     * Style to use when rendering highlights.
     */
    @NonNull private final SearchHighlightStyle style;

    /**
     * Size of annotations highlights
     */
    private int annotationSize;

    public SearchResultHighlighter(@NonNull Context context) {
        drawables.clear();
        style = new SearchHighlightStyle(context);
        annotationSize = context.getResources().getDimensionPixelSize(R.dimen.pspdf__view_annotation_size);
    }

    /**
     * Replaces the collection of pages for which highlights have been requested with a new list or search results.
     *
     * <p class="warning">
     * This method <b>replaces</b> the current list of search results with the new provided list.
     * From implementation point of view this method marks the drawables as changed
     * so that they can be redraw with highlights from new search results.
     * If under same circumstances you want to change your list of search results
     * instead of using this method we recommend you to use methods {@link #addSearchResults(List)} or {@link #clearSearchResults()}.
     * </p>
     */
    public synchronized void setSearchResults(@NonNull List<SearchResult> results) {
        // An equal list is ignored, keeping the cached drawables and the current selection.
        if (searchResults.equals(results)) {
            return;
        }
        searchResults.clear();
        searchResults.addAll(results);
        selectedResult = null;
        // Cached drawables are dropped because their results may no longer exist.
        drawables.clear();
        notifyDrawablesChanged();
    }

    /**
     * Adds a collection of search results to existing one.
     */
    public synchronized void addSearchResults(@NonNull List<SearchResult> results) {
        if (results.isEmpty()) return;
        // Drawables for the new results are created on demand in getDrawables, so the cache is
        // left as it is.
        searchResults.addAll(results);
        notifyDrawablesChanged();
    }

    /**
     * Clears the search results and reset the search highlighter to its default state.
     */
    public synchronized void clearSearchResults() {
        if (searchResults.isEmpty()) return;
        searchResults.clear();
        selectedResult = null;
        drawables.clear();
        notifyDrawablesChanged();
    }

    /**
     * Highlight a specific search result differently than other.
     * Used to highlight the currently selected search result using a different style than the rest of results.
     *
     * If the selected result is <code>null</code> it deselects the previously internally selected result.
     * This method does nothing if we want to select the result that was already selected.
     */
    public synchronized void setSelectedResult(@Nullable SearchResult result) {
        // Only results already held can be selected; membership uses the list's equality check.
        if (result != null && !searchResults.contains(result)) {
            throw new IllegalArgumentException("Can't select a SearchResult that wasn't previously provided using SearchResultHighlighter#setSearchResults.");
        }
        // Compares by reference, so an equal but distinct result object still causes a page
        // refresh.
        if (selectedResult == result) return;
        final SearchResult previousSelectedResult = selectedResult;
        selectedResult = result;
        // Only pages whose selection state changed get refreshed, and the same page is never
        // notified twice.
        if (previousSelectedResult != null && result != null) {
            if (previousSelectedResult.pageIndex == result.pageIndex) {
                // We just need to update one page (all the results are on the same page).
                notifyPageChanged(result.pageIndex);
            } else {
                // We need to update new and old selected page.
                notifyPageChanged(previousSelectedResult.pageIndex);
                notifyPageChanged(result.pageIndex);
            }
        } else if (previousSelectedResult != null) {
            // Only the previously selected item needs to be deselected.
            notifyPageChanged(previousSelectedResult.pageIndex);
        } else if (result != null) {
            // No previous selected item found, we just need to highlight the current one.
            notifyPageChanged(result.pageIndex);
        }
    }


    /**
     * Get a <code>List</code> containing highlights drawable assigned to the currently returned page.
     *
     * @param context The context.
     * @param document The document the drawables are requested for.
     * @param pageIndex Index of the page for which the drawable is requested.
     *
     * @return A <code>List</code> of highlight drawables assigned to the requested page. The list can be empty.
     */
    @Override
    @Nullable
    public synchronized List<PdfDrawable> getDrawables(@NonNull Context context, @NonNull PdfDocument document, @IntRange(from = 0) int pageIndex) {
        // The capacity is an upper bound, because only results on pageIndex are added.
        List<PdfDrawable> drawableList = new ArrayList<>(searchResults.size());
        for (SearchResult result : searchResults) {
            if (result.pageIndex == pageIndex) {
                SearchHighlightDrawable drawable = drawables.get(result);
                // A cached drawable is reused only when its selection state still matches;
                // otherwise a new one replaces it, which also starts the pulse if it is now
                // selected.
                if (drawable == null || drawable.isSelected() != (result == selectedResult)) {
                    drawable = new SearchHighlightDrawable(result, result == selectedResult);
                    // The style is applied only when a drawable is created, so the setters below
                    // affect only drawables built afterwards.
                    drawable.updateStyle(style, annotationSize);
                    drawableList.add(drawable);
                    drawables.put(result, drawable);
                } else {
                    drawableList.add(drawables.get(result));
                }
            }
        }
        // Never null, even though the annotation allows it; a page with no results yields an empty
        // list.
        return drawableList;
    }

    // Search highlight style properties.
    @ColorInt
    public synchronized int getFillColor() {
        return style.fillColor;
    }

    @ColorInt
    public synchronized int getStrokeColor() {
        return style.strokeColor;
    }

    @IntRange(from = 0)
    public synchronized int getStrokeWidth() {
        return style.strokeWidth;
    }

    @IntRange(from = 0)
    public synchronized int getPlainInset() {
        return style.plainInset;
    }

    @IntRange(from = 0)
    public synchronized int getAnnotationInset() {
        return style.annotationInset;
    }

    @IntRange(from = 0)
    public synchronized int getAnimationInset() {
        return style.animationInset;
    }

    @FloatRange(from = 0.0)
    public synchronized float getHeightScale() {
        return style.heightScale;
    }

    @IntRange(from = 0)
    public synchronized int getMinRadius() {
        return style.minRadius;
    }

    @IntRange(from = 0)
    public synchronized int getMaxRadius() {
        return style.maxRadius;
    }

    /** @see #getFillColor() */
    public synchronized void setFillColor(@ColorInt int value) {
        // Changes the shared style without notifying any drawables.
        style.fillColor = value;
    }

    /** @see #getStrokeColor() */
    public synchronized void setStrokeColor(@ColorInt int value) {
        style.strokeColor = value;
    }

    /** @see #getStrokeWidth() */
    public synchronized void setStrokeWidth(@IntRange(from = 0) int value) {
        style.strokeWidth = value;
    }

    /** @see #getPlainInset() */
    public synchronized void setPlainInset(@IntRange(from = 0) int value) {
        style.plainInset = value;
    }

    /** @see #getAnnotationInset() */
    public synchronized void setAnnotationInset(@IntRange(from = 0) int value) {
        style.annotationInset = value;
    }

    /** @see #getAnimationInset() */
    public synchronized void setAnimationInset(@IntRange(from = 0) int value) {
        style.animationInset = value;
    }

    /** @see #getHeightScale() */
    public synchronized void setHeightScale(@FloatRange(from = 0.0) float value) {
        style.heightScale = value;
    }

    /** @see #getMinRadius() */
    public synchronized void setMinRadius(@IntRange(from = 0) int value) {
        style.minRadius = value;
    }

    /** @see #getMaxRadius() */
    public synchronized void setMaxRadius(@IntRange(from = 0) int value) {
        style.maxRadius = value;
    }


}
