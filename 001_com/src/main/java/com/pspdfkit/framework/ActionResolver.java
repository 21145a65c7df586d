/*
 * Carries out PDF actions for a document view by listening for ActionEvent on the view's event bus
 * and running executeAction on each one. executeAction first offers the action to the registered
 * DocumentActionListener objects, newest first, and stops if one of them claims it. Otherwise it
 * dispatches on the action type to a private handler, then runs the action's sub-actions the same
 * way. Page navigation posts GoToPageEvent on the same bus, URI actions start activities from the
 * fragment's context, and hide, reset-form, rendition and rich-media actions load their targets
 * asynchronously and apply them in consumers observed on the Android main thread.
 */
package com.pspdfkit.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.annotations.actions.HideAction;
import com.pspdfkit.annotations.actions.NamedAction;
import com.pspdfkit.annotations.actions.RenditionAction;
import com.pspdfkit.annotations.actions.ResetFormAction;
import com.pspdfkit.annotations.actions.RichMediaExecuteAction;
import com.pspdfkit.annotations.actions.UriAction;
import com.pspdfkit.document.DocumentActionListener;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.events.action.ActionEvent;
import com.pspdfkit.events.commands.GoToPageEvent;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.media.MediaSource;
import com.pspdfkit.media.MediaUri;
import com.pspdfkit.ui.PdfMediaDialog;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.YouTubeActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Resolves {@link com.pspdfkit.annotations.actions.Action} objects by executing the proper action.
 */
public final class ActionResolver implements com.pspdfkit.annotations.actions.ActionHandler {

    /**
     * The fragment managing this view.
     */
    @NonNull
    final PdfFragment fragment;

    /**
     * The {@link DocumentView} bound to this handler.
     */
    @NonNull
    protected final DocumentView documentView;

    /**
     * A list of {@link DocumentActionListener} objects, send on which we can decide if the action can continue executing or not.
     */
    @NonNull
    private ObservableList<DocumentActionListener> documentActionListeners;

    /**
     * Both references are kept for the resolver's lifetime: the fragment supplies the context,
     * configuration and annotation change notifications, and the view supplies pages, the document
     * and the event bus.
     */
    public ActionResolver(@NonNull final PdfFragment fragment, @NonNull DocumentView documentView) {
        this.fragment = fragment;
        this.documentView = documentView;

        documentActionListeners = new ObservableList<>();
        // From here on, every ActionEvent posted on the view's bus is routed into executeAction,
        // so posting such an event is the usual way to trigger an action.
        documentView.getEventBus()
            .observe(ActionEvent.class)
            .subscribe(new Consumer<ActionEvent>() {
                @Override
                public final void accept(@NonNull ActionEvent event) throws Exception {
                    executeAction(event.action);
                }
            });

    }

    /**
     * {@inheritDoc}
     */
    @Override
    @VisibleForTesting
    public final void executeAction(@NonNull Action action) {
        Object[] logArgs = { action.toString() };

        boolean handled = false;

        // dispatch event to check if we can continue with this action.
        for (DocumentActionListener actionListener : documentActionListeners) {
            // The || short-circuits, so once one listener returns true the remaining listeners are
            // not called for this action.
            handled = handled || actionListener.onExecuteAction(action);
        }

        // one of the listeners told us to not handle this action anymore.
        if (handled) {
            // Returning here also skips the sub-actions, so a listener that claims a parent action
            // suppresses its whole chain.
            return;
        }

        // Each case casts to the class that matches the reported type, so a type and its class
        // must agree; a type with no case is only logged, but its sub-actions still run below.
        switch (action.getType()) {
            case GOTO:
                GoToAction goToAction = (GoToAction) action;
                goToAction(goToAction);
                break;
            case NAMED:
                NamedAction namedAction = (NamedAction) action;
                namedAction(namedAction);
                break;
            case URI:
                UriAction uriAction = (UriAction) action;
                uriAction(uriAction);
                break;
            case HIDE:
                HideAction hideAction = (HideAction) action;
                hideAction(hideAction);
                break;
            case RESET_FORM:
                ResetFormAction resetFormAction = (ResetFormAction) action;
                resetFormAction(resetFormAction);
                break;
            case RENDITION:
                RenditionAction renditionAction = (RenditionAction) action;
                renditionAction(renditionAction);
                break;
            case RICH_MEDIA_EXECUTE:
                RichMediaExecuteAction richMediaExecuteAction = (RichMediaExecuteAction) action;
                richMediaAction(richMediaExecuteAction);
                break;
            default:
                Logger.logMessage("PSPDFKit.ActionResolver", "Unknown action " + action + " of type " + action.getType());
                break;
        }

        // triggered sub actions if any
        for (Action subAction : action.getSubActions()) {
            // Sub-actions run after the parent, depth first, and each one goes back through the
            // listeners, so a listener can block a single sub-action without blocking its parent.
            executeAction(subAction);
        }
    }

