/*
 * Two-level cache for page bitmaps: a native memory cache sized by memoryCacheSize, and an
 * optional disk cache of JPEG files. CacheTransformer looks each page key up in memory, then on
 * disk, and on a miss subscribes the source observable. DiskWriteAction then stores each decoded
 * result in both levels on its own worker. initialize() must run before lookups, so PageBitmapFunc
 * calls it every time. The diskCache field is shared across threads and guarded by LOCK.
 */
package com.pspdfkit.framework.bitmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.FrameworkSingletons;
import com.pspdfkit.framework.jni.CacheFactory;
import com.pspdfkit.framework.jni.CacheFilePutOptions;
import com.pspdfkit.framework.jni.CacheFileRetrieveResult;
import com.pspdfkit.framework.jni.FileCache;
import com.pspdfkit.framework.jni.PSPDFKitNative;
import com.pspdfkit.framework.utilities.Logger;
import com.pspdfkit.framework.utilities.TaskScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.functions.Func1;

public final class BitmapCache {
    /**
     * The initial values are replaced in the constructor, so both sizes are in bytes by the time
     * initialize() reads them.
     */
    public int memoryCacheSize = 15;
    public int diskCacheSize = 50;
    /**
     * Application context, used to find the cache directory.
     */
    final Context appContext;
    @Nullable
    public FileCache diskCache;
    /**
     * Set by initialize() and reset only by recreateCaches(), so later initialize() calls do
     * nothing.
     */
    public boolean initialized = false;
    /** True once {@link #initialize()} has made the memory cache. */
    public boolean memoryCacheCreated = false;
    /**
     * Static, so every instance takes the same lock for disk cache access.
     */
    public static final Object LOCK = new Object();

    public BitmapCache(Context context) {
        appContext = context.getApplicationContext();
        // 15 * 1024 * 1024 is 15,728,640 bytes, and 50 MB is 52,428,800 bytes.
        memoryCacheSize = 15 * 1024 * 1024;
        diskCacheSize = 50 * 1024 * 1024;
    }

    final synchronized void initialize() {
        if (initialized) return;
        // Set before any work, so a failed disk step still counts as initialized and is not
        // retried.
        initialized = true;
        Logger.debug("PSPDFKit.BitmapCache", "Initializing caches [MEMORY: %.2f MB] [DISK: %.2f MB]", (double)memoryCacheSize / (1024.0*1024.0), (double)diskCacheSize / (1024.0*1024.0));
        PSPDFKitNative.initCache(memoryCacheSize);
        memoryCacheCreated = true;
        try {
            // A size of zero or less skips the disk cache, leaving diskCache null.
            if (diskCacheSize > 0) {
                File cacheDir = new File(appContext.getCacheDir(), "pspdfkit");
                if (!cacheDir.exists()) {
                    if (!cacheDir.mkdirs()) {
                        throw new IOException("Failed to create PSPDFKit cache directory.");
                    }
                }
                diskCache = CacheFactory.createDiskFileCache(cacheDir.getAbsolutePath(), diskCacheSize, 26293, new DiskCacheFileOperations());
            }
        } catch (IOException ex) {
            // A disk cache failure is only logged; the memory cache made above stays in use.
            Logger.error("PSPDFKit.BitmapCache", "Could not initialize disk cache, operating without it!");
        }
    }

    @Nullable
    final Bitmap loadFromDiskCache(String key, Bitmap placeholder) {
        // Checked outside the lock and again inside it, since a concurrent clear() can null the
        // field in between.
        if (diskCache == null) return null;
        synchronized (LOCK) {
            if (diskCache == null || !diskCache.hasEntry(key)) return null;
            try {
                CacheFileRetrieveResult dataResult = diskCache.get(key);
                Bitmap bitmap;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inMutable = true;
                options.inSampleSize = 1;
                // Decoding first tries to reuse placeholder as the target pixel buffer.
                options.inBitmap = placeholder;
                try {
                    bitmap = BitmapFactory.decodeFile(dataResult.getFilePath(), options);
                } catch (IllegalArgumentException ex) {
                    bitmap = null;
                }
                // If reuse threw IllegalArgumentException or returned null, the file is decoded
                // again into a new bitmap.
                if (bitmap == null) {
                    options.inBitmap = null;
                    bitmap = BitmapFactory.decodeFile(dataResult.getFilePath(), options);
                }
                if (bitmap == null) {
                    Logger.warnWithLevel(0, "PSPDFKit.BitmapCache", "Failed to decode image " + key + " from disk cache!");
                    return null;
                }
                Logger.debugWithLevel(0, "PSPDFKit.BitmapCache", "Retrieved image " + key + " from disk cache.");
                return bitmap;
            } catch (RuntimeException ex) {
                Logger.debugWithThrowable("PSPDFKit.BitmapCache", ex, "Cache error: " + ex.getMessage());
                return null;
            }
        }
    }

