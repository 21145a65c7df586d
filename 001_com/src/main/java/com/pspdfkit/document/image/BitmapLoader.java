package com.pspdfkit.document.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.ImageLoader;

import io.reactivex.Single;

import java.io.IOException;
import java.util.concurrent.Callable;

public class BitmapLoader {

    /**
     * Loads a {@link Bitmap} from the given Uri.
     *
     * @param context Application or Activity context
     * @param uri     The URI used to resolve an image
     * @return Returns a {@link Single} that provides either the Bitmap that was loaded from
     * the given URI or an error of type {@link IOException} when the image could not be loaded.
     */
    @NonNull
    public static Single<Bitmap> loadBitmapAsync(@NonNull final Context context, @NonNull final Uri uri) {
        // The decode runs lazily, once per subscription, on the scheduler picked below. An
        // IOException from decoding reaches the subscriber as an error instead of being thrown.
        return Single.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return decodeBitmap(context, uri);
            }
        })
                .subscribeOn(Analytics.getSchedulerProvider().getScheduler(10));
    }

    /**
     * Decodes on the calling thread, so avoid the main thread. loadBitmapAsync wraps this same
     * call.
     */
    @NonNull
    public static Bitmap decodeBitmap(@NonNull final Context context, @NonNull final Uri uri) throws IOException {
        return ImageLoader.decodeSampledBitmap(context, uri, null);
    }
}
