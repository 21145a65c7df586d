package com.pspdfkit.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.pspdfkit.PSPDFKit;
import com.pspdfkit.annotations.AnnotationTypes;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.bookmarks.BookmarkProvider;
import com.pspdfkit.configuration.rendering.RenderConfig;
import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.exceptions.PdfFormException;
import com.pspdfkit.forms.FormProvider;
import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.AnnotationSession;
import com.pspdfkit.framework.PageHandle;
import com.pspdfkit.framework.PageRenderer;
import com.pspdfkit.framework.PageRenderRequest;
import com.pspdfkit.framework.AnnotationRenderRequest;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeDocument;
import com.pspdfkit.framework.jni.NativeOutlineElement;
import com.pspdfkit.framework.jni.NativePDFVersion;
import com.pspdfkit.framework.jni.NativeTextParserOptions;
import com.pspdfkit.framework.jni.NativeTextRange;
import com.pspdfkit.framework.DocumentLoader;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class representing a single PDF document.
 * <p>
 * Use the {@link #open(Context, Uri)} or {@link #open(Context, Uri, String)} method to obtain access to a
 * {@link PdfDocument} instance.
 */
public class PdfDocument {
    /**
     * Open a document using the URI for the document.
     *
     * Use {@link #openAsync(Context, Uri)} if you do not want to risk blocking the UI thread.
     *
     * @param context The context used to open the PDF.
     * @param uri     The URI to the PDF document.
     * @return A {@link PdfDocument} instance that represents this PDF.
     */
    @NonNull
    public static PdfDocument open( @NonNull final Context context, @NonNull final Uri uri ) throws IOException, PdfFormException {
        ensureInitialized();
        if( uri == null ) {
            throw new IllegalArgumentException( "Document URI must not be null!" );
        }

        // The URI is wrapped in a source without a password, so an encrypted document opened
        // through this overload fails to load.
        return open( context, new DocumentSource( uri) );
    }

    /**
     * Open a document using the URI for the document.
     *
     * Use {@link #openAsync(Context, Uri, String)} if you do not want to risk blocking the UI thread.
     *
     * @param context  The context used to open the PDF.
     * @param uri      The URI to the PDF document.
     * @param password The password for encrypted PDFs. Pass null if no password is required.
     * @return A {@link PdfDocument} instance that represents this PDF.
     */
    @NonNull
    public static PdfDocument open( @NonNull final Context context, @NonNull final Uri uri, @Nullable final String password ) throws IOException, PdfFormException {
        ensureInitialized();
        if( uri == null ) {
            throw new IllegalArgumentException( "Document URI must not be null!" );
        }

        return open( context, new DocumentSource( uri, password ) );
    }

    /**
     * Open a {@link DocumentSource}.
     *
     * Use {@link #openAsync(Context, DocumentSource)} if you don't want to risk blocking the UI thread.
     *
     * @param context        The context used to open the PDF.
     * @param documentSource The document source that should be opened.
     * @return A {@link PdfDocument} instance that represents this PDF.
     */
    public static PdfDocument open( @NonNull final Context context, @NonNull final DocumentSource documentSource ) throws IOException {
        ensureInitialized();
        if( documentSource == null ) {
            throw new IllegalArgumentException( "Document source must not be null!" );
        }
        return open( context, Collections.singletonList( documentSource ) );
    }

    /**
     * Open a {@link List} of {@link DocumentSource DocumentSources}.
     * <p>
     * The order of the {@link DocumentSource DocumentSources} inside the {@link List} also specifies the order in which
     * the resulting documents will appear inside the resulting {@link PdfDocument}.
     * <p>
     * Use {@link #openAsync(Context, List)} if you do not want to risk blocking the UI thread.
     *
     * @param context         The context used to open the PDF.
     * @param documentSources The document sources to open.
     * @return A {@link PdfDocument} instance that represents this PDF.
     * @see #getDocumentUris()
     * @see #getDocumentSources()
     */
    public static PdfDocument open( @NonNull final Context context, @NonNull @Size( min = 1 ) final List<DocumentSource> documentSources ) throws IOException {
        ensureInitialized();
        // Both a null list and an empty list are rejected here, because later code reads the first
        // source at index 0 and needs at least one.
        if( documentSources == null || documentSources.isEmpty() ) {
            throw new IllegalArgumentException( "At least one document source is required to open a PDF!" );
        }
        try {
            // This blocks the calling thread until every source has loaded, so it must not be
            // called on the UI thread; openAsync is the non-blocking route.
            AnnotationSession doc = DocumentLoader.loadDocuments( context, documentSources ).blockingGet();
            return fromInternal( doc );
        } catch( RuntimeException e ) {
            // The blocking load surfaces failures wrapped in a RuntimeException; an IOException
            // cause is unwrapped so callers see the checked exception declared by this method. Any
            // other runtime failure is rethrown unchanged.
            if( e.getCause() instanceof IOException ) {
                throw( IOException )e.getCause();
            }
            throw e;
        }
    }

    /**
     * Open a document using the URI for the document. Asynchronously.
     *
     * @param context The context used to open the PDF.
     * @param uri     The URI to the PDF document.
     * @return A {@link Single} that will emit a {@link PdfDocument} instance once the document has been loaded.
     */
    public static Single<PdfDocument> openAsync( @NonNull final Context context, @NonNull final Uri uri ) throws PdfFormException {
        ensureInitialized();
        if( uri == null ) {
            throw new IllegalArgumentException( "Document URI must not be null!" );
        }
        return openAsync( context, new DocumentSource( uri) );
    }

    /**
     * Open a document using the URI for the document. Asynchronously.
     *
     * @param context  The context used to open the PDF.
     * @param uri      The URI to the PDF document.
     * @param password The password for an encrypted PDF. Pass null if no password is required.
     * @return A {@link Single} that will emit a {@link PdfDocument} instance once the document has been loaded.
     */
    public static Single<PdfDocument> openAsync( @NonNull final Context context, @NonNull final Uri uri, @Nullable final String password ) throws PdfFormException {
        ensureInitialized();
        if( uri == null ) {
            throw new IllegalArgumentException( "Document URI must not be null!" );
        }
        return openAsync( context, new DocumentSource( uri, password ) );
    }

    /**
     * Open a {@link DocumentSource} asynchronously.
     *
     * @param context        The context used to open the PDF.
     * @param documentSource The document source to open.
     * @return A {@link Single} that will emit a {@link PdfDocument} instance once the document has been loaded.
     */
    public static Single<PdfDocument> openAsync( @NonNull final Context context, @NonNull final DocumentSource documentSource ) throws PdfFormException {
        ensureInitialized();
        // A null source is not rejected here, unlike the blocking overload; the singleton list is
        // built with it and any failure appears only when the loader is reached.
        return openAsync( context, Collections.singletonList( documentSource ) );
    }

    /**
     * Open a {@link List} of {@link DocumentSource DocumentSources} asynchronously.
     * <p>
     * The order of the {@link DocumentSource DocumentSources} inside the {@link List} also specifies the order in which
     * the resulting documents will appear inside the resulting {@link PdfDocument}.
     *
     * @param context         The context used to open the PDF.
     * @param documentSources The document sources to open.
     * @return A {@link Single} that will emit a {@link PdfDocument} instance once the document has been loaded.
     * @see #getDocumentUris()
     * @see #getDocumentSources()
     */
    @NonNull
    public static Single<PdfDocument> openAsync( @NonNull final Context context, @NonNull @Size( min = 1 ) final List<DocumentSource> documentSources ) {
        ensureInitialized();
        // The list is passed on without a null or empty check, unlike the blocking overload, so an
        // invalid list is reported by the loader or the returned Single rather than by an
        // IllegalArgumentException thrown here.
        return DocumentLoader.loadDocuments( context, documentSources ).map(PdfDocument::fromInternal);
    }

    /**
     * Throws if PSPDFKit has not been initialized yet.
     */
    private static void ensureInitialized() throws PdfFormException {
        // Every public entry point calls this first, so opening fails with a PdfFormException
        // before any source or list is inspected when the library is not initialized.
        if (!PSPDFKit.isInitialized()) {
            throw new PdfFormException( "PSPDFKit must be initialized with the initialize() call before use." );
        }
    }

    /**
     * Create a {@link PdfDocument} from an internal document.
     *
     * @return A new {@link PdfDocument} instance, that is backed by the given internal document.
     */
    @NonNull
    public static PdfDocument fromInternal( AnnotationSession doc ) {
        return new PdfDocument( doc );
    }

    /**
     * One shared default configuration is used by the render overloads that take no configuration.
     */
    @NonNull
    private static final RenderConfig defaultRenderConfig = new RenderConfig.Builder().build();

    @NonNull
    private final AnnotationSession internalDocument;

    private final AtomicBoolean loadingStarted = new AtomicBoolean( false );

    protected PdfDocument( @NonNull final AnnotationSession internalDocument ) {
        this.internalDocument = internalDocument;
    }

    protected PdfDocument( @NonNull final NativeDocument document, final boolean annotationSavingEnabled, final boolean additionalFlag ) {
        this( AnnotationSession.create( document, annotationSavingEnabled, additionalFlag ));
    }

    @NonNull
    public AnnotationSession getInternalDocument() {
        return internalDocument;
    }

    /**
     * @return Returns the title that should be used for this document.
     */
    @NonNull
    public String getTitle() {
        return internalDocument.title;
    }

    /**
     * Returns the {@link Uri} for the first document in the document source list.
     * <p>
     * Use {@link #getDocumentSources()} or {@link #getDocumentUris()} to get all URIs for the document.
     *
     * @return The URI for this document.
     */
    @Nullable
    public Uri getUri() {
        // Only the first source is read; documents opened from several sources have further URIs
        // available through getDocumentSources.
        return Collections.unmodifiableList( internalDocument.documentSources ).get( 0 ).getUri();
    }

    /**
     * Returns the first document source that this document was opened with.
     *
     * @return The first document source that this document is backed by.
     */
    @NonNull
    public DocumentSource getDocumentSource() {
        return Collections.unmodifiableList( internalDocument.documentSources ).get( 0 );
    }

    /**
     * Returns additional {@link DocumentInfo} for this document.
     *
     * @return An instance of {@link DocumentInfo}.
     */
    @NonNull
    public DocumentInfo getDocumentInfo() {
        return internalDocument.documentInfo;
    }

    /**
     * Returns an ordered list of {@link Uri URIs} of the document sources of this document.
     *
     * @return The {@link Uri URIs} of this document.
     * @see #getDocumentSources()
     * @deprecated Use {@link #getDocumentSources()} instead.
     */
    @Deprecated
    @Nullable
    public List<Uri> getDocumentUris() {
        List<DocumentSource> documentSources = Collections.unmodifiableList( internalDocument.documentSources );
        ArrayList<Uri> uris = new ArrayList<>( documentSources.size() );
        for( DocumentSource documentSource : documentSources ) {
            uris.add( documentSource.getUri() );
        }
        return uris;
    }

    /**
     * Returns the original document sources that were used to open this document.
     *
     * @return The list of {@link DocumentSource DocumentSources} that were used to open this document.
     */
    @NonNull
    public List<DocumentSource> getDocumentSources() {
        return Collections.unmodifiableList( internalDocument.documentSources );
    }

    /**
     * Indicates if this document is backed by exactly one document source that is either a file source or a
     * {@link DataProvider}.
     */
    public boolean isSingleProviderDocument() {
        // All three conditions must hold: full permissions, exactly one source, and that source
        // being a file or having a DataProvider. A multi-source document always answers false.
        return internalDocument.hasAllPermissions && Collections.unmodifiableList( internalDocument.documentSources ).size() == 1 &&
                ( Collections.unmodifiableList( internalDocument.documentSources ).get(0).isFileSource()
                || internalDocument.documentSources.get(0).getDataProvider() instanceof DataProvider );
    }

    /**
     * @return The number of pages in this PDF.
     */
    public int getPageCount() {
        return internalDocument.getPageCount();
    }

    /**
     * @return The outline (table of contents) of this document; empty if it has none.
     */
    @NonNull
    public List<OutlineEntry> getOutline() {
        return outlineEntries( internalDocument.nativeDocument.getOutline() );
    }

    @NonNull
    private List<OutlineEntry> outlineEntries( @NonNull List<NativeOutlineElement> elements ) {
        List<OutlineEntry> entries = new ArrayList<>( elements.size() );
        for( NativeOutlineElement element : elements ) {
            final Integer page = element.getPageIndex();
            entries.add( new OutlineEntry( element.getTitle(), outlineEntries( element.getChildren() ),
                    page == null ? null : new GoToAction( page ), page == null ? null : getPageLabel( page, true ),
                    element.getColor(), ( element.isBold() ? Typeface.BOLD : 0 ) | ( element.isItalic() ? Typeface.ITALIC : 0 ),
                    element.isExpanded() ) );
        }
        return entries;
    }

    /**
     * Converts a page label into a zero-based index in the document.
     *
     * @param pageLabel       The page label to map to a zero-based index.
     * @param caseInsensitive If {@code true} then the mapping will ignore the case of the page label.
     * @return The page index, or null if this page label couldn't be mapped to any page in the document.
     */
    @Nullable
    public Integer getPageIndexForPageLabel( @NonNull final String pageLabel, final boolean caseInsensitive ) {
        return internalDocument.nativeDocument.getPageIndexForPageLabel( pageLabel, caseInsensitive );
    }

    /**
     * Retrieve the page label for a given page within the document.
     *
     * @param pageIndex The page index for which the label should be returned.
     * @param fallback  Whether a label should be generated if the page has no custom label.
     * @return The page label.
     */
    public String getPageLabel( int pageIndex, boolean fallback ) {
        return internalDocument.getPageLabel( pageIndex, fallback );
    }

    /**
     * @return The {@link SignatureInfo} element for this document.
     */
    @NonNull
    public SignatureInfo getSignatureInfo() {
        return internalDocument.signatureInfo;
    }

    /**
     * Returns a copy of the document's permissions.
     */
    @NonNull
    public EnumSet<DocumentPermission> getPermissions() {
        // A clone is returned so callers cannot change the permission set held by the internal
        // document.
        return getInternalDocument().permissions.clone();
    }

    /**
     * Returns true if the document has the requested permission.
     */
    public boolean hasPermission( @NonNull final DocumentPermission permission ) {
        // Each call of getPermissions makes a fresh clone, so this check builds two copies of the
        // set.
        return getPermissions() != null && getPermissions().contains( permission );
    }

    /**
     * @param pageIndex A zero-based page index specifying the page which should be used. Must be in the range
     *                  [0, {@link #getPageCount()}[.
     * @return The text of the PDF page specified by pageIndex.
     * @throws IllegalArgumentException If the pageIndex is invalid.
     */
    @NonNull
    public String getPageText( @IntRange( from = 0 ) final int pageIndex ) {
        if( pageIndex < 0 || pageIndex >= getPageCount() ) {
            throw new IllegalArgumentException( "Invalid page number passed: " + pageIndex );
        }
        PageHandle pageHandle = internalDocument.getPage( pageIndex );
        // The page text is extracted once and cached on the page handle; later calls return the
        // cached string until setFilterWatermarks clears it.
        String text = pageHandle.cachedText;
        if( text == null ) {
            text = pageHandle.nativePage.getTextParser().text();
            pageHandle.cachedText = text;
        }
        return text;
    }

    /**
     * @param pageIndex A zero-based page index specifying the page which should be used. Must be in the range
     *                  [0, {@link #getPageCount()}[.
     * @return The text of the PDF page specified by pageIndex.
     * @throws IllegalArgumentException If the pageIndex is invalid.
     */
    @NonNull
    public String getPageTextForRange( @IntRange( from = 0 ) final int pageIndex, final int start, final int end ) {
        if( pageIndex < 0 || pageIndex >= getPageCount() ) {
            throw new IllegalArgumentException( "Invalid page number passed: " + pageIndex );
        }
        // Unlike getPageText, this range lookup always goes to the text parser and neither reads
        // nor fills the cached page text.
        return internalDocument.getPage( pageIndex ).nativePage.getTextParser().textForRange( start, end );
    }

    /**
     * @param pageIndex A zero-based page index specifying the page which should be used. Must be in the range
     *                  [0, {@link #getPageCount()}[.
     * @return For a given rect on the PDF page this will return the text as a {@link String} that is inside this rect.
     * @throws IllegalArgumentException If the pageIndex is invalid.
     */
    @NonNull
    public String getPageTextInRect( @IntRange( from = 0 ) final int pageIndex, @NonNull final RectF rect ) {
        if( pageIndex < 0 || pageIndex >= getPageCount() ) {
            throw new IllegalArgumentException( "Invalid page number passed: " + pageIndex );
        }

        return internalDocument.getPage( pageIndex ).nativePage.getTextParser().textBoundedByRect( rect );
    }

    /**
     * @param pageIndex A zero-based page index specifying the page which should be used. Must be in the range
     *                  [0, {@link #getPageCount()}[.
     * @return The length in characters of the PDF page specified by pageIndex.
     * @throws IllegalArgumentException If the pageIndex is invalid.
     */
    public int getPageTextLength( @IntRange( from = 0 ) final int pageIndex ) {
        if( pageIndex < 0 || pageIndex >= getPageCount() ) {
            throw new IllegalArgumentException( "Invalid page number passed: " + pageIndex );
        }
        return internalDocument.getPage( pageIndex ).nativePage.getTextParser().count();
    }

    /**
     * Returns the annotation provider of this document.
     */
    @NonNull
    public AnnotationTypes getAnnotationProvider() {
        return internalDocument.annotationProvider;
    }

    /**
     * Returns the document's bookmark provider.
     */
    @NonNull
    public BookmarkProvider getBookmarkProvider() {
        return internalDocument.bookmarkProvider;
    }

    /**
     * Returns the document's form provider.
     */
    @NonNull
    public FormProvider getFormProvider() {
        return internalDocument.formProvider;
    }

    /**
     * @return A List of all the {@link EmbeddedFile}s this document has.
     */
    @NonNull
    public List<EmbeddedFile> getEmbeddedFiles() {
        return internalDocument.embeddedFiles;
    }

    /**
     * Retrieve the rects covering a range of text on a page.
     *
     * @param pageIndex The page index for which this method will return the rects.
     * @param startIdx  The character index of the start of the range.
     * @param endIdx    The character index of the end of the range.
     * @return A list of the rects of the text, or an empty list if no text range was found.
     */
    @NonNull
    public List<RectF> getPageTextRects( @IntRange( from = 0 ) final int pageIndex, final int startIdx, final int endIdx ) {
        if( pageIndex < 0 || pageIndex >= getPageCount() ) {
            throw new IllegalArgumentException( "Invalid page number passed: " + pageIndex );
        }

        // The range is not checked here; when the internal document yields no range, an empty list
        // is returned instead of null.
        NativeTextRange selection = getInternalDocument().getTextRange( pageIndex, startIdx, endIdx );
        if( selection == null ) {
            return new ArrayList<>();
        } else {
            return selection.getRects();
        }
    }

    /**
     * Returns the index of the character closest to the given point on a page.
     *
     * @param pageIndex A zero-based page index specifying the page which should be used.
     * @param x         The x coordinate of the point.
     * @param y         The y coordinate of the point.
     * @return The index of the character in page text closest to the given point.
     */
    public int getTextOffsetAtPoint( @IntRange( from = 0 ) final int pageIndex, final float x, final float y ) {
        if( pageIndex < 0 || pageIndex >= getPageCount() ) {
            throw new IllegalArgumentException( "Invalid page number passed: " + pageIndex );
        }
        return getInternalDocument().getCharIndexAt( pageIndex, x, y );
    }

    /**
     * Returns the page size for the page with the supplied page number.
     *
     * @param pageIndex The index of the page to get the size for.
     * @return The size of the page.
     * @throws IllegalArgumentException If invalid index is passed.
     */
    public com.pspdfkit.utils.Size getPageSize( @IntRange( from = 0 ) final int pageIndex ) {
        final int pageCount = getPageCount();
        if( pageIndex < 0 || pageIndex >= pageCount ) {
            throw new IllegalArgumentException( String.format( Locale.getDefault(),
                    "Invalid page number passed: %d. Page number has to be in the interval [0, %d[", pageIndex, pageCount ) );
        }
        return internalDocument.getPageSize( pageIndex );
    }

    /**
     * Returns the rotation of the page in degrees.
     *
     * @param pageIndex The index of the page to get the rotation of.
     * @return The rotation of the page in degrees.
     */
    public int getPageRotation( @IntRange( from = 0 ) final int pageIndex ) {
        // Unlike the other page accessors, this method has no range check on the page index, so an
        // out-of-range index goes straight to the internal document.
        return Converters.nativeRotationToDegrees( getInternalDocument().getNativePageRotation(pageIndex)  );
    }

    /**
     * Returns the page box coordinates of the requested box type for the page with the supplied page index.
     *
     * @param pageIndex The index of the page for which the page box coordinates will be returned (starting at 0).
     * @param pageBox   The type of the requested page box.
     * @return The requested page box coordinates.
     */
    public RectF getPageBox( @IntRange( from = 0 ) int pageIndex, @NonNull PageBox pageBox ) {
        if( pageIndex < 0 || pageIndex >= getPageCount() ) {
            throw new IllegalArgumentException( "Invalid page number passed: " + pageIndex );
        }


        // The page index is validated before the box, so a bad index is reported even when the box
        // is also null.
        if (pageBox == null) {
            throw new IllegalArgumentException("Page box parameter must not be null.");
        }

        AnnotationSession doc = getInternalDocument();
        PageBox box = pageBox;

        RectF result = doc.getPage( pageIndex ).getPageBox( box );
        // A missing box falls back in order: for the crop box only, the media box is tried first,
        // and otherwise the full page size is used.
        if( result == null ) {
            // A missing crop box falls back to the media box, otherwise to the full page size.
            if( box == PageBox.CROP_BOX ) {
                result = doc.getPage( pageIndex ).getPageBox( PageBox.MEDIA_BOX );
                if( result != null ) {
                    return result;
                }
            }
            com.pspdfkit.utils.Size size = doc.getPageSize( pageIndex );
            // The rectangle has its top at the page height and its bottom at 0, so a 612 by 792
            // page gives left 0, top 792, right 612, bottom 0.
            return new RectF( 0, size.height, size.width, 0 );
        } else {
            return result;
        }
    }

    /**
     * Renders the page from the PDF to a bitmap.
     *
     * @param context      The {@link Context}.
     * @param pageIndex    The zero-based index of your page to render.
     * @param targetWidth  The width in pixels of the rendered bitmap.
     * @param targetHeight The height in pixels of the rendered bitmap.
     * @return A bitmap with your rendered PDF page.
     * @throws IllegalArgumentException If the page number passed is invalid.
     */
    public Bitmap renderPage( @NonNull Context context, int pageIndex, int targetWidth, int targetHeight ) {
        return renderPage( context, pageIndex, targetWidth, targetHeight, defaultRenderConfig );
    }

    /**
     * Renders the page from the PDF to a bitmap.
     *
     * @param context      The {@link Context}.
     * @param pageIndex    The zero-based index of your page to render.
     * @param targetWidth  The width in pixels of the rendered bitmap.
     * @param targetHeight The height in pixels of the rendered bitmap.
     * @param renderConfig Instance of the {@link RenderConfig} containing the render parameters for the rendering operation.
     * @return A bitmap with your rendered PDF page.
     * @throws IllegalArgumentException If the page number passed is invalid.
     */
    public Bitmap renderPage( @NonNull Context context, int pageIndex, int targetWidth, int targetHeight, @NonNull RenderConfig renderConfig ) {
        if( pageIndex < 0 || pageIndex >= getPageCount() ) {
            throw new IllegalArgumentException( "Invalid page number passed: " + pageIndex );
        }
        // The async render is awaited here, so this blocks the caller. An IllegalArgumentException
        // wrapped by the blocking call is unwrapped so the declared exception type reaches the
        // caller.
        try {
            return renderPageAsync( context, pageIndex, targetWidth, targetHeight, renderConfig ).blockingGet();
        } catch( RuntimeException e ) {
            if( e.getCause() instanceof IllegalArgumentException ) {
                throw( IllegalArgumentException )e.getCause();
            } else {
                throw e;
            }
        }
    }

    /**
     * Asynchronously renders the page from the PDF to a bitmap.
     *
     * @param context      The {@link Context}.
     * @param pageIndex    The zero-based index of your page to render.
     * @param targetWidth  The width in pixels of the rendered bitmap.
     * @param targetHeight The height in pixels of the rendered bitmap.
     * @return On success, will emit an instance of {@link Bitmap} with your rendered PDF page.
     */
    public Single<Bitmap> renderPageAsync( @NonNull Context context, int pageIndex, int targetWidth, int targetHeight ) {
        return renderPageAsync( context, pageIndex, targetWidth, targetHeight, defaultRenderConfig );
    }

    /**
     * Asynchronously renders the page from the PDF to a bitmap.
     *
     * @param context      The {@link Context}.
     * @param pageIndex    The zero-based index of your page to render.
     * @param targetWidth  The width in pixels of the rendered bitmap.
     * @param targetHeight The height in pixels of the rendered bitmap.
     * @param renderConfig Instance of the {@link RenderConfig} containing the render parameters for the rendering operation.
     * @return On success, will emit an instance of {@link Bitmap} with your rendered PDF page.
     */
    public Single<Bitmap> renderPageAsync( @NonNull Context context, @IntRange( from = 0 ) int pageIndex, int targetWidth, int targetHeight, @NonNull RenderConfig renderConfig ) {
        if( pageIndex < 0 || pageIndex >= getPageCount() ) {
            throw new IllegalArgumentException( "Invalid page number passed: " + pageIndex );
        }
        AnnotationSession doc = getInternalDocument();
        Bitmap bitmap = null;

        // A reusable bitmap must match the requested size exactly; for example a 100 by 200 bitmap
        // with a target of 100 by 201 is rejected before rendering starts.
        if( renderConfig.reusableBitmap != null ) {
            bitmap = renderConfig.reusableBitmap;
            if( bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight ) {
                throw new IllegalArgumentException( "Reusable bitmap has to be the same size as passed width and height." );
            }
        }

        // Rendering with annotations passes the region edges from the configuration and ignores
        // useCache, while the full-page path sets useCache and takes no region.
        if( renderConfig.renderAnnotations ) {
            AnnotationRenderRequest.Builder builder = new AnnotationRenderRequest.Builder( doc, pageIndex )
                    .priority(10)
                    .bitmap( bitmap )
                    .width( targetWidth )
                    .height( targetHeight )
                    .backgroundColor( renderConfig.backgroundColor )
                    .formHighlightColor( renderConfig.formHighlightColor )
                    .annotations( renderConfig.annotations );
            builder.formNonRequiredColor = renderConfig.formNonRequiredColor;
            builder = builder.formRequiredColor( renderConfig.formRequiredColor )
                    .annotationTypes( renderConfig.annotationTypes );
            builder.setDrawAnnotations( true );
            // No region given (an empty one) renders the whole page into the target.
            final boolean wholePage = renderConfig.regionRight <= renderConfig.regionLeft || renderConfig.regionBottom <= renderConfig.regionTop;
            builder.right = wholePage ? targetWidth : renderConfig.regionRight;
            builder.bottom = wholePage ? targetHeight : renderConfig.regionBottom;
            builder.left = wholePage ? 0 : renderConfig.regionLeft;
            builder.top = wholePage ? 0 : renderConfig.regionTop;
            // Both render paths use priority 10, the same value given to the save scheduler below.
            return PageRenderer.renderPageRegion2( builder.build() );
        } else {
             PageRenderRequest.PageRenderRequestBuilder builder = new PageRenderRequest.PageRenderRequestBuilder( doc, pageIndex )
                    .setPriority(10);
            builder.useCache = renderConfig.useCache;
             builder = builder.withBitmap( bitmap )
                    .withWidth( targetWidth )
                    .withHeight( targetHeight )
                    .withBackgroundColor( renderConfig.backgroundColor )
                    .withFormHighlightColor( renderConfig.formHighlightColor );
             builder.formNonRequiredColor = renderConfig.formNonRequiredColor;
             return PageRenderer.renderFullPage2(builder.withAnnotations( renderConfig.annotations )
                    .withFormRequiredColor( renderConfig.formRequiredColor )
                    .withAnnotationTypes( renderConfig.annotationTypes ).build() );
        }
    }

    /**
     * Saves all changes to a new location.
     *
     * @param outputPath The path to which the file should be saved. The path must include the PDF filename.
     * @throws IOException Thrown if there is a problem storing the PDF.
     */
    public void saveTo(@NonNull String outputPath) throws IOException {
        // The save options come from the current state of the document, so permissions and PDF
        // version stay as they are now.
        saveTo(outputPath, getDocumentDescriptor());
    }

    /**
     * Saves all changes to a new location, providing {@link DocumentDescriptor} options.
     *
     * @param options    Options allowing to confer additional descriptive and behavioral attributes to documents.
     * @param outputPath The path to which the file should be saved. The path must include the PDF filename.
     * @throws IOException Thrown if there is a problem storing the PDF.
     */
    public void saveTo(@NonNull final String outputPath, @NonNull final DocumentDescriptor options) throws IOException {
        internalDocument.saveTo(outputPath, options);
    }

    /**
     * Commits all the changes done to the document.
     *
     * @throws IOException Thrown if there is a problem storing the PDF.
     * @return Returns a Boolean representing if the document was saved.
     */
    public boolean save() throws IOException {
        return saveWithOptions( getDocumentDescriptor() );
    }

    /**
     * Commits all the changes done to the document, using the provided options.
     *
     * @throws IOException Thrown if there is a problem storing the PDF.
     * @param options    Options allowing to confer additional descriptive and behavioral attributes to documents.
     * @return Returns a Boolean representing if the document was saved.
     */
    public boolean saveWithOptions( @NonNull final DocumentDescriptor options ) throws IOException {
        return internalDocument.save(options);
    }

    /**
     * Tries to save annotations and form changes to the PDF file.
     *
     * @param newFile The path in which the PDF file is going to be saved.
     * @return Returns a Boolean to represent if the document was saved.
     * @throws IOException Thrown if there is a problem storing the PDF.
     */
    public boolean trySaveTo(@NonNull String newFile) throws IOException {
        return trySaveTo(newFile, getDocumentDescriptor());
    }

    /**
     * Tries to save annotations and form changes to the PDF file.
     *
     * @param options    Options allowing to confer additional descriptive and behavioral attributes to documents.
     * @param newFile The path in which the PDF file is going to be saved.
     * @return Returns a Boolean to represent if the document was saved.
     * @throws IOException Thrown if there is a problem storing the PDF.
     */

    public boolean trySaveTo(@NonNull String newFile, @NonNull DocumentDescriptor options) throws IOException {
        return internalDocument.trySaveTo(newFile, options);
    }

    /**
     * Saves this PDF document asynchronously to the specified path.
     *
     * @param outputPath The absolute path of the file to save to.
     * @return Returns a {@link Completable} to be notified when the document has been saved.
     */
    public Completable saveToAsync(@NonNull String outputPath) {
        return saveToAsync(outputPath, getDocumentDescriptor());
    }

    /**
     * Saves this PDF document asynchronously to the specified path.
     *
     * @param options    Options allowing to confer additional descriptive and behavioral attributes to documents.
     * @param outputPath The absolute path of the file to save to.
     * @return Returns a {@link Completable} to be notified when the document has been saved.
     */
    public Completable saveToAsync( @NonNull final String outputPath, @NonNull final DocumentDescriptor options ) {
        // The null path is rejected at call time, not at subscription time, so the error reaches
        // the caller without going through the Completable.
        if( outputPath == null  ) {
            throw new IllegalArgumentException( "Path must not be null!" );
        }
        // The save runs only when the Completable is subscribed, and on the document's scheduler
        // rather than on the caller's thread.
        return Completable.fromCallable( new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                internalDocument.saveTo(outputPath, options);
                return null;
            }
        }).subscribeOn( internalDocument.getScheduler(10) );
    }

    /**
     * Commits all the changes asynchronously.
     *
     * @return A {@link Single} which will emit whether the document was saved.
     */
    public Single<Boolean> saveAsync() {
        return saveAsync( getDocumentDescriptor() );
    }

    /**
     * Commits all the changes asynchronously.
     *
     * @param saveOptions Options allowing to confer additional descriptive and behavioral attributes to documents.
     * @return A {@link Single} which will emit whether the document was saved.
     */
    public Single<Boolean> saveAsync( @NonNull final DocumentDescriptor saveOptions ) {
        return Single.fromCallable( new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return internalDocument.save(saveOptions);
            }
        } ).subscribeOn( internalDocument.getScheduler(10) );
    }

    /**
     * Asynchronously tries to save annotations and form changes to the PDF file.
     *
     * @param newFile The path in which the PDF file is going to be saved.
     * @return A {@link Single} which will emit whether the document was saved.
     */
    public Single<Boolean> trySaveToAsync(@NonNull String newFile) {
        return trySaveToAsync(newFile, getDocumentDescriptor());
    }

    /**
     * Asynchronously tries to save annotations and form changes to the PDF file.
     *
     * @param options    Options allowing to confer additional descriptive and behavioral attributes to documents.
     * @param newFile The path in which the PDF file is going to be saved.
     * @return A {@link Single} which will emit whether the document was saved.
     */
    public Single<Boolean> trySaveToAsync( @NonNull final String newFile, @NonNull final DocumentDescriptor options ) {
        if( newFile == null  ) {
            throw new IllegalArgumentException( "Path must not be null!" );
        }
        return Single.fromCallable( new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return internalDocument.trySaveTo(newFile, options);
            }
        }).subscribeOn( internalDocument.getScheduler(10) );
    }

    /**
     * Indicates if the annotations, bookmarks, signature info or forms of the document have unsaved changes.
     */
    public boolean hasUnsavedChanges() {
        // Any one provider with changes makes this true; the four checks are evaluated left to
        // right and stop at the first change.
        return getAnnotationProvider().hasUnsavedChanges() || getBookmarkProvider().hasUnsavedChanges() ||
                getSignatureInfo().hasUnsavedChanges() || getFormProvider().hasUnsavedChanges();
    }

    /**
     * Gets a {@link DocumentDescriptor} with this document current options.
     *
     * @return An instance of DocumentDescriptor.
     */
    @NonNull
    public DocumentDescriptor getDocumentDescriptor() {
        AnnotationSession doc = internalDocument;
        // The save path is taken from the first source only, even when the document was built from
        // several sources.
        String savePath = doc.documentSources.get( 0 ).getSavePath();
        // The minimal flag needs full permissions, no password at all, exactly one source, and a
        // DataProvider on that source that can write; any failing condition makes it false.
        boolean isMinimalDocument = doc.hasAllPermissions && !doc.nativeDocument.hasAnyPasswordSet()
                && doc.documentSources.size() == 1
                && doc.documentSources.get( 0 ).getDataProvider() instanceof DataProvider
                && ( (DataProvider) doc.documentSources.get( 0 ).getDataProvider() ).canWrite();
        NativePDFVersion version = doc.nativeDocument.getCurrentPdfVersion();
        return new DocumentDescriptor( savePath, doc.permissions.clone(), isMinimalDocument, Converters.nativePdfVersionToPdfVersion( version ) );
    }

    /**
     * Returns the signature info title if present, otherwise the PDF title if present, otherwise null.
     *
     * @return document title.
     */
    @Nullable
    public String getDocumentTitle() {
        String title = null;
        // The signature info title takes priority over the PDF title; an empty string counts as
        // absent, so null is returned when both are empty.
        if( !TextUtils.isEmpty( getSignatureInfo().getTitle() ) ) {
            title = getSignatureInfo().getTitle();
        } else if( !TextUtils.isEmpty( getInternalDocument().pdfTitle ) ) {
            title = getInternalDocument().pdfTitle;
        }
        return title;
    }

    /**
     * Starts loading the document.
     *
     * @return {@code true} if the caller was first to request loading.
     */
    public boolean startLoadingIfFirst() {
        AnnotationSession doc = internalDocument;
        // The loading flag belongs to this document, so only its first caller gets true and
        // subscribes the loading.
        boolean isFirst = !loadingStarted.getAndSet( true );
        Completable loading = doc.loadCompletable;
        Analytics.initialize();
        // Loading runs on the computation scheduler and delivers on the main thread; the
        // subscription is not kept, so it cannot be cancelled from here.
        if( isFirst ) {
            loading.subscribeOn( Schedulers.computation() ).observeOn( AndroidSchedulers.mainThread() )
                    .subscribe( () -> { }, throwable -> loadingStarted.set( false ) );
        }
        return isFirst;
    }

    /**
     * Clears the render cache for this given document's pages.
     */
    public void clearPageCache() {
        // This blocks until the cache is cleared. Cache entries are keyed by title and page count,
        // so documents sharing a title share entries.
        Analytics.getInstance().clearCache( this.getTitle(), this.getPageCount() ).blockingAwait();
    }

    /**
     * Invalidate the specified page from the render cache.
     */
    public void invalidatePage( @IntRange( from = 0 ) int pageIndex ) {
        Analytics.getInstance()
        .invalidatePage(this.getTitle(), pageIndex);
    }

    public void setAutomaticLinkExtraction( final boolean enabled ) {
        AnnotationSession doc = internalDocument;
        // Locking on the internal document keeps the flag, the native setting and the annotation
        // refresh consistent with other locked changes.
        synchronized( doc ) {
            doc.automaticLinkExtraction = enabled;
            doc.nativeDocument.enableAutomaticLinkExtraction( enabled );
            doc.annotationProvider.clearCache();
        }
    }

    /**
     * @return True when the document is fully loaded, false otherwise.
     */
    public boolean isLoaded() {
        return internalDocument.isLoaded();
    }

    /**
     * @param shouldFilterWatermarks True if watermarks should be excluded, false otherwise.
     */
    public void setFilterWatermarks( boolean shouldFilterWatermarks ) {
        AnnotationSession doc = internalDocument;
        // The flag, the parser options and the cleared texts change under one lock, so getPageText
        // does not cache text extracted with the old options mid-update.
        synchronized( doc ) {
            doc.filterWatermarks = shouldFilterWatermarks;
            doc.nativeDocument.setTextParserOptions( doc.filterWatermarks ? EnumSet.of( NativeTextParserOptions.FILTER_WATERMARKS )
                    : EnumSet.noneOf( NativeTextParserOptions.class ) );
            // Drop the cached page texts so they are extracted again with the new options.
            Iterator iterator = doc.pages.values().iterator();
            while( iterator.hasNext() ) {
                ( (PageHandle) iterator.next() ).cachedText = null;
            }
        }
    }

    /**
     * Get whether the document currently has unsaved changes.
     *
     * @return True if the document has been modified, false otherwise.
     */
    public boolean isDirty() {
        return internalDocument.isDirty();
    }
}
