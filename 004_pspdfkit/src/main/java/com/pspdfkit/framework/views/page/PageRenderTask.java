package com.pspdfkit.framework.views.page;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import rx.Subscription;

/**
 * Holds one page render. A pageIndex of -1 means no page is rendered yet.
 */
public class PageRenderTask {
    @Nullable
    Bitmap bitmap;
    int pageIndex = -1;
    @Nullable
    Subscription subscription;

    public final boolean matchesPage(int page) {
        if (pageIndex == page) {
            return true;
        }
        return false;
    }

    public final void reset() {
        // Locks the same monitor as the subscriber's onNext, so a reset cannot interleave with a
        // result being applied.
        synchronized (this) {
            if (subscription != null) {
                subscription.unsubscribe();
            }
            subscription = null;
            pageIndex = -1;
        }
    }
}
