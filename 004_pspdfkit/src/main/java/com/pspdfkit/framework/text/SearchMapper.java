/*
 * Turns one (page index, page text) pair into that page's search results. It runs the lowercase
 * query regex over the lowercased text and asks the native document for the rectangles covering
 * each match's character range. It then builds a snippet around the match from the original text
 * and emits the results sorted by PageSorter. The regex arrives prebuilt as lquery, while the raw
 * query, adobe, only sizes and locates the snippet.
 */
package com.pspdfkit.framework.text;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Func1;

// Creates a list of matches on given page.
final class SearchMapper implements Func1<Pair<Integer, String>, Observable<SearchResult>> {

  SearchMapper(String lquery, PSPDFDocument document, String adobe, int snippetLength) {
    this.lquery = lquery;
    this.document = document;
    this.adobe = adobe;
    this.snippetLength = snippetLength;
  }

  @Override
  public final Observable<SearchResult> call(@NonNull Pair<Integer, String> integerStringPair) {
    Integer page = integerStringPair.first;
    String pageText = integerStringPair.second;

    // Pages without extractable text yield no results rather than an error.
    if (pageText == null) {
      return Observable.empty();
    }

    List<SearchResult> results = new ArrayList<>();
    // The regex is expected in lowercase, so lowercasing the text makes the match
    // case-insensitive; the match offsets then index both the native text range and the original
    // pageText.
    String textLower = pageText.toLowerCase(Locale.getDefault());
    Pattern pattern = Pattern.compile(lquery);
    Matcher matcher = pattern.matcher(textLower);

    while (matcher.find()) {
      int matchStart = matcher.start();
      int matchEnd = matcher.end();

      List<RectF> rects = new ArrayList<>();

      for (Rect rect : document.getInternal()
              .getTextRange(page, matchStart, matchEnd - matchStart)
              .getRects()) {
        RectF rectF = Converters.nativeRectToRectF(rect);
        // sort swaps edges so that left <= right and top <= bottom, whatever orientation the
        // native rect had.
        rectF.sort();
        rects.add(rectF);
      }

      SearchResult.TextSnippet textSnippet = createTextSnippet(pageText, matchStart, adobe, snippetLength);
      results.add(new SearchResult(page, matchStart, rects, textSnippet));
      // The list is re-sorted after each added match; only its final order is emitted.
      Collections.sort(results, new PageSorter(this));
    }

    return Observable.from(results);
  }

  // Creates a snippet of text around an actual match.
  private SearchResult.TextSnippet createTextSnippet(String pageText, int matchStart, String query, int snippetLength) {
    int queryLength = query.length();
    query = query.replaceAll("\\s+", " ").trim();

    // Create an excerpet around the text.
    int halfTextOffset = matchStart + (queryLength / 2);
    // Example: matchStart 40, query length 7 and snippetLength 20 give a centre of 43, start 33
    // and end 53, each clamped to the page bounds.
    int start = Math.max(0, halfTextOffset - snippetLength / 2);
    int end = Math.min(pageText.length(), halfTextOffset + snippetLength / 2);
    String excerpt = pageText.substring(start, end);

    // Remove any newlines or control characters such as tabs.
    excerpt = excerpt.replaceAll("\\s+", " ");
    excerpt = excerpt.replaceAll("\\p{C}", "");

    StringBuilder buffer = new StringBuilder(excerpt);
    if (end < pageText.length()) {
      buffer.append("…");
    }
    if (start > 0) {
      buffer.insert(0, "…");
    }

    // A query at least as long as the snippet marks the whole buffer, ellipses included.
    if (query.length() >= snippetLength) {
      return new SearchResult.TextSnippet(buffer.toString(), 0, buffer.toString().length());
    } else {
      // Finds the whitespace-collapsed query case-insensitively in the buffer, counting any
      // leading ellipsis; if it is not found, the mark starts at 0.
      int ptr  = buffer.toString().toLowerCase(Locale.getDefault()).indexOf(query.toLowerCase(Locale.getDefault()));
      if (ptr < 0) {
        ptr = 0;
      }

      if(buffer.length() > 2) {
        return new SearchResult.TextSnippet(buffer.toString(), ptr, ptr + query.length());
      } else {
        return new SearchResult.TextSnippet("", 0, 0);
      }
    }
  }

  final String lquery;
  final PSPDFDocument document;
  final String adobe;
  final int snippetLength;
}
