/*
 * Hosts a PDF viewer in a retained support fragment. The static factories pack document URIs or a
 * data provider, optional passwords and a configuration into the arguments bundle; onCreate reads
 * them back and sets up the library and bitmap cache sizes. onCreateView builds a horizontal or
 * vertical document view and either reattaches a kept document or starts an asynchronous load.
 * loadDocument opens the source off the main thread and hands the result to showDocument, or on a
 * password error to a password field whose entry triggers another load. displayedPage, document
 * and documentPasswords outlive the views, whose references are cleared in onDestroyView.
 */
package com.pspdfkit.ui;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.pspdfkit.configuration.PSPDFKitConfiguration;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.document.DataProvider;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.exceptions.PSPDFKitInvalidLicenseException;
import com.pspdfkit.exceptions.PSPDFKitInvalidPasswordException;
import com.pspdfkit.framework.FrameworkSingletons;
import com.pspdfkit.framework.bitmaps.BitmapCache;
import com.pspdfkit.framework.events.EventBus;
import com.pspdfkit.framework.utilities.Logger;
import com.pspdfkit.framework.utilities.TaskScheduler;
import com.pspdfkit.framework.views.document.DocumentPageScrollView;
import com.pspdfkit.framework.views.document.DocumentViewBase;
import com.pspdfkit.framework.views.document.HorizontalDocumentView;
import com.pspdfkit.framework.views.page.PSPDFKitPageView;
import com.pspdfkit.framework.views.page.TextSelectionHandler;
import com.pspdfkit.listeners.ActivityListener;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.TextSelectionListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * The default PSPDFKit fragment class. Can be directly instantiated with a
 * pdf {@link Uri}.
 */
public class PSPDFKitFragment extends Fragment implements DocumentListener {

    /**
     * Keys for the arguments bundle built by the factories and read in onCreate; PARAM_PASSWORDS
     * is also reused as the saved-state key in onSaveInstanceState.
     */
    public static final String PARAM_PASSWORDS = "PSPDFKit.P";
    public static final String PARAM_DOCUMENT_PATHS = "PSPDFKit.Document";
    public static final String PARAM_CONFIGURATION = "PSPDFKit.Configuration";
    /**
     * Holds the DataProvider only when it implements Parcelable; otherwise the provider exists
     * only in the field set by setCustomPdfSource.
     */
    public static final String PARAM_SOURCE = "PSPDFKit.Source";

    /**
     * The id of the document view added to the {@link R.layout#pspdf__pdf_fragment} layout.
     */
    @IdRes
    public static final int DOCUMENT_VIEW_ID = 6772809;

    /**
     * Null for provider-based fragments; loadDocument takes the provider branch only when this is
     * null, so URIs win when both are present.
     */
    @Nullable
    private List<Uri> documentUris;
    @Nullable
    private DataProvider dataProvider;
    /**
     * Owned by the fragment: closed in onDestroy and when setCustomPdfSource replaces the source,
     * and non-null here means onCreateView reattaches it instead of loading.
     */
    @Nullable
    PSPDFDocument document;
    /**
     * Multi-document loads pass the whole list on, while single loads use only the first entry; a
     * typed password replaces it with a one-element list.
     */
    @Nullable
    List<String> documentPasswords;

    /**
     * Zero-based page applied when a document is set; onDestroyView copies the view's current page
     * here so it survives view recreation.
     */
    private int displayedPage = 0;
    /**
     * A value of 0 is treated as "no color requested", so onCreateView then leaves the layout's
     * own background untouched.
     */
    private int backgroundColor = 0;

    @NonNull
    private PSPDFKitConfiguration configuration;

    @Nullable
    DocumentListener documentListener;

    @Nullable
    private TextSelectionListener textSelectionListener;

    /**
     * These view references are valid only between onCreateView and onDestroyView; the load
     * callbacks and public methods check documentView for null to tell whether the UI still
     * exists.
     */
    DocumentViewBase documentView;
    EditText passwordInput;
    ProgressBar throbber;
    InputMethodManager inputMethodManager;

