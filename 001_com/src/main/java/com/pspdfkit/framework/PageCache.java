/*
 * Wraps a native page cache whose entries are keyed by a string built from a document uid and a
 * page index. Each removal method returns a lazy Completable that does nothing until subscribed
 * and repeats its removals on every subscription. removePagesAsync also sets the computation
 * scheduler, while the other removal Completables run on whatever thread subscribes. cacheKey is
 * the single place that builds keys, so keys made elsewhere must follow the same format.
 */
package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.pspdfkit.framework.jni.NativePageCache;
import com.pspdfkit.framework.utilities.Experimental;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.Locale;

public final class PageCache {
    /**
     * 15 * 1024 * 1024 = 15,728,640, passed as the initial size when the native cache is created.
     */
    private static final int CACHE_SIZE_DEFAULT = 15 * 1024 * 1024;

    @NonNull
    @VisibleForTesting
    public NativePageCache nativeCache;

    private int cacheSize;

    public PageCache() {
        cacheSize = CACHE_SIZE_DEFAULT;
        nativeCache = NativePageCache.create(cacheSize);
    }

    /**
     * Synchronized so the stored size and the native size are updated together.
     */
    public final synchronized void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
        nativeCache.setSize(cacheSize);
    }

    public final Completable removePage(@NonNull final String uid, @IntRange(from = 0) final int pageIndex) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                nativeCache.remove(cacheKey(uid, pageIndex));
            }
        });
    }

    @Experimental
    public final Completable removePages(@NonNull final String uid, final Collection<Integer> pages) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                // Unboxing each element means a null entry in pages throws NullPointerException
                // partway through the loop.
                for(final int page : pages) {
                    nativeCache.remove(cacheKey(uid, page));
                }
            }
        });
    }

    public final Completable removePagesAsync(@NonNull final String uid, final int pageCount) {
        final Completable completable = Completable.fromAction(new Action() {
            @Override
            public void run() {
                // Removes indices 0 through pageCount − 1; a pageCount of zero or less removes
                // nothing.
                for (int i = 0; i < pageCount; ++i) {
                    nativeCache.remove(cacheKey(uid, i));
                }
            }
        });
        // Runs as soon as the Completable is built, not when it is subscribed.
        Analytics.ensureInitialized();
        return completable.subscribeOn(Schedulers.computation());
    }

    @NonNull
    public static String cacheKey(@NonNull String uid, @IntRange(from = 0) int pageIndex) {
        // For example, uid "abc" and page 3 give "d[abc]p[3]_". The default locale formats the
        // digits.
        return String.format(Locale.getDefault(), "d[%s]p[%d]_", uid, pageIndex);
    }
}