    @Override
    public final void registerDocumentActionListener(@NonNull DocumentActionListener listener) {
        // Registration locks the backing list; a listener that is already present is ignored, and
        // new ones go to index 0, so the most recently registered listener is asked first.
        synchronized (documentActionListeners.items) {
            if (documentActionListeners.items.contains(listener)) {
                return;
            }
            // newly registered listeners are asked first
            documentActionListeners.items.add(0, listener);
        }
    }

    @Override
    public final void unregisterDocumentActionListener(@NonNull DocumentActionListener listener) {
        // Removal goes through the ObservableList itself rather than taking the lock used by
        // registration.
        documentActionListeners.remove(listener);
    }

    /**
     * Called when a goto action is encountered.
     *
     * @param goToAction the action to execute.
     */
    private void goToAction(final@NonNull GoToAction goToAction) {
        int targetPageIndex = goToAction.getPageIndex();
        // Valid indexes run from 0 to pageCount - 1, so in a 5-page document 4 is accepted and 5
        // or -1 is only logged.
        if (targetPageIndex >= 0 && targetPageIndex <= documentView.getPageCount() - 1) {
            // Unlike the named actions, this event also carries the page that is current when the
            // action runs.
            documentView
                .getEventBus()
                .post(new GoToPageEvent(targetPageIndex, documentView.getPage()));
        } else {
            Logger.log(7, "PSPDFKit.ActionResolver", "Go to page action executed, but the target page doesn't exist in the current document.", new Object[0]);
        }
    }

    /**
     * Called when a named action is encountered.
     *
     * @param namedAction the action to execute.
     */
    private void namedAction(final@NonNull NamedAction namedAction) {
        // check if document is set
        if (documentView.getDocument() == null) {
            return;
        }

        // The current page and page count are read once, so every branch below works from the same
        // snapshot.
        int currentPage = documentView.getPage();
        int pageCount = documentView.getPageCount();
        EventDispatcher eventBus = documentView.getEventBus();

        switch (namedAction.getNamedActionType()) {
            case NEXTPAGE:
            case GOFORWARD:
                // With 5 pages, current page 3 moves to 4, while current page 4 is already the
                // last and is only logged.
                if (currentPage < pageCount - 1) {
                    eventBus.post(new GoToPageEvent(currentPage + 1));
                } else {
                    Logger.log(7, "PSPDFKit.ActionResolver", "Go to next page action executed, but the current page is already the last one.", new Object[0]);
                }
                break;
            case PREVIOUSPAGE:
            case GOBACK:
                // Page 0 is the lower bound, so going back from the first page posts nothing.
                if (currentPage > 0) {
                    eventBus.post(new GoToPageEvent(currentPage - 1));
                } else {
                    Logger.log(7, "PSPDFKit.ActionResolver", "Go to previous page action executed, but the current page is already the first one.", new Object[0]);
                }
                break;
            case FIRSTPAGE:
                // First and last page are posted without a range check; the last index is derived
                // as pageCount - 1.
                eventBus.post(new GoToPageEvent(0));
                break;
            case LASTPAGE:
                eventBus.post(new GoToPageEvent(pageCount - 1));
                break;
            case GOTOPAGE:
                try {
                    // The argument is a decimal string: "2" targets index 2 if the document has at
                    // least 3 pages, while a non-numeric or null argument throws
                    // NumberFormatException and ends in the catch.
                    int targetPageIndex = Integer.parseInt(namedAction.getPageArgument());
                    if (targetPageIndex >= 0 && targetPageIndex <= pageCount - 1) {
                        eventBus.post(new GoToPageEvent(targetPageIndex));
                    } else {
                        Logger.log(7, "PSPDFKit.ActionResolver", "Go to page action executed, but the target page doesn't exist in the current document.", new Object[0]);
                    }
                } catch (NumberFormatException ex) {
                    Logger.logError("PSPDFKit.ActionResolver", ex, "Invalid GOTOPAGE named action page: " + namedAction.getPageArgument());
                }
                break;
            default:
                Logger.logMessage("PSPDFKit.ActionResolver", "Unknown named action type: " + namedAction.getNamedActionType());
        }
    }

