package com.pspdfkit.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pspdfkit.PSPDFKit;
import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.exceptions.PSPDFException;
import com.pspdfkit.exceptions.PSPDFInvalidLicenseException;
import com.pspdfkit.exceptions.PSPDFInvalidPasswordException;
import com.pspdfkit.framework.FrameworkGlobals;
import com.pspdfkit.framework.bitmaps.BitmapCache;
import com.pspdfkit.framework.utilities.CollectionUtils;
import com.pspdfkit.framework.utilities.LogUtils;
import com.pspdfkit.framework.MatrixUtils;
import com.pspdfkit.framework.utilities.ThreadUtils;
import com.pspdfkit.framework.views.document.PSPDFDocumentView;
import com.pspdfkit.framework.views.page.PDFInternalPageView;
import com.pspdfkit.listeners.ActivityListener;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.TextSelectionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Use a fragment generated with this class for embedding a PDF into your own custom activity or to display one in
 * an existing layout.
 */
public class PSPDFFragment extends Fragment implements DocumentListener {

    /**
     * The bundle key for the {@link Uri Uris} to be opened.
     */
    public static final String PARAM_DOCUMENT_PATHS = "PSPDFKit.Document";
    /**
     * The bundle key for the password arraylist.
     */
    public static final String PARAM_PASSWORDS = "PSPDFKit.P";
    /**
     * The bundle key for the content signature arraylist.
     */
    public static final String PARAM_CONTENT_SIGNATURES = "PSPDFKit.ContentSignatures";
    /**
     * The bundle key for the {@link PSPDFConfiguration}.
     */
    public static final String PARAM_CONFIGURATION = "PSPDFKit.Configuration";
    /**
     * The bundle key for the custom data provider source.
     */
    public static final String PARAM_SOURCE = "PSPDFKit.Source";

    public static final float DEFAULT_ZOOM = 1.0f;
    public static final float MIN_ZOOM = 0.8f;
    public static final float MAX_ZOOM = 15.f;

    /**
     * The view id assigned to the document view.
     */
    @IdRes
    public static final int DOCUMENT_VIEW_ID;

    static {
        // View.generateViewId exists only from API 17; older versions use a fixed id.
        if (Build.VERSION.SDK_INT >= 17) {
            DOCUMENT_VIEW_ID = View.generateViewId();
        } else {
            DOCUMENT_VIEW_ID = 22343216;
        }
    }

    /**
     * Create a new instance of {@link PSPDFFragment} to display a single PDF document with default settings.
     *
     * @param documentUri The {@link Uri} of the PDF document to be displayed.
     * @param config      The {@link PSPDFConfiguration} that should be used to configure the document view.
     * @return A fragment displaying the given document.
     */
    @NonNull
    public static PSPDFFragment newInstance(
            Uri documentUri,
            PSPDFConfiguration config) {
        return newInstance(documentUri, null, config);
    }

    /**
     * Create a new instance of {@link PSPDFFragment} to display a single PDF document with default settings.
     *
     * @param documentUri The {@link Uri} of the PDF document to be displayed.
     * @param password    The password associated with the PDF document to be displayed.
     * @param config      The {@link PSPDFConfiguration} that should be used to configure the document view.
     * @return A fragment displaying the given document.
     */
    @NonNull
    public static PSPDFFragment newInstance(
            Uri documentUri,
            String password,
            PSPDFConfiguration config) {
        return newInstance(documentUri, password, null, config);
    }

