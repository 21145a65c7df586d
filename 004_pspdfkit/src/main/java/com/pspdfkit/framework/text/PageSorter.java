/*
 * Orders search results so that ones without rectangles go last and the rest follow their first
 * rectangle's centre y, larger first.
 */
package com.pspdfkit.framework.text;

import android.support.annotation.NonNull;

import java.util.Comparator;

final class PageSorter implements Comparator {

  PageSorter(SearchMapper mapper) {
    this.mapper = mapper;
  }

  public final int compare(@NonNull Object result, @NonNull Object result2) {
    SearchResult resultPage = (SearchResult)result;
    SearchResult resultPage2 = (SearchResult)result2;
    // For example, centres 100 and 300 give 300 - 100 = 200, so the result at 100 sorts second;
    // the int cast turns gaps under 1 into 0, so they compare as equal.
    return resultPage.pageRects.size() == 0 ? 1 : (resultPage2.pageRects.size() == 0 ? -1 : (int)(resultPage2.pageRects.get(0).centerY() - resultPage.pageRects.get(0).centerY()));
  }

  final SearchMapper mapper;
}
