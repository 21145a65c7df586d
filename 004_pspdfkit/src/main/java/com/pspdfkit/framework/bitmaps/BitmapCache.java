package com.pspdfkit.framework.bitmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.FrameworkGlobals;
import com.pspdfkit.framework.jni.CacheFactory;
import com.pspdfkit.framework.jni.CacheFilePutOptions;
import com.pspdfkit.framework.jni.CacheFileRetrieveResult;
import com.pspdfkit.framework.jni.FileCache;
import com.pspdfkit.framework.jni.PSPDFKitNative;
import com.pspdfkit.framework.utilities.FileUtils;
import com.pspdfkit.framework.utilities.LogUtils;
import com.pspdfkit.framework.utilities.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * A (global) cache for bitmaps. The cache sizes only come into play once the cache has been initialized (lazy).
 *
 * This cache can operate in memory only (memoryCacheSize > 0, diskCacheSize = 0), on disk only (memoryCacheSize = 0, diskCacheSize > 0) or keep a
 * small amount in memory in addition to a large amount on disk (memoryCacheSize > 0, diskCacheSize > 0).
 */
public final class BitmapCache {

    /**
     * Static, so every BitmapCache instance shares this one lock; it guards the cache directory
     * and all disk cache reads, writes and clears.
     */
    public static final Object LOCK = new Object();

    /**
     * Sizes are read only in initialize(), so changing them after the first use takes effect only
     * after clear(). Defaults keep the memory tier off and the disk tier on.
     */
    public int memoryCacheSize = 0;
    public int diskCacheSize = 0x00f00000;

    final Context context;

    /**
     * Set before the native and disk setup runs, so a failed disk setup is not retried until
     * clear() resets it.
     */
    public boolean initialized = false;

    @Nullable
    public FileCache diskCache;

    /**
     * @param context              the current application context
     */
    public BitmapCache(
        @NonNull Context context) {

        // Keeps only the application context, so the cache holds no reference to the caller's own
        // context.
        this.context = context.getApplicationContext();
    }