    /**
     * Create a new instance of {@link PSPDFFragment} to display a single PDF document with default settings.
     *
     * @param documentUri      The {@link Uri} of the PDF document to be displayed.
     * @param password         The password associated with the PDF document to be displayed.
     * @param contentSignature The content signature associated with the PDF document to be displayed.
     * @param config           The {@link PSPDFConfiguration} that should be used to configure the document view.
     * @return A fragment displaying the given document.
     */
    @NonNull
    public static PSPDFFragment newInstance(
            Uri documentUri,
            String password,
            String contentSignature,
            PSPDFConfiguration config) {
        final Bundle args = new Bundle();
        // A null password or signature is stored as a one-element list, and the load uses only its
        // first element.
        args.putParcelableArrayList(PARAM_DOCUMENT_PATHS, CollectionUtils.listOf(documentUri));
        args.putStringArrayList(PARAM_PASSWORDS, CollectionUtils.listOf(password));
        args.putStringArrayList(PARAM_CONTENT_SIGNATURES, CollectionUtils.listOf(contentSignature));
        args.putParcelable(PARAM_CONFIGURATION, config);
        final PSPDFFragment fragment = new PSPDFFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Create a new instance of {@link PSPDFFragment} to display a multiple PDF documents with default settings.
     *
     * @param documentUris The {@link Uri Uris} of the PDF document to be displayed.
     * @param config       The {@link PSPDFConfiguration} that should be used to configure the document view.
     * @return A fragment displaying the given document.
     */
    @NonNull
    public static PSPDFFragment newInstance(
            List<Uri> documentUris,
            PSPDFConfiguration config) {
        return newInstance(documentUris, null, config);
    }

    /**
     * Create a new instance of {@link PSPDFFragment} to display a multiple PDF documents with default settings.
     *
     * @param documentUris The {@link Uri Uris} of the PDF document to be displayed.
     * @param passwords    The passwords associated with the PDF documents to be displayed.
     * @param config       The {@link PSPDFConfiguration} that should be used to configure the document view.
     * @return A fragment displaying the given document.
     */
    @NonNull
    public static PSPDFFragment newInstance(
            List<Uri> documentUris,
            List<String> passwords,
            PSPDFConfiguration config) {
        return newInstance(documentUris, passwords, null, config);
    }

    /**
     * Create a new instance of {@link PSPDFFragment} to display a multiple PDF documents with default settings.
     *
     * @param documentUris      The {@link Uri Uris} of the PDF document to be displayed.
     * @param passwords         The passwords associated with the PDF documents to be displayed.
     * @param contentSignatures The content signatures associated with the PDF documents to be displayed.
     * @param config            The {@link PSPDFConfiguration} that should be used to configure the document view.
     * @return A fragment displaying the given document.
     */
    @NonNull
    public static PSPDFFragment newInstance(
            List<Uri> documentUris,
            @Nullable List<String> passwords,
            @Nullable List<String> contentSignatures,
            PSPDFConfiguration config) {
        final Bundle args = new Bundle();
        args.putParcelableArrayList(PARAM_DOCUMENT_PATHS, CollectionUtils.toArrayList(documentUris));
        args.putStringArrayList(PARAM_PASSWORDS, CollectionUtils.toArrayList(passwords));
        args.putStringArrayList(PARAM_CONTENT_SIGNATURES, CollectionUtils.toArrayList(contentSignatures));
        args.putParcelable(PARAM_CONFIGURATION, config);
        final PSPDFFragment fragment = new PSPDFFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Create a new instance of {@link PSPDFFragment} to display a single PDF document with default settings.
     *
     * @param provider The {@link DataProvider} to a PDF document to be displayed.
     * @param password The password associated with the PDF document to be displayed.
     * @param config   The {@link PSPDFConfiguration} that should be used to configure the document view.
     * @return A fragment displaying the given document.
     */
    @NonNull
    public static PSPDFFragment newInstance(
            DataProvider provider,
            String password,
            PSPDFConfiguration config) {
        return newInstance(provider, password, null, config);
    }

    /**
     * Create a new instance of {@link PSPDFFragment} to display a single PDF document with default settings.
     *
     * @param provider         The {@link DataProvider} to a PDF document to be displayed.
     * @param password         The password associated with the PDF document to be displayed.
     * @param contentSignature The content signature location associated with the PDF document to be displayed.
     * @param config           The {@link PSPDFConfiguration} that should be used to configure the document view.
     * @return A fragment displaying the given document.
     */
    @NonNull
    public static PSPDFFragment newInstance(
            DataProvider provider,
            String password,
            String contentSignature,
            PSPDFConfiguration config) {
        final Bundle args = new Bundle();
        args.putParcelable(PARAM_CONFIGURATION, config);
        args.putStringArrayList(PARAM_PASSWORDS, CollectionUtils.listOf(password));
        args.putStringArrayList(PARAM_CONTENT_SIGNATURES, CollectionUtils.listOf(contentSignature));
        // Only a Parcelable provider survives in the arguments; any other provider is kept only in
        // the field set below.
        if (provider instanceof Parcelable) {
            args.putParcelable(PARAM_SOURCE, (Parcelable) provider);
        }
        final PSPDFFragment fragment = new PSPDFFragment();
        fragment.setArguments(args);
        fragment.setCustomPdfSource(provider);
        return fragment;
    }

    /**
     * The PSPDFKit document view.
     */
    @Nullable
    PSPDFDocumentView documentView;
    /**
     * The PSPDFKit configuration used for displaying the document.
     */
    private PSPDFConfiguration configuration;
    /**
     * A convenience field to provide a reference to the {@link InputMethodManager}.
     */
    private InputMethodManager inputMethodManager;
    /**
     * The password field containing the next password to try.
     */
    @Nullable
    protected EditText passwordField;
    @Nullable
    private FrameLayout containerView;
    /**
     * The progress bar displayed while the document is loading.
     */
    @Nullable
    protected ProgressBar progressBar;
    /**
     * Displayed when the document fails to load for a reason other than a missing or wrong password.
     */
    protected View errorView;
    /**
     * Whether a password is still required for decrypting the provided document.
     */
    boolean passwordRequired;
    /**
     * Whether the fragment's view has been created.
     */
    boolean viewCreated = false;
    /**
     * If given through {@link #setBackgroundColor(int)} the background color of the underlying layout will be set.
     */
    private int backgroundColor = Color.TRANSPARENT;
    /**
     * The page to display once the document has been loaded.
     */
    @IntRange(from = 0)
    private int pageIndex = 0;
    /**
     * The initial zoom scale for the document view.
     */
    private float startZoomScale;
    /**
     * The animation preference for navigating between pages.
     */
    private Boolean pageAnimated = null;
    /**
     * The arguments parcelable as a list of URIs.
     */
    @Nullable
    private List<Uri> documentUris;
    /**
     * The custom underlying data provider.
     */
    @Nullable
    private DataProvider customDataProvider;
    /**
     * The document being displayed. May be null if the current arguments do not contain a valid document or the document has not been loaded yet.
     */
    @Nullable
    PSPDFDocument document;
    /**
     * The throwable to be passed to {@link #showLoadError()}.
     */
    @Nullable
    Throwable documentError;
    /**
     * The list of passwords used to open the document given to the {@code documentUris}.
     */
    @Nullable
    List<String> passwords;
    /**
     * The list of content signatures used to open the document given to the {@code documentUris}.
     */
    @Nullable
    private List<String> contentSignatures;
    /**
     * The set containing the registered document listeners.
     */
    @NonNull
    final Set<DocumentListener> documentListeners = Collections.synchronizedSet(Collections.<DocumentListener>newSetFromMap(new WeakHashMap<DocumentListener, Boolean>()));
    /**
     * The listener forwarded to the document view for text selection events.
     */
    @Nullable
    private TextSelectionListener textSelectionListener;
    /**
     * The subscriptions to the document loading work.
     */
    @NonNull
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep this fragment instance across configuration changes.
        setRetainInstance(true);

        // The configuration argument is required; every newInstance variant stores it, and it is
        // read right after this check.
        if (!getArguments().containsKey(PARAM_CONFIGURATION)) {
            throw new IllegalArgumentException("PSPDFKitFragment was missing the PSPDFKitConfiguration argument!");
        }
        documentUris = getArguments().getParcelableArrayList(PARAM_DOCUMENT_PATHS);
        configuration = getArguments().getParcelable(PARAM_CONFIGURATION);
        passwords = getArguments().getStringArrayList(PARAM_PASSWORDS);
        contentSignatures = getArguments().getStringArrayList(PARAM_CONTENT_SIGNATURES);
        startZoomScale = configuration.getStartZoomScale();
        // The data provider might already have been set by the 'setCustomPdfSource' method.
        // In this case do not use the parcelable.
        if (customDataProvider == null) {
            customDataProvider = (DataProvider) getArguments().getParcelable(PARAM_SOURCE);
        }

        try {
            PSPDFKit.initialize(getActivity(), configuration.getLicenseKey());
        } catch (PSPDFInvalidLicenseException e) {
            // Only a hosting ActivityListener activity is finished. In both cases onCreate stops
            // here, so the cache and logging setup below is skipped.
            if (getActivity() instanceof ActivityListener) {
                getActivity().finish();
            }
            return;
        }

        final BitmapCache pageBitmapProvider = FrameworkGlobals.getBitmapCache(getActivity());
        if (pageBitmapProvider != null) {
            int memoryCacheSize = configuration.getMemoryCacheSize();
            // The caches are rebuilt only if they already exist with a different size. Otherwise
            // the new sizes are just stored and used when the caches are first created.
            if (pageBitmapProvider.memoryCacheCreated && pageBitmapProvider.memoryCacheSize != memoryCacheSize) {
                pageBitmapProvider.memoryCacheSize = memoryCacheSize;
                pageBitmapProvider.recreateCaches();
            }
            pageBitmapProvider.memoryCacheSize = memoryCacheSize;
            int diskSize = configuration.getDiskCacheSize();
            if (pageBitmapProvider.diskCache != null && pageBitmapProvider.diskCacheSize != diskSize) {
                pageBitmapProvider.diskCacheSize = diskSize;
                pageBitmapProvider.recreateCaches();
            }
            pageBitmapProvider.diskCacheSize = diskSize;
        }

        LogUtils.setLoggingEnabled(configuration.isLoggingEnabled());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // On restore, the zoom always starts at 1.0, so onDocumentLoaded goes to the saved page
        // instead of zooming.
        if (savedInstanceState != null) {
            // Revert to the default zoom after a restore.
            startZoomScale = 1.f;
            // Also restore the current page.
            pageIndex = savedInstanceState.getInt("PSPDFKit.DisplayedPage", 0);
            // A password that has been typed in replaces the one from the arguments, so a restored
            // fragment can reopen the document without asking again.
            passwords = savedInstanceState.getStringArrayList(PARAM_PASSWORDS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        containerView = (FrameLayout) inflater.inflate(R.layout.pspdf__pdf_fragment, container, false);
        progressBar = (ProgressBar) containerView.findViewById(R.id.pspdf__fragment_throbber);
        passwordField = (EditText) containerView.findViewById(R.id.pspdf__fragment_password);
        errorView = containerView.findViewById(R.id.pspdf__fragment_error_cross);

        // Apply the configured progress drawable, or hide the progress bar if there is none.
        if (progressBar != null) {
            Integer progressDrawable = configuration.getLoadingProgressDrawable();
            if (progressDrawable == null) {
                progressBar.setVisibility(View.GONE);
            } else if (!progressDrawable.equals(PSPDFConfiguration.DEFAULT_LOADING_PROGRESS_DRAWABLE)) {
                progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), progressDrawable));
            }
        }

        // Set up the document view.
        documentView = new PSPDFDocumentView(getActivity(), configuration);
        documentView.setId(DOCUMENT_VIEW_ID);
        documentView.setDocumentListener(this);
        documentView.setTextSelectionListener(textSelectionListener);
        containerView.addView(documentView);
        viewCreated = true;
        // The fragment is retained, so the document or error may outlive a view. Here an existing
        // load result is reused, and a new load starts only when there is neither a result nor an
        // error, nor a load still running from an earlier view.
        if (documentError != null) {
            showLoadError();
        } else if (document == null) {
            if (!subscriptions.hasSubscriptions()) {
                loadDocument();
            }
        } else {
            showDocument(document);
        }
        if (backgroundColor != Color.TRANSPARENT) {
            containerView.setBackgroundColor(backgroundColor);
        }

        return containerView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A negative page from the view is clamped to 0. Without a view, the page remembered in
        // onDestroyView is saved.
        outState.putInt("PSPDFKit.DisplayedPage", documentView != null ? Math.max(0, documentView.getPage()) : pageIndex);
        // The cast assumes the list is an ArrayList. The Bundle getters, CollectionUtils.listOf
        // and toArrayList all produce one here.
        outState.putStringArrayList(PARAM_PASSWORDS, (ArrayList<String>) passwords);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Save state for showing correct page upon new fragment creation.
        pageIndex = Math.max(0, documentView.getPage());

        // The document view is removed from the retained container and its references are dropped,
        // so the old view hierarchy is not kept alive after the view is destroyed.
        containerView.removeView(documentView);
        // Detach the text selection listener from the discarded view.
        documentView.setTextSelectionListener(null);
        documentView = null;
        passwordField = null;
        containerView = null;
        progressBar = null;
        viewCreated = false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            final BitmapCache pageBitmapProvider = FrameworkGlobals.getBitmapCache(activity);
            if (pageBitmapProvider != null) {
                BitmapCache.clearNativeCache();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        clearTextSelection();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener set holds its listeners weakly, but it is also cleared on detach so that no
        // callbacks reach a detached host.
        documentListeners.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending loads are cancelled and a new CompositeSubscription is created, because an
        // unsubscribed composite would immediately cancel anything added to it later.
        subscriptions.unsubscribe();
        subscriptions = new CompositeSubscription();
        if (document != null) {
            document.close();
            document = null;
        }
    }

    /**
     * Loads the document with the content passed through the fragments arguments.
     */
    final void loadDocument() {
        // When initialization failed in onCreate, for example because of an invalid license, there
        // is nothing to load.
        if (!PSPDFKit.isInitialized()) {
            LogUtils.log(Log.ERROR, "PSPDFKit", "Load invoked without initializing PSPDFKit, skipping...", new Object[0]);
            return;
        }

        // A custom data provider is used only when no URIs were given; when URI arguments exist,
        // they take precedence.
        if (documentUris == null && customDataProvider != null) {
            DataProvider customDataProvider = this.customDataProvider;
            final PSPDFFragment fragment = this;
            // The previous error is cleared so that a retry, for example after a new password,
            // does not show the old failure if the view is recreated.
            documentError = null;
            final Observable<PSPDFDocument> documentObservable = PSPDFKit.openDocumentAsync(
                    fragment.getActivity(),
                    customDataProvider,
                    CollectionUtils.firstOrNull(fragment.passwords),
                    fragment.contentSignatures != null && fragment.contentSignatures.size() > 0 ? fragment.contentSignatures.get(0) : null);
            FrameworkGlobals.checkInitialized();
            // Loading runs on a background scheduler and the results are delivered on the main
            // thread, because the callbacks touch views.
            final Subscription unsubscription = documentObservable
                    .subscribeOn(ThreadUtils.ThreadPools.getIoPool().getScheduler(5))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<PSPDFDocument>() {
                        @Override
                        public void call(@NonNull PSPDFDocument document) {
                            fragment.document = document;
                            // If the view does not exist yet, the result is only stored;
                            // onCreateView shows it once the view is built.
                            if (fragment.viewCreated) {
                                fragment.showDocument(document);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            fragment.documentError = throwable;
                            fragment.passwordRequired = throwable instanceof PSPDFInvalidPasswordException;
                            if (fragment.viewCreated) {
                                fragment.showLoadError();
                            }
                        }
                    });
            // The subscription is tracked so onDestroy can cancel loading that is still running.
            fragment.subscriptions.add(unsubscription);
            return;
        }

        if (documentUris != null) {
            final List<Uri> uris = documentUris;
            final PSPDFFragment fragment = this;
            documentError = null;
            Observable<PSPDFDocument> documentObservable;
            // With more than one URI, the whole password and signature lists are passed on, so
            // their positions should line up with the URIs. A single URI uses only the first entry
            // of each list.
            if (uris.size() > 1) {
                documentObservable = PSPDFKit.openDocumentsAsync(
                        fragment.getActivity(),
                        uris,
                        fragment.passwords,
                        fragment.contentSignatures);
            } else {
                // An empty URI list reaches this branch and makes uris.get(0) throw.
                documentObservable = PSPDFKit.openDocumentAsync(
                        fragment.getActivity(),
                        uris.get(0),
                        CollectionUtils.firstOrNull(fragment.passwords),
                        CollectionUtils.firstOrNull(fragment.contentSignatures));
            }
            FrameworkGlobals.checkInitialized();
            final Subscription unsubscription = documentObservable
                    .subscribeOn(ThreadUtils.ThreadPools.getIoPool().getScheduler(5))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<PSPDFDocument>() {
                        @Override
                        public void call(@NonNull PSPDFDocument document) {
                            fragment.document = document;
                            if (fragment.viewCreated) {
                                fragment.showDocument(document);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            fragment.documentError = throwable;
                            // A password prompt only makes sense for a single document, so a
                            // password error while opening several URIs is treated as an ordinary
                            // load error.
                            fragment.passwordRequired = throwable instanceof PSPDFInvalidPasswordException &&
                                    uris.size() == 1;
                            if (fragment.viewCreated) {
                                fragment.showLoadError();
                            }
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            // The completion callback hides the progress bar only if it exists.
                            // After onDestroyView that field is null. The custom-provider
                            // path has no completion callback, and its progress bar is hidden in
                            // showDocument instead.
                            if (fragment.progressBar != null) {
                                fragment.progressBar.setVisibility(View.GONE);
                            }
                        }
                    });
            fragment.subscriptions.add(unsubscription);
        }
    }

    /**
     * Displays the loading error view. This also allows the user to enter a new password upon password protected documents.
     */
    final void showLoadError() {
        // A second wrong password shakes the field that is already visible instead of opening it
        // again.
        if (passwordRequired) {
            //noinspection ConstantConditions
            if (passwordField.getVisibility() == View.VISIBLE) {
                final Animation error = AnimationUtils.loadAnimation(getActivity(), R.anim.pspdf__shake_view);
                //noinspection ConstantConditions
                passwordField.startAnimation(error);
            }
            // Show the password field.
            final PSPDFFragment fragment = this;
            progressBar.setVisibility(View.INVISIBLE);
            fragment.documentView.setVisibility(View.INVISIBLE);
            fragment.passwordField.setVisibility(View.VISIBLE);
            // Automatically open the soft keyboard.
            fragment.passwordField.requestFocus();
            fragment.inputMethodManager.showSoftInput(fragment.passwordField, InputMethodManager.SHOW_IMPLICIT);

            fragment.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Try to open the document again.
                        fragment.passwords = CollectionUtils.listOf(v.getText().toString());
                        fragment.loadDocument();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.VISIBLE);
            // Listeners are told about the failure only for non-password errors; a password prompt
            // is not reported as a load failure.
            for (DocumentListener documentListener : documentListeners) {
                documentListener.onDocumentLoadFailed(documentError);
            }
            LogUtils.log(Log.ERROR, "PSPDFKit", documentError, "Failed to open document.", new Object[0]);
        }
    }

