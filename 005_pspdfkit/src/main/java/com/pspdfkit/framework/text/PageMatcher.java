package com.pspdfkit.framework.text;

import android.graphics.RectF;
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

/**
 * Class used to match pages. Processes page text to retrieve search result.
 */
final class PageMatcher implements Func1<Pair<Integer, String>, Observable<SearchResult>> {

    /**
     * Escaped, lowercased pattern built by TextSearch.
     */
    final String regex;
    final PSPDFDocument document;
    final String query;
    final int snippetLength;

    PageMatcher( String regex, PSPDFDocument document, String query, int snippetLength ) {
        this.regex = regex;
        this.document = document;
        this.query = query;
        this.snippetLength = snippetLength;
    }

    @Override
    public Observable<SearchResult> call( Pair<Integer, String> pageAndText ) {
        // If the input was emitted empty, skip it, no reason to match it.
        if (pageAndText.second == null) {
            return Observable.empty();
        }

        final List<SearchResult> matches = new ArrayList<SearchResult>();
        // Matching runs on a lowercased copy; the offsets found are applied to the original text
        // for rects and snippet.
        String text = pageAndText.second.toLowerCase( Locale.getDefault() );

        //create matcher for pattern
        final Pattern pattern = Pattern.compile( regex );
        final Matcher matcher = pattern.matcher( text );

        //try to find and add results
        while ( matcher.find() ) {
            final int start = matcher.start();
            final int end = matcher.end();

            final List<RectF> rects = new ArrayList<RectF>();

            //add rects for matches
            for (Rect pspdfKitRect : document.getInternal().getTextRange( pageAndText.first, start, end - start ).getRects()) {
                final RectF rect = Converters.nativeRectToRectF( pspdfKitRect );
                // Normalize the rect so that left <= right and top <= bottom.
                rect.sort();

                rects.add( rect );
            }

            // Build the snippet from the original page text.
            final String query = this.query;
            // Snippet centers on the middle of the query, e.g. start 100, query length 6,
            // snippetLength 40 gives pos 103 and text 83 to 123, clipped to the page text.
            int pos = matcher.start() + query.length() / 2;
            int startSummary = Math.max( 0, pos - snippetLength / 2 );
            int endSummary = Math.min( pageAndText.second.length(), pos + snippetLength / 2 );

            String summary = pageAndText.second.substring( startSummary, endSummary );

            // Convert multiple-whitespaces and newlines to a single whitespace.
            summary = summary.replaceAll( "\\s+", " " );
            // Remove non-printable characters (especially zero-width unicode characters) to
            // make sure we don't get any missing char glyphs in the search result list.
            summary = summary.replaceAll( "\\p{C}", "" );
            final StringBuilder builder = new StringBuilder( summary );

            // An ellipsis marks each side where the snippet was cut from longer text.
            if (endSummary < pageAndText.second.length()) {
                builder.append( "…" );
            }
            if (startSummary > 0) {
                builder.insert( 0, "…" );
            }

            final SearchResult.TextSnippet snippet;

            // Normalize the query, we don't want the user to search for additional whitespaces (or newlines).
            final String strippedQuery = query.replaceAll( "\\s+", " " ).trim();

            // A query at least as long as the snippet highlights the whole snippet.
            if (strippedQuery.length() >= snippetLength) {
                // If the query is at least as long as the desired context length, the whole snippet is highlighted.
                snippet = new SearchResult.TextSnippet( builder.toString(), 0, builder.toString().length() );
            } else {
                int highlightStart =
                        builder.toString().toLowerCase( Locale.getDefault() ).indexOf( strippedQuery.toLowerCase( Locale.getDefault() ) );
                // If the query is not found in the snippet text, highlighting starts at 0.
                if (highlightStart < 0) {
                    highlightStart = 0;
                }

                // A snippet of 2 or fewer characters is treated as empty.
                if (builder.length() > 2) {
                    snippet = new SearchResult.TextSnippet( builder.toString(), highlightStart, highlightStart + strippedQuery.length() );
                } else {
                    // Ignore empty snippets and just return an empty one.
                    snippet = new SearchResult.TextSnippet( "", 0, 0 );
                }
            }

            matches.add( new SearchResult( pageAndText.first, start, rects, snippet ) );

            // Sort the results by vertical position.
            Collections.sort(matches, new ResultComparator(this));
        }

        return Observable.from( matches );
    }

}
