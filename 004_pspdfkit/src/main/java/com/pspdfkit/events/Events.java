package com.pspdfkit.events;

import android.support.annotation.NonNull;

import com.pspdfkit.framework.text.SearchResult;

import java.util.List;

/** Collection of notifications. */
public final class Events {
    /** Events drive PSPDFKit's architecture. They carry information between the process's components. */
    public static abstract class Event { }

    /** The current page (for the active document) has changed. */
    public static class OnPageChanged extends Event {
        /**
         * The number is passed on exactly as the poster gave it.
         */
        public final int pageNumber;

        public OnPageChanged(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        @Override
        public String toString() {
            return "OnPageChanged{" +
                    "pageNumber=" + pageNumber +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            OnPageChanged that = (OnPageChanged) o;

            return pageNumber == that.pageNumber;

        }

        @Override
        public int hashCode() {
            // Matches equals(), which compares only pageNumber.
            return pageNumber;
        }
    }

    /** New search results or current search request have changed. */
    public static class NewSearchResults extends Event {
        public final @NonNull List<SearchResult> results;

        public NewSearchResults(@NonNull List<SearchResult> results) {
            // The list is stored as given, so later changes to it by the poster show up for every
            // subscriber.
            this.results = results;
        }
    }

    private Events() {

    }

}
