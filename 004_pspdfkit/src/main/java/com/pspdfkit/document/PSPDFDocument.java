package com.pspdfkit.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.framework.annotations.AnnotationLoader;
import com.pspdfkit.framework.document.PageRenderer;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.Rect;
import com.pspdfkit.framework.model.PdfDocumentModel;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Represents a PDF document.
 * <p>
 * Each document contains one or more pages. A page may contain one or more annotations.
 */
public class PSPDFDocument {

    /**
     * Built once and shared by every overload that takes no configuration, so those calls all
     * render with the builder's defaults.
     */
    @Nullable
    private static final PageRenderConfiguration defaultRenderConfiguration = new PageRenderConfiguration.Builder().build();

    /**
     * Every page, text, annotation and render call delegates to this model; close() releases it,
     * so this wrapper is unusable afterwards.
     */
    private final PdfDocumentModel internalDocument;

    @NonNull
    public static PSPDFDocument createFromInternalDocument(PdfDocumentModel documentModel) {
        return new PSPDFDocument(documentModel);
    }


    //region PSPDFDocument methods

    private PSPDFDocument(final PdfDocumentModel model) {
        this.internalDocument = model;
    }

    /**
     * Exposes the wrapped model itself, so callers can reach state this class otherwise guards,
     * such as the page index checks.
     */
    public PdfDocumentModel getInternal() {
        return this.internalDocument;
    }

    /**
     * Get the number of pages of this document.
     */
    public int getPageCount() {
        return this.internalDocument.getPageCount();
    }

    /**
     * Maps a page label into the corresponding page index.
     *
     * @param pageLabel the page label to look for.
     * @return the page index for the page label, or null if it could not be found.
     */
    @Nullable
    public Integer getPageIndexForPageLabel(@NonNull String pageLabel, boolean exactMatch) {
        // Returns null rather than throwing when no page carries the label.
        return this.internalDocument.getPageIndexForLabel(pageLabel, exactMatch);
    }

    /**
     * Get the page label for a page index.
     *
     * @param pageIndex  The page index to get the label for.
     * @param renumber   Defines whether the page index should be used if no label could be found.
     * @return the page label for the page index.
     */
    public String getPageLabel(int pageIndex, boolean renumber) {
        return this.internalDocument.getPageLabel(pageIndex, renumber);
    }

    /**
     * Close the document and free up resources.
     */
    public void close() {
        this.internalDocument.close();
    }

    /**
     * Gets the metadata associated with this document.
     */
    public PSPDFDocumentMetadata getMetadata() {
        // Returns the model's own object, not a copy made here.
        return this.getInternal().metadata;
    }

    /**
     * A set of document permissions.
     */
    public EnumSet<DocumentPermission> getPermissions() {
        // Returns the model's set itself, so changes a caller makes to it are seen by every later
        // caller.
        return this.getInternal().permissions;
    }

    /**
     * Gets a page's text content.
     *
     * @param pageIndex The index of the page a text should be loaded from.
     * @return page's text content.
     */
    @NonNull
    public String getPageText(int pageIndex) {
        // Valid indices run from 0 to getPageCount() - 1; on a document with zero pages every
        // index is rejected.
        if (pageIndex < 0 || pageIndex >= this.getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed: " + pageIndex);
        }
        return this.internalDocument.getPageText(pageIndex);
    }

    /**
     * Extract a range of text from a page.
     *
     * @param pageIndex  The index of the page a text should be extracted from.
     * @param startIndex Index of the first UTF16 value that should be included.
     * @param count      Number of UTF16 values that should be included.
     * @return A new String that is built from the given UTF16 values.
     */
    @NonNull
    public String getPageText(int pageIndex, int startIndex, int count) {
        if (pageIndex < 0 || pageIndex >= this.getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed: " + pageIndex);
        }
        // Only the page index is checked here; startIndex and count are passed on as given.
        return this.internalDocument.getTextForRange(pageIndex, startIndex, count);
    }

