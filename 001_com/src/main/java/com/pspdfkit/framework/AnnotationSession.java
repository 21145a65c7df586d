package com.pspdfkit.framework;

import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pspdfkit.annotations.AnnotationTypes;
import com.pspdfkit.bookmarks.BookmarkProvider;
import com.pspdfkit.document.DocumentDescriptor;
import com.pspdfkit.document.DocumentInfo;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.EmbeddedFile;
import com.pspdfkit.document.SignatureInfo;
import com.pspdfkit.exceptions.PSPDFInvalidPasswordException;
import com.pspdfkit.forms.FormProvider;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeDocument;
import com.pspdfkit.framework.jni.NativeDocumentOpenResult;
import com.pspdfkit.framework.jni.NativeDocumentSaveOptions;
import com.pspdfkit.framework.jni.NativeDocumentSource;
import com.pspdfkit.framework.jni.NativePDFBoxType;
import com.pspdfkit.framework.jni.NativePDFVersion;
import com.pspdfkit.framework.jni.NativeResult;
import com.pspdfkit.framework.jni.NativeTextRange;
import com.pspdfkit.framework.utilities.FileNameUtils;
import com.pspdfkit.utils.Size;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The internal side of an open document: the engine's document, the sources it was opened from, its pages and the
 * providers of its annotations, bookmarks and form. {@link com.pspdfkit.document.PdfDocument} is its public face.
 */
public class AnnotationSession {

    public NativeDocument nativeDocument;

    /**
     * The sources the document was opened from, in order.
     */
    public List<DocumentSource> documentSources;

    /**
     * Identifies the document, e.g. in the page cache.
     */
    public String documentId;

    /**
     * The title shown for the document.
     */
    public String title;

    /**
     * The title stored in the document itself, if any.
     */
    @Nullable public String pdfTitle;

    public DocumentInfo documentInfo;

    public SignatureInfo signatureInfo;

    public EnumSet<DocumentPermission> permissions;

    /**
     * Whether the document grants every permission.
     */
    public boolean hasAllPermissions;

    public AnnotationTypes annotationProvider;

    public BookmarkProvider bookmarkProvider;

    public FormProvider formProvider;

    public List<EmbeddedFile> embeddedFiles;

    public boolean automaticLinkExtraction;

    public boolean filterWatermarks;

    /**
     * Completes once the document has been loaded.
     */
    public Completable loadCompletable;

    /**
     * The pages handed out so far, by page index.
     */
    @NonNull public final Map<Integer, PageHandle> pages = new HashMap<>();

    /**
     * Set once {@link #loadCompletable} has run.
     */
    private volatile boolean loaded;

    private AnnotationSession(@NonNull NativeDocument document, @NonNull List<DocumentSource> documentSources) {
        this.nativeDocument = document;
        this.documentSources = documentSources;
        final StringBuilder id = new StringBuilder();
        for (DocumentSource source : documentSources) {
            id.append(id.length() == 0 ? "" : "|").append(source.isFileSource() ? source.getFileUri().getPath() : source.getDataProvider().getUid());
        }
        this.documentId = id.toString();
        this.pdfTitle = document.getTitle();
        this.title = !TextUtils.isEmpty(pdfTitle) ? pdfTitle : sourceTitle(documentSources);
        final NativePDFVersion version = document.getCurrentPdfVersion();
        this.documentInfo = new DocumentInfo(version.getMajorVersion(), version.getMinorVersion());
        // The document's digital signatures are not read, so the signature information holds no title.
        this.signatureInfo = new SignatureInfo(null);
        this.permissions = Converters.nativePermissionsToPermissions(document.getPermissions());
        this.hasAllPermissions = permissions.containsAll(EnumSet.allOf(DocumentPermission.class));
        this.embeddedFiles = new ArrayList<>();
        for (String fileName : document.getEmbeddedFileNames()) {
            embeddedFiles.add(new EmbeddedFile(fileName));
        }
        this.annotationProvider = new AnnotationTypes(this);
        this.bookmarkProvider = new BookmarkProvider();
        this.formProvider = new FormProvider(this);
        // Loading reads every page of the document once.
        this.loadCompletable = Completable.fromAction(new Action() {
            @Override
            public void run() {
                for (int i = 0; i < getPageCount(); i++) {
                    getPage(i);
                }
                loaded = true;
            }
        });
    }

    /**
     * @return The title of the first source: its data provider's, or its file name without extension; "" without one.
     */
    @NonNull
    private static String sourceTitle(@NonNull List<DocumentSource> documentSources) {
        if (documentSources.isEmpty()) {
            return "";
        }
        final DocumentSource source = documentSources.get(0);
        final String title = source.isFileSource()
                ? FileNameUtils.titleFromFileName(String.valueOf(source.getFileUri().getLastPathSegment()))
                : source.getDataProvider().getTitle();
        return title == null ? "" : title;
    }

