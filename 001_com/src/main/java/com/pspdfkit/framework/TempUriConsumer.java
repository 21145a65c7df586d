/*
 * RxJava consumer that stores each emitted URI as the PageView's temporary media file location,
 * which deleteTempFile later reads.
 */
package com.pspdfkit.framework;

import android.net.Uri;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public final class TempUriConsumer implements Consumer<Uri> {
    final PageView pageView;

    public TempUriConsumer(PageView pageView) {
        this.pageView = pageView;
    }

    public final void accept( @NonNull  Uri uri) throws Exception {
        this.pageView.tempUri.set(uri);
    }
}
