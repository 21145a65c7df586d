package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.PSPDFKit;
import com.pspdfkit.exceptions.PdfException;

import com.pspdfkit.annotations.Annotation;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the shared services of the library: the licence checker, the page cache and the bitmap pool.
 */
public final class Analytics {

    @NonNull private static final Analytics instance = new Analytics();

    @NonNull private static final LicenseChecker licenseChecker = new LicenseChecker();

    @NonNull private static final BitmapPool bitmapPool = new BitmapPool();

    private static PageCache pageCache;

    @NonNull private static final LocalizationProvider localizationProvider = new LocalizationProvider();

    @NonNull private static final ActivityScopedRegistry activityScopedRegistry = new ActivityScopedRegistry();

    @NonNull
    public static Analytics getInstance() {
        return instance;
    }

    private static PriorityScheduler schedulerProvider;

    /**
     * Starts the services of the library: its schedulers and its page cache.
     */
    public static void initialize() {
        getSchedulerProvider();
        getPageCache();
    }

    /**
     * @return The schedulers of the library's background work, by priority.
     */
    @NonNull
    public static synchronized PriorityScheduler getSchedulerProvider() {
        if (schedulerProvider == null) {
            schedulerProvider = new PriorityScheduler("pspdfkit-worker");
        }
        return schedulerProvider;
    }

    /**
     * Throws if the library has not been initialized.
     */
    public static void ensureInitialized() {
        if (!PSPDFKit.isInitialized()) {
            throw new PdfException("The PDF library must be initialized before use.");
        }
    }

    @NonNull
    public static LicenseChecker getLicenseChecker() {
        return licenseChecker;
    }

    @NonNull
    public static LocalizationProvider getLocalizationProvider() {
        return localizationProvider;
    }

    @NonNull
    public static ActivityScopedRegistry getActivityScopedRegistry() {
        return activityScopedRegistry;
    }

    @NonNull
    public static BitmapPool getBitmapPool() {
        return bitmapPool;
    }

    @NonNull
    public static synchronized PageCache getPageCache() {
        if (pageCache == null) {
            pageCache = new PageCache();
        }
        return pageCache;
    }

    /**
     * Removes every page of a document from the page cache.
     */
    @NonNull
    public Completable clearCache(@NonNull String documentUid, int pageCount) {
        return getPageCache().removePagesAsync(documentUid, pageCount);
    }

    /**
     * Removes one page of a document from the page cache.
     */
    public void invalidatePage(@NonNull String documentUid, @IntRange(from = 0) int pageIndex) {
        getPageCache().removePage(documentUid, pageIndex).subscribe();
    }

    /**
     * @return A Completable that completes once the shared services are started; it starts them
     * when subscribed if they are not yet.
     */
    @NonNull
    public static Completable getInitialization() {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                initialize();
            }
        });
    }

    /**
     * Starts a usage event. Events stay on this machine: {@link Event#send()} writes them to the
     * log and nowhere else.
     */
    @NonNull
    public Event event(@NonNull String name) {
        return new Event(name);
    }

    /**
     * A usage event and its data, built by {@link #event(String)}.
     */
    public static final class Event {
        @NonNull private final String name;
        @NonNull private final Map<String, String> data = new LinkedHashMap<>();

        Event(@NonNull String name) {
            this.name = name;
        }

        /** Adds the type and page of the annotation the event is about. */
        @NonNull
        public Event addAnnotationData(@NonNull Annotation annotation) {
            data.put("annotation_type", annotation.getType().name());
            data.put("page_index", String.valueOf(annotation.getPageIndex()));
            return this;
        }

        /** Writes the event to the local log. */
        public void send() {
            Logger.log(3, "PSPDFKit.Analytics", "Event %s %s", name, data);
        }
    }

    private Analytics() {
    }
}
