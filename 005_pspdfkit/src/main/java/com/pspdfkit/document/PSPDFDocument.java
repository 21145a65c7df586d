package com.pspdfkit.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.framework.document.AnnotationLoader;
import com.pspdfkit.framework.document.PageRenderer;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.Rect;
import com.pspdfkit.framework.model.DocumentModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * A document has access to all PDF functionality.
 */
public class PSPDFDocument {

    /** Default configuration used for rendering. */
    private static final PageRenderConfiguration defaultRenderConfiguration = new PageRenderConfiguration.Builder().build();

    /** The internal document that backs this wrapper document. */
    private final DocumentModel internalDocument;

    /**
     * Internal method for creating a {@link PSPDFDocument} instance from a {@link DocumentModel} instance.
     */
    public static PSPDFDocument createFromInternalDocument(final DocumentModel documentModel) {
        // One wrapper per call. Every call shares the same DocumentModel, so close() on any
        // wrapper closes it for all of them.
        return new PSPDFDocument(documentModel);
    }

    /** Creates a {@link PSPDFDocument} from an internal {@link DocumentModel} instance. */
    private PSPDFDocument(DocumentModel internalDocument) {
        this.internalDocument = internalDocument;
    }

    /**
     * Returns the internal {@link DocumentModel} that backs this document.
     */
    public DocumentModel getInternal() {
        return internalDocument;
    }

    /**
     * Returns the total number of pages in the document.
     */
    public int getPageCount() {
        return internalDocument.getPageCount();
    }

    /**
     * Manually close a document at any time.
     */
    public void close() {
        internalDocument.close();
    }

    /**
     * Returns the value of reserved PDF tags that carry document metadata like title, author and creation date.
     */
    public PSPDFDocumentMetadata getMetadata() {
        return getInternal().getMetadata();
    }