    /**
     * Opens the documents of the given sources as one document.
     */
    @NonNull
    public static AnnotationSession create(@NonNull ArrayList<DocumentSource> documentSources) throws IOException {
        final ArrayList<NativeDocumentSource> nativeSources = new ArrayList<>(documentSources.size());
        for (DocumentSource source : documentSources) {
            nativeSources.add(source.isFileSource()
                    ? new NativeDocumentSource(source.getFileUri().getPath(), null, source.getPassword())
                    : new NativeDocumentSource(null, new DataProviderAdapter(source.getDataProvider()), source.getPassword()));
        }
        final NativeDocumentOpenResult result = NativeDocument.open(nativeSources);
        if (result.getHasError()) {
            if (result.getInvalidPassword()) {
                throw new PSPDFInvalidPasswordException("Invalid password for document.");
            }
            throw new IOException("Failed to open document: " + result.getErrorString());
        }
        return new AnnotationSession(result.getDocument(), documentSources);
    }

    /**
     * Wraps a document of the engine that is already open.
     */
    @NonNull
    public static AnnotationSession create(@NonNull NativeDocument document, boolean annotationSavingEnabled, boolean additionalFlag) {
        return new AnnotationSession(document, Collections.<DocumentSource>emptyList());
    }

    /**
     * @return The password of the first source, or {@code null}.
     */
    @Nullable
    public String getPassword() {
        return documentSources.isEmpty() ? null : documentSources.get(0).getPassword();
    }

    public int getPageCount() {
        return nativeDocument.getPageCount();
    }

    /**
     * @return The page with the given index; the same object on every call.
     */
    @NonNull
    public synchronized PageHandle getPage(@IntRange(from = 0) int pageIndex) {
        PageHandle page = pages.get(pageIndex);
        if (page == null) {
            page = new PageHandle(nativeDocument, pageIndex, 0);
            pages.put(pageIndex, page);
        }
        return page;
    }

    /**
     * Same as {@link #getPage(int)}.
     */
    @NonNull
    public PageHandle getPageHandle(@IntRange(from = 0) int pageIndex) {
        return getPage(pageIndex);
    }

    /**
     * @return The size of the page as shown: its crop box, turned by its rotation.
     */
    @NonNull
    public Size getPageSize(@IntRange(from = 0) int pageIndex) {
        final RectF box = getPage(pageIndex).nativePage.getBox(NativePDFBoxType.CROPBOX);
        final float width = Math.abs(box.width());
        final float height = Math.abs(box.height());
        return getNativePageRotation(pageIndex) % 2 == 0 ? new Size(width, height) : new Size(height, width);
    }

    /**
     * @return The rotation of the page in quarter turns.
     */
    public int getNativePageRotation(@IntRange(from = 0) int pageIndex) {
        return getPage(pageIndex).nativePage.getRotation();
    }

    @Nullable
    public String getPageLabel(@IntRange(from = 0) int pageIndex, boolean fallback) {
        return nativeDocument.getPageLabel(pageIndex, fallback);
    }

    /**
     * @return The index of the character at the given point of the page, or -1.
     */
    public int getCharIndexAt(@IntRange(from = 0) int pageIndex, float x, float y) {
        return getPage(pageIndex).nativePage.getTextParser().charIndexAt(x, y);
    }

    /**
     * @return The text range of the page from the character at {@code start} up to the one before {@code end}, or
     * {@code null}.
     */
    @Nullable
    public NativeTextRange getTextRange(@IntRange(from = 0) int pageIndex, int start, int end) {
        return getPage(pageIndex).nativePage.getTextParser().textRange(start, end);
    }

    /**
     * @return The scheduler on which work on this document runs with the given priority.
     */
    @NonNull
    public Scheduler getScheduler(int priority) {
        return Analytics.getSchedulerProvider().getScheduler(priority);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * @return Whether the annotations, bookmarks or form of the document have changes that are not saved.
     */
    public boolean isDirty() {
        return annotationProvider.hasUnsavedChanges() || bookmarkProvider.hasUnsavedChanges() || formProvider.hasUnsavedChanges();
    }

    @NonNull
    public NativeDocumentSaveOptions toNativeSaveOptions(@NonNull DocumentDescriptor options) {
        final NativePDFVersion version = new NativePDFVersion((byte) options.getPdfVersion().getMajorVersion(), (byte) options.getPdfVersion().getMinorVersion());
        return new NativeDocumentSaveOptions(getPassword(), Converters.permissionsToNativePermissions(options.getPermissions()), version);
    }

    /**
     * Writes the changes back to the files of the document.
     *
     * @return {@code false} if there was nothing to save.
     */
    public boolean save(@NonNull DocumentDescriptor options) throws IOException {
        if (!isDirty()) {
            return false;
        }
        annotationProvider.saveChanges();
        check(nativeDocument.save(toNativeSaveOptions(options)));
        bookmarkProvider.saveChanges();
        formProvider.saveChanges();
        return true;
    }

    /**
     * Writes the whole document to a new file.
     */
    public void saveTo(@NonNull String path, @NonNull DocumentDescriptor options) throws IOException {
        annotationProvider.saveChanges();
        check(nativeDocument.saveAs(path, toNativeSaveOptions(options)));
        bookmarkProvider.saveChanges();
    }

    /**
     * Writes the document to a new file if it has changes that are not saved.
     *
     * @return {@code false} if there was nothing to save.
     */
    public boolean trySaveTo(@NonNull String path, @NonNull DocumentDescriptor options) throws IOException {
        if (!isDirty()) {
            return false;
        }
        saveTo(path, options);
        return true;
    }

    private static void check(@NonNull NativeResult result) throws IOException {
        if (result.getHasError()) {
            throw new IOException(result.getErrorString());
        }
    }
}
