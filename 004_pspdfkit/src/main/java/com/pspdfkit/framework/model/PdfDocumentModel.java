/*
 * Opens one or more PDF files, or a single data provider, as one native document and keeps what
 * the UI needs: page count, title, page sizes, labels, metadata, outline, permissions and a uid.
 * Each private constructor stores the sources, passwords and signatures and then calls
 * loadDocument, which builds one data descriptor per source, opens the engine document and fills
 * those fields while holding the PdfMutex lock. Page-level calls go through getPage, which keeps
 * up to five NativePage wrappers in a cache, and text queries then reach that page's text parser
 * under the same lock. After close, getPage, getOutlineElements and getAnnotations throw
 * IllegalStateException.
 */
package com.pspdfkit.framework.model;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;

import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.OutlineElement;
import com.pspdfkit.document.PSPDFDocumentMetadata;
import com.pspdfkit.document.PageSize;
import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.exceptions.PSPDFInvalidPasswordException;
import com.pspdfkit.exceptions.PSPDFInvalidSignatureException;
import com.pspdfkit.framework.document.DataProviderAdapter;
import com.pspdfkit.framework.jni.Annotation;
import com.pspdfkit.framework.jni.AnnotationManager;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.DataDescriptor;
import com.pspdfkit.framework.jni.Document;
import com.pspdfkit.framework.jni.DocumentPermissions;
import com.pspdfkit.framework.jni.OutlineParser;
import com.pspdfkit.framework.jni.PdfMutex;
import com.pspdfkit.framework.jni.Rect;
import com.pspdfkit.framework.jni.Size;
import com.pspdfkit.framework.jni.TextRange;
import com.pspdfkit.framework.utilities.HashUtils;
import com.pspdfkit.framework.utilities.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Representation of a PDF document, serves as a central store for all information that is usually needed in order to display parts of the document.
 * Implements most document-related native methods and stores a pool of recently used NativePages.
 */
public class PdfDocumentModel extends DocumentModel {
    /** The title of this document as it is displayed to the user. */
    @Nullable
    public String title;
    /** The total page count of the document */
    protected int pageCount;
    /** A unique identifier for every distinct document, based on size, modification date and file path hash, or the data provider's uid */
    public String uid;
    /** The page sizes. Computed when creating the document. */
    protected PageSize[] pageSizes;
    /**
     * Keyed by zero-based page index and filled once in loadDocument.
     */
    protected SparseArrayCompat<String> pageLabels; // This will only contain non-null values, so null page labels will return null also.
    /** An (optional) list of file paths from which this document has been created (only set if there is a file or multiple files involved) */
    @Nullable protected final ArrayList<String> filePaths;
    /** An (optional) data provider from which this document has been created (only set if provider is involved) */
    @Nullable protected final DataProvider dataProvider;
    /** The native document representation */
    @Nullable private Document nativeDocument;
    /** Document metadata */
    public PSPDFDocumentMetadata metadata;
    /**
     * Built once in loadDocument from the top-level children of the engine outline, skipping
     * entries whose title is null or empty.
     */
    public ArrayList<OutlineElement> outline;// The document's outline/table of contents
    /**
     * Each engine permission maps to the DocumentPermission with the same ordinal, so both enums
     * must list their values in the same order.
     */
    public EnumSet<DocumentPermission> permissions;
    /** Cache for native pages. */
    protected final Map<Integer, NativePage> pageCache = Collections.synchronizedMap(new LinkedHashMap<Integer, NativePage>() {
        @Override
        protected final boolean removeEldestEntry(Map.Entry entry) {
            return size() > 5; // Keeps at most 5 pages in the cache
        }
    });
    /*package*/ @Nullable final ArrayList<String> passwords; // Passwords used to open the document
    /*package*/ @Nullable final ArrayList<String> signatures; // Content signatures used to open the document

    /**
     * Creator method for this class.
     *
     * @throws IOException if the document cannot be opened.
     */
    @NonNull
    public static PdfDocumentModel openFile(@NonNull final String filePath, @Nullable String password, @Nullable String contentSignature) throws IOException {
        // Wraps the single path, and any password or signature, in one-element lists so that
        // loadDocument can read them by the same index as the path.
        final ArrayList<String> filePaths = new ArrayList<String>(1);
        filePaths.add(filePath);
        ArrayList<String> passwords = null;
        ArrayList<String> signatures = null;
        if (password != null) {
            passwords = new ArrayList<String>(1);
            passwords.add(password);
        }

        if (contentSignature != null) {
            signatures = new ArrayList<String>(1);
            signatures.add(contentSignature);
        }
        return new PdfDocumentModel(filePaths, passwords,signatures);
    }