    /**
     * Idempotent. Called from every transformer lookup, so the first key pays the setup cost.
     */
    final synchronized void initialize() {
        if (initialized) {
            return;
        }

        initialized = true;

        // The native memory cache is set up even when memoryCacheSize is 0.
        PSPDFKitNative.initCache(this.memoryCacheSize);

        try {
            if (this.diskCacheSize > 0) {
                synchronized (LOCK) {
                    File cacheDir = new File(context.getCacheDir(), "pspdfkit");
                    // mkdirs() returns false for a directory that already exists, hence the
                    // exists() check first.
                    if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                        throw new IOException("Failed to create PSPDFKit cache directory.");
                    }
                    // Create the disk cache, fall back to memory-only if the cache directory can't be created.
                    this.diskCache = CacheFactory.createDiskFileCache(cacheDir.getAbsolutePath(), this.diskCacheSize,
                        30036, new DiskFileOperations());
                }
            }
        } catch (IOException e) {
            // diskCache stays null here, and every disk path checks for null, so the cache carries
            // on memory-only.
            LogUtils.w("PSPDFKit.BitmapCache", "Could not initialize disk cache, operating without it!");
        }
    }

    /**
     * Tries to load a rendered page from the disk cache.
     *
     * @param key    the key with which the image was inserted
     * @param inBitmap The reusable bitmap which will be used
     * @return the bitmap, if it was present in the disk cache, otherwise null
     */
    @Nullable
    final Bitmap loadFromDisk(@NonNull final String key, Bitmap inBitmap) {
        // No disk tier means a miss, and the caller falls through to rendering.
        if (diskCache == null) {
            return null;
        }

        synchronized (LOCK) {
            // hasEntry and get run under the same lock, so a concurrent clear or put cannot slip
            // between them.
            if (diskCache == null || !diskCache.hasEntry(key)) {
                return null;
            }

            Bitmap diskBitmap = null;
            try {
                CacheFileRetrieveResult result = this.diskCache.get(key);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // inBitmap reuse requires a mutable bitmap.
                options.inMutable = true;
                options.inSampleSize = 1;
                options.inBitmap = inBitmap;

                try {
                    // BitmapFactory throws IllegalArgumentException when inBitmap cannot hold the
                    // decoded image.
                    diskBitmap = BitmapFactory.decodeFile(result.getFilePath(), options);
                } catch (IllegalArgumentException ignored) {
                    // The Bitmap could not be used for decoding this Bitmap
                }

                // Just in case we failed to use the Bitmap for decoding.
                if (diskBitmap == null) {
                    // The retry allocates a new bitmap, so the result may or may not be the bitmap
                    // passed in.
                    options.inBitmap = null;
                    diskBitmap = BitmapFactory.decodeFile(result.getFilePath(), options);
                }
                if (diskBitmap == null) {
                    LogUtils.v(0, "PSPDFKit.BitmapCache", "Failed to decode image " + key + " from disk cache!", new Object[0]);
                    return null;
                }
            } catch (RuntimeException e) {
                // Any runtime failure in the native cache or the decoder counts as a miss.
                return null;
            }

            return diskBitmap;
        }
    }

    /**
     * Clears all in-memory and on-disk caches.
     */
    public final void clear() {
        // diskCache is nulled so the initialize() below creates a fresh one with the current
        // diskCacheSize.
        if (diskCache != null) {
            synchronized (LOCK) {
                if (diskCache != null) {
                    diskCache.clear();
                }
                diskCache = null;
            }
        }

        clearNativeCache();
        initialized = false;
        initialize();
    }

    /**
     * Static: clears the one native memory cache that every BitmapCache uses.
     */
    public static void clearNativeCache() {
        PSPDFKitNative.clearCache();
    }

    /**
     * Wraps a bitmap-rendering observable with lookups in the memory and disk caches, keyed by the emitted keys.
     */
    public final class PageBitmapTransformer implements Observable.Transformer<Bitmap, Bitmap> {
        /**
         * Emits one bitmap per key: from memory, then disk, and only on a double miss from the
         * upstream renderer.
         */
        private final Observable<String> sourceObservable;

        final Bitmap reusableBitmap;

        public PageBitmapTransformer(Observable<String> sourceObservable, Bitmap reusableBitmap) {
            this.sourceObservable = sourceObservable;
            this.reusableBitmap = reusableBitmap;
        }

        @NonNull
        @Override
        public Observable<Bitmap> call(@NonNull Observable<Bitmap> upstream) {
            final Observable<Bitmap> observable = upstream;

            return sourceObservable.flatMap(new Func1<String, Observable<Bitmap>>() {
                @NonNull
                @Override
                public Observable<Bitmap> call(@NonNull final String key) {
                    // Stage 0: Lazy-init.
                    initialize();

                    // Serializes lookups that write into the shared reusableBitmap. The lock is
                    // released once an observable is returned, so a later key can overwrite a
                    // bitmap already emitted.
                    synchronized (reusableBitmap) {

                        // Stage 1: Check if we have the bitmap cached.
                        if (PSPDFKitNative.getFromCache(key, reusableBitmap)) {
                            // On a hit the cached pixels have been written into reusableBitmap, so
                            // the same instance is emitted for every memory hit.
                            return Observable.just(reusableBitmap);
                        }

                        // Stage 2: Load from disk cache.
                        final Bitmap diskCachedBitmap = BitmapCache.this.loadFromDisk(key, reusableBitmap);
                        if (diskCachedBitmap != null) {
                            // Promotes the disk hit into memory so the next lookup for this key
                            // skips the decode.
                            PSPDFKitNative.putToCache(key, diskCachedBitmap);
                            return Observable.just(diskCachedBitmap);
                        }

                        // Stage 3: Write to disk, store in cache.
                        return observable.map(new Func1<Bitmap, Bitmap>() {
                            @NonNull
                            @Override
                            public Bitmap call(@NonNull final Bitmap bitmap) {
                                PSPDFKitNative.putToCache(key, bitmap);

                                if (diskCache != null) {
                                    // Disk writes run on an IO worker, so the rendered bitmap is
                                    // returned without waiting for compression.
                                    FrameworkGlobals.getWorkers();
                                    final Scheduler.Worker worker = ThreadUtils.instance.getIoPool().getScheduler(1).createWorker();
                                    worker.schedule(new Action0() {
                                        @Override
                                        public void call() {
                                            try {
                                                synchronized (LOCK) {
                                                    // The disk tier may have been cleared since this
                                                    // write was scheduled.
                                                    if (diskCache == null) {
                                                        return;
                                                    }
                                                    final String filePath = FileUtils.getTempFilePath(context, "jpg");
                                                    // Without a temp path the bitmap stays in memory
                                                    // only.
                                                    if (filePath == null) {
                                                        return;
                                                    }

                                                    FileOutputStream fos = new FileOutputStream(filePath);
                                                    // JPEG has no alpha channel, so transparent areas
                                                    // come back opaque from the disk tier.
                                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 97, fos);
                                                    fos.close();

                                                    final CacheFilePutOptions options = new CacheFilePutOptions(true);
                                                    diskCache.put(key, filePath, options);
                                                }
                                            } catch (IOException e) {
                                                LogUtils.v(0, "PSPDFKit.BitmapCache", "Failed to save pageBitmap " + key + " to disk cache!", new Object[0]);
                                            } finally {
                                                // Runs on every exit, including the early return
                                                // above, so each single-use worker is released.
                                                worker.unsubscribe();
                                            }
                                        }
                                    });
                                }

                                return bitmap;
                            }
                        });
                    }
                }
            });
        }
    }
}