    // Top layout
    private FrameLayout rootView;

    /**
     * Latest load; onCreateView checks it so a recreated view does not start a second load while
     * one is still running.
     */
    @Nullable
    private Subscription loadSubscription;

    /**
     * Delegates with a null password, so no password list is put in the bundle.
     */
    public static PSPDFKitFragment newInstance(Uri documentUri, PSPDFKitConfiguration configuration) {
        return newInstance(documentUri, null, configuration);
    }

    /**
     * Wraps the single URI in a one-element list so onCreate and loadDocument treat one and many
     * documents alike; with a null password the key is absent and getStringArrayList later yields
     * null.
     */
    public static PSPDFKitFragment newInstance(Uri documentUri, String password, PSPDFKitConfiguration configuration) {
        ArrayList<Uri> documentUris = new ArrayList<>();
        documentUris.add(documentUri);

        final Bundle bundle = new Bundle();

        if (password != null) {
            ArrayList<String> passwords = new ArrayList<>();
            passwords.add(password);
            bundle.putStringArrayList(PARAM_PASSWORDS, passwords);
        }

        bundle.putParcelableArrayList(PARAM_DOCUMENT_PATHS, documentUris);
        bundle.putParcelable(PARAM_CONFIGURATION, configuration);

        PSPDFKitFragment pdfFragment = new PSPDFKitFragment();
        pdfFragment.setArguments(bundle);

        return pdfFragment;
    }

    public static PSPDFKitFragment newInstance(List<Uri> documentUris, PSPDFKitConfiguration configuration) {
        return newInstance(documentUris, null, configuration);
    }

    /**
     * The provider goes into the bundle only if it is Parcelable, and is also set directly on the
     * instance.
     */
    public static PSPDFKitFragment newInstance(DataProvider dataProvider, String password, PSPDFKitConfiguration configuration) {

        final Bundle bundle = new Bundle();

        if (password != null) {
            ArrayList<String> passwords = new ArrayList<>();
            passwords.add(password);
            bundle.putStringArrayList(PARAM_PASSWORDS, passwords);
        }

        bundle.putParcelable(PARAM_CONFIGURATION, configuration);
        if (dataProvider instanceof Parcelable) {
            bundle.putParcelable(PARAM_SOURCE, (Parcelable)dataProvider);
        }

        PSPDFKitFragment pdfFragment = new PSPDFKitFragment();
        pdfFragment.setArguments(bundle);
        // rootView is still null here, so setCustomPdfSource only stores the provider and starts
        // no load.
        pdfFragment.setCustomPdfSource(dataProvider);

        return pdfFragment;
    }

