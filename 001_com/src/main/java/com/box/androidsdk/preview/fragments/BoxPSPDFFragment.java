/*
 * Extends the PDF library's fragment so that a preview document fragment can follow a PDF while it
 * loads. onCreateView adds a global layout listener. The listener hides the library's spinner when
 * the preview fragment shows its own progress bar. It also reports the document as loaded once the
 * password prompt is visible. The listener is removed when loading succeeds or fails. newInstance
 * packs the document uri, optional password and view configuration into the fragment arguments
 * under the keys declared here.
 */
package com.box.androidsdk.preview.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.box.androidsdk.preview.R;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.PdfFragment;

import java.util.ArrayList;

public class BoxPSPDFFragment extends PdfFragment {

    public static final String PARAM_ACTIVITY_CONFIGURATION = "PSPDFKit.ActivityConfiguration";
    public static final String PARAM_PASSWORDS = "PSPDFKit.P";
    public static final String PARAM_CONTENT_SIGNATURES = "PSPDFKit.ContentSignatures";

    public static final String PARAM_DOCUMENT_PATHS = "PSPDFKit.Document";
    public static final String PARAM_CONFIGURATION = "PSPDFKit.Configuration";

    private BoxPreviewDocumentFragment previewDocumentFragment;
    /**
     * Held so that the same listener instance can be removed once loading ends.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass until removed, and does nothing while no preview
                // fragment has been set.
                if (rootView != null) {
                    if (previewDocumentFragment != null) {
                        // Hiding the library's spinner while the preview fragment's progress bar
                        // is visible leaves only one loading indicator on screen.
                        if (previewDocumentFragment.isProgressBarVisible()) {
                            final View progressView = rootView.findViewById(R.id.pspdf__fragment_throbber);
                            if (progressView != null) {
                                progressView.setVisibility(View.GONE);
                            }
                        }
                        final View passwordView = rootView.findViewById(R.id.pspdf__fragment_password);
                        // A visible password prompt means loading waits on user input, so the
                        // preview fragment's onDocumentLoaded is called even though no document
                        // has been opened yet.
                        if (passwordView != null && passwordView.getVisibility() == View.VISIBLE) {
                            previewDocumentFragment.onDocumentLoaded();
                        }
                    }
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        return rootView;
    }


    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     *
     * @param boxSessionUri       {@link Uri} BoxFile download uri endpoint
     * @param documentPassword    {@link String} password if the pdf is encrypted, if null no password is passed.
     * @param viewConfiguration   {@link PdfActivityConfiguration} the view configuration.
     * @return A new instance of fragment BoxPSPDFFragment.
     */
    public static BoxPSPDFFragment newInstance(Uri boxSessionUri, String documentPassword, PdfActivityConfiguration viewConfiguration) {
        Bundle args = new Bundle();
        // construct arguments
        ArrayList<Uri> previewUris = new ArrayList<Uri>();
        previewUris.add(boxSessionUri);

        // A null password leaves PARAM_PASSWORDS out of the bundle altogether rather than storing
        // an empty list.
        if (documentPassword != null) {
            ArrayList<String> passwordList = new ArrayList<String>(1);
            passwordList.add(documentPassword);
            args.putStringArrayList(PARAM_PASSWORDS, passwordList);
        }
        // The single uri goes in as a one-element list; viewConfiguration must be non-null because
        // its getConfiguration is called for the next key.
        args.putParcelableArrayList(PARAM_DOCUMENT_PATHS, previewUris);
        args.putParcelable(PARAM_ACTIVITY_CONFIGURATION, viewConfiguration);
        args.putParcelable(PARAM_CONFIGURATION, viewConfiguration.getConfiguration());

        BoxPSPDFFragment fragment = new BoxPSPDFFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setPreviewDocumentFragment(BoxPreviewDocumentFragment _previewDocumentFragment) {
        previewDocumentFragment = _previewDocumentFragment;
    }

    /**
     * Returns null when no arguments were set or the activity configuration key is absent, as for
     * an instance not built by newInstance.
     */
    public PdfActivityConfiguration getViewConfiguration() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }
        if (!bundle.containsKey(PARAM_ACTIVITY_CONFIGURATION)) {
            return null;
        }
        return bundle.getParcelable(PARAM_ACTIVITY_CONFIGURATION);
    }

    @Override
    public void onDocumentLoaded(@NonNull PdfDocument document) {
        // With no view there is no tree to detach from, so the method returns without the base
        // callback.
        if (getView() == null) {
            return;
        }
        // Detaching first stops later layout passes from hiding the spinner or reporting a load to
        // the preview fragment after the document is shown.
        getView().getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        super.onDocumentLoaded(document);
    }

    @Override
    public void onDocumentLoadFailed(Throwable exception) {
        if (getView() == null) {
            return;
        }
        // Detached on failure too, so a password prompt shown after the error cannot trigger
        // onDocumentLoaded.
        getView().getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        super.onDocumentLoadFailed(exception);
    }
}
