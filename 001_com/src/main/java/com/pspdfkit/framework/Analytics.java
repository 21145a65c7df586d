package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.PSPDFKit;
import com.pspdfkit.exceptions.PdfException;

import io.reactivex.Completable;
import io.reactivex.functions.Action;

/**
 * Holds the shared services of the library: the licence checker, the page cache and the bitmap pool.
 */
public final class Analytics {

    @NonNull private static final Analytics instance = new Analytics();

    @NonNull private static final LicenseChecker licenseChecker = new LicenseChecker();

    @NonNull private static final BitmapPool bitmapPool = new BitmapPool();

    /**
     * Created lazily in getPageCache; always read through it so the synchronized null check holds.
     */
    private static PageCache pageCache;

    @NonNull private static final LocalizationProvider localizationProvider = new LocalizationProvider();

    @NonNull private static final ActivityScopedRegistry activityScopedRegistry = new ActivityScopedRegistry();

    @NonNull
    public static Analytics getInstance() {
        return instance;
    }

    /**
     * Created lazily by getSchedulerProvider under the class lock, so only one set of workers ever
     * exists.
     */
    private static PriorityScheduler schedulerProvider;

    /**
     * Starts the services of the library: its schedulers and its page cache.
     */
    public static void initialize() {
        // Calling the getters is what starts the services; both create only once, so repeated
        // calls are harmless.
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

    /**
     * @return The policy telling which annotation tools a configuration offers.
     */
    @NonNull
    public static AnnotationToolPolicy getAnnotationToolPolicy() {
        return annotationToolPolicy;
    }

    /**
     * Static fields are set in textual order when the class loads; the private constructor reads
     * none of them, so creating instance first is fine.
     */
    @NonNull private static final AnnotationToolPolicy annotationToolPolicy = new AnnotationToolPolicy();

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
        // Subscribes at once with no observer of its own, so the caller gets no signal when the
        // page is gone.
        getPageCache().removePage(documentUid, pageIndex).subscribe();
    }

    /**
     * @return A Completable that completes once the shared services are started; it starts them
     * when subscribed if they are not yet.
     */
    @NonNull
    public static Completable getInitialization() {
        // fromAction runs nothing until subscription, and every subscription calls initialize
        // again, which the lazy getters make harmless.
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                initialize();
            }
        });
    }

    /**
     * @return The shared instance that starts usage events.
     */
    @NonNull
    public static Analytics getClient() {
        return instance;
    }

    /**
     * @return A Completable that sends the usage event of a saved or exported document with its title and page count.
     */
    @NonNull
    public Completable logDocumentSave(@NonNull final String title, final int pageCount) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                // Runs on subscription, so the event is built and logged then, not when this
                // method returns.
                event("save_document").addString("title", title).addInt("page_count", pageCount).send();
            }
        });
    }

    /**
     * Starts a usage event with the given name; add its data, then send it.
     */
    @NonNull
    public AnalyticsEvent event(@NonNull String name) {
        return new AnalyticsEvent(name);
    }

    /**
     * Starts a usage event; name it, add its data, then send it.
     */
    @NonNull
    public static AnalyticsEvent event() {
        // The name starts empty; name(...) returns a new event under the real name, so keep its
        // result, not this one.
        return new AnalyticsEvent("");
    }

    private Analytics() {
    }
}