    @NonNull
    public static PdfDocumentModel openFiles(@NonNull final ArrayList<String> filePaths,@Nullable ArrayList<String> passwords, @Nullable ArrayList<String> contentSignatures) throws IOException {
        // Passwords and signatures, when given, are read by the same index as filePaths in
        // loadDocument, so each list needs at least as many entries as there are paths.
        return new PdfDocumentModel(filePaths,passwords, contentSignatures);
    }

    /**
     * Creator method for this class.
     */
    @NonNull
    public static PdfDocumentModel openDataProvider(@NonNull final DataProvider dataProvider, String documentPassword, String contentSignature) throws IOException {
        // Password and signature may be null; the constructor wraps non-null ones in one-element
        // lists.
        return new PdfDocumentModel(dataProvider, documentPassword, contentSignature);
    }

    /**
     * The fields must be set before loadDocument, which reads filePaths, passwords and signatures;
     * any failure to open propagates out of the constructor.
     */
    private PdfDocumentModel(@NonNull final ArrayList<String> filePaths, @Nullable ArrayList<String> passwords, @Nullable ArrayList<String> contentSignatures) throws IOException {
        this.filePaths = filePaths;
        this.dataProvider = null;
        this.passwords = passwords;
        this.signatures = contentSignatures;
        this.loadDocument();
    }

    private PdfDocumentModel(@NonNull final DataProvider dataProvider, @Nullable String password, @Nullable String contentSignature) throws IOException {
        // A null filePaths is how loadDocument tells the provider case apart, both for the
        // descriptor and for the uid.
        this.filePaths = null;
        this.dataProvider = dataProvider;
        if (password != null) {
            passwords = new ArrayList<String>();
            passwords.add(password);
        } else {
            passwords = null;
        }

        if (contentSignature != null) {
            signatures = new ArrayList<String>();
            signatures.add(contentSignature);
        } else {
            signatures = null;
        }
        this.loadDocument();
    }

    /**
     * The checks run before the lock is taken: a closed document throws IllegalStateException, and
     * an index outside [0, pageCount) throws IllegalArgumentException, e.g. page 10 of a 10-page
     * document reports the range [0, 9].
     */
    public final NativePage getPage(int page) {
        if (!(nativeDocument != null)) {
            throw new IllegalStateException("Document has already been closed.");
        }
        if (page < 0 || page >= pageCount) {
            throw new IllegalArgumentException("Invalid page number " + page + ", document has page range of [0, " + (pageCount - 1) + "]");
        }

        synchronized (PdfMutex.get()) {
            // A hit returns the cached wrapper without moving it in the eviction order.
            NativePage nativePage = pageCache.get(page);
            if (nativePage != null) {
                return nativePage;
            } else {
                // On a miss a new wrapper is built and cached; this put may evict the oldest of
                // five cached pages.
                nativePage = createPage(page);
                pageCache.put(page, nativePage);
            }
            return nativePage;
        }
    }

    @NonNull
    private NativePage createPage(int page) {
        synchronized (PdfMutex.get()) {
            // Start and end index are both the requested page. The nested synchronized block does
            // not deadlock when called from getPage, because Java monitors are reentrant.
            return new NativePage(nativeDocument, page, page);
        }
    }

    // The 1.2.3 generation's name (DocumentModel): the engine's top-level outline entries.
    @Override
    public final List<com.pspdfkit.framework.jni.OutlineElement> getOutlineElements() {
        // Asks the engine again on every call and returns its native children unfiltered, unlike
        // the outline field, which drops untitled entries.
        if (nativeDocument == null) {
            throw new IllegalStateException("Document has already been closed.");
        }
        return nativeDocument.getOutlineParser().getOutline().getChildren();
    }

    /** @return the key of page {@code page}: this document's uid and the page index. */
    @Override
    public final String getPageKey(int page) {
        // For example, uid "d42" and page 3 give "d42_3".
        return uid + "_" + page;
    }

    public final Integer getPageCount() {
        // Set by loadDocument and not reset by close.
        return pageCount;
    }

    //region Native method wrappers for C++ code.

    @Nullable
    public final Integer getPageIndexForLabel(@NonNull String pageLabel, boolean complete) {
        synchronized (PdfMutex.get()) {
            // The label and the complete flag go to the engine as given, and its result, which may
            // be null, is returned unchanged.
            return nativeDocument.getPageIndexForPageLabel(pageLabel, complete);
        }
    }

    public final String getPageLabel(int page, boolean fallbackToDefault) {
        // A page with no stored label gives null, or, when fallbackToDefault is set, its one-based
        // number, e.g. page 0 gives "1".
        return pageLabels.get(page, fallbackToDefault ? String.valueOf(page + 1) : null);
    }

    public final void close() {
        // Only the page cache and the native reference are cleared; values filled at load, such as
        // pageSizes, pageLabels and title, stay readable.
        pageCache.clear();
        nativeDocument = null;
    }

