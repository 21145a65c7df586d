package com.pspdfkit.ui;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pspdfkit.R;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.ui.drawable.DrawableProvider;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fragment that loads and shows a PDF document. The documents and the configuration are passed in the arguments;
 * listeners registered here are told about the document's life cycle.
 */
public class PdfFragment extends Fragment {

    /**
     * Argument holding the {@link PdfConfiguration} of the fragment.
     */
    private static final String ARG_CONFIGURATION = "PSPDFKit.Configuration";
    /**
     * Arguments holding the Uris of the document and their passwords.
     */
    private static final String ARG_DOCUMENT_PATHS = "PSPDFKit.Document";
    private static final String ARG_PASSWORDS = "PSPDFKit.P";

    @NonNull private final List<DocumentListener> documentListeners = new CopyOnWriteArrayList<>();
    @NonNull private final List<DrawableProvider> drawableProviders = new CopyOnWriteArrayList<>();
    @NonNull private final List<TextSelectionManager.TextSelectionChangeListener> textSelectionChangeListeners = new CopyOnWriteArrayList<>();
    @NonNull private final List<TextSelectionManager.TextSelectionModeChangeListener> textSelectionModeChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * The loaded document, {@code null} until loading has finished.
     */
    @Nullable private PdfDocument document;
    @Nullable private Disposable loading;

    /**
     * The view shows a throbber until the document is loaded.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ProgressBar throbber = new ProgressBar(inflater.getContext());
        throbber.setId(R.id.pspdf__fragment_throbber);
        root.addView(throbber, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    /**
     * Starts loading the document of the arguments; the result reaches {@link #onDocumentLoaded(PdfDocument)} or
     * {@link #onDocumentLoadFailed(Throwable)} on the main thread, as does a refusal to open it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Uri uri = getArguments().<Uri>getParcelableArrayList(ARG_DOCUMENT_PATHS).get(0);
        final List<String> passwords = getArguments().getStringArrayList(ARG_PASSWORDS);
        final Context context = getContext().getApplicationContext();
        loading = Single.defer(() -> PdfDocument.openAsync(context, uri, passwords == null ? null : passwords.get(0)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDocumentLoaded, this::onDocumentLoadFailed);
    }

    @Override
    public void onDestroyView() {
        if (loading != null) {
            loading.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Called once the document of this fragment has been loaded. Keeps the document and tells the document listeners.
     */
    public void onDocumentLoaded(@NonNull PdfDocument document) {
        this.document = document;
        for (DocumentListener listener : documentListeners) {
            listener.onDocumentLoaded(document);
        }
    }

    /**
     * Called when the document of this fragment could not be loaded. Tells the document listeners.
     */
    public void onDocumentLoadFailed(@NonNull Throwable exception) {
        for (DocumentListener listener : documentListeners) {
            listener.onDocumentLoadFailed(exception);
        }
    }

    /**
     * @return The loaded document, or {@code null} while it is loading.
     */
    @Nullable
    public PdfDocument getDocument() {
        return document;
    }

    /**
     * @return The configuration passed in the arguments of this fragment.
     */
    @NonNull
    public PdfConfiguration getConfiguration() {
        return getArguments().getParcelable(ARG_CONFIGURATION);
    }

    public void addDocumentListener(@NonNull DocumentListener listener) {
        if (!documentListeners.contains(listener)) {
            documentListeners.add(listener);
        }
    }

    public void removeDocumentListener(@NonNull DocumentListener listener) {
        documentListeners.remove(listener);
    }

    /**
     * Adds a provider of drawables that are drawn over the pages.
     */
    public void addDrawableProvider(@NonNull DrawableProvider provider) {
        if (!drawableProviders.contains(provider)) {
            drawableProviders.add(provider);
        }
    }

    public void removeDrawableProvider(@NonNull DrawableProvider provider) {
        drawableProviders.remove(provider);
    }

    public void addOnTextSelectionChangeListener(@NonNull TextSelectionManager.TextSelectionChangeListener listener) {
        if (!textSelectionChangeListeners.contains(listener)) {
            textSelectionChangeListeners.add(listener);
        }
    }

    public void removeOnTextSelectionChangeListener(@NonNull TextSelectionManager.TextSelectionChangeListener listener) {
        textSelectionChangeListeners.remove(listener);
    }

    public void addOnTextSelectionModeChangeListener(@NonNull TextSelectionManager.TextSelectionModeChangeListener listener) {
        if (!textSelectionModeChangeListeners.contains(listener)) {
            textSelectionModeChangeListeners.add(listener);
        }
    }

    public void removeOnTextSelectionModeChangeListener(@NonNull TextSelectionManager.TextSelectionModeChangeListener listener) {
        textSelectionModeChangeListeners.remove(listener);
    }

    /**
     * Shows the given page.
     */
    public void setPageIndex(@IntRange(from = 0) int pageIndex) {
        setPageIndex(pageIndex, true);
    }

    /**
     * Shows the given page, with or without an animation.
     */
    public void setPageIndex(@IntRange(from = 0) int pageIndex, boolean animated) {
        throw new UnsupportedOperationException("pending");
    }

    /**
     * Scrolls and zooms so that the given rectangle of a page is visible.
     *
     * @param rect      The rectangle in PDF coordinates.
     * @param pageIndex The page of the rectangle.
     * @param duration  The duration of the animation in milliseconds.
     * @param zoom      Whether the view may zoom in to the rectangle.
     */
    public void scrollTo(@NonNull RectF rect, @IntRange(from = 0) int pageIndex, long duration, boolean zoom) {
        throw new UnsupportedOperationException("pending");
    }
}