    /**
     * Called when a URI action is encountered.
     *
     * @param uriAction the action to execute.
     */
    private void uriAction(final@NonNull UriAction uriAction) {
        // Nothing happens when the action has no URI or the fragment has no context, for example
        // when it is detached.
        if (uriAction.getUri() != null) {
            final Context context = fragment.getContext();
            if (context != null) {
                // The parsed URI type picks the route: YouTube videos go to the YouTube activity,
                // web and gallery media go to the media dialog, and anything else goes to an
                // ACTION_VIEW intent for another app.
                final MediaUri mediaUri = MediaUri.parse(uriAction.getUri());
                switch (mediaUri.getUriType()) {
                    case VIDEO_YOUTUBE:
                        // When video playback is disabled in the configuration, the else branch
                        // breaks out, so a YouTube link then opens nothing at all.
                        if (fragment.getConfiguration().isVideoPlaybackEnabled()) {
                            // start YouTube activity
                            try {
                                // The activity is imported, so this look-up by name always finds it; an
                                // activity missing from the manifest falls back to the dialog below.
                                Class.forName("com.pspdfkit.ui.YouTubeActivity");

                                final Intent youTubeVideoIntent =
                                    new Intent(context, YouTubeActivity.class);
                                // The YouTube activity and the media dialog both receive the
                                // source under the same "PSPDFKit.MediaURI" extra key.
                                youTubeVideoIntent.putExtra("PSPDFKit.MediaURI", MediaSource.parse(uriAction.getUri()));
                                context.startActivity(youTubeVideoIntent);
                                // A successful start leaves the switch here; only the two caught
                                // exceptions reach the media dialog case below.
                                break;

                            } catch (ClassNotFoundException e) {
                                Logger.logThrowable("PSPDFKit.ActionResolver", e, "YouTube API dependency not found, opening video with PdfMediaDialog.");

                            } catch (ActivityNotFoundException e) {
                                Logger.logThrowable("PSPDFKit.ActionResolver", e, "PdfYouTubeActivity not found - make sure it's declared in manifest, opening video with PdfMediaDialog.");
                            }
                        } else {
                            break;
                        }
                        // the YouTube activity couldn't be started, open the video with the media dialog (fall through)
                    case WEB:
                    case GALLERY:
                        // Web and gallery URIs, and YouTube links whose activity could not be
                        // started, are shown in PdfMediaDialog.
                        final Intent mediaDialogIntent = new Intent(context, PdfMediaDialog.class);
                        mediaDialogIntent.putExtra("PSPDFKit.MediaURI", MediaSource.parse(uriAction.getUri()));
                        // The dialog gets the same video playback setting as the YouTube check
                        // above.
                        mediaDialogIntent.putExtra(
                            "PSPDFKit.VideoPlaybackEnabled",
                            fragment.getConfiguration().isVideoPlaybackEnabled()
                        );
                        try {
                            context.startActivity(mediaDialogIntent);
                        } catch (ActivityNotFoundException e) {
                            Logger.logError("PSPDFKit.ActionResolver", e, "Activity PdfMediaDialog doesn't exist (make sure it's declared in manifest).");
                        }
                        break;
                    case OTHER:
                        // Unclassified URIs are handed to the system; if no installed app handles
                        // them, the failure is only logged.
                        final Intent openUriIntent = new Intent(Intent.ACTION_VIEW, mediaUri.getUri());
                        try {
                            context.startActivity(openUriIntent);
                        } catch (ActivityNotFoundException e) {
                            Logger.logError(
                                "PSPDFKit.ActionResolver",
                                e, "Could not find an activity to open " + mediaUri.getUriString()
                            );
                        }
                        break;
                }
            }
        }
    }