    public final PageSize getPageSize(int page) {
        // Reads the array filled at load, so an index outside [0, pageCount) throws
        // ArrayIndexOutOfBoundsException.
        return pageSizes[page];
    }

    @NonNull
    public final String getPageText(int page) {
        synchronized (PdfMutex.get()) {
            // getPage checks the index and the closed state before the text parser is reached.
            return getPage(page).page.getTextParser().text();
        }
    }

    @NonNull
    public final String getTextForRange(int page, int charIndex, int charLength) {
        synchronized (PdfMutex.get()) {
            return getPage(page).page.getTextParser().textForRange(charIndex, charLength);
        }
    }

    @Nullable
    public final TextRange getTextRangeRects(int page, int rectIndex, int length) {
        synchronized (PdfMutex.get()) {
            return getPage(page).page.getTextParser().textRectsForRange(rectIndex, length, 8, 0);
        }
    }

    @NonNull
    public final List<RectF> getPageTextRects(int page) {
        synchronized (PdfMutex.get()) {
            final TextRange textRange = getPage(page).page.getTextParser().textRects();
            // Each engine rect is converted to a RectF in the order the parser returns them; a
            // page without text gives an empty list.
            final List<RectF> pageRects = new ArrayList<RectF>();
            for (Rect nativeRect : textRange.getRects()) {
                pageRects.add(Converters.nativeRectToRectF(nativeRect));
            }
            return pageRects;
        }
    }

    public final int getCharCount(int page) {
        synchronized (PdfMutex.get()) {
            // Number of characters the page's text parser holds, for use with the char-index
            // methods.
            return getPage(page).page.getTextParser().count();
        }
    }

    @NonNull
    public final List<Annotation> getAnnotations(int page) {
        synchronized (PdfMutex.get()) {
            if (nativeDocument != null) {
                // A fresh manager is fetched on each call and, when it is a CppProxy, destroyed
                // once the query is done; only the annotation list is returned.
                final AnnotationManager annotationManager = nativeDocument.getAnnotationManager();
                final List<Annotation> annotations = annotationManager.getAnnotationsForPage(page);
                if (annotationManager instanceof AnnotationManager.CppProxy)
                    ((AnnotationManager.CppProxy) annotationManager).destroy();

                return annotations;
            } else {
                throw new IllegalStateException("Cannot retrieve annotations - the document has been closed.");
            }
        }
    }
    //endregion
    //region Document text search functions.

    /** The same as {@link #getTextRangeRects(int, int, int)}. */
    @Nullable
    public final TextRange getTextRange(int page, int charIndex, int length) {
        return getTextRangeRects(page, charIndex, length);
    }

    /** The same as {@link #getWordAt(int, float, float)}. */
    @Nullable
    public final TextRange getTextRangeAt(int page, float x, float y) {
        return getWordAt(page, x, y);
    }

    @Nullable
    public final TextRange getWordAt(int page, float x, float y) {
        synchronized (PdfMutex.get()) {
            // x and y are passed straight to the engine's word lookup; getTextRangeAt is the same
            // call.
            return getPage(page).page.getTextParser().wordAt(x, y, 8.0f);
        }
    }

    public final int getCharIndexAt(int pageNumber, float x, float y) {
        synchronized (PdfMutex.get()) {
            return getPage(pageNumber).page.getTextParser().charIdxAt(x, y, 180.0f);
        }
    }
    //endregion
    //region Private utilities for processing native instances.

    @NonNull
    private static ArrayList<OutlineElement> createOutlineElements(@NonNull PdfDocumentModel pdfDocumentModel, @Nullable com.pspdfkit.framework.jni.OutlineElement outline) {
        // Only the direct children of the root are wrapped, and those whose title is null or empty
        // are dropped, so three entries with one untitled yield two. A null root or a null child
        // list gives an empty list.
        final ArrayList<OutlineElement> outlineElements = new ArrayList<OutlineElement>();
        if (outline != null && outline.getChildren() != null) {
            for (final com.pspdfkit.framework.jni.OutlineElement element : outline.getChildren()) {
                final OutlineElement outlineElement = new OutlineElement(pdfDocumentModel, element);
                if (outlineElement.getTitle() == null || outlineElement.getTitle().length() <= 0) {
                    continue;
                }
                outlineElements.add(outlineElement);
            }
        }
        return outlineElements;
    }

