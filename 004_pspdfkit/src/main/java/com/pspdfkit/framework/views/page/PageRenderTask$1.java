/*
 * Receives the rendered page bitmap for a PageRenderTask. When a bitmap arrives, it records the
 * page index on the task under the task's lock. If the view still shows that page, it then resets
 * the view's page matrix to the view's scale and rebuilds the tiles. Completion clears the task's
 * subscription, and errors are only logged.
 */
package com.pspdfkit.framework.views.page;

import android.graphics.Bitmap;

import com.pspdfkit.framework.utilities.LogUtils;

import rx.Subscriber;

final class PageRenderTask$1 extends Subscriber<Bitmap> {
    final int pageIndex;
    final PDFInternalPageView pageView;
    final PageRenderTask renderTask;

    PageRenderTask$1(PageRenderTask renderTask, int pageIndex, PDFInternalPageView pageView) {
        this.renderTask = renderTask;
        this.pageIndex = pageIndex;
        this.pageView = pageView;
    }

    @Override
    public final void onCompleted() {
        // Once this is cleared, reset() has no subscription left to unsubscribe.
        this.renderTask.subscription = null;
    }

    @Override
    public final void onError(Throwable th) {
        LogUtils.logErrorAtLevel(1, "PSPDFKit.PageView", "Failed to render page: " + th.getMessage(), new Object[0]);
    }

    @Override
    public final void onNext(Bitmap bitmap) {
        synchronized (this.renderTask) {
            this.renderTask.pageIndex = this.pageIndex;
            // Only refresh when the view still shows the rendered page.
            if (this.pageView.state == null || this.pageView.state.pageIndex != this.renderTask.pageIndex) {
            } else {
                this.pageView.state.resetMatrix();
                this.pageView.state.pageMatrix.setScale(this.pageView.scale, this.pageView.scale);
                this.pageView.updateTiles();
            }
        }
    }
}
