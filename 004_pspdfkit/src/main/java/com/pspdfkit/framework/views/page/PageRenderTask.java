package com.pspdfkit.framework.views.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.document.PageRenderer;
import com.pspdfkit.framework.model.DocumentModel;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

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

    /**
     * Renders the page into this task's bitmap of the given size (through the bitmap cache); the page view shows it
     * once the result arrives on the main thread.
     */
    public final void render(@NonNull PDFInternalPageView pageView, @NonNull DocumentModel document, int pageIndex, int width, int height,
                             int backgroundColor, boolean invertColors, boolean grayscale) {
        synchronized (this) {
            if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            subscription = PageRenderer.renderPage(pageView.getContext(), document, pageIndex, bitmap, backgroundColor, invertColors, grayscale)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PageRenderTask$1(this, pageIndex, pageView));
        }
    }

    /** Draws the part {@code source} of the rendered bitmap into {@code target} of the canvas. */
    public final void draw(@NonNull Canvas canvas, @Nullable Rect source, @NonNull Rect target, @Nullable Paint paint) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, source, target, paint);
        }
    }
}
