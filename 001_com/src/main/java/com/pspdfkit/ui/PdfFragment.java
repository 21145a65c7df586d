package com.pspdfkit.ui;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pspdfkit.R;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.LayoutMode;
import com.pspdfkit.configuration.page.PageTransition;
import com.pspdfkit.configuration.page.ScrollDirection;
import com.pspdfkit.configuration.theming.ThemeMode;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.Commands;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.events.PdfEvents;
import com.pspdfkit.events.annotations.AnnotationEditRequestEvent;
import com.pspdfkit.events.commands.GoToPageEvent;
import com.pspdfkit.exceptions.PSPDFInvalidPasswordException;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.framework.ActionResolver;
import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.AnnotationCreationController;
import com.pspdfkit.framework.AnnotationDefaultsRegistry;
import com.pspdfkit.framework.AnnotationEditingController;
import com.pspdfkit.framework.AnnotationListenerHub;
import com.pspdfkit.framework.AnnotationStyle;
import com.pspdfkit.framework.BackgroundColorCallback;
import com.pspdfkit.framework.CreatorStateManager;
import com.pspdfkit.framework.FormEditingController;
import com.pspdfkit.framework.FormListenerDispatcher;
import com.pspdfkit.framework.FormSelectionColors;
import com.pspdfkit.framework.GlobalLayoutListener;
import com.pspdfkit.framework.ObservableList;
import com.pspdfkit.framework.PageLayoutBase;
import com.pspdfkit.framework.PdfFragmentViewCoordinator;
import com.pspdfkit.framework.SpecialModeHost;
import com.pspdfkit.framework.TextSelectionControllerImpl;
import com.pspdfkit.framework.TextSelectionListenerDispatcher;
import com.pspdfkit.framework.ThemeProvider;
import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.ui.drawable.DrawableProvider;
import com.pspdfkit.ui.editor.AnnotationEditor;
import com.pspdfkit.ui.settings.SettingsModePicker;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.ResizableAnnotationController;
import com.pspdfkit.ui.special_mode.manager.AnnotationSpecialModeManager;
import com.pspdfkit.ui.special_mode.manager.FormElementSpecialModeManager;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fragment that loads and shows a PDF document. The documents and the configuration are passed in the arguments;
 * listeners registered here are told about the document's life cycle, its page changes and taps.
 * <p>
 * The view is a frame holding the {@link DocumentView}, the {@link PdfPasswordView} (shown while the document needs
 * a password) and the loading indicator; the {@link PdfFragmentViewCoordinator} hands them to the components that
 * need them.
 */
public class PdfFragment extends Fragment implements DocumentView.OnTapListener, SpecialModeHost, SettingsModePicker.OnModeChangedListener {

    /**
     * Argument holding the {@link PdfConfiguration} of the fragment.
     */
    private static final String ARG_CONFIGURATION = "PSPDFKit.Configuration";
    /**
     * Arguments holding the Uris of the document and their passwords.
     */
    private static final String ARG_DOCUMENT_PATHS = "PSPDFKit.Document";
    /**
     * Parallel to the document Uris. Only the first entry of each list is used, in onViewCreated
     * and openDocument.
     */
    private static final String ARG_PASSWORDS = "PSPDFKit.P";

    @NonNull private final ObservableList<DocumentListener> documentListeners = new ObservableList<>();
    /**
     * Handed to the document view. Copy-on-write lets it be iterated while providers are added or
     * removed.
     */
    @NonNull private final List<DrawableProvider> drawableProviders = new CopyOnWriteArrayList<>();
    /** Listeners of the text selection and its mode; the text selection controller tells them. */
    @NonNull private final TextSelectionListenerDispatcher textSelectionListeners = new TextSelectionListenerDispatcher();

