/*
 * Rebinds a page view to a document page: it clears the view's annotations, search rects and
 * overlays, and cancels its earlier loads. It then starts loading the page's link annotations and
 * text rects, and both results are delivered on the main thread. Both loads go into the view's
 * annotationSubscriptions, so the next rebind or recycle cancels them.
 */
package com.pspdfkit.framework.views.page;

import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.annotations.AnnotationLoader;
import com.pspdfkit.framework.text.PageRectsProvider;
import com.pspdfkit.framework.utilities.ThreadUtils;
import com.pspdfkit.framework.FrameworkGlobals;
import com.pspdfkit.annotations.LinkAnnotation;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public final class PageBindRunnable implements Runnable {
    final PDFInternalPageView this$0;
    final PSPDFDocument val$document;
    final int val$pageIndex;

    public PageBindRunnable(PDFInternalPageView view, PSPDFDocument document, int pageIndex) {
        this.this$0 = view;
        this.val$document = document;
        this.val$pageIndex = pageIndex;
    }

    @Override
    public final void run() {
        this.this$0.drawingAnnotations = null;
        this.this$0.searchRects = null;
        this.this$0.overlays.clear();
        this.this$0.annotationSubscriptions.unsubscribe();
        // A fresh composite, because an unsubscribed one would cancel anything added to it.
        this.this$0.annotationSubscriptions = new CompositeSubscription();
        // Annotations are filtered, cast to links, mapped and collected into one list before
        // reaching the view.
        Subscription linkSub = AnnotationLoader.loadAnnotations(this.val$document.getInternal(), this.val$pageIndex).filter(new PDFInternalPageView$5(this.this$0)).cast(LinkAnnotation.class).map(new PDFInternalPageView$4(this.this$0)).toList().observeOn(AndroidSchedulers.mainThread()).subscribe(new PDFInternalPageView$3(this.this$0));
        this.this$0.annotationSubscriptions.add(linkSub);
        // defer makes the text rects provider run only at subscription, on the render pool
        // scheduler.
        Observable textRects = Observable.defer(new PageRectsProvider(this.val$document.getInternal(), this.val$pageIndex)).toList();
        FrameworkGlobals.getWorkers();
        Subscription textSelectionSub = textRects.subscribeOn(ThreadUtils.RenderPool.getInstance().getScheduler(3)).observeOn(AndroidSchedulers.mainThread()).subscribe(new PDFInternalPageView$6(this.this$0), new PDFInternalPageView$7(this.this$0));
        this.this$0.annotationSubscriptions.add(textSelectionSub);
    }
}