    /**
     * Called when a hide action is encountered.
     *
     * @param hideAction the action to execute.
     */
    private void hideAction(@NonNull final HideAction hideAction) {
        // check if document is set
        if (documentView.getDocument() == null) {
            return;
        }

        // The targets are resolved asynchronously; HideAnnotationsConsumer then changes their
        // flags on the main thread, and HideAnnotationsErrorConsumer logs any failure.
        hideAction
            .getAnnotations(documentView.getDocument())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new HideAnnotationsConsumer(this, hideAction), new HideAnnotationsErrorConsumer(this));
    }

    /**
     * Called when a reset form action is encountered.
     *
     * @param resetFormAction the action to execute.
     */
    protected final void resetFormAction(@NonNull ResetFormAction resetFormAction) {
        // check if document is set
        if (documentView.getDocument() == null) {
            return;
        }

        // The fields named by the action are looked up asynchronously, then FormResetConsumer
        // resets them on the main thread; FormResetErrorConsumer logs a failed lookup.
        resetFormAction.getFormFields(documentView.getDocument())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new FormResetConsumer(this), new FormResetErrorConsumer(this));
    }

    /**
     * Called when a rendition action is encountered.
     *
     * @param renditionAction the action to execute.
     */
    private void renditionAction(@NonNull RenditionAction renditionAction) {
        // The action applies to the screen annotation's page, so nothing happens when the view
        // returns no layout for that page index.
        PageLayout pageLayout = this.documentView.getPageLayout(renditionAction.getScreenAnnotationPageIndex());
        if (pageLayout == null) {
            // the rendition action needs to be performed on PageLayout
            return;
        }

        PageTile mediaPlayer = pageLayout.getMediaPlayer();
        // The rendition is resolved against the media player's document, and only when it has one;
        // RenditionActionConsumer receives the result on the main thread.
        if (mediaPlayer.document != null) {
            renditionAction
                .getRendition(mediaPlayer.document)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RenditionActionConsumer(mediaPlayer, renditionAction), logErrorConsumer("Failed to resolve rendition action."));
        }
    }

    /**
     * Called when a rich media execute action is encountered.
     *
     * @param richMediaExecuteAction the action to execute.
     */
    private void richMediaAction(RichMediaExecuteAction richMediaExecuteAction) {
        // As with renditions, rich media is only handled on a page for which the view returns a
        // layout.
        PageLayout pageLayout = this.documentView.getPageLayout(richMediaExecuteAction.getScreenAnnotationPageIndex());
        if (pageLayout == null) {
            // the rich media action needs to be performed on PageLayout
            return;
        }

        PageTile mediaPlayer = pageLayout.getMediaPlayer();
        // When the media player has no document the action is dropped silently; otherwise
        // RichMediaActionConsumer receives the rich media on the main thread.
        if (mediaPlayer.document != null) {
            richMediaExecuteAction
                .getRichMedia(mediaPlayer.document)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RichMediaActionConsumer(mediaPlayer), logErrorConsumer("Failed to resolve rich media execute action."));
        }
    }

    /**
     * Builds an error consumer that logs any failure under the resolver's tag with a fixed
     * message, so async action failures are logged rather than passed on.
     */
    private static Consumer<Throwable> logErrorConsumer(@NonNull final String message) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) {
                Logger.logThrowable("PSPDFKit.ActionResolver", throwable, message);
            }
        };
    }
}