    private void loadDocument() throws IOException {
        // The start time is used only for the timing message built at the end.
        final long start = System.currentTimeMillis();

        synchronized (PdfMutex.get()) {
            try {
                // With a provider there is one descriptor with no file name, using the first
                // password and signature if any. With files there is one descriptor per file,
                // taking the password and signature at the same index, e.g. the second file uses
                // passwords.get(1).
                ArrayList<DataDescriptor> dataDescriptorArrayList = new ArrayList<DataDescriptor>();
                if (this.filePaths == null) {
                    dataDescriptorArrayList.add(new DataDescriptor(null, new DataProviderAdapter(this.dataProvider), passwords == null? null : passwords.get(0), signatures == null ? null : signatures.get(0)));
                } else {
                    DataDescriptor dataDescriptor;
                    int i = 0;
                    for (String file : filePaths) {
                        dataDescriptor = new DataDescriptor(file, null, passwords == null? null : passwords.get(i), signatures == null ? null : signatures.get(i));
                        dataDescriptorArrayList.add(dataDescriptor);
                        i++;
                    }
                }
                // All descriptors go into one Document.open call, so several files open as a
                // single document.
                nativeDocument = Document.open(dataDescriptorArrayList,null);
            } catch (RuntimeException e) {
                // Engine failures arrive as RuntimeExceptions and are told apart by message
                // prefix: the known prefixes become password or signature exceptions, and any
                // other message becomes an IOException.
                if (e.getMessage().startsWith("Invalid password")) {
                    throw new PSPDFInvalidPasswordException("Invalid password for document.");
                } else if (e.getMessage().startsWith("Invalid content signature")) {
                    throw new PSPDFInvalidSignatureException("Invalid document signature.");
                } else if (e.getMessage().startsWith("Content signatures feature is not available for this license.")) {
                    throw new PSPDFInvalidSignatureException("Content signatures are not supported by your PSPDFKit license. Please open the document without providing a signature, or upgrade your PSPDFKit license.");
                } else if (e.getMessage().startsWith("No content signature provided.")) {
                    throw new PSPDFInvalidSignatureException("Content signature was missing. Your PSPDFKit license can only be used with signed documents.");
                } else {
                    throw new IOException(e.getMessage());
                }
            }
            assert nativeDocument != null;
            // Every field below is read from the newly opened document while the lock is still
            // held.
            pageCount = nativeDocument.getPageCount();

            String title = nativeDocument.getTitle();

            // Without a title in the document, the name of the first file is used, or the
            // provider's title when no files were given.
            if (title == null) {
                if (this.filePaths != null && this.filePaths.size() > 0)
                    title = PathUtils.getFileName(this.filePaths.get(0));
                else {
                    assert this.dataProvider != null;
                    title = this.dataProvider.getTitle();
                }
            }

            this.title = title;
            pageSizes = new PageSize[pageCount];
            pageLabels = new SparseArrayCompat<String>();

            for (int i = 0; i < pageCount; i++) {
                // Populate page sizes array.
                Size pageSize = nativeDocument.getPageInfo(i).getSize();
                // The casts truncate, e.g. a width of 595.9 becomes 595.
                pageSizes[i] = new PageSize((int) pageSize.getWidth(), (int) pageSize.getHeight());

                // Populate page labels array.
                final String pageLabel = nativeDocument.getPageLabel(i, false);

                // Only non-null labels are stored; since i only grows, append adds each one to the
                // end of the SparseArrayCompat's sorted keys.
                if (pageLabel != null) {
                    pageLabels.append(i, pageLabel);
                }
            }
            metadata = PSPDFDocumentMetadata.create(nativeDocument.getMetadata());

            // Set outline.
            final OutlineParser outlineParser = nativeDocument.getOutlineParser();
            assert outlineParser != null;
            final com.pspdfkit.framework.jni.OutlineElement outlineElement = outlineParser.getOutline();
            outline = createOutlineElements(this, outlineElement);
            final ArrayList<DocumentPermission> docPerms = new ArrayList<DocumentPermission>();
            for (DocumentPermissions bridgePerm : nativeDocument.getPermissions())
                docPerms.add(DocumentPermission.values()[bridgePerm.ordinal()]);

            // EnumSet.copyOf throws on an empty collection, so a document without permissions goes
            // through noneOf instead.
            permissions = docPerms.isEmpty() ? EnumSet.noneOf(DocumentPermission.class) : EnumSet.copyOf(docPerms);
            // A provider supplies its own uid. For files, each path adds "d" and then the XOR of
            // its modification time, its length and the hash of its path, so two files give
            // "d<v1>d<v2>", and the uid depends on each file's time and size as well as its path.
            if (filePaths == null)
                uid = dataProvider.getUid();
            else {
                StringBuilder buf = new StringBuilder(64);
                for (final String file : filePaths) {
                    File f = new File(file);
                    long val = f.lastModified() ^ f.length() ^ HashUtils.hashString(file);
                    buf.append("d").append(val);
                }
                uid = buf.toString();
            }
        }
        new StringBuilder("Document open dook ").append(System.currentTimeMillis() - start).append(" ms.");
    }
    //endregion
}