    /**
     * Displays the given document within the {@link PSPDFDocumentView}.
     *
     * @param document The document to be displayed.
     */
    final void showDocument(@NonNull PSPDFDocument document) {
        // This relies on the view fields being non-null; callers call it only while viewCreated is
        // true.
        documentView.setDocument(document);
        documentView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        passwordField.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
    }

    /**
     * Get the PDF document being currently displayed.
     */
    @Nullable
    public PSPDFDocument getDocument() {
        return document;
    }

    /**
     * Your listener can be attached to to this bus to receive document related events.
     *
     * @return Your application specific {@link EventBus}.
     */
    @NonNull
    public EventBus getEventBus() {
        if (documentView == null) {
            throw new IllegalStateException("getEventBus() must be called after views are created.");
        }
        return documentView.getEventBus();
    }

    /**
     * Return the zero-indexed page index that is currently displayed.
     *
     * @return The displayed page index or -1 if the document view is not yet created.
     */
    public int getPage() {
        return documentView == null ? -1 : documentView.getPage();
    }

    /**
     * Loads the specified zero-indexed page number of this document.
     *
     * @param page A zero-indexed page number. Outside range values throw an {@link IllegalArgumentException}. From 0 to
     *             {@link PSPDFDocument#getPageCount()}-1.
     */
    public void setPage(@IntRange(from = 0) int page) {
        this.pageIndex = page;
        // Clearing the animation preference means the stored page is restored without animation.
        this.pageAnimated = null;
        // The page is only applied once the document and its view exist.
        if (document != null && documentView != null) {
            // The range check runs only when a document and a view exist. Before that, the index
            // is just stored and is checked when onDocumentLoaded applies it.
            if (page < 0 || page > document.getPageCount() - 1) {
                throw new IllegalArgumentException("Invalid page - valid page indexes are [0, " + (document.getPageCount() - 1) + "]");
            }
            documentView.setPage(page);
        }
    }