    public static PSPDFKitFragment newInstance(List<Uri> documentUris, List<String> passwords, PSPDFKitConfiguration configuration) {
        // The Bundle API needs an ArrayList, so the caller's list is reused when it already is one
        // and copied otherwise; the password list gets the same treatment.
        ArrayList<Uri> documentUriList = (documentUris instanceof ArrayList ? (ArrayList<Uri>) documentUris : new ArrayList<>(documentUris));
        final Bundle bundle = new Bundle();

        if (passwords != null) {
            ArrayList<String> passwordList = passwords instanceof ArrayList ? (ArrayList<String>) passwords : new ArrayList<>(passwords);
            bundle.putStringArrayList(PARAM_PASSWORDS, passwordList);
        }

        bundle.putParcelableArrayList(PARAM_DOCUMENT_PATHS, documentUriList);
        bundle.putParcelable(PARAM_CONFIGURATION, configuration);

        PSPDFKitFragment pdfFragment = new PSPDFKitFragment();
        pdfFragment.setArguments(bundle);

        return pdfFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps document, dataProvider and loadSubscription across
        // configuration changes, which is what lets onCreateView reattach a document rather than
        // reopen it.
        setRetainInstance(true);

        // The configuration is required because license setup and onCreateView read it
        // unconditionally; every factory sets arguments, so getArguments() is non-null for them.
        if (!getArguments().containsKey(PARAM_CONFIGURATION)) {
            throw new IllegalArgumentException("PSPDFKitFragment was missing the PSPDFKitConfiguration argument!");
        }

        documentUris = getArguments().getParcelableArrayList(PARAM_DOCUMENT_PATHS);
        // A provider set directly through setCustomPdfSource takes precedence; the parcelled copy
        // is read only when the field is still null.
        if (dataProvider == null) {
            dataProvider = getArguments().getParcelable(PARAM_SOURCE);
        }
        configuration = getArguments().getParcelable(PARAM_CONFIGURATION);

        documentPasswords = getArguments().getStringArrayList(PARAM_PASSWORDS);

        // On an invalid license the host activity is finished only if it implements
        // ActivityListener, and the early return skips the cache setup; loadDocument later returns
        // without loading if the library reports it is not initialized.
        try {
            PSPDFKit.initialize(getActivity(), configuration.getLicenseKey());
        } catch (PSPDFKitInvalidLicenseException e) {
            Logger.errorWithLevel("PSPDFKit","PSPDFKit license is invalid!");

            Activity activity = getActivity();
            if (activity != null && activity instanceof ActivityListener) {
                activity.finish();
            }
            return;
        }

        Logger.setEnabled(configuration.isLoggingEnabled());

        BitmapCache bitmapCache = FrameworkSingletons.getBitmapCache(getActivity());

        // Apply the configured cache sizes and rebuild the caches if a size actually changed.
        int memoryCacheSize = configuration.getMemoryCacheSize();
        // A new memory size forces recreation only if the memory cache already exists; otherwise
        // the size is just stored for later creation. Example: cache created with size 32,
        // configuration asks 64, so changed is true, 64 is stored and the caches are rebuilt.
        boolean memoryCacheChanged = bitmapCache.memoryCacheCreated && bitmapCache.memoryCacheSize != memoryCacheSize;
        bitmapCache.memoryCacheSize = memoryCacheSize;
        if (memoryCacheChanged) {
            bitmapCache.recreateCaches();
        }

        int diskCacheSize = configuration.getDiskCacheSize();
        // The disk cache counts as existing when diskCache is non-null; the two checks are
        // independent, so changing both sizes calls recreateCaches twice.
        boolean diskCacheChanged = bitmapCache.diskCache != null && bitmapCache.diskCacheSize != diskCacheSize;
        bitmapCache.diskCacheSize = diskCacheSize;
        if (diskCacheChanged) {
            bitmapCache.recreateCaches();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fetched once the activity exists; showDocument and showPasswordInput use it to hide and
        // show the soft keyboard.
        inputMethodManager = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        // Page and passwords from saved state override what onCreate read from the arguments, so a
        // password typed by the user is kept.
        if (savedInstanceState != null) {
            displayedPage = savedInstanceState.getInt("PSPDFKit.DisplayedPage", 0);
            documentPasswords = savedInstanceState.getStringArrayList(PARAM_PASSWORDS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Here we just set up our fragment layout.
        // The content view is inflated from our resources.
        rootView = (FrameLayout)inflater.inflate(R.layout.pspdf__pdf_fragment, container, false);

        // Load our throbber and password input.
        throbber = (ProgressBar)rootView.findViewById(R.id.pspdf__fragment_throbber);
        passwordInput = (EditText)rootView.findViewById(R.id.pspdf__fragment_password);

        // Create the correct documentView implementation, based on the configuration.
        if (configuration.getScrollDirection() == PageScrollDirection.HORIZONTAL) {
            // Horizontal scroll direction gets the paging view; any other direction gets the
            // scrolling view.
            documentView = new HorizontalDocumentView(getActivity(), this.configuration);
        } else {
            documentView = new DocumentPageScrollView(getActivity(), this.configuration);
        }
        // A fixed id lets Android match this view's saved hierarchy state on recreation.
        documentView.setId(DOCUMENT_VIEW_ID);
        // The fragment itself is the view's listener, so its onDocumentLoaded re-applies
        // displayedPage and its click and page callbacks forward to the outer documentListener.
        documentView.setDocumentListener(this);
        // The listener may still be null here; setTextSelectionListener updates an existing view
        // later.
        documentView.setTextSelectionListener(textSelectionListener);

        rootView.addView(documentView);

        // Check if we have a document.
        if (document == null) {
            // A retained instance that already holds a document reattaches it instead of reopening
            // it. A load still running from an earlier view is left to finish.
            if (loadSubscription == null || loadSubscription.isUnsubscribed()) {
                loadDocument();
            }
        } else {
            // A kept document is shown at displayedPage, which onDestroyView saved from the
            // previous view.
            showDocument(document);
        }

        // Set requested background color, if present.
        if (backgroundColor != 0) {
            rootView.setBackgroundColor(backgroundColor);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Falls back to the stored page when the view no longer exists, such as after
        // onDestroyView.
        savedInstanceState.putInt("PSPDFKit.DisplayedPage", documentView != null ? documentView.getCurrentPage() : displayedPage);
        savedInstanceState.putStringArrayList(PARAM_PASSWORDS, (ArrayList<String>)documentPasswords);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Make sure to set the current page, otherwise it won't be preserved.
        displayedPage = documentView.getCurrentPage();

        // Detaching the view from the root lets the next onCreateView build and add a fresh one.
        rootView.removeView(documentView);

        // Dropping the selection listener stops the old view from calling into an outer listener.
        documentView.setTextSelectionListener(null);

        documentView.recycleVelocityTracker();
        // Nulling these fields is what the load callbacks and public methods test to see that the
        // UI is gone.
        documentView = null;

        // Cleanup.
        passwordInput = null;
        rootView = null;
        throbber = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // With a retained instance this runs only on real destruction, not on configuration
        // changes, so the document stays open across rotation.
        if (document != null) {
            document.close();
            document = null;
        }
    }

    /**
     * Chooses the source (a data provider when no URIs exist, otherwise the URI list), starts
     * opening it on the framework scheduler and delivers results on the main thread. The result is
     * stored in document and shown if a view exists; a password error shows the prompt, other
     * errors go to the outer listener.
     */
    final void loadDocument() {
        // Ensure PSPDFKit has been initialized
        if (!PSPDFKit.isInitialized()) {
            Logger.warnWithLevel(Log.WARN, "PSPDFKit", "Load invoked without initializing PSPDFKit, skipping...");
            return;
        }

        // Captured so the anonymous callbacks reach the fragment's fields through an explicit
        // reference.
        final PSPDFKitFragment fragment = this;

        if (this.documentUris == null && this.dataProvider != null) {

            String password = null;
            // Only the first password is used for a single source, and an empty list counts as no
            // password.
            if (fragment.documentPasswords != null && fragment.documentPasswords.size() > 0) {
                password = fragment.documentPasswords.get(0);
            }
            Observable<PSPDFDocument> load = PSPDFKit.openDocumentAsync(getActivity(), this.dataProvider, password);

            // Subscribe on the framework's task scheduler.
            FrameworkSingletons.getTaskScheduler();
            // subscribeOn moves the opening off the main thread, and observeOn brings the
            // callbacks back to it so they may touch views.
            loadSubscription = load.subscribeOn(TaskScheduler.Holder.getInstance().getScheduler(5))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<PSPDFDocument>() {
                        @Override
                        public void call(PSPDFDocument pspdfDocument) {
                            // With no activity left, nothing else will hold the document, so the
                            // callback closes it itself.
                            if (fragment.getActivity() == null) {
                                pspdfDocument.close();
                                return;
                            }
                            fragment.document = pspdfDocument;
                            // Without a view the document is only stored; the next onCreateView
                            // sees it and calls showDocument.
                            if (fragment.documentView != null) {
                                fragment.showDocument(fragment.document);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A wrong or missing password shakes the field if it was already
                            // visible (a repeated failed attempt) and then shows the prompt; with
                            // no view nothing is shown.
                            if (throwable instanceof PSPDFKitInvalidPasswordException) {
                                if (fragment.documentView == null) {
                                    return;
                                }
                                if (passwordInput.getVisibility() == View.VISIBLE) {
                                    Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pspdf__shake_view);
                                    passwordInput.startAnimation(shakeAnimation);
                                }
                                fragment.showPasswordInput();
                            } else {
                                if (fragment.documentListener != null) {
                                    fragment.documentListener.onDocumentLoadFailed(throwable);
                                }
                                Logger.errorWithLevel("PSPDFKit", "Failed to open document.", throwable);
                            }
                        }
                    });
        }
        else if (this.documentUris != null) {
            final List<Uri> localUris = this.documentUris;

            Observable<PSPDFDocument> load;

            // More than one URI opens them together with the whole password list; exactly one uses
            // the single-document call; an empty list makes get(0) throw
            // IndexOutOfBoundsException.
            if (localUris.size() > 1) {
                load = PSPDFKit.openDocumentsAsync(fragment.getActivity(), localUris, fragment.documentPasswords);
            }
            else {
                String password = null;
                if (fragment.documentPasswords != null && fragment.documentPasswords.size() > 0) {
                    password = fragment.documentPasswords.get(0);
                }

                load = PSPDFKit.openDocumentAsync(fragment.getActivity(), localUris.get(0), password);
            }

            // Subscribe on the framework's task scheduler.
            FrameworkSingletons.getTaskScheduler();
            loadSubscription = load.subscribeOn(TaskScheduler.Holder.getInstance().getScheduler(5))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<PSPDFDocument>() {
                        @Override
                        public void call(PSPDFDocument pspdfDocument) {
                            if (fragment.getActivity() == null) {
                                pspdfDocument.close();
                                return;
                            }
                            fragment.document = pspdfDocument;
                            if (fragment.documentView != null) {
                                fragment.showDocument(pspdfDocument);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // The prompt is offered only for single-document loads because it
                            // collects one password; password errors on several documents take the
                            // failure path.
                            if (localUris.size() == 1 && throwable instanceof PSPDFKitInvalidPasswordException) {
                                if (fragment.documentView == null) {
                                    return;
                                }
                                if (passwordInput.getVisibility() == View.VISIBLE) {
                                    Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pspdf__shake_view);
                                    passwordInput.startAnimation(shakeAnimation);
                                }
                                fragment.showPasswordInput();
                            } else {
                                Logger.errorWithLevel("PSPDFKit", "Failed to open document.", throwable);
                                if (fragment.documentListener != null) {
                                    fragment.documentListener.onDocumentLoadFailed(throwable);
                                }
                            }
                        }
                    },new Action0() {
                        @Override
                        public void call() {
                            // Runs when the observable completes; the null check covers a view
                            // destroyed while loading.
                            if (throbber != null) {
                                throbber.setVisibility(View.GONE);
                            }
                        }
                    });
        }
        else {
            Logger.errorWithLevel("PSPDFKit", "No PDF document has been provided to load!");
        }
    }

    /**
     * Needs live views, so callers check documentView first; sets the document at displayedPage,
     * hides throbber, password field and keyboard, then notifies the outer listener.
     */
    final void showDocument(PSPDFDocument document) {
        // Open the document.
        documentView.setDocumentAtPage(document, displayedPage);

        throbber.setVisibility(View.GONE);
        passwordInput.setVisibility(View.GONE);
        // Hides the keyboard through the password field's window token even if the field was never
        // shown.
        inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);

        if (documentListener != null) {
            documentListener.onDocumentLoaded(document);
        }
    }

    /**
     * Hides the document view, focuses the password field and opens the keyboard; each call
     * installs a new editor listener that replaces the previous one.
     */
    final void showPasswordInput() {
        throbber.setVisibility(View.INVISIBLE);
        documentView.setVisibility(View.INVISIBLE);
        passwordInput.setVisibility(View.VISIBLE);
        passwordInput.requestFocus();
        inputMethodManager.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts both the IME Done action and a hardware Enter key; event is null for
                // many IME actions, hence the check before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Replacing the list means only the latest typed password is tried on the next
                    // load.
                    documentPasswords = new ArrayList<>();
                    documentPasswords.add(passwordInput.getText().toString());

                    documentView.setVisibility(View.VISIBLE);
                    // Retries the whole load; another password failure returns here with the field
                    // already visible, so it shakes.
                    loadDocument();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        Logger.warnWithLevel(Log.WARN, "PSPDFKit", "Low memory!");

        BitmapCache bitmapCache = FrameworkSingletons.getBitmapCache(getActivity());
        // Only the native part of the shared bitmap cache is cleared on low memory.
        bitmapCache.clearNativeCache();
    }

    /**
     * Sets a {@link DocumentListener} for this fragment.
     *
     * @param documentListener The {@link DocumentListener} to install.
     */
    public void setDocumentListener(@Nullable DocumentListener documentListener) {
        this.documentListener = documentListener;
    }

    /**
     * Returns the currently displayed {@link PSPDFDocument}.
     *
     * @return The {@link PSPDFDocument} currently displayed.
     */
    @Nullable
    public PSPDFDocument getDocument() {
        return document;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dropping the outer listener stops a detached fragment from calling into its old host; it
        // must be set again after reattaching.
        documentListener = null;
    }

    /**
     * Get the currently displayed page.
     *
     * @return The currently displayed page or -1 if the view hasn’t been created yet.
     */
    public int getPage() {
        // Returns -1 while no view exists, as documented.
        if (documentView == null) {
            return -1;
        }

        return documentView.getCurrentPage();
    }

    /**
     * Scrolls to the specified page.
     *
     * @param page The page number to scroll to. The page number is zero based.
     */
    public void setPage(int page) {
        // Stored before the checks so a call made before loading takes effect when
        // onDocumentLoaded calls setPage with it.
        this.displayedPage = page;

        // If document is not loaded, we will store the target page and update it once the document has loaded.
        if (document == null) {
            return;
        }

        // Valid range is 0 to pageCount - 1: with 10 pages, 9 scrolls and 10 throws; a document
        // with 0 pages rejects every index.
        if (page >= 0 && page <= (document.getPageCount() - 1)) {
            documentView.scrollToPage(page, false);
        } else {
            throw new IllegalArgumentException("Invalid page - valid page indexes are [0, " + (document.getPageCount() - 1) + "]");
        }
    }

    /**
     * @deprecated Use {@link #setPage(int)} instead.
     *
     * Scrolls to the specified page.
     *
     * @param page The page number to scroll to. The page number is zero based.
     */
    @Deprecated
    public void setDisplayedPage(int page) {
        setPage(page);
    }

    /**
     * Sets the {@link DataProvider} to be used for the PDF document.
     *
     * @param dataProvider The data provider to set as document source.
     */
    public void setCustomPdfSource(DataProvider dataProvider) {
        // Before views exist the provider is only stored; afterwards the old document is closed
        // and a new load starts, though loadDocument still prefers documentUris when they are set.
        this.dataProvider = dataProvider;

        if (this.rootView != null) {
            if (document != null) {
                document.close();
                document = null;
            }

            loadDocument();
        }
    }

    /**
     * Sets the document viewer background color.
     *
     * @param color The background color to set.
     */
    public void setBackgroundColor(int color) {
        // Stored so onCreateView applies it to views built later.
        this.backgroundColor = color;
        if (rootView != null) {
            rootView.setBackgroundColor(color);
        }
    }

    /**
     * Sets the {@link TextSelectionListener} for a fragment.
     *
     * @param listener The {@link TextSelectionListener} to set for a fragment.
     */
    public void setTextSelectionListener(@Nullable TextSelectionListener listener) {
        textSelectionListener = listener;

        // Notify listener on already created reader views.
        if (documentView != null) {
            // The new listener, or null, replaces the one on an existing view.
            documentView.setTextSelectionListener(textSelectionListener);
        }
    }

    /**
     * Returns currently selected text.
     *
     * @return Currently selected text, or an empty string if the view hasn't been created yet.
     */
    @NonNull
    public String getSelectedText() {
        // Returns an empty string while no view exists.
        return documentView == null ? "" : documentView.getSelectedText();
    }

    /**
     * Clears current text selection (if there is any present).
     */
    public void clearTextSelection() {
        if (documentView == null) {
            return;
        }

        DocumentViewBase documentView = (DocumentViewBase) this.documentView;
        // Every child is cast to PSPDFKitPageView. A pending selection's listener is told the
        // page is 0 when the page number is unknown.
        for (int i = 0; i < documentView.getChildCount(); i++) {
            PSPDFKitPageView view = (PSPDFKitPageView) documentView.getChildAt(i);
            // Only page views whose active interaction is text selection are affected; the others
            // are left alone.
            if (view.activeInteraction instanceof TextSelectionHandler) {
                ((TextSelectionHandler) view.activeInteraction).exitSelection();
                if (view.textSelectionListener != null) {
                    view.textSelectionListener.onTextSelectionEnded(view.getPageNumber() == null ? 0 : view.getPageNumber());
                }
            }
        }
    }

    /**
     * Chains the page view's base matrix, then its page matrix, then an offset of the view's
     * position minus the document view's scroll, then the document view's own matrix. Example: a
     * page view at top 1200 with scroll Y 1000 shifts by 200 down. Returns null when no child
     * currently shows that page.
     */
    @Nullable
    public Matrix getPageToScreenTransformation(@IntRange(from = 0) int pageNumber, @Nullable Matrix out) {
        DocumentViewBase documentView = (DocumentViewBase) this.documentView;

        // Loop through all pages to find the correct one.
        for (int i = 0; i < documentView.getChildCount(); i++) {
            PSPDFKitPageView pageView = (PSPDFKitPageView) documentView.getChildAt(i);
            if (pageView.getPageNumber() != null && pageView.getPageNumber().equals(pageNumber)) {

                // Return the identity matrix by default.
                if (out == null) {
                    out = new Matrix();
                }

                // Transform the page coordinates to page view coordinates.
                if (pageView.pageState != null) {
                    // set discards any earlier content of a passed-in matrix; without pageState a
                    // newly created matrix stays identity before the translation.
                    out.set(pageView.pageState.baseMatrix);
                    out.postConcat(pageView.pageState.pageMatrix);
                }

                // Translate by the page view's position inside the scrolled document view.
                out.postTranslate(pageView.getLeft() - documentView.getScrollX(), pageView.getTop() - documentView.getScrollY());

                // Apply the document view's own transformation.
                out.postConcat(documentView.getMatrix());

                return out;
            }
        }

        return null;
    }

    /**
     * Returns the event bus used for inter-view communication.
     *
     * @return An {@link EventBus} instance used to broadcast messages to every view that is part of the document viewer.
     */
    public EventBus getEventBus() {
        // Throws before onCreateView or after onDestroyView, because the bus belongs to the
        // document view.
        if (documentView == null)
            throw new IllegalStateException("getEventBus() must be called after views are created.");

        return documentView.getEventBus();
    }

    // DocumentListener implementation to display a document from a given page.

    @Override
    public void onDocumentLoaded(@NonNull PSPDFDocument document) {
        // Re-applies the stored page; setPage range-checks it and throws if it is outside the
        // loaded document.
        setPage(displayedPage);
    }

    @Override
    public void onDocumentLoadFailed(Throwable exception) {
        // Do nothing.
    }

    @Override
    public boolean onPageClick(@NonNull PSPDFDocument document, int pageIndex, @Nullable MotionEvent event, @Nullable PointF pagePosition, @Nullable Annotation clickedAnnotation) {
        // With no outer listener the click counts as handled (true); otherwise the outer listener
        // decides.
        return (documentListener == null || documentListener.onPageClick(document, pageIndex, event, pagePosition, clickedAnnotation));
    }

    @Override
    public void onPageChanged(@NonNull PSPDFDocument document, int pageIndex) {
        // Page changes are forwarded only when an outer listener is set.
        if (documentListener != null) {
            documentListener.onPageChanged(document, pageIndex);
        }
    }

}
