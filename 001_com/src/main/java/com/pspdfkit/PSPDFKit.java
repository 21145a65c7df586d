package com.pspdfkit;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.pspdfkit.exceptions.PSPDFInvalidLicenseException;
import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.FrameworkCore;
import com.pspdfkit.framework.jni.NativeFrameworkInitializer;
import com.pspdfkit.framework.jni.NativeLicense;

/**
 * Entry point of the PDF library: it has to be initialized with a licence key before documents can be opened.
 */
public final class PSPDFKit {

    /**
     * Set once {@link #initialize(Context, String)} has accepted a licence key.
     */
    private static volatile boolean initialized = false;

    /**
     * Checks the licence key and starts the library.
     *
     * Once started, the library keeps running: a later call (the older viewers' fragments call it on each start) checks
     * nothing again.
     *
     * @throws PSPDFInvalidLicenseException If the engine does not accept the licence key (a 1.2.3
     *                                      {@link com.pspdfkit.exceptions.PSPDFKitInvalidLicenseException}).
     */
    public static synchronized void initialize(@NonNull Context context, @NonNull String licenseKey) {
        if (initialized) {
            return;
        }
        if (!NativeLicense.setLicenseKey(licenseKey)) {
            throw new com.pspdfkit.exceptions.PSPDFKitInvalidLicenseException("The licence key is not valid.");
        }
        start(context);
    }

    /**
     * The library's start once a licence key has been accepted: brings up the engine and the framework's modules,
     * their caches and schedulers.
     */
    static synchronized void start(@NonNull Context context) {
        FrameworkCore.initialize(context);
        NativeFrameworkInitializer.initialize(context);
        Analytics.initialize();
        initialized = true;
    }

    /** The policy of the library: it permits every action. */
    @android.support.annotation.NonNull
    private static final com.pspdfkit.configuration.policy.ApplicationPolicy applicationPolicy = new com.pspdfkit.configuration.policy.ApplicationPolicy() {
        @Override
        public boolean hasPermissionForEvent(@android.support.annotation.NonNull PolicyEvent event) {
            return true;
        }
    };

    /**
     * @return The policy deciding which actions the viewer's users may do.
     */
    @android.support.annotation.NonNull
    public static com.pspdfkit.configuration.policy.ApplicationPolicy getApplicationPolicy() {
        return applicationPolicy;
    }

    /**
     * @return {@code true} once the library has been initialized with a valid licence key.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * @return {@code true} if the library can open the {@link Uri}: a local file or a content provider.
     */
    public static boolean isOpenableUri(@NonNull Context context, @NonNull Uri uri) {
        final String scheme = uri.getScheme();
        return scheme == null || "file".equals(scheme) || "content".equals(scheme);
    }

    // The 1.5.0 viewer's document opening (PSPDFFragment): the engine's document model wrapped as a PSPDFDocument.

    /** Opens the document of the {@link Uri} with its password and content signature (each may be null). */
    @NonNull
    public static rx.Observable<com.pspdfkit.document.PSPDFDocument> openDocumentAsync(@NonNull Context context, @NonNull Uri uri,
            String password, String contentSignature) {
        return com.pspdfkit.framework.document.DocumentLoader.loadFromUri(context, uri, password, contentSignature).map(TO_DOCUMENT);
    }

    /** Opens the documents of the {@link Uri}s as one document; passwords and signatures line up with the uris. */
    @NonNull
    public static rx.Observable<com.pspdfkit.document.PSPDFDocument> openDocumentsAsync(@NonNull Context context,
            @NonNull java.util.List<Uri> uris, java.util.List<String> passwords, java.util.List<String> contentSignatures) {
        return com.pspdfkit.framework.document.DocumentLoader.loadFromUris(context, uris, passwords, contentSignatures).map(TO_DOCUMENT);
    }

    /** Opens the document the data provider serves, with its password and content signature (each may be null). */
    @NonNull
    public static rx.Observable<com.pspdfkit.document.PSPDFDocument> openDocumentAsync(@NonNull Context context,
            @NonNull final com.pspdfkit.document.providers.DataProvider dataProvider, final String password, final String contentSignature) {
        return rx.Observable.fromCallable(new java.util.concurrent.Callable<com.pspdfkit.framework.model.PdfDocumentModel>() {
            @Override
            public com.pspdfkit.framework.model.PdfDocumentModel call() throws Exception {
                return com.pspdfkit.framework.model.PdfDocumentModel.openDataProvider(dataProvider, password, contentSignature);
            }
        }).map(TO_DOCUMENT);
    }

    // The 1.2.3 viewer's document opening (PSPDFKitFragment): the same, without content signatures.

    /** Opens the document of the {@link Uri} with its password (may be null). */
    @NonNull
    public static rx.Observable<com.pspdfkit.document.PSPDFDocument> openDocumentAsync(@NonNull Context context, @NonNull Uri uri, String password) {
        return openDocumentAsync(context, uri, password, null);
    }

    /** Opens the documents of the {@link Uri}s as one document; the passwords line up with the uris. */
    @NonNull
    public static rx.Observable<com.pspdfkit.document.PSPDFDocument> openDocumentsAsync(@NonNull Context context,
            @NonNull java.util.List<Uri> uris, java.util.List<String> passwords) {
        return openDocumentsAsync(context, uris, passwords, null);
    }

    /** Opens the document a 1.2.3 data provider serves, with its password (may be null). */
    @NonNull
    public static rx.Observable<com.pspdfkit.document.PSPDFDocument> openDocumentAsync(@NonNull Context context,
            @NonNull final com.pspdfkit.document.DataProvider dataProvider, String password) {
        return openDocumentAsync(context, com.pspdfkit.framework.model.DataProviderDocumentModel.asProvider(dataProvider), password, null);
    }

    private static final rx.functions.Func1<com.pspdfkit.framework.model.PdfDocumentModel, com.pspdfkit.document.PSPDFDocument> TO_DOCUMENT =
            new rx.functions.Func1<com.pspdfkit.framework.model.PdfDocumentModel, com.pspdfkit.document.PSPDFDocument>() {
                @Override
                public com.pspdfkit.document.PSPDFDocument call(com.pspdfkit.framework.model.PdfDocumentModel model) {
                    return com.pspdfkit.document.PSPDFDocument.createFromInternalDocument(model);
                }
            };

    private PSPDFKit() {
    }
}