    /**
     * Loads the specified zero-indexed page number of this document.
     *
     * @param page     A zero-indexed page number. Outside range values throw an {@link IllegalArgumentException}. From 0 to
     *                 {@link PSPDFDocument#getPageCount()}-1.
     * @param animated If true, the change of page is animated.
     */
    public void setPage(@IntRange(from = 0) int page, boolean animated) {
        this.pageIndex = page;
        this.pageAnimated = animated;
        // The page is only applied once the document and its view exist.
        if (document != null && documentView != null) {
            if (page < 0 || page > document.getPageCount() - 1) {
                throw new IllegalArgumentException("Invalid page - valid page indexes are [0, " + (document.getPageCount() - 1) + "]");
            }
            // The flag marks this as a programmatic page change before the layout controller moves
            // to the page.
            documentView.programmaticPageChange = true;
            if (documentView.layoutManager != null) {
                documentView.layoutManager.scrollToPage(page, animated);
            }
            // Once the animated change has been applied, the preference is reset so a later load
            // does not repeat the animation.
            this.pageAnimated = null;
        }
    }

    /**
     * Zoom by the given factor.
     *
     * @param centerX    The center X coordinate of the point on the current page to zoom to in the page's coordinate system.
     * @param centerY    The center Y coordinate of the point on the current page to zoom to in the page's coordinate system.
     * @param page       The page for which the zoom function is used.
     * @param zoomFactor The zoom factor relative to the current zoom scale.
     * @param duration   The duration of the animation.
     */
    public void zoomBy(int centerX, int centerY, int page, float zoomFactor, long duration) {
        if (documentView != null) {
            if (documentView.layoutManager != null) {
                documentView.layoutManager.startScrollAnimation(centerX, centerY, page, zoomFactor, duration);
            }
        }
    }

