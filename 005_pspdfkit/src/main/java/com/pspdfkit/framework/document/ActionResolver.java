/*
 * Executes PDF actions by their type: page moves are posted as PageScrolledEvent on the shared
 * EventBus, and URI actions launch Android activities through the held Context. The constructor
 * subscribes to ActionEvent on that same bus, so any action posted there reaches resolveAction.
 * Page moves go back out through the bus and never touch the view directly. The DocumentViewBase
 * is only read, for the current page and page count, when a relative or last-page target is
 * computed.
 */
package com.pspdfkit.framework.document;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.annotations.actions.NamedAction;
import com.pspdfkit.annotations.actions.URIAction;
import com.pspdfkit.framework.events.Event;
import com.pspdfkit.framework.events.EventBus;
import com.pspdfkit.framework.utilities.Logger;
import com.pspdfkit.framework.views.document.DocumentViewBase;
import com.pspdfkit.ui.PdfMediaDialog;
import com.pspdfkit.ui.PSPDFKitYouTubeActivity;

import rx.functions.Action1;

/**
 * Handles executing actions triggered in the GUI
 */
public final class ActionResolver {

    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String LOG_TAG = "PSPDFKit.ActionResolver";

    /**
     * The bus is both the source of incoming ActionEvents and the target for outgoing
     * PageScrolledEvents.
     */
    @NonNull
    protected final EventBus eventBus;
    @NonNull
    protected final Context context;
    @NonNull
    protected final DocumentViewBase documentView;

    /**
     * Creates a new ActionResolver instance.
     * @param context Android Context used for intent launching.
     * @param documentView reference to the current DocumentView instance.
     */
    public ActionResolver(@NonNull Context context, @NonNull DocumentViewBase documentView, @NonNull EventBus eventBus) {
        this.documentView = documentView;
        this.context = context;
        this.eventBus = eventBus;
        // From here on, each ActionEvent the bus emits is routed to resolveAction with its action.
        this.eventBus.observe(Event.ActionEvent.class).subscribe(new Action1<Event.ActionEvent>() {
            @Override
            public void call(Event.ActionEvent event) {
                resolveAction(event.action);
            }
        });

    }

    /**
     * Dispatches on getType and casts to the matching subclass, so each type value must belong to
     * the class it is cast to. Any type other than GOTO, URI and NAMED is only logged.
     */
    public final void resolveAction(@NonNull Action action) {
        Logger.log(Log.INFO, LOG_TAG, "Execute action " + action);

        switch (action.getType()) {

            case GOTO: {
                GoToAction goToAction = (GoToAction)action;
                // The GoTo page index is posted as given, without the clamping that named actions
                // get.
                scrollToPage(goToAction.getPage());
                break;
            }
            case URI: {
                URIAction uriAction = (URIAction)action;
                resolveUriAction(uriAction);
                break;
            }
            case NAMED: {
                NamedAction namedAction = (NamedAction)action;
                resolveNamedAction(namedAction);
                break;
            }
            default:
                Logger.error(LOG_TAG, "Unknown action " + action + " of type " + action.getType());
                break;
        }
    }

    /**
     * Relative targets come from the view's current page and are clamped to the document. Unknown
     * named types and unparsable GOTOPAGE strings are logged, and nothing is scrolled.
     */
    private void resolveNamedAction(@NonNull NamedAction namedAction) {
        switch (namedAction.getNamedActionType()) {
            case NEXTPAGE:
            case GOFORWARD:
                // With 10 pages and the current page at 9, the target 10 clamps back to 9, so the
                // scroll stays on the last page.
                scrollToPage(clampPage(documentView.getCurrentPage() + 1, documentView.getPageCount()));
                break;
            case PREVIOUSPAGE:
            case GOBACK:
                scrollToPage(clampPage(documentView.getCurrentPage() - 1, documentView.getPageCount()));
                break;
            case FIRSTPAGE:
                // Index 0 is posted unclamped, even when the document has no pages.
                scrollToPage(0);
                break;
            case LASTPAGE:
                // Clamping only changes the result when the page count is 0: -1 becomes 0.
                scrollToPage(clampPage(documentView.getPageCount() - 1, documentView.getPageCount()));
                break;
            case GOTOPAGE:
                try {
                    // The action string is read as a page number as it stands. A value such as
                    // "abc" throws and is logged below.
                    int pageNum = Integer.parseInt(namedAction.getActionString());
                    scrollToPage(clampPage(pageNum, documentView.getPageCount()));
                } catch (NumberFormatException e) {
                    Logger.error(LOG_TAG, e, "Invalid GOTOPAGE named action page: " + namedAction.getActionString());
                }

                break;
            default:
                Logger.error(LOG_TAG, "Unknown named action type: " + namedAction.getNamedActionType());
                break;
        }
    }

    private void resolveUriAction(@NonNull URIAction uriAction) {
        // A null URI is ignored with no log entry.
        if (uriAction.getUri() == null) {
            return;
        }

        // Create and run uri open intent.
        String uri = uriAction.getUri();
        if (uri.startsWith("pspdfkit://")) {
            // Remove the pseudo scheme.
            uri = uri.replace("pspdfkit://", "");

            // YouTube links try the dedicated activity first. Either caught exception falls
            // through to the media dialog below.
            if (uri.contains("youtube.com/")) {
                try {
                    // Check whether the YouTube activity is available on the classpath.
                    Class.forName("com.pspdfkit.ui.PSPDFKitYouTubeActivity");
                    Intent youtubeIntent = new Intent(context, PSPDFKitYouTubeActivity.class);
                    youtubeIntent.putExtra("youtube_url", uri);
                    context.startActivity(youtubeIntent);
                    return; // if we end up here, yt lib is OK and activity is OK, no need to run anything else
                } catch (ClassNotFoundException e) {
                    Logger.warn(LOG_TAG, e, "YouTube API dependency not found, opening video with PSPDFKitMediaDialog.");
                    // Not on the classpath, fall back to the media dialog.
                } catch (ActivityNotFoundException e) {
                    Logger.warn(LOG_TAG, e, "PSPDFKitYouTubeActivity not found - make sure it's declared in manifest, " +
                            "opening video with PSPDFKitMediaDialog.");
                }
            }

            final Intent intent = new Intent(context, PdfMediaDialog.class);
            intent.putExtra("PSPDFKit.URI", uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.error(LOG_TAG, e, "Activity PSPDFKitMediaDialog doesn't exist (make sure it's declared in manifest).");
            }

            return;
        }

        // Any other scheme goes to whichever app handles ACTION_VIEW. If no app does, the failure
        // is only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(LOG_TAG, e, "Could not find an activity to open " + uri);
        }
    }

    /**
     * Clamps into the range 0 to count-1. For example, page 12 with 10 pages gives min(12, 9) = 9,
     * and page -1 gives max(-1, 0) = 0.
     */
    private static int clampPage(int page, int documentPageCount) {
        return Math.max(Math.min(page, documentPageCount-1), 0);
    }

    /**
     * Scrolling is requested by posting an event, which leaves the actual scroll to whatever
     * listens on the bus.
     */
    private void scrollToPage(int page) {
        eventBus.post(new Event.PageScrolledEvent(page));
    }
}
