package com.pspdfkit.framework.text;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.FrameworkSingletons;
import com.pspdfkit.framework.jni.PSPDFKitNative;
import com.pspdfkit.framework.utilities.LocaleUtils;
import com.pspdfkit.framework.utilities.TaskScheduler;

import java.util.Locale;

import rx.Observable;
import rx.functions.Func1;

/**
 * This class provides the entry point for the text searching operations.
 * One should not create an instance of this class, but rather use {@link TextSearch#search(android.content.Context, com.pspdfkit.document.PSPDFDocument, String, int)}.
 *
 */
public final class TextSearch {

    /**
     * Searches the document for the given query.
     *
     * @param context The context that is used to show dialogs and to check the device type.
     * @param document The document that is targeted for search.
     * @param query The text query to search for.
     * @param contextSize The length of the snippet that should be provided, around the searched text.
     * @return Returns a cold observable that can stream the search results when the operation is subscribed to it.
     */
    public static Observable<SearchResult> search( Context context, @NonNull final PSPDFDocument document, @NonNull final String query, final int contextSize ) {
        // This query shows a dialog with library information and yields no results.
        if (query.equals( "pspdf:info" )) {
            // Entering "pspdf:info" as the query shows a dialog with library information.
            final AlertDialog.Builder builder = new AlertDialog.Builder( context );
            builder.setTitle( "PSPDFKit for Android 1.2.3" )
                    .setMessage( PSPDFKitNative.lstr() )
                    .setPositiveButton( "Dismiss", null );
            builder.create().show();
            return Observable.empty();
        }

        // A blank or whitespace-only query yields no results and starts no work.
        if (query.trim().length() == 0) {
            // If the query is empty, we just return back an empty observable and do nothing.
            return Observable.empty();
        }

        // Prepare the search term for regex usage.
        final String[] parts = query.split( "\\s+" );
        final StringBuilder normalizedQuery = new StringBuilder();

        for ( int i = 0; i < parts.length; i++ ) {
            // Regex metacharacters are escaped and whitespace runs become \s+, e.g. "a.b  c"
            // becomes a\.b\s+c, so line breaks in the page text still match.
            normalizedQuery.append( parts[i].replaceAll( "([{}()\\[\\].+*?^$\\\\|])", "\\\\$1" ) );
            if (i < parts.length - 1) {
                normalizedQuery.append( "\\s+" );
            }
        }

        // Lowercased because PageMatcher matches against lowercased page text.
        final String escapedQuery = normalizedQuery.toString().toLowerCase( Locale.getDefault() );

        // Now we create the required observables for the search flow.
        Observable<Pair<Integer, String>> textObservable = Observable.range( 0, document.getPageCount() ).map(
                new Func1<Integer, Pair<Integer, String>>() {
            @Override
            public Pair<Integer, String> call( Integer pageIndex ) {
                final String text = document.getPageText( pageIndex );
                return new Pair<Integer, String>( pageIndex, text );
            }
        } );

        FrameworkSingletons.getExecutors();
        // Page text is loaded on the scheduler with id 3, off the caller's thread.
        textObservable =
                textObservable.subscribeOn( TaskScheduler.Holder.get().getScheduler( 3 ) );

        // Do the matching on the observables.
        final Observable<SearchResult> matchedText =
                textObservable.flatMap( new PageMatcher( escapedQuery, document, query, contextSize ) )
                              // Limit the number of results, based on whether or not we are running on a tablet.
                              .take( LocaleUtils.isTablet( context ) ? 350 : 500 );

        FrameworkSingletons.getExecutors();
        return matchedText.subscribeOn( TaskScheduler.Holder.get().getScheduler( 3 ) );
    }

}