    /**
     * The loaded document, {@code null} until loading has finished.
     */
    @Nullable private PdfDocument document;
    @Nullable private Disposable loading;
    @Nullable private Disposable pageShownEvents;
    @Nullable private GlobalLayoutListener layoutListener;
    /** Listeners of annotation and of form editing on the pages; the page editors report to them. */
    @NonNull private final AnnotationListenerHub annotationListeners = new AnnotationListenerHub();
    @NonNull private final FormListenerDispatcher formListeners = new FormListenerDispatcher();
    /** Keeps the views of this fragment and tells the components that wait for them. */
    @NonNull private final PdfFragmentViewCoordinator viewCoordinator = new PdfFragmentViewCoordinator(this);
    /** The pages the user navigated away from, the last one last; and where the running navigation began, or -1. */
    @NonNull private final List<Integer> navigationHistory = new ArrayList<>();
    /**
     * -1 means no navigation is running; beginNavigation and endNavigation set and clear it.
     */
    private int navigationStart = -1;

    /**
     * The view shows the loading indicator until the document is loaded, the password view while the document needs
     * a password, and then the document view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        // The pages and their editors read the theme's colors: they are read from the fragment's theme.
        if (ThemeProvider.annotationThemeConfiguration == null) {
            ThemeProvider.annotationThemeConfiguration = new AnnotationStyle(context);
        }
        if (ThemeProvider.formSelectionThemeConfiguration == null) {
            ThemeProvider.formSelectionThemeConfiguration = new FormSelectionColors(context);
        }
        FrameLayout root = new FrameLayout(context);
        root.setId(R.id.pspdf__fragment_layout);
        final DocumentView documentView = new DocumentView(context);
        documentView.setId(R.id.pspdf__document_view);
        documentView.setOnTapListener(this);
        documentView.setModeListeners(annotationListeners, formListeners);
        documentView.setDrawableProviders(drawableProviders);
        // Children are added in drawing order: document, then password view, then the loading
        // indicator on top.
        root.addView(documentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final PdfPasswordView passwordView = new PdfPasswordView(context);
        passwordView.setId(R.id.pspdf__fragment_password);
        // Stays hidden until opening the document reports that a password is needed.
        passwordView.setVisibility(View.GONE);
        // Submitting a password starts a new load with it, which drops any load still running.
        passwordView.setOnPasswordSubmitListener((view, password) -> openDocument(password));
        root.addView(passwordView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar throbber = new ProgressBar(context);
        throbber.setId(R.id.pspdf__fragment_throbber);
        root.addView(throbber, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        viewCoordinator.views = new PdfFragmentViewCoordinator.CoordinatorViews(root, documentView, documentView, passwordView, throbber, null);
        layoutListener = new GlobalLayoutListener(viewCoordinator);
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Only with a configuration argument: getConfiguration() would give null otherwise.
        if (getArguments().containsKey(ARG_CONFIGURATION)) {
            viewCoordinator.withViews(new BackgroundColorCallback(viewCoordinator, getConfiguration().getBackgroundColor()), false);
        }
        viewCoordinator.withViews(new DocumentViewCallback(this, documentListeners), false);
        // This subscription and the ones for editor requests and go-to-page events are disposed in
        // onDestroyView.
        pageShownEvents = documentView.getEventBus().observe(PdfEvents.PageShown.class).subscribe(this::onPageShown);
        annotationEditorRequests = observeAnnotationEditorRequests(documentView.getEventBus());
        // Links: the document view's actions run through the action resolver; its go-to-page events show the page.
        documentView.setActionResolver(new ActionResolver(this, documentView));
        // Kept in a field so that the loaded document's permissions can be handed to it and text
        // selection can be ended.
        documentView.setTextSelectionController(textSelectionController = new TextSelectionControllerImpl(
                textSelectionListeners, this, documentView.getAnnotationPreferences()));
        goToPageEvents = documentView.getEventBus().observe(GoToPageEvent.class)
                .subscribe(event -> documentView.setPage(event.pageIndex, true));
        return root;
    }

    /**
     * Starts loading the document of the arguments with the password of the arguments.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final List<String> passwords = getArguments().getStringArrayList(ARG_PASSWORDS);
        // Without a password list the document is opened with none; a protected document then
        // shows the password view without an error.
        openDocument(passwords == null ? null : passwords.get(0));
    }

    /**
     * Opens the document of the arguments with the given password; the result reaches
     * {@link #onDocumentLoaded(PdfDocument)} or {@link #onDocumentLoadFailed(Throwable)} on the main thread, as does
     * a refusal to open it. A missing or wrong password shows the password view instead, marked as wrong when a
     * password was given.
     */
    private void openDocument(@Nullable final String password) {
        // The arguments must hold the Uri list; only its first Uri is opened.
        final Uri uri = getArguments().<Uri>getParcelableArrayList(ARG_DOCUMENT_PATHS).get(0);
        // The application context, so the load does not hold on to the activity.
        final Context context = getContext().getApplicationContext();
        // A new attempt, such as a submitted password, cancels the previous one, so only the last
        // result arrives.
        if (loading != null) {
            loading.dispose();
        }
        viewCoordinator.setProgressVisibility(View.VISIBLE);
        // defer makes openAsync run at subscription, once for each call of openDocument.
        loading = Single.defer(() -> PdfDocument.openAsync(context, uri, password))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDocumentLoaded, throwable -> {
                    // A password refusal after the view is gone is reported as a load failure.
                    if (throwable instanceof PSPDFInvalidPasswordException && viewCoordinator.views != null) {
                        // The error is shown only when a password was given. A first attempt
                        // without one just asks for it.
                        showPasswordView(password != null);
                    } else {
                        onDocumentLoadFailed(throwable);
                    }
                });
    }

    /**
     * Shows the password view in place of the document, with its error state when a given password was refused.
     */
    private void showPasswordView(boolean wrongPassword) {
        // Without views there is nothing to show; the fragment stays without a document.
        if (viewCoordinator.views == null) return;
        final PdfPasswordView passwordView = viewCoordinator.views.passwordView;
        viewCoordinator.setProgressVisibility(View.GONE);
        // INVISIBLE rather than GONE, so the document view keeps its place in the layout.
        viewCoordinator.views.documentView.setVisibility(View.INVISIBLE);
        passwordView.setVisibility(View.VISIBLE);
        if (wrongPassword) {
            passwordView.showPasswordError();
        }
    }

    @Override
    public void onDestroyView() {
        // The load and the subscriptions end first, so no result or event reaches the views being
        // dropped.
        if (loading != null) {
            loading.dispose();
        }
        if (pageShownEvents != null) {
            pageShownEvents.dispose();
        }
        if (annotationEditorRequests != null) {
            annotationEditorRequests.dispose();
        }
        if (goToPageEvents != null) {
            goToPageEvents.dispose();
        }
        if (viewCoordinator.views != null) {
            // Removed from the same tree it was added to in onCreateView.
            ViewUtils.removeGlobalLayoutListener(viewCoordinator.views.layout.getViewTreeObserver(), layoutListener);
            viewCoordinator.views.documentView.setOnTapListener(null);
            // From here on the fragment counts as having no view; the methods that check views
            // skip their view work.
            viewCoordinator.views = null;
        }
        super.onDestroyView();
    }

    /**
     * Called once the document of this fragment has been loaded. Keeps the document, shows it in the document view
     * and tells the document listeners.
     */
    public void onDocumentLoaded(@NonNull PdfDocument document) {
        this.document = document;
        // The text selection controller is limited to what the document permits.
        if (textSelectionController != null && document.getPermissions() != null) {
            textSelectionController.documentFeatures = EnumSet.copyOf(document.getPermissions());
        }
        // A document loaded after the view was destroyed is still kept and reported, but not
        // shown.
        if (viewCoordinator.views != null) {
            viewCoordinator.views.passwordView.setVisibility(View.GONE);
            viewCoordinator.views.documentView.setVisibility(View.VISIBLE);
            viewCoordinator.views.documentView.setDocument(document, getConfiguration());
            viewCoordinator.setProgressVisibility(View.GONE);
        }
        // Listeners are told only after the document is kept and shown, so getDocument() already
        // returns it.
        for (DocumentListener listener : documentListeners) {
            listener.onDocumentLoaded(document);
        }
    }

    /**
     * Tells the document listeners that the document view shows another page.
     */
    private void onPageShown(@NonNull PdfEvents.PageShown event) {
        // Page events that arrive before loading has finished are dropped.
        if (document == null) return;
        for (DocumentListener listener : documentListeners) {
            listener.onPageChanged(document, event.pageIndex);
        }
    }

    /**
     * A single tap on a page reaches the document listeners' {@link DocumentListener#onPageClick} until one handles
     * it.
     */
    @Override
    public boolean onPageTap(@IntRange(from = 0) int pageIndex, @NonNull MotionEvent event, @NonNull PointF pagePosition) {
        // Before the document is loaded, taps on pages are never handled.
        if (document == null) return false;
        for (DocumentListener listener : documentListeners) {
            // Listeners are asked in order; the first one that returns true ends the search.
            if (listener.onPageClick(document, pageIndex, event, pagePosition, null)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A single tap outside of the pages reaches the document listeners' {@link DocumentListener#onDocumentClick()}
     * until one handles it.
     */
    @Override
    public boolean onDocumentTap(@NonNull MotionEvent event) {
        for (DocumentListener listener : documentListeners) {
            if (listener.onDocumentClick()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called when the document of this fragment could not be loaded. Tells the document listeners.
     */
    public void onDocumentLoadFailed(@NonNull Throwable exception) {
        if (viewCoordinator.views != null) {
            viewCoordinator.setProgressVisibility(View.GONE);
        }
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
        // Null when the arguments hold no configuration.
        return getArguments().getParcelable(ARG_CONFIGURATION);
    }

    // Links and actions (framework/ActionResolver).

    @Nullable private Disposable goToPageEvents;

    /**
     * Tells the listeners of the annotation's document that it has changed (its page is drawn anew).
     */
    public void notifyAnnotationHasChanged(@NonNull Annotation annotation) {
        annotation.refresh();
    }

    // Annotation defaults and preferences, read by the annotation inspector.

    @Nullable private AnnotationDefaultsManager annotationDefaults;

    /**
     * @return The per-type defaults of annotation properties (what the inspector offers), made on first use.
     */
    @NonNull
    public AnnotationDefaultsManager getAnnotationDefaults() {
        // Made on first use; requireContext() throws if the fragment is not attached.
        if (annotationDefaults == null) {
            annotationDefaults = new AnnotationDefaultsRegistry(requireContext());
        }
        return annotationDefaults;
    }

    /**
     * @return The per-type style of new annotations, or {@code null} while the fragment has no view.
     */
    @Nullable
    public CreatorStateManager getAnnotationPreferences() {
        return viewCoordinator.getAnnotationPreferences();
    }

    /**
     * @return The event bus of the fragment's document view, or {@code null} while the fragment has no view.
     */
    @Nullable
    public EventDispatcher getEventBus() {
        return viewCoordinator.getEventBus();
    }

    // The annotation editor: a tapped note (Commands.OpenAnnotation from its page editor) or the editing toolbar's
    // request (AnnotationEditRequestEvent) opens the annotation in the note editor.

    @Nullable private Disposable annotationEditorRequests;

    @NonNull
    private Disposable observeAnnotationEditorRequests(@NonNull EventDispatcher eventBus) {
        return Observable.merge(
                eventBus.observe(Commands.OpenAnnotation.class).map(command -> command.annotation),
                eventBus.observe(AnnotationEditRequestEvent.class).map(request -> request.annotation))
                .subscribe(this::openAnnotationEditor);
    }

    /**
     * Shows the annotation in the annotation editor. Its text can be edited when the configuration allows annotation
     * editing and the licence has that feature; then the editor writes it into the annotation, and once the editor
     * closes the change is applied through the document's annotation provider (its listeners redraw the page).
     */
    private void openAnnotationEditor(@NonNull final Annotation annotation) {
        // A dialog cannot be shown once the state has been saved, so the request is dropped then.
        if (getFragmentManager() == null || getFragmentManager().isStateSaved()) return;
        final AnnotationEditor editor = AnnotationEditor.createForAnnotation(annotation, this);
        // Annotations for which no editor can be made are not opened.
        if (editor == null) return;
        final boolean editable = getConfiguration().isAnnotationEditingEnabled()
                && Analytics.getLicenseChecker().isAnnotationEditingSupported();
        if (editable) {
            // Only an editable editor refreshes the annotation when it closes.
            editor.setVisibilityListener((annotationEditor, annotationChanged) -> annotation.refresh());
        }
        editor.show(!editable);
    }

    /**
     * Registers a listener told when an annotation changed, e.g. by the inspector, while it is being edited.
     */
    public void registerAnnotationUpdatedListener(@NonNull AnnotationSpecialModeManager.AnnotationUpdatedListener listener) {
        annotationListeners.registerAnnotationUpdatedListener(listener);
    }

    public void unregisterAnnotationUpdatedListener(@NonNull AnnotationSpecialModeManager.AnnotationUpdatedListener listener) {
        annotationListeners.unregisterAnnotationUpdatedListener(listener);
    }

    public void addDocumentListener(@NonNull DocumentListener listener) {
        documentListeners.add(listener);
    }

    public void removeDocumentListener(@NonNull DocumentListener listener) {
        documentListeners.remove(listener);
    }

    /**
     * Adds a provider of drawables that are drawn over the pages.
     */
    public void addDrawableProvider(@NonNull DrawableProvider provider) {
        // A provider is added only once, and the pages are refreshed only when the list changed.
        if (!drawableProviders.contains(provider)) {
            drawableProviders.add(provider);
            refreshDrawableProviders();
        }
    }

    public void removeDrawableProvider(@NonNull DrawableProvider provider) {
        if (drawableProviders.remove(provider)) {
            refreshDrawableProviders();
        }
    }

    /** Hands the providers to the pages shown now. */
    private void refreshDrawableProviders() {
        viewCoordinator.withViews((layout, passwordView, contentView, documentView) -> documentView.setDrawableProviders(drawableProviders), false);
    }

    public void addOnTextSelectionChangeListener(@NonNull TextSelectionManager.TextSelectionChangeListener listener) {
        // Removing the listener first means a listener added twice is told only once.
        textSelectionListeners.unregisterTextSelectionChangeListener(listener);
        textSelectionListeners.registerTextSelectionChangeListener(listener);
    }

    public void removeOnTextSelectionChangeListener(@NonNull TextSelectionManager.TextSelectionChangeListener listener) {
        textSelectionListeners.unregisterTextSelectionChangeListener(listener);
    }

    public void addOnTextSelectionModeChangeListener(@NonNull TextSelectionManager.TextSelectionModeChangeListener listener) {
        // Removing the listener first keeps it registered only once.
        textSelectionListeners.unregisterTextSelectionModeChangeListener(listener);
        textSelectionListeners.registerTextSelectionModeChangeListener(listener);
    }

    public void removeOnTextSelectionModeChangeListener(@NonNull TextSelectionManager.TextSelectionModeChangeListener listener) {
        textSelectionListeners.unregisterTextSelectionModeChangeListener(listener);
    }

    @Nullable private TextSelectionControllerImpl textSelectionController;

    /**
     * Ends the text selection mode, if a page's text is selected, and tells the mode's listeners.
     */
    private void exitTextSelectionMode() {
        final TextSelectionControllerImpl controller = textSelectionController;
        // Without a pending selection, the mode listeners are not told.
        if (controller == null || controller.pendingSelection == null) return;
        controller.pendingSelection.end();
        controller.pendingSelection = null;
        textSelectionListeners.onTextSelectionStopped(controller);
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
        // The range is checked only once the document is loaded; before that, any index is passed
        // on. For example, 10 pages allow 0 to 9.
        if (document != null && (pageIndex < 0 || pageIndex >= document.getPageCount())) {
            throw new IllegalArgumentException("Invalid page index " + pageIndex + ", the document has " + document.getPageCount() + " pages.");
        }
        viewCoordinator.withViews((layout, passwordView, contentView, documentView) -> documentView.setPage(pageIndex, animated), false);
    }

    /**
     * @return The page shown, -1 while the fragment has no document view.
     */
    @IntRange(from = -1)
    public int getPageIndex() {
        return viewCoordinator.getCurrentPage();
    }

    /**
     * Starts a navigation the user asked for (a tapped bookmark, say): the page shown now is where it comes from.
     */
    public void beginNavigation() {
        // -1 without a document view; then endNavigation records nothing.
        navigationStart = getPageIndex();
    }

    /**
     * Ends the navigation begun last: if it left its page, that page goes onto the pages navigated from.
     */
    public void endNavigation() {
        // For example, beginning on page 3 and ending on page 7 records 3. Ending on page 3
        // records nothing.
        if (navigationStart >= 0 && navigationStart != getPageIndex()) {
            navigationHistory.add(navigationStart);
        }
        navigationStart = -1;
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
        viewCoordinator.withViews((layout, passwordView, contentView, documentView) -> {
            final PageLayoutBase pageLayout = documentView.getLayoutManager();
            if (pageLayout == null) {
                // Not laid out yet: the page is shown once it is.
                documentView.setPage(pageIndex, false);
            } else if (zoom) {
                // A copy is passed, so the layout cannot change the caller's rectangle.
                pageLayout.zoomToRect(new RectF(rect), pageIndex, duration);
            } else {
                // Pans (zooming out if needed) only when the rectangle is not visible yet.
                pageLayout.scrollToRectAnimated(new RectF(rect), pageIndex, duration, false);
            }
        }, false);
    }
    /**
     * Selects the given form element on its page, showing the page first.
     */
    public void setSelectedFormElement(@NonNull final FormElement formElement) {
        final int pageIndex = formElement.getAnnotation().getPageIndex();
        viewCoordinator.withViews((layout, passwordView, contentView, documentView) -> {
            documentView.setPage(pageIndex, false);
            // Makes the page's layout now, so getPageLayout below can find it.
            documentView.refreshVisiblePages();
            final PageLayout pageLayout = documentView.getPageLayout(pageIndex);
            // Without a page layout or a form editor, nothing is selected.
            if (pageLayout != null && pageLayout.getFormEditor() != null) {
                pageLayout.getFormEditor().selectElement(formElement);
            }
        }, false);
    }

    /**
     * Selects the given annotation on its page: shows the page (its view is made at once) and has the page's editor
     * select the annotation.
     */
    public void setSelectedAnnotation(@NonNull final Annotation annotation) {
        final int pageIndex = annotation.getPageIndex();
        viewCoordinator.withViews((layout, passwordView, contentView, documentView) -> {
            documentView.setPage(pageIndex, false);
            // Without this, the page just set might have no layout yet and the selection would be
            // skipped.
            documentView.refreshVisiblePages();
            final PageLayout pageLayout = documentView.getPageLayout(pageIndex);
            if (pageLayout != null && pageLayout.getPageEditor() != null) {
                pageLayout.getPageEditor().select(annotation);
            }
        }, false);
    }

    /**
     * Leaves the active mode: ends the annotation selection and the form element selection on every shown page.
     */
    @Override
    public void exitCurrentlyActiveMode() {
        // Creation and text selection end first, then annotation editing, then the selections left
        // on the shown pages.
        exitAnnotationCreationMode();
        exitTextSelectionMode();
        if (editingController != null && editingController.getAnnotation() != null) {
            editingController.setSelectedAnnotation(null);
        }
        viewCoordinator.withViews((layout, passwordView, contentView, documentView) -> {
            for (int i = 0; i < documentView.getChildCount(); i++) {
                final PageLayout pageLayout = documentView.getChildPageLayout(i);
                if (pageLayout.getPageEditor() != null) {
                    pageLayout.getPageEditor().deselect(false, false, false);
                }
                if (pageLayout.getFormEditor() != null) {
                    pageLayout.getFormEditor().deselectElement(true);
                }
            }
        }, false);
    }

    // Annotation editing: a selection on a page puts the fragment in the editing mode of the selected annotation, whose
    // controller the mode's listeners (the editing toolbar and inspector of the host) are given.

    @Nullable private AnnotationEditingController editingController;

    {
        // Instance initializer: the listeners are registered when the fragment is constructed,
        // before any view exists.
        annotationListeners.registerAnnotationSelectedListener(new AnnotationSpecialModeManager.AnnotationSelectedListener() {
            @Override
            public boolean onPrepareAnnotationSelection(@NonNull ResizableAnnotationController controller, @NonNull Annotation annotation, boolean isCreated) {
                // Every selection is allowed.
                return true;
            }

            @Override
            public void onAnnotationSelected(@NonNull Annotation annotation, boolean isCreated) {
                // The controller is made on the first selection and reused for later ones.
                if (editingController == null) {
                    editingController = new AnnotationEditingController(annotationListeners, PdfFragment.this);
                }
                editingController.setSelectedAnnotation(annotation);
            }
        });
        // A deselection that is not followed by another selection ends the editing mode.
        annotationListeners.registerAnnotationDeselectedListener((annotation, reselected) -> {
            // Selecting another annotation (reselected) keeps the editing mode, which
            // onAnnotationSelected moves to the new one.
            if (!reselected && editingController != null && editingController.getAnnotation() != null) {
                editingController.setSelectedAnnotation(null);
            }
        });
    }

    /**
     * Adds a listener told when the editing mode of a selected annotation starts, changes and ends.
     */
    public void registerAnnotationEditingModeChangeListener(@NonNull AnnotationSpecialModeManager.AnnotationEditingModeChangeListener listener) {
        annotationListeners.registerAnnotationEditingModeChangeListener(listener);
    }

    public void unregisterAnnotationEditingModeChangeListener(@NonNull AnnotationSpecialModeManager.AnnotationEditingModeChangeListener listener) {
        annotationListeners.unregisterAnnotationEditingModeChangeListener(listener);
    }

    // Form editing: a form element selected on a page puts the fragment in the form editing mode, whose controller the
    // mode's listeners (the form editing bar of the host) are given.

    @Nullable private FormEditingController formEditingController;

    {
        formListeners.registerFormElementSelectedListener(formElement -> {
            if (formEditingController == null) {
                formEditingController = new FormEditingController(formListeners, PdfFragment.this);
            }
            formEditingController.setSelectedFormElement(formElement);
        });
        // A deselection that no other selection follows at once (as moving to another element does) ends the mode.
        formListeners.registerFormElementDeselectedListener((formElement, keepChanges) -> {
            final View view = getView();
            if (view != null) {
                // Posted, so a selection of another element in the same pass runs first. The check
                // below then sees that element and keeps the mode.
                view.post(() -> {
                    // The mode ends only if the deselected element is still the selected one.
                    if (formEditingController != null && formEditingController.getSelectedFormElement() == formElement) {
                        formEditingController.setSelectedFormElement(null);
                    }
                });
            }
        });
    }

    /**
     * Adds a listener told when the form editing mode starts, changes to another element and ends.
     */
    public void registerFormElementEditingModeChangeListener(@NonNull FormElementSpecialModeManager.FormElementEditingModeChangeListener listener) {
        formListeners.registerFormElementEditingModeChangeListener(listener);
    }

    public void unregisterFormElementEditingModeChangeListener(@NonNull FormElementSpecialModeManager.FormElementEditingModeChangeListener listener) {
        formListeners.unregisterFormElementEditingModeChangeListener(listener);
    }

    /**
     * Starts creating annotations with the given tool.
     */
    @Override
    public void enterAnnotationCreationMode(@NonNull AnnotationTool annotationTool) {
        final CreatorStateManager styles = getAnnotationPreferences();
        // Without a document or a view there is nothing to create on.
        if (document == null || styles == null) return;
        // A selected annotation is deselected first, so editing ends before creation starts.
        if (editingController != null && editingController.getAnnotation() != null) {
            editingController.setSelectedAnnotation(null);
        }
        // True only when the mode was off. Changing the tool while in the mode reuses the
        // controller and does not report a new start.
        final boolean entering = creationController == null;
        if (entering) {
            creationController = new AnnotationCreationController(annotationListeners, this, styles);
        }
        final AnnotationCreationController controller = creationController;
        // NONE keeps the mode (and its toolbar) with no tool: the pages get no handler.
        viewCoordinator.withViews((layout, passwordView, contentView, documentView) ->
                documentView.setCreationMode(controller, annotationTool == AnnotationTool.NONE ? null : annotationTool), false);
        // The first handler of a tool tells the mode's listeners that creation started; without one, this does.
        if (entering && controller.getSelectionListener() == null) {
            annotationListeners.onAnnotationCreationStarted(controller);
        }
    }

    // Annotation creation: the tool's handlers on the pages report to the creation controller, whose mode listeners
    // (the creation toolbar of the host) are told when the mode starts, changes and ends.

    @Nullable private AnnotationCreationController creationController;

    /**
     * Adds a listener told when the annotation creation mode starts, changes its tool and ends.
     */
    public void registerAnnotationCreationModeChangeListener(@NonNull AnnotationSpecialModeManager.AnnotationCreationModeChangeListener listener) {
        annotationListeners.registerAnnotationCreationModeChangeListener(listener);
    }

    public void unregisterAnnotationCreationModeChangeListener(@NonNull AnnotationSpecialModeManager.AnnotationCreationModeChangeListener listener) {
        annotationListeners.unregisterAnnotationCreationModeChangeListener(listener);
    }

    /**
     * Adds the annotation to its page through the document's annotation provider (the page draws it), and selects it
     * if asked to.
     */
    public void addAnnotationToPage(@NonNull Annotation annotation, boolean selectAnnotation) {
        // Before the document is loaded, the annotation is neither added nor selected.
        if (document == null) return;
        document.getAnnotationProvider().addAnnotation(annotation);
        if (selectAnnotation) {
            setSelectedAnnotation(annotation);
        }
    }

    /** Ends the creation mode: the pages' handlers commit their work and go, and the mode's listeners are told. */
    private void exitAnnotationCreationMode() {
        final AnnotationCreationController controller = creationController;
        if (controller == null) return;
        // Cleared before the pages and listeners are told, so the mode counts as ended while they
        // run.
        creationController = null;
        viewCoordinator.withViews((layout, passwordView, contentView, documentView) -> documentView.setCreationMode(null, null), false);
        annotationListeners.onAnnotationCreationStopped(controller);
    }

    // View settings: the modes picked in a SettingsModePicker (this fragment is its listener) change the
    // configuration, and the document view lays its pages out anew for it.

    /**
     * Shows the pages one at a time or in one continuous strip.
     */
    @Override
    public void onTransitionModeChanged(@NonNull PageTransition pageTransitionMode) {
        // Built from the current configuration, so every other setting is kept.
        applyConfiguration(new PdfConfiguration.Builder(getConfiguration()).setScrollMode(pageTransitionMode).build());
    }

    /**
     * Shows one or two pages side by side (or two when the view is wider than high, in the automatic mode).
     */
    @Override
    public void onPageLayoutModeChanged(@NonNull LayoutMode pageLayoutMode) {
        applyConfiguration(new PdfConfiguration.Builder(getConfiguration()).setPageLayoutMode(pageLayoutMode).build());
    }

    /**
     * Scrolls the pages across or down.
     */
    @Override
    public void onScrollModeChanged(@NonNull ScrollDirection scrollDirection) {
        applyConfiguration(new PdfConfiguration.Builder(getConfiguration()).setScrollDirection(scrollDirection).build());
    }

    @Override
    public void onThemeModeChanged(@NonNull ThemeMode themeMode) {
        applyConfiguration(new PdfConfiguration.Builder(getConfiguration()).setThemeMode(themeMode).build());
    }

    /**
     * Keeps the screen on while this fragment is shown, for {@code timeout} milliseconds ({@code 0}: not at all).
     */
    @Override
    public void onScreenTimeoutChanged(long timeout) {
        final View view = getView();
        if (view == null) return;
        // Cancels the previous timeout, so only the latest one applies.
        view.removeCallbacks(screenTimeout);
        view.setKeepScreenOn(timeout > 0);
        // Long.MAX_VALUE keeps the screen on with no timer. For example, 30000 lets it turn off
        // after 30 seconds.
        if (timeout > 0 && timeout < Long.MAX_VALUE) {
            view.postDelayed(screenTimeout, timeout);
        }
    }

    /** Lets the screen turn off again once the timeout of {@link #onScreenTimeoutChanged(long)} has passed. */
    @NonNull private final Runnable screenTimeout = () -> {
        // Does nothing once the view is gone.
        if (getView() != null) getView().setKeepScreenOn(false);
    };

    /**
     * Keeps the new configuration in the arguments and shows the document with it on the page shown now.
     */
    private void applyConfiguration(@NonNull PdfConfiguration configuration) {
        // Stored even without a document or a view, so a later load uses the new configuration.
        getArguments().putParcelable(ARG_CONFIGURATION, configuration);
        if (document == null || viewCoordinator.views == null) return;
        final DocumentView documentView = viewCoordinator.views.documentView;
        // The page is read before setDocument and set again after it; a negative page becomes the
        // first page.
        final int page = documentView.getPage();
        documentView.setDocument(document, configuration);
        documentView.setPage(Math.max(page, 0), false);
    }
}