    /**
     * Zoom to the given scale directly.
     *
     * @param centerX   The center X coordinate of the point on the current page to zoom to in the page's coordinate system.
     * @param centerY   The center Y coordinate of the point on the current page to zoom to in the page's coordinate system.
     * @param page      The page for which the zoom function is used.
     * @param zoomScale The zoom scale to be applied (as a factor, not percent).
     * @param duration  The duration of the animation.
     */
    public void zoomTo(int centerX, int centerY, int page, float zoomScale, long duration) {
        if (documentView != null) {
            if (documentView.layoutManager != null) {
                documentView.layoutManager.startZoomAnimation(centerX, centerY, page, zoomScale, duration);
            }
        }
    }

    /**
     * Zoom to the given rect on the given page.
     *
     * @param rect     The rect to which the view will be zoomed in. in page space.
     * @param page     The page on which the rect lies. Indexes are zero-based.
     * @param duration The duration of the animation.
     */
    public void zoomTo(RectF rect, int page, long duration) {
        if (documentView != null) {
            if (documentView.layoutManager != null) {
                documentView.layoutManager.updateTile(rect, page, duration);
            }
        }
    }

    /**
     * Retrieves the current zoom scale of the document.
     *
     * @param page The page for which the zoom scale is retrieved.
     * @return The current zoom scale as a float, with 1.0f meaning 100%.
     */
    public float getZoomScale(int page) {
        if (documentView != null) {
            // Without a layout controller there is no real zoom yet, so 1.0 is reported.
            if (documentView.layoutManager != null)
                return documentView.layoutManager.getPageZoom(page);
            return DEFAULT_ZOOM;
        }
        return DEFAULT_ZOOM;
    }

