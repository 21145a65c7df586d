package com.pspdfkit;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.pspdfkit.configuration.policy.ApplicationPolicy;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.exceptions.PSPDFInvalidLicenseException;
import com.pspdfkit.exceptions.PSPDFKitInvalidLicenseException;
import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.FrameworkCore;
import com.pspdfkit.framework.FrameworkGlobals;
import com.pspdfkit.framework.document.DocumentLoader;
import com.pspdfkit.framework.jni.NativeFrameworkInitializer;
import com.pspdfkit.framework.jni.NativeLicense;
import com.pspdfkit.framework.model.DataProviderDocumentModel;
import com.pspdfkit.framework.model.PdfDocumentModel;

import rx.Observable;
import rx.functions.Func1;

import java.util.List;
import java.util.concurrent.Callable;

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
     *                                      {@link PSPDFKitInvalidLicenseException}).
     */
    public static synchronized void initialize(@NonNull Context context, @NonNull String licenseKey) {
        // Returns before looking at the key, so a different key passed later is ignored.
        if (initialized) {
            return;
        }
        // The key is checked before anything starts. If it is rejected, initialized stays false
        // and a later call checks again.
        if (!NativeLicense.setLicenseKey(licenseKey)) {
            throw new PSPDFKitInvalidLicenseException("The licence key is not valid.");
        }
        // Reached only with an accepted key.
        start(context);
    }

    /**
     * The library's start once a licence key has been accepted: brings up the engine and the framework's modules,
     * their caches and schedulers.
     */
    static synchronized void start(@NonNull Context context) {
        // The framework starts first, then the native engine, then analytics.
        FrameworkCore.initialize(context);
        NativeFrameworkInitializer.initialize(context);
        Analytics.initialize();
        // Set last, so isInitialized and the opening calls see true only after every module has
        // started. If a start throws, the flag stays false and the next initialize runs every step
        // again.
        initialized = true;
    }

    /** The policy of the library: it permits every action. */
    @NonNull
    private static final ApplicationPolicy applicationPolicy = new ApplicationPolicy() {
        @Override
        public boolean hasPermissionForEvent(@NonNull PolicyEvent event) {
            return true;
        }
    };

    /**
     * @return The policy deciding which actions the viewer's users may do.
     */
    @NonNull
    public static ApplicationPolicy getApplicationPolicy() {
        // Always the same instance, created with the class.
        return applicationPolicy;
    }

    /**
     * @return {@code true} once the library has been initialized with a valid licence key.
     */
    public static boolean isInitialized() {
        // The field is volatile, so this read sees the flag set by start on another thread without
        // taking the lock.
        return initialized;
    }

    /**
     * @return {@code true} if the library can open the {@link Uri}: a local file or a content provider.
     */
    public static boolean isOpenableUri(@NonNull Context context, @NonNull Uri uri) {
        // A URI without a scheme counts as a local path.
        final String scheme = uri.getScheme();
        // The comparison is case-sensitive, so "FILE" is refused. Any other scheme, such as http,
        // is refused.
        return scheme == null || "file".equals(scheme) || "content".equals(scheme);
    }

    // The 1.5.0 viewer's document opening (PSPDFFragment): the engine's document model wrapped as a PSPDFDocument.
    // Each opening call throws a PSPDFNotInitializedException until the library has started.

    /** Opens the document of the {@link Uri} with its password and content signature (each may be null). */
    @NonNull
    public static Observable<PSPDFDocument> openDocumentAsync(@NonNull Context context, @NonNull Uri uri,
            String password, String contentSignature) {
        // Checked when the method is called, not when the observable is subscribed. The call
        // throws at once if the library has not started.
        FrameworkGlobals.checkInitialized();
        return DocumentLoader.loadFromUri(context, uri, password, contentSignature).map(TO_DOCUMENT);
    }

    /** Opens the documents of the {@link Uri}s as one document; passwords and signatures line up with the uris. */
    @NonNull
    public static Observable<PSPDFDocument> openDocumentsAsync(@NonNull Context context,
            @NonNull List<Uri> uris, List<String> passwords, List<String> contentSignatures) {
        FrameworkGlobals.checkInitialized();
        return DocumentLoader.loadFromUris(context, uris, passwords, contentSignatures).map(TO_DOCUMENT);
    }

    /** Opens the document the data provider serves, with its password and content signature (each may be null). */
    @NonNull
    public static Observable<PSPDFDocument> openDocumentAsync(@NonNull Context context,
            @NonNull final DataProvider dataProvider, final String password, final String contentSignature) {
        FrameworkGlobals.checkInitialized();
        // fromCallable defers the open until subscription, and an exception thrown by the open
        // reaches the subscriber's onError.
        return Observable.fromCallable(new Callable<PdfDocumentModel>() {
            @Override
            public PdfDocumentModel call() throws Exception {
                return PdfDocumentModel.openDataProvider(dataProvider, password, contentSignature);
            }
        }).map(TO_DOCUMENT);
    }

    // The 1.2.3 viewer's document opening (PSPDFKitFragment): the same, without content signatures.

    /** Opens the document of the {@link Uri} with its password (may be null). */
    @NonNull
    public static Observable<PSPDFDocument> openDocumentAsync(@NonNull Context context, @NonNull Uri uri, String password) {
        // Opens with a null content signature.
        return openDocumentAsync(context, uri, password, null);
    }

    /** Opens the documents of the {@link Uri}s as one document; the passwords line up with the uris. */
    @NonNull
    public static Observable<PSPDFDocument> openDocumentsAsync(@NonNull Context context,
            @NonNull List<Uri> uris, List<String> passwords) {
        // Passes null in place of the signature list.
        return openDocumentsAsync(context, uris, passwords, null);
    }

    /** Opens the document a 1.2.3 data provider serves, with its password (may be null). */
    @NonNull
    public static Observable<PSPDFDocument> openDocumentAsync(@NonNull Context context,
            @NonNull final com.pspdfkit.document.DataProvider dataProvider, String password) {
        // Wraps the older provider, so both provider kinds open through the same path and the same
        // initialization check.
        return openDocumentAsync(context, DataProviderDocumentModel.asProvider(dataProvider), password, null);
    }

    /**
     * One shared, stateless mapper for every opening call.
     */
    private static final Func1<PdfDocumentModel, PSPDFDocument> TO_DOCUMENT =
            new Func1<PdfDocumentModel, PSPDFDocument>() {
                @Override
                public PSPDFDocument call(PdfDocumentModel model) {
                    return PSPDFDocument.createFromInternalDocument(model);
                }
            };

    private PSPDFKit() {
    }
}
