package com.pspdfkit.framework;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationTypes;
import com.pspdfkit.bookmarks.BookmarkProvider;
import com.pspdfkit.document.DocumentDescriptor;
import com.pspdfkit.document.DocumentInfo;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.EmbeddedFile;
import com.pspdfkit.document.SignatureInfo;
import com.pspdfkit.forms.FormProvider;
import com.pspdfkit.framework.jni.NativeDocument;
import com.pspdfkit.framework.jni.NativeTextRange;
import com.pspdfkit.utils.Size;

import io.reactivex.Completable;
import io.reactivex.Scheduler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The internal side of an open document: the engine's document, the sources it was opened from, its pages and the
 * providers of its annotations, bookmarks and form. {@link com.pspdfkit.document.PdfDocument} is its public face.
 */
public class AnnotationSession {

    /**
     * Set by the first document that starts loading.
     */
    public static final AtomicBoolean loadingStarted = new AtomicBoolean(false);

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
     * Opens the documents of the given sources as one document.
     */
    @NonNull
    public static AnnotationSession create(@NonNull ArrayList<DocumentSource> documentSources) throws IOException {
        throw new UnsupportedOperationException("pending");
    }

    /**
     * Wraps a document of the engine that is already open.
     */
    @NonNull
    public static AnnotationSession create(@NonNull NativeDocument document, boolean annotationSavingEnabled, boolean additionalFlag) {
        throw new UnsupportedOperationException("pending");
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

    @NonNull
    public Size getPageSize(@IntRange(from = 0) int pageIndex) {
        throw new UnsupportedOperationException("pending");
    }

    /**
     * @return The rotation of the page in quarter turns.
     */
    public int getNativePageRotation(@IntRange(from = 0) int pageIndex) {
        throw new UnsupportedOperationException("pending");
    }

    @Nullable
    public String getPageLabel(@IntRange(from = 0) int pageIndex, boolean fallback) {
        throw new UnsupportedOperationException("pending");
    }

    /**
     * @return The index of the character at the given point of the page, or -1.
     */
    public int getCharIndexAt(@IntRange(from = 0) int pageIndex, float x, float y) {
        throw new UnsupportedOperationException("pending");
    }

    /**
     * @return The text range of the page starting at the given character, or {@code null}.
     */
    @Nullable
    public NativeTextRange getTextRange(@IntRange(from = 0) int pageIndex, int start, int length) {
        throw new UnsupportedOperationException("pending");
    }

    /**
     * @return The scheduler on which work on this document runs with the given priority.
     */
    @NonNull
    public Scheduler getScheduler(int priority) {
        throw new UnsupportedOperationException("pending");
    }

    public boolean isLoaded() {
        throw new UnsupportedOperationException("pending");
    }

    public boolean isDirty() {
        throw new UnsupportedOperationException("pending");
    }

    public boolean save(@NonNull DocumentDescriptor options) throws IOException {
        throw new UnsupportedOperationException("pending");
    }

    public void saveTo(@NonNull String path, @NonNull DocumentDescriptor options) throws IOException {
        throw new UnsupportedOperationException("pending");
    }

    public boolean trySaveTo(@NonNull String path, @NonNull DocumentDescriptor options) throws IOException {
        throw new UnsupportedOperationException("pending");
    }
}
