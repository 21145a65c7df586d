/*
 * Wraps ImageLoader.loadEncodedImage in a Callable, so loading the URI into a PageInfo with the
 * given rotation can be deferred or run on another thread.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.net.Uri;

import java.util.concurrent.Callable;

/**
 * Callable that loads the encoded image data.
 */
public final class LoadEncodedImageCallable implements Callable {
    final Context context;
    final Uri uri;
    final int rotation;

    public LoadEncodedImageCallable(Context context, Uri uri, int rotation) {
        this.context = context;
        this.uri = uri;
        this.rotation = rotation;
    }

    @Override
    public final Object call() throws Exception {
        LoadEncodedImageCallable callable = this;
        return ImageLoader.loadEncodedImage(callable.context, callable.uri, callable.rotation);
    }
}
