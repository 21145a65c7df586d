package com.pspdfkit.document.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.pspdfkit.datastructures.Range;
import com.pspdfkit.framework.DeviceUtils;

import java.util.ArrayList;

/**
 * Parameter class that can specify various parameters of the search process.
 */
public final class SearchOptions {

    /**
     * Value that indicates that the number of matches is not limited.
     */
    public static final int UNLIMITED_MATCHES = Integer.MAX_VALUE;

    public final int maxPreviewLength;
    public final int contextLength;
    public final boolean caseInsensitive;
    /**
     * Holds the list passed to the builder itself rather than a copy, so changes made to that list
     * after build() show up here. It is empty unless setSearchRanges() was called.
     */
    @NonNull public final ArrayList<Range> searchRanges;

    private SearchOptions(int maxPreviewLength, int contextLength, boolean caseInsensitive, @NonNull ArrayList<Range> searchRanges) {
        this.maxPreviewLength = maxPreviewLength;
        this.contextLength = contextLength;
        this.caseInsensitive = caseInsensitive;
        this.searchRanges = searchRanges;
    }

    public static final class Builder {

        @VisibleForTesting
        static final int PHONE_PREVIEW_LENGTH = 500;
        @VisibleForTesting
        static final int TABLET_PREVIEW_LENGTH = 350;
        @VisibleForTesting
        static final int DEFAULT_CONTEXT_LENGTH = 80;

        private int maxPreviewLength;
        /**
         * Defaults to 80 characters before and after each hit.
         */
        private int contextLength = DEFAULT_CONTEXT_LENGTH;
        private boolean caseInsensitive = true;
        @NonNull private ArrayList<Range> searchRanges = new ArrayList<>();

        //region Builder

        /**
         * Create a new Builder instance.
         *
         * @param context A context to adjust some defaults based on the device.
         */
        public Builder(@NonNull Context context) {
            // Low memory devices get the shorter limit of 350 characters and all others get 500.
            // setMaxPreviewLength() overrides either value.
            maxPreviewLength = DeviceUtils.isLowMemoryDevice(context) ? TABLET_PREVIEW_LENGTH : PHONE_PREVIEW_LENGTH;
        }

        /**
         * Amount of characters of context around the matching word (before and after the hit).
         */
        public final @NonNull Builder setContextLength(int length) {
            // No range check is made, so the value is passed on as given.
            this.contextLength = length;
            return this;
        }

        /**
         * Limit the length of previews for the matches. {@link #maxPreviewLength} defaults to 350
         * characters on low memory devices and to 500 characters otherwise.
         */
        public final @NonNull Builder setMaxPreviewLength(int maxPreviewLength) {
            this.maxPreviewLength = maxPreviewLength;
            return this;
        }

        /**
         * Search only within the specified text regions.
         */
        public final @NonNull Builder setSearchRanges(@NonNull ArrayList<Range> searchRanges) {
            // Only the reference is stored. Later edits to the caller's list reach every
            // SearchOptions built from this builder.
            this.searchRanges = searchRanges;
            return this;
        }

        /**
         * Sets whether the search ignores letter case. Defaults to true.
         */
        public final @NonNull Builder setCaseInsensitive(boolean caseInsensitive) {
            this.caseInsensitive = caseInsensitive;
            return this;
        }

        /**
         * Return the current parameters.
         *
         * @return A new SearchOptions object instance.
         */
        public final @NonNull SearchOptions build() {
            // Each call creates a new instance from the current values, so the builder can be
            // changed and reused. Instances built without an intervening setSearchRanges() share
            // the same ranges list.
            return new SearchOptions(maxPreviewLength, contextLength, caseInsensitive, searchRanges);
        }

        //endregion
    }
}