    /**
     * Loads the specified zero-indexed page number of of this document.
     *
     * @param page A zero-indexed page number. Outside range values throw an {@link IllegalArgumentException}. From 0 to
     *             {@link PSPDFDocument#getPageCount()}-1.
     * @deprecated Use {@link #setPage(int)} instead.
     */
    @Deprecated
    public void setDisplayedPage(int page) {
        setPage(page);
    }

    /**
     * Sets a custom data provider as the document source. If the fragment's view exists, the document is reloaded.
     *
     * @param customDataProvider The data source to be used for document construction.
     */
    public void setCustomPdfSource(DataProvider customDataProvider) {
        this.customDataProvider = customDataProvider;
        if (containerView != null) {
            // The old document is closed and the field is cleared; the new result replaces it
            // when loading succeeds.
            if (document != null) {
                document.close();
                document = null;
            }
            loadDocument();
        }
    }

    /**
     * Sets the background color to be applied to the fragments layout.
     *
     * @param color The color to be used as the background color.
     */
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        if (containerView != null) {
            containerView.setBackgroundColor(color);
        }
    }

    /**
     * The listener to be informed about any text selection events.
     *
     * @param textSelectionListener The listener to be registered or {@code null} to disable any further callbacks.
     */
    public void setTextSelectionListener(@Nullable TextSelectionListener textSelectionListener) {
        this.textSelectionListener = textSelectionListener;
        if (documentView != null) {
            documentView.setTextSelectionListener(textSelectionListener);
        }
    }

    /**
     * @return The currently selected text or an empty string if there is no text selection.
     */
    @NonNull
    public String getSelectedText() {
        return documentView == null ? "" : documentView.getSelectedText();
    }

    /**
     * Clears any text selections from the underlying interface.
     */
    public void clearTextSelection() {
        if (documentView == null) {
            return;
        }
        documentView.clearTextSelection();
    }

    /**
     * Calculates the transformation matrix for converting page coordinates into coordinates on the screen.
     * See {@link #getPageToViewTransformation(int, Matrix)}.
     */
    @Nullable
    public Matrix getPageToScreenTransformation(@IntRange(from = 0) int page, @Nullable Matrix outputTransform) {
        return getPageToViewTransformation(page, outputTransform);
    }

    /**
     * Converts view coordinates into PDF page coordinates.
     * See {@link #transformPoint(PointF, int, boolean)} for details.
     */
    public void convertViewPointToPagePoint(@NonNull PointF point, @IntRange(from = 0) int page) {
        transformPoint(point, page, true);
    }

    /**
     * Converts PDF page coordinates into view coordinates.
     * See {@link #transformPoint(PointF, int, boolean)} for details.
     */
    public void convertPagePointToViewPoint(@NonNull PointF point, @IntRange(from = 0) int page) {
        transformPoint(point, page, false);
    }

    /**
     * Converts a view rect into PDF page coordinates.
     * See {@link #transformRect(RectF, int, boolean)} for details.
     */
    public void convertViewRectToPageRect(@NonNull RectF rect, @IntRange(from = 0) int page) {
        transformRect(rect, page, true);
    }

    /**
     * Converts a PDF page rect into view coordinates.
     * See {@link #transformRect(RectF, int, boolean)} for details.
     */
    public void convertPageRectToViewRect(@NonNull RectF rect, @IntRange(from = 0) int page) {
        transformRect(rect, page, false);
    }

    private void transformPoint(PointF point, @IntRange(from = 0) int page, boolean inverse) {
        // Building the transform and mapping the point must happen under the same lock; otherwise
        // another caller could replace the matrix in between.
        synchronized (transformMatrix) {
            updateTransformation(page, inverse);
            MatrixUtils.mapPoint(point, transformMatrix);
        }
    }

    private void transformRect(RectF rect, @IntRange(from = 0) int page, boolean inverse) {
        synchronized (transformMatrix) {
            updateTransformation(page, inverse);
            transformMatrix.mapRect(rect);
            // Page space has its y axis pointing up while view space points down, so after mapping
            // into page space the rect's top and bottom come out swapped and are exchanged back.
            if (inverse) {
                // Correct for inverted y axis.
                float tempY = rect.bottom;
                rect.bottom = rect.top;
                rect.top = tempY;
            }
        }
    }

    private void updateTransformation(@IntRange(from = 0) int page, boolean inverse) {
        // The transform is written into the shared matrix itself, so no new matrix is allocated on
        // each conversion.
        final Matrix result = getPageToViewTransformation(page, transformMatrix);
        // A null result means no laid-out page view was found. The exception message separates the
        // three causes: no document, a page index outside [0, pageCount - 1], or a valid page that
        // currently has no view, for example because it is far off-screen or not yet laid out.
        if (result == null) {
            if (this.document == null) {
                throw new PSPDFException("Transformation failed since document has not been loaded yet.");
            } else if (page < 0 || page >= this.document.getPageCount()) {
                throw new PSPDFException(String.format("Transformation failed because of invalid page: %d", page));
            } else {
                throw new PSPDFException(String.format("Transformation of coordinates for page %d not possible. Either the page is far off-screen, or document has not been laid out yet.", page));
            }
        }
        if (inverse) {
            // Inverting in place turns page-to-view into view-to-page. The invert result is not
            // checked, so a non-invertible matrix is left as it is.
            transformMatrix.invert(transformMatrix);
        }
    }

    /**
     * Shared scratch matrix for the point and rect conversions. Every use locks on it, because
     * each conversion writes into it and then reads it back, and concurrent callers would
     * otherwise overwrite each other's transform.
     */
    private final Matrix transformMatrix = new Matrix();

    /**
     * Calculates the transformation matrix for converting page coordinates into coordinates on the screen.
     *
     * @param page            The page for which the transformation should be calculated.
     * @param outputTransform The output transform to calculate the transformation for or {@code null} for returning a new one.
     * @return A {@link Matrix} representing a transformation from page coordinates to screen coordinates, or {@code null} if no
     * view for {@code page} is currently laid out.
     */
    public Matrix getPageToViewTransformation(@IntRange(from = 0) int page, @Nullable Matrix outputTransform) {
        if (documentView != null) {
            Matrix result = null;
            int childCount = documentView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Every child of the document view is assumed to be a page view; any other child
                // type would fail this cast.
                PDFInternalPageView pageView = (PDFInternalPageView) documentView.getChildAt(i);
                if (pageView.getPageNumber() != null && pageView.getPageNumber().equals(page)) {
                    // The complete transform is built from the page's own page-to-view matrix,
                    // followed by the page view's matrix, followed by the document view's matrix.
                    // This order follows postConcat: each factor is applied after the previous
                    // ones.
                    result = pageView.getCombinedMatrix(outputTransform);
                    result.postConcat(pageView.getMatrix());
                    break;
                }
            }
            // When no child shows the page, null is returned instead of a partial matrix.
            if (result != null) {
                result.postConcat(documentView.getMatrix());
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * @param documentListener The {@link DocumentListener} to be added to the set of registered listeners.
     */
    public void registerDocumentListener(@NonNull DocumentListener documentListener) {
        // The annotation alone does not stop a null listener, so a null is rejected here with an
        // explicit message.
        if (documentListener == null) {
            throw new NullPointerException("documentListener may not be null.");
        }
        documentListeners.add(documentListener);
    }

    /**
     * @param documentListener The {@link DocumentListener} to be removed from the set of registered listeners.
     */
    public void unregisterDocumentListener(@NonNull DocumentListener documentListener) {
        if (documentListener == null) {
            throw new NullPointerException("documentListener may not be null.");
        }
        documentListeners.remove(documentListener);
    }

    // DocumentListener implementation.

    @Override
    public void onDocumentLoaded(@NonNull PSPDFDocument document) {
        // The start zoom wins over the stored page: when it differs from 1.0, only a zoom is
        // applied (centred on the page's midpoint, e.g. a 612x792 page zooms around 306,396), and
        // setPage is not called at all. The zoom is animated for 200 ms only when an animated page
        // change was requested; otherwise it is instant.
        if (!Float.valueOf(startZoomScale).equals(DEFAULT_ZOOM)) {
            int animationDuration = (pageAnimated != null && pageAnimated) ? 200 : 0;
            zoomTo(document.getPageSize(pageIndex).getWidth() / 2, document.getPageSize(pageIndex).getHeight() / 2,
                    pageIndex, startZoomScale, animationDuration);
        } else {
            if (pageAnimated == null) {
                setPage(pageIndex);
            } else {
                setPage(pageIndex, pageAnimated);
            }
        }
        // Listeners are notified only after the initial page or zoom has been applied, so they
        // observe the final starting position.
        for (DocumentListener documentListener : documentListeners) {
            documentListener.onDocumentLoaded(document);
        }
    }

    @Override
    public void onDocumentLoadFailed(Throwable throwable) {
        // No-Op
    }

    @Override
    public boolean onPageClick(
            @NonNull PSPDFDocument document,
            int page,
            @Nullable MotionEvent event,
            @Nullable PointF pagePosition,
            @Nullable Annotation clickedAnnotation) {
        // Use non-short-circuit 'or' so every listener is notified.
        boolean ret = false;
        for (DocumentListener documentListener : documentListeners) {
            // The listener's result is evaluated before the bitwise 'or', so every registered
            // listener is called even after one has already returned true; the click counts as
            // handled if any listener handled it.
            ret = documentListener.onPageClick(document, page, event, pagePosition, clickedAnnotation) | ret;
        }
        return ret;
    }

    @Override
    public boolean onDocumentClick() {
        // Use non-short-circuit 'or' so every listener is notified.
        boolean ret = false;
        for (DocumentListener documentListener : documentListeners) {
            // Same rule as page clicks: all listeners run, and the result is true if at least one
            // returned true.
            ret = documentListener.onDocumentClick() | ret;
        }
        return ret;
    }

    @Override
    public void onPageChanged(@NonNull PSPDFDocument document, int page) {
        for (DocumentListener documentListener : documentListeners) {
            documentListener.onPageChanged(document, page);
        }
    }
}