    /**
     * Gets text for the given page.
     *
     * @param pageIndex Index for the page.
     * @return Raw text for this page.
     */
    public String getPageText(int pageIndex) {
        // Valid indices run from 0 to getPageCount() - 1. For a 3-page document, only 0, 1 and 2
        // pass.
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed.");
        }
        return internalDocument.getPageText(pageIndex);
    }

    /**
     * Gets text for the given page from <tt>startIndex</tt> with the given <tt>count</tt>.
     *
     * @param pageIndex Index for the page.
     * @param startIndex first character to be extracted
     * @param count number of characters to be extracted
     * @return Raw text for this range of the page.
     */
    public String getPageText(int pageIndex, int startIndex, int count) {
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed.");
        }
        // Only pageIndex is checked. startIndex and count go unchecked to the internal document.
        return internalDocument.getPageTextRange(pageIndex, startIndex, count);
    }

    public int getPageTextLength(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed.");
        }
        return internalDocument.getPageTextLength(pageIndex);
    }

    /**
     * Gets all annotations for a page.
     *
     * @param pageIndex Index for the page.
     * @return A collection containing the annotations of the page.
     */
    public List<Annotation> getPageAnnotations(final int pageIndex) {
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed.");
        }
        // Blocks the calling thread until every annotation on the page has been loaded into one
        // list.
        return AnnotationLoader.loadAnnotations(internalDocument, pageIndex).toList().toBlocking().single();
    }

    /**
     * Returns all the bookmarks of a given document.
     *
     * @return A collection containing the bookmark data.
     */
    @NonNull
    public List<Bookmark> getBookmarks() {
        return internalDocument.getBookmarks();
    }

    /**
     * Allows you to get selected text rects.  Useful if you are elsewhere rendering underlined or highlighted text.
     *
     * @param pageIndex Index for the page
     * @param startIndex Start index for the first desired character.
     * @param count Amount of characters we want the bounding boxes for.
     * @return A list of {@link RectF} bounding the requested characters.
     */
    public List<RectF> getPageTextRects(int pageIndex, int startIndex, int count) {
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed.");
        }

        final List<RectF> rects = new ArrayList<>();
        // Each native rect is converted to a RectF. The list keeps the order returned by
        // getTextRects.
        for (Rect rect : getInternal().getTextRects(pageIndex, startIndex, count).getRects()) {
            rects.add(Converters.nativeRectToRectF(rect));
        }
        return rects;
    }

    /**
     * Returns the size of the given page.
     *
     * @param pageIndex Index for the page
     * @return A {@link PageSize} with the page width and height.
     */
    public PageSize getPageSize(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed.");
        }

        return internalDocument.getPageSize(pageIndex);
    }

    /**
     * Render the full page to a {@link Bitmap}.<br />
     *
     * <b>Note:</b> in case of an error this will throw an exception of type {@link RuntimeException}.<br />
     *
     * @param context Context used for rendering.
     * @param pageIndex The 0-based page to be rendered.
     * @param width Desired width for the full page.
     * @param height Desired height for the full page.
     * @return Bitmap containing the rendered page.
     */
    public Bitmap renderPageToBitmap(@NonNull final Context context, int pageIndex, int width, int height) {
        return renderPageToBitmap(context, pageIndex, width, height, defaultRenderConfiguration);
    }

    /**
     * Render the full page to a {@link Bitmap}.<br />
     *
     * <b>Note:</b> in case of an error this will throw an exception of type {@link RuntimeException}.<br />
     *
     * @param context Context used for rendering.
     * @param pageIndex The 0-based page to be rendered.
     * @param width Desired width for the full page.
     * @param height Desired height for the full page.
     * @param renderConfiguration The rendering configuration used.
     * @return Bitmap containing the rendered page.
     */
    public Bitmap renderPageToBitmap(@NonNull final Context context, int pageIndex, int width, int height, @NonNull final PageRenderConfiguration renderConfiguration) {
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed.");
        }

        try {
            // Blocks until the Observable emits its single bitmap.
            return renderPageToBitmapAsync(context, pageIndex, width, height, renderConfiguration).toBlocking().single();
        } catch (RuntimeException e) {
            // Unwrap argument errors raised while rendering.
            if (e.getCause() instanceof IllegalArgumentException) {
                throw (IllegalArgumentException)e.getCause();
            }
            throw e;
        }
    }


    /**
     * Render the full page to a {@link Bitmap} asynchronously.<br />
     *
     * @param context Context used for rendering.
     * @param pageIndex The 0-based page to be rendered.
     * @param width Desired width for the full page.
     * @param height Desired height for the full page.
     * @return An Observable that will emit one {@link Bitmap}.
     */
    public Observable<Bitmap> renderPageToBitmapAsync(@NonNull final Context context, int pageIndex, int width, int height) {
        return renderPageToBitmapAsync(context, pageIndex, width, height, defaultRenderConfiguration);
    }

    /**
     * Render the full page to a {@link Bitmap} asynchronously.<br />
     *
     * @param context Context used for rendering.
     * @param pageIndex The 0-based page to be rendered.
     * @param width Desired width for the full page.
     * @param height Desired height for the full page.
     * @param renderConfiguration The {@link PageRenderConfiguration} used.
     * @return An Observable that will emit one {@link Bitmap}.
     */
    public Observable<Bitmap> renderPageToBitmapAsync(@NonNull final Context context, final int pageIndex, final int width, final int height,
                                                      @NonNull final PageRenderConfiguration renderConfiguration) {
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed.");
        }
        // A reused bitmap must match the requested size exactly. For example, a 100x200 bitmap
        // with width 100 and height 150 is rejected before any rendering starts.
        if (renderConfiguration.reuseBitmap != null && (renderConfiguration.reuseBitmap.getWidth() != width || renderConfiguration.reuseBitmap.getHeight() != height)) {
            throw new IllegalArgumentException("Reusable bitmap has to be the same size as passed width and height.");
        }

        // Deferred, so a new ARGB_8888 bitmap is allocated only when someone subscribes, and again
        // on every subscription.
        final Observable<Bitmap> bitmapObservable = Observable.defer(new Func0<Observable<Bitmap>>() {
            @Override
            public Observable<Bitmap> call() {
                if (renderConfiguration.reuseBitmap == null) {
                    return Observable.just(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
                }
                return Observable.just(renderConfiguration.reuseBitmap);
            }
        });
        // Checked in this order: region rendering takes priority over useCache, so the cache is
        // never used for region renders.
        if (renderConfiguration.renderRegion) {
            // Render only the configured region of the page.
            return PageRenderer.renderPageInto(internalDocument, pageIndex, renderConfiguration.paperColor, bitmapObservable,
                    renderConfiguration.regionX, renderConfiguration.regionY, renderConfiguration.regionFullPageWidth,
                    renderConfiguration.regionFullPageHeight, renderConfiguration.invertColors, renderConfiguration.toGrayscale);
        } else if (renderConfiguration.useCache) {
            // Render full page, possibly from cache.
            return bitmapObservable.flatMap(new Func1<Bitmap, Observable<Bitmap>>() {
                @Override
                public Observable<Bitmap> call(Bitmap bitmap) {
                    return PageRenderer.renderPage(context, PSPDFDocument.this.getInternal(), pageIndex, bitmap,
                            renderConfiguration.paperColor, renderConfiguration.invertColors, renderConfiguration.toGrayscale);
                }
            });
        } else {
            // Render full page directly into the desired size.
            return PageRenderer.renderPageInto(internalDocument, pageIndex, renderConfiguration.paperColor, bitmapObservable, 0, 0, width, height, renderConfiguration.invertColors, renderConfiguration.toGrayscale);
        }
    }

}
