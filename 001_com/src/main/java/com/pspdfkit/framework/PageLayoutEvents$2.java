/*
 * Logs each throwable from the debounced page change stream with a fixed message. The error still
 * ends that stream.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import io.reactivex.functions.Consumer;

final class PageLayoutEvents$2 implements Consumer<Throwable> {
    final PageLayoutEvents pageView;

    PageLayoutEvents$2(PageLayoutEvents pageView) {
        this.pageView = pageView;
    }

    public final void accept(@NonNull Throwable throwable) throws Exception {
        Logger.error(-1, "PSPDFKit", throwable, "Exception in consumer!", new Object[0]);
    }
}
