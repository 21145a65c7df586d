package com.pspdfkit.ui;

import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.ui.drawable.DrawableProvider;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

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

    @NonNull private final List<DocumentListener> documentListeners = new CopyOnWriteArrayList<>();
    @NonNull private final List<DrawableProvider> drawableProviders = new CopyOnWriteArrayList<>();
    @NonNull private final List<TextSelectionManager.TextSelectionChangeListener> textSelectionChangeListeners = new CopyOnWriteArrayList<>();
    @NonNull private final List<TextSelectionManager.TextSelectionModeChangeListener> textSelectionModeChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * The loaded document, {@code null} until loading has finished.
     */
    @Nullable private PdfDocument document;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        throw new UnsupportedOperationException("pending");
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
