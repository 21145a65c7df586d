/*
 * Supplies page thumbnails to a grid RecyclerView, reading pages from the PdfDocument or, when
 * documentEditor is set, from the editor. onBindViewHolder sizes the thumbnail view from the
 * page's aspect ratio, shows a flat color placeholder and queues a ThumbnailRequest. A Handler
 * runs renderNextThumbnail 100 ms after the most recent bind. Each call polls the lowest page
 * index from pendingRenders, renders it on the computation scheduler, and on the main thread
 * crossfades the bitmap in if the view still shows that page. It then polls again, so renders run
 * one after another.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pspdfkit.PspdfkitResourceIds.StringResources;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.jni.NativeDocumentEditor;
import com.pspdfkit.framework.views.document.editor.ThumbnailGridRecyclerView.ThumbnailGridListener;
import com.pspdfkit.utils.Size;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.concurrent.Callable;

public final class ThumbnailAdapter extends RecyclerView.Adapter {

    @NonNull final Context context;
    @NonNull final PdfDocument document;
    private final ResourceIdPair labelStyle;
    @Nullable private final ThumbnailGridListener listener;
    @NonNull private final ThumbnailSelectionManager selectionManager;
    @ColorInt final int backgroundColor;
    @ColorInt final int highlightColor;
    /**
     * Passed as the form required color in normal renders and as the non-required color in editor
     * renders.
     */
    @ColorInt final Integer defaultBackgroundColor;
    /**
     * Drives withDrawFormFields and also inverts the placeholder color in onBindViewHolder.
     */
    final boolean annotationRenderingEnabled;
    /**
     * Read from isFormHighlightingEnabled and passed to withDrawAnnotations.
     */
    final boolean renderAnnotations;
    public boolean showPageLabels;
    private final int thumbnailWidth;
    /**
     * Taken from config.getEnabledMenuItems() and handed to every render request through
     * withAnnotations.
     */
    final ArrayList<AnnotationType> annotations;
    /**
     * -1 highlights no page; the highlight is also suppressed while documentEditor is set.
     */
    public int selectedPage = -1;

    /**
     * When non-null, the item count, page sizes and renders all come from the editor instead of
     * the document.
     */
    @Nullable public NativeDocumentEditor documentEditor;

    /**
     * Ordered by ascending page index, so lower pages render first; requests for the same page
     * compare equal and have no set order between them. 15 is only the initial capacity.
     */
    @NonNull final PriorityQueue<ThumbnailRequest> pendingRenders = new PriorityQueue<ThumbnailRequest>(15, new Comparator<ThumbnailRequest>() {
        @Override
        public int compare(ThumbnailRequest lhs, ThumbnailRequest rhs) {
            if (lhs.pageIndex < rhs.pageIndex) {
                return -1;
            } else if (lhs.pageIndex == rhs.pageIndex) {
                return 0;
            } else {
                return 1;
            }
        }
    });

    /**
     * Created on the constructing thread's looper, which is where renderNextRunnable later runs.
     */
    @NonNull private final Handler renderHandler = new Handler();
    @NonNull private final Runnable renderNextRunnable = new Runnable() {
        @Override
        public void run() {
            renderNextThumbnail();
        }
    };

    public ThumbnailAdapter(@NonNull Context context, @NonNull PdfDocument document, @NonNull ResourceIdPair labelStyle, @Nullable ThumbnailGridListener listener, @NonNull ThumbnailSelectionManager selectionManager, @NonNull PdfConfiguration config, int thumbnailWidth, boolean showPageLabels) {
        this.context = context;
        this.document = document;
        this.labelStyle = labelStyle;
        backgroundColor = config.getBackgroundColor();
        highlightColor = ThemeProvider.getAnnotationThemeColor(config, document);
        defaultBackgroundColor = ThemeProvider.getFormSelectionColor();
        annotationRenderingEnabled = config.isAnnotationRenderingEnabled();
        renderAnnotations = config.isFormHighlightingEnabled();
        this.showPageLabels = showPageLabels;
        this.listener = listener;
        this.selectionManager = selectionManager;
        this.thumbnailWidth = thumbnailWidth;
        this.annotations = config.getEnabledMenuItems();
    }

    @Override
    public int getItemCount() {
        // Without an editor, the row count is the document's page count.
        if (documentEditor == null) {
            return document.getPageCount();
        }
        return documentEditor.getPageCount();
    }

    @Override
    public long getItemId(int position) {
        // Each position is its own id.
        return position;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ((ThumbnailViewHolder) holder).itemView.clearAnimation();
    }

    /**
     * Starts by dropping queued requests and any running render for this holder, so a recycled
     * holder never receives the bitmap for its previous page.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
        final Iterator<ThumbnailRequest> iterator = pendingRenders.iterator();
        while (iterator.hasNext()) {
            ThumbnailRequest request = iterator.next();
            if (request.viewHolder == viewHolder) {
                iterator.remove();
            }
        }
        if (viewHolder.renderDisposable != null) {
            viewHolder.renderDisposable.dispose();
            viewHolder.renderDisposable = null;
        }
        final ThumbnailItemView itemView = (ThumbnailItemView) viewHolder.itemView;

        boolean editing = documentEditor != null;

        // Shows the document's page label when enabled; otherwise the 1-based number, so position
        // 0 shows "1".
        if (showPageLabels) {
            itemView.setItemLabelText(document.getPageLabel(position, true));
        } else {
            itemView.setItemLabelText(String.valueOf(position + 1));
        }
        itemView.setItemLabelStyle(labelStyle.styleResId);
        itemView.setItemLabelBackground(labelStyle.drawableResId);
        itemView.setHighlighted(!editing && position == selectedPage);

        final Size size;
        if (editing) {
            size = documentEditor.getRotatedPageSize(position);
        } else {
            size = document.getPageSize(position);
        }
        final float pageWidth = size.width;
        final float pageHeight = size.height;
        // A zero dimension gets a white placeholder and no render request, which also avoids
        // dividing by zero below.
        if (pageWidth == 0.0f || pageHeight == 0.0f) {
            itemView.setThumbnailDrawable(new ColorDrawable(Color.WHITE));
            return;
        }
        final float pageAspectRatio = pageHeight / pageWidth;

        // Calculate the width/height.
        int width = thumbnailWidth;
        // Example: a 612 x 792 page with thumbnailWidth 200 has a ratio of 1.294, and scaledHeight
        // becomes 258 after truncating 258.8.
        final int scaledHeight = (int) (width * pageAspectRatio);
        int height;

        // If the height was rounded down, derive the width from the rounded height instead.
        if (scaledHeight / (float) pageHeight < width / (float) pageWidth) {
            // Truncation shrank the height, so the width is derived from it: 258 / 792 is less
            // than 200 / 612, and width becomes (int) 199.4 = 199, giving a 199 x 258 request.
            height = scaledHeight;
            width = (int) (pageWidth * (scaledHeight / (double) pageHeight));
        } else {
            // The height was not cut short, so the full width is kept and the height is recomputed
            // in double precision.
            height = (int) (pageHeight * (thumbnailWidth / (double) pageWidth));
        }

        // Ensure the thumbnail view has the appropiate height.
        final ViewGroup.LayoutParams layoutParams = itemView.getThumbnailView().getLayoutParams();
        // Layout params are written only when they differ from the computed size, and then they
        // are set to thumbnailWidth x scaledHeight.
        if (layoutParams.width != width || layoutParams.height != height) {
            layoutParams.width = thumbnailWidth;
            layoutParams.height = scaledHeight;
            itemView.getThumbnailView().setLayoutParams(layoutParams);
        }

        // With annotation rendering on, XOR with 0xffffff flips the RGB bits and keeps alpha, so
        // opaque white 0xFFFFFFFF becomes 0xFF000000.
        itemView.setThumbnailDrawable(new SizedColorDrawable(annotationRenderingEnabled ? backgroundColor ^ 0xffffff : backgroundColor, thumbnailWidth, scaledHeight));

        String pageNumberContentDescription = ResourceStrings.getFormattedLocalizedString(context, StringResources.pspdf__page_with_number, itemView, (position + 1));
        itemView.setContentDescription(pageNumberContentDescription);

        // The tag records the page, so onSuccess can tell whether the view was rebound to another
        // page before its render finished.
        itemView.setTag(position);

        pendingRenders.add(new ThumbnailRequest(viewHolder, position, width, height));
        // Removing and then reposting debounces rendering: a fling that binds many rows starts
        // rendering only 100 ms after the last bind.
        renderHandler.removeCallbacks(renderNextRunnable);
        renderHandler.postDelayed(renderNextRunnable, 100L);
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThumbnailItemView view = new ThumbnailItemView(context);
        return new ThumbnailViewHolder(view, listener, selectionManager);
    }

    /**
     * Handles one request per call; the chain continues from the success or error callback of each
     * render.
     */
    private void renderNextThumbnail() {
        // Take the next pending request.
        final ThumbnailRequest request = pendingRenders.poll();
        if (request == null) {
            return;
        }
        final ThumbnailViewHolder viewHolder = request.viewHolder;
        final int pageIndex = request.pageIndex;
        final int width = request.width;
        final int height = request.height;
        final Drawable thumbnailDrawable = ((ThumbnailItemView) viewHolder.itemView).getThumbnailDrawable();

        // Renders that finish within 50 ms are swapped in without a crossfade.
        final long renderStartTime = SystemClock.uptimeMillis();
        // defer runs the callable at subscription time on the computation scheduler, so the bitmap
        // pool work and request building stay off the main thread.
        Single<Bitmap> bitmapRender = Single.defer(new Callable<SingleSource<? extends Bitmap>>() {
            @Override
            public SingleSource<? extends Bitmap> call() throws Exception {
                // Create a new thumbnail for the page.
                Analytics.getBitmapPool().recycle(viewHolder.thumbnail);
                // Any bitmap the holder had is returned to the pool first, then a bitmap of the
                // request's exact size is taken and reused as the render target.
                viewHolder.thumbnail = Analytics.getBitmapPool().obtainBitmap(width, height);

                if (documentEditor == null) {
                    // Normal pages render at priority 5, while editor pages below use
                    // withHighPriority.
                    PageRenderRequest.PageRenderRequestBuilder requestBuilder = new PageRenderRequest.PageRenderRequestBuilder(document.getInternalDocument(), pageIndex);
                    requestBuilder = requestBuilder.setPriority(5);
                    requestBuilder = requestBuilder.withBitmap(viewHolder.thumbnail).withWidth(viewHolder.thumbnail.getWidth()).withHeight(viewHolder.thumbnail.getHeight());
                    requestBuilder = requestBuilder.withBackgroundColor(backgroundColor);
                    requestBuilder = requestBuilder.withFormHighlightColor(highlightColor);
                    requestBuilder.withFormRequiredColor(defaultBackgroundColor);
                    requestBuilder = requestBuilder.withFormNonRequiredColor(0);
                    requestBuilder = requestBuilder.withDrawAnnotations(renderAnnotations);
                    requestBuilder = requestBuilder.withDrawFormFields(annotationRenderingEnabled);
                    requestBuilder = requestBuilder.withAnnotations(annotations);
                    return PageRenderer.renderFullPage2(requestBuilder.build());
                } else {
                    DocumentEditorRenderRequest.DocumentEditorRenderRequestBuilder requestBuilder = new DocumentEditorRenderRequest.DocumentEditorRenderRequestBuilder(document.getInternalDocument(), pageIndex, documentEditor);
                    requestBuilder = requestBuilder.withHighPriority();
                    requestBuilder = requestBuilder.withBitmap(viewHolder.thumbnail).withWidth(viewHolder.thumbnail.getWidth()).withHeight(viewHolder.thumbnail.getHeight());
                    requestBuilder = requestBuilder.withBackgroundColor(backgroundColor);
                    requestBuilder = requestBuilder.withFormHighlightColor(highlightColor);
                    requestBuilder = requestBuilder.withFormNonRequiredColor(defaultBackgroundColor);
                    requestBuilder = requestBuilder.withDrawAnnotations(renderAnnotations);
                    requestBuilder = requestBuilder.withDrawFormFields(annotationRenderingEnabled);
                    requestBuilder = requestBuilder.withAnnotations(annotations);
                    return PageRenderer.renderDocumentEditorPage2(requestBuilder.build());
                }
            }
        });

        Single<CrossfadeBitmapDrawable> mapped = bitmapRender.map(new Function<Bitmap, CrossfadeBitmapDrawable>() {
            @Override
            public CrossfadeBitmapDrawable apply(Bitmap bitmap) throws Exception {
                // The placeholder drawable captured before rendering is the one faded out from.
                final boolean animate = SystemClock.uptimeMillis() - renderStartTime > 50;
                return new CrossfadeBitmapDrawable(context.getResources(), bitmap, thumbnailDrawable, animate);
            }
        });

        // Subscribed per holder, so the next bind of this holder can dispose the render.
        viewHolder.renderDisposable = mapped.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed render still lets the queue move on.
                renderNextThumbnail();
            }
        }).subscribeWith(new LoggingSingleObserver<CrossfadeBitmapDrawable>() {
            @Override
            public void onSuccess(CrossfadeBitmapDrawable drawable) {
                // The result is applied only if the view's tag still equals the rendered page; a
                // stale result is dropped, but the queue still moves on.
                int tag = (Integer) ((ThumbnailItemView) viewHolder.itemView).getTag();
                if (tag == pageIndex) {
                    ((ThumbnailItemView) viewHolder.itemView).setThumbnailDrawable(drawable);
                }
                // The next request is taken once this one finishes.
                renderNextThumbnail();
            }
        });
    }

    /**
     * Snapshot of the holder, page and target pixel size; onBindViewHolder removes requests by
     * holder identity.
     */
    static final class ThumbnailRequest {

        final ThumbnailViewHolder viewHolder;
        final int pageIndex;
        final int width;
        final int height;

        ThumbnailRequest(ThumbnailViewHolder viewHolder, int pageIndex, int width, int height) {
            this.viewHolder = viewHolder;
            this.pageIndex = pageIndex;
            this.width = width;
            this.height = height;
        }
    }
}
