package com.pspdfkit.framework;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.bookmarks.Bookmark;

/**
 * A usage event of the library (e.g. {@code delete_annotation}) with its data. Events never leave
 * the device: {@link #send()} writes them to the library's log.
 */
public final class AnalyticsEvent {

    static final String LOG_TAG = "PSPDFKit.Analytics";

    @NonNull private final String name;
    @NonNull private final Bundle data = new Bundle();

    /**
     * Package-private: events are started through Analytics.event(...).
     */
    AnalyticsEvent(@NonNull String name) {
        this.name = name;
    }

    /**
     * Adds the type and the page index of the annotation the event is about.
     */
    @NonNull
    public AnalyticsEvent addAnnotationData(@NonNull Annotation annotation) {
        // The enum constant's name is logged, so renaming a constant changes the logged value.
        data.putString("annotation_type", annotation.getType().name());
        data.putInt("page_index", annotation.getPageIndex());
        return this;
    }

    /**
     * @return The event under the given name, with the data added so far.
     */
    @NonNull
    public AnalyticsEvent name(@NonNull String name) {
        // This event is left unchanged; the data is copied with putAll, so later additions to
        // either event do not reach the other.
        final AnalyticsEvent named = new AnalyticsEvent(name);
        named.data.putAll(data);
        return named;
    }

    /**
     * Adds the page index of the bookmark the event is about.
     */
    @NonNull
    public AnalyticsEvent with(@NonNull Bookmark bookmark) {
        // Same key as addAnnotationData, so whichever runs last sets page_index.
        data.putInt("page_index", bookmark.getPage());
        return this;
    }

    /**
     * Adds a text value under the given key.
     */
    @NonNull
    public AnalyticsEvent addString(@NonNull String key, @Nullable String value) {
        data.putString(key, value);
        return this;
    }

    /**
     * Adds a number under the given key.
     */
    @NonNull
    public AnalyticsEvent addInt(@NonNull String key, int value) {
        data.putInt(key, value);
        return this;
    }

    /**
     * Writes the event with its data to the log.
     */
    public void send() {
        Logger.log(Log.DEBUG, LOG_TAG, "%s %s", name, data);
    }
}