    /**
     * Empties and drops the disk cache, then clears the native memory cache. initialized stays
     * true, so diskCache remains null until recreateCaches() runs.
     */
    public final void clear() {
        if (diskCache != null) {
            synchronized (LOCK) {
                if (diskCache != null) diskCache.clear();
                diskCache = null;
            }
        }
        clearNativeCache();
    }

    /**
     * Makes the caches again with the current sizes: both are emptied, then made anew.
     */
    public final synchronized void recreateCaches() {
        clear();
        // Must come after clear(), so initialize() rebuilds both caches at the current sizes.
        initialized = false;
        initialize();
    }

    public static void clearNativeCache() {
        PSPDFKitNative.clearCache();
    }

    /**
     * Passes each decoded bitmap downstream unchanged and starts a background write of it to both
     * cache levels.
     */
    final class DecodedBitmapFunc implements Func1<Bitmap, Bitmap> {
        final String key;

        DecodedBitmapFunc(String key) {
            this.key = key;
        }

        @Override
        public final Bitmap call(Bitmap bitmap) {
            FrameworkSingletons.getExecutors();
            // A new one-thread worker per bitmap, which DiskWriteAction releases when it finishes.
            final Scheduler.Worker worker = TaskScheduler.BackgroundExecutors.getIoExecutor().createScheduler(1).createWorker();
            worker.schedule(new DiskWriteAction(key, bitmap, worker));
            return bitmap;
        }
    }

    /**
     * A single placeholder bitmap serves every key: memory hits fill it, and disk decodes try to
     * reuse it.
     */
    public final class CacheTransformer implements Observable.Transformer<Bitmap, Bitmap> {
        final Bitmap placeholder;
        private final Observable<String> pageKeys;

        public CacheTransformer(Observable<String> pageKeys, Bitmap placeholder) {
            this.pageKeys = pageKeys;
            this.placeholder = placeholder;
        }

        @Override
        public final Observable<Bitmap> call(Observable<Bitmap> source) {
            // Each key becomes its own inner observable, and flatMap merges them, so results may
            // not arrive in key order.
            Observable<Bitmap> pages = pageKeys.flatMap(new PageBitmapFunc(source));
            FrameworkSingletons.getExecutors();
            // Subscribing on the I/O executor keeps lookups and disk reads off the caller's
            // thread.
            return pages.subscribeOn(TaskScheduler.BackgroundExecutors.getIoExecutor().createScheduler(5));
        }

        final class PageBitmapFunc implements Func1<String, Observable<Bitmap>> {
            final Observable<Bitmap> source;

            PageBitmapFunc(Observable<Bitmap> source) {
                this.source = source;
            }

            @Override
            public final Observable<Bitmap> call(String key) {
                // After the first call this returns at once because of the initialized flag.
                initialize();
                // On a hit the native call fills placeholder, so placeholder itself is emitted.
                boolean result = PSPDFKitNative.getFromCache(key, placeholder);
                if (result) {
                    Logger.debugWithLevel(0, "PSPDFKit.BitmapCache", "Retrieved pageBitmap " + key + " from cache.");
                    return Observable.just(placeholder);
                }
                Bitmap bitmap = loadFromDiskCache(key, placeholder);
                if (bitmap != null) {
                    // A disk hit is copied into the memory cache so the next lookup stops at the
                    // first level.
                    PSPDFKitNative.putToCache(key, bitmap);
                    return Observable.just(bitmap);
                }
                // On a miss the source renders the page, and each result is then stored for later
                // lookups.
                return source.map(new DecodedBitmapFunc(key));
            }
        }
    }

    final class DiskWriteAction implements Action0 {
        final String key;
        final Bitmap bitmap;
        final Scheduler.Worker worker;

        DiskWriteAction(String key, Bitmap bitmap, Scheduler.Worker worker) {
            this.key = key;
            this.bitmap = bitmap;
            this.worker = worker;
        }

        @Override
        public final void call() {
            try {
                // The memory cache is updated even when no disk cache exists.
                PSPDFKitNative.putToCache(key, bitmap);
                if (diskCache == null) return;
                synchronized (LOCK) {
                    if (diskCache == null) return;
                    // The file name comes from the current time in milliseconds, and the file is
                    // placed at the top of the app cache directory.
                    String fileName = "pspdf_" + String.valueOf(System.currentTimeMillis());
                    File cachePath = new File(appContext.getCacheDir(), fileName + "." + "jpg");
                    String filePath = cachePath.getAbsolutePath();
                    if (filePath == null) return;
                    FileOutputStream fos = new FileOutputStream(filePath);
                    // Written as JPEG at quality 97.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 97, fos);
                    fos.close();
                    CacheFilePutOptions options = new CacheFilePutOptions(true);
                    diskCache.put(key, filePath, options);
                }
                Logger.debugWithLevel(0, "PSPDFKit.BitmapCache", "Stored " + key + " to disk cache.");
            } catch (IOException ex) {
                Logger.warnWithLevel(0, "PSPDFKit.BitmapCache", "Failed to save pageBitmap " + key + " to disk cache!");
            } finally {
                // Releases the worker on every path, including the early returns and a failed
                // write.
                worker.unsubscribe();
            }
        }
    }
}
