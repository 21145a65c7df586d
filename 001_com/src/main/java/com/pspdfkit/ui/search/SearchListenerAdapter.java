/*
 * Gives an empty body to every search listener callback, so a subclass only overrides the events
 * it needs to react to; any callback it leaves out does nothing.
 */
package com.pspdfkit.ui.search;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.document.search.SearchResult;

import java.util.List;

/**
 * Basic implementation of the {@link SearchEvents.SearchListener} interface.
 */
public abstract class SearchListenerAdapter implements SearchEvents.SearchListener {

    @Override public void onSearchStarted(@NonNull String query) {}

    @Override public void onMoreSearchResults(@NonNull List<SearchResult> results) {}

    @Override public void onSearchCompleted() {}

    @Override public void onSearchCleared() {}

    @Override public void onSearchError(Throwable throwable) {}

    @Override public void onSearchResultSelected(@Nullable SearchResult result) {}

}