    /**
     * Gets a page's text length.
     *
     * @param pageIndex The index of the page whose text should be measured.
     * @return page's text length
     */
    public int getPageTextLength(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= this.getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed: " + pageIndex);
        }
        return this.internalDocument.getCharCount(pageIndex);
    }

    /**
     * Returns annotations for a given page as an observable.
     * <p>
     * <p>If you need to retrieve all annotations on a page, consider using {@link PSPDFDocument#getPageAnnotations(int)}
     * as this method will return a list of all annotations.
     *
     * @param pageIndex The index of the page a list of annotations should be loaded from.
     * @return annotations for page.
     */
    @NonNull
    public Observable<Annotation> getPageAnnotationsAsync(@IntRange(from = 0) int pageIndex) {
        if (pageIndex < 0 || pageIndex >= this.getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed: " + pageIndex);
        }
        return AnnotationLoader.loadAnnotations(this.internalDocument, pageIndex);
    }

    /**
     * Returns annotations for a given page.
     * <p>Consider using {@link PSPDFDocument#getPageAnnotationsAsync(int)} if you need to iterate over the
     * set, or only need part of the annotations, as it will not materialize a list of all annotations
     *
     * @param pageIndex  the page to retrieve annotations for.
     * @return list of annotations for the page, or an empty list in case it has no annotations
     */
    public List<Annotation> getPageAnnotations(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= this.getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed: " + pageIndex);
        }
        // Blocks the calling thread until the observable completes and gathers every annotation
        // into one list.
        return this.getPageAnnotationsAsync(pageIndex).toList().toBlocking().single();
    }

    /**
     * Gets document's outline.
     *
     * @return the Outline/Bookmarks of the document.
     */
    @NonNull
    public List<OutlineElement> getOutline() {
        // Returns the model's list directly, without copying it.
        return this.internalDocument.outline;
    }

    /**
     * Retrieves the bounding boxes of a given text range on a page.
     *
     * @param pageIndex  Index of the page on which the bounding boxes should be
     *                   retrieved from.
     * @param startIndex Index of the first text character that should be
     *                   included in the first bounding box.
     * @param endIndex   0-based index of the last text character that should
     *                   be included in the last bounding box.
     * @return the bounding boxes of the text range.
     */
    @NonNull
    public List<RectF> getPageTextRects(int pageIndex, int startIndex, int endIndex) {
        if (pageIndex < 0 || pageIndex >= this.getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed: " + pageIndex);
        }
        // Converts each native rect to a RectF in the order the model returns them; an empty range
        // yields an empty list.
        List<RectF> result = new ArrayList<>();
        for (Rect rect : this.getInternal().getTextRangeRects(pageIndex, startIndex, endIndex).getRects()) {
            result.add(Converters.nativeRectToRectF(rect));
        }
        return result;
    }

    /**
     * Retrieves the character index at a given point on the page.
     *
     * @param pageIndex The page on which to query the index.
     * @param pdfX      The page x-coordinate.
     * @param pdfY      The page y-coordinate.
     */
    public int getCharIndexAt(int pageIndex, float pdfX, float pdfY) {
        if (pageIndex < 0 || pageIndex >= this.getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed: " + pageIndex);
        }
        // The coordinates are page coordinates, not view pixels.
        return this.getInternal().getCharIndexAt(pageIndex, pdfX, pdfY);
    }

    /**
     * Returns the page size for the given page.
     */
    public PageSize getPageSize(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= this.getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed: " + pageIndex);
        }
        return this.internalDocument.getPageSize(pageIndex);
    }

    /**
     * Return a bitmap of a page with default render configuration.
     *
     * @see PageRenderConfiguration.Builder
     */
    public Bitmap renderPageToBitmap(@NonNull Context context, int pageIndex, int width, int height) {
        return renderPageToBitmap(context, pageIndex, width, height, defaultRenderConfiguration);
    }

    /**
     * Return a bitmap of a page.
     * <p>
     * This blocks until the page has been rendered.
     *
     * @param pageIndex The index of the page that should be drawn.
     * @param width     The desired width of the bitmap in pixels.
     * @param height    The desired height of the bitmap in pixels.
     * @param options   Render configuration parameters.
     * @return bitmap for the page.
     */
    public Bitmap renderPageToBitmap(@NonNull Context context, int pageIndex, int width, int height, @NonNull final PageRenderConfiguration options) {
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed: " + pageIndex);
        }
        try {
            // Blocks until the single rendered bitmap is delivered.
            return renderPageToBitmapAsync(context, pageIndex, width, height, options).toBlocking().single();
        } catch (RuntimeException e) {
            // The blocking call wraps errors from the stream in a RuntimeException; an
            // IllegalArgumentException cause is rethrown unwrapped, so synchronous callers see the
            // same exception type as the argument checks above.
            Throwable cause = e.getCause();
            if (cause instanceof IllegalArgumentException) {
                throw (IllegalArgumentException) cause;
            } else {
                throw e;
            }
        }
    }

    /**
     * Asynchronously return a bitmap of a page using default render configuration.
     *
     * @see PageRenderConfiguration.Builder
     */
    public Observable<Bitmap> renderPageToBitmapAsync(@NonNull Context context, int pageIndex, int width, int height) {
        return renderPageToBitmapAsync(context, pageIndex, width, height, defaultRenderConfiguration);
    }

    /**
     * Asynchronously return a bitmap of a page.
     * <p>
     * It will return an observable that will deliver you a bitmap once it is finished.
     * <p>
     * If no reusable bitmap is specified (ie options.reuseBitmap is null), a new bitmap will be created.
     * If a bitmap is specified, it must match the width and height of the desired render output.
     *
     * @param pageIndex The index of the page that should be drawn.
     * @param width     The desired width of the bitmap in pixels.
     * @param height    The desired height of the bitmap in pixels.
     * @param options   Render configuration parameters.
     * @return An observable that will deliver the result in a {@link Bitmap}.
     */
    public Observable<Bitmap> renderPageToBitmapAsync(@NonNull final Context context, final int pageIndex, final int width, final int height, @NonNull final PageRenderConfiguration options) {
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed: " + pageIndex);
        }

        // This check runs before the observable is built, so a size mismatch throws at once
        // instead of failing inside the stream.
        if (options.reuseBitmap != null &&
                (options.reuseBitmap.getWidth() != width || options.reuseBitmap.getHeight() != height)) {
            throw new IllegalArgumentException("Reusable bitmap has to be the same size as passed width and height.");
        }

        // Deferred so a new bitmap is only allocated when a subscriber subscribes, and each
        // subscription gets its own.
        final Observable<Bitmap> bitmapSource = Observable.defer(new Func0<Observable<Bitmap>>() {
            @NonNull
            @Override
            public Observable<Bitmap> call() {
                if (options.reuseBitmap == null) {
                    // ARGB_8888 uses four bytes per pixel; a 1000 by 1500 render allocates about 6
                    // MB.
                    return Observable.just(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
                } else {
                    return Observable.just(options.reuseBitmap);
                }
            }
        });
        // Region rendering takes priority over the cache: when renderRegion is set, useCache is
        // ignored.
        if (options.renderRegion) {
            // The bitmap is filled with the region that starts at regionX, regionY of a page
            // scaled to regionFullPageWidth by regionFullPageHeight.
            return PageRenderer.renderPage(getInternal(), pageIndex, options.paperColor, bitmapSource, options.regionX, options.regionY, options.regionFullPageWidth, options.regionFullPageHeight, options.invertColors, options.toGrayscale);
        } else if (options.useCache) {
            // The cached path needs the target bitmap itself, so the bitmap source is flattened
            // first.
            return bitmapSource.flatMap(new Func1<Bitmap, Observable<Bitmap>>() {
                @NonNull
                @Override
                public Observable<Bitmap> call(@NonNull Bitmap targetBitmap) {
                    return PageRenderer.renderPageWithCache(context, getInternal(), pageIndex, targetBitmap, options.paperColor, options.invertColors, options.toGrayscale);
                }
            });
        } else {
            // The full page is rendered at exactly width by height, starting at offset 0, 0.
            return PageRenderer.renderPage(getInternal(), pageIndex, options.paperColor, bitmapSource, 0, 0, width, height, options.invertColors, options.toGrayscale);
        }
    }
    //endregion

}
