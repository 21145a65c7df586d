/*
 * Turns PDF actions into navigation or activity launches. The constructor subscribes to
 * ExecuteAction events on the event bus, and each one is dispatched by type: go-to actions and
 * named page actions post a ShowPage command back on the same bus, while URI actions start an
 * activity. Named actions compute their target from the view's current page and page count and
 * pass it through clampPage; explicit GOTO pages are posted as given. Unsupported types are only
 * logged.
 */
package com.pspdfkit.framework.document;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.annotations.actions.NamedAction;
import com.pspdfkit.annotations.actions.URIAction;
import com.pspdfkit.events.PSPDFCommands;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.framework.utilities.LogUtils;
import com.pspdfkit.framework.views.document.PSPDFDocumentView;
import com.pspdfkit.ui.MediaDialogActivity;
import com.pspdfkit.ui.PSPDFKitYouTubeActivity;

import rx.functions.Action1;

/**
 * Implements the logic required to resolve specific action types.
 */
public final class DocumentActionResolver {
    @NonNull
    protected final Context context;
    @NonNull
    protected final PSPDFDocumentView view;
    @NonNull
    protected final EventBus eventBus;

    public DocumentActionResolver(@NonNull final Context context, @NonNull final PSPDFDocumentView view, @NonNull final EventBus eventBus) {
        this.view = view;
        this.context = context;
        this.eventBus = eventBus;

        // Every ExecuteAction posted on the bus after construction is routed into executeAction.
        eventBus.eventsWithType(PSPDFCommands.ExecuteAction.class).subscribe(new Action1<PSPDFCommands.ExecuteAction>() {
            @Override
            public void call(@NonNull final PSPDFCommands.ExecuteAction executeAction) {
                executeAction(executeAction.action);
            }
        });
    }

    public void executeAction(@NonNull final Action action) {
        // Each cast relies on getType matching the action's concrete class.
        switch (action.getType()) {
            case GOTO: {
                final GoToAction goToAction = (GoToAction) action;
                gotoImpl(goToAction.getPage());
                break;
            }
            case URI: {
                final URIAction uriAction = (URIAction) action;
                urlImpl(uriAction.getUri());
                break;
            }
            case NAMED: {
                final NamedAction namedAction = (NamedAction) action;
                namedImpl(namedAction);
                break;
            }
            default: {
                LogUtils.w("PSPDFKit.ActionResolver", "Unknown action " + action + " of type " + action.getType());
            }
        }
    }

    private void gotoImpl(int page) {
        // The page is posted as given, without clamping against the document's page count.
        eventBus.post(new PSPDFCommands.ShowPage(page));
    }


    private void namedImpl(@NonNull final NamedAction namedAction) {
        // Named actions need the view's page and page count, so nothing happens while no document
        // is loaded.
        if (view.getDocument() == null) {
            return;
        }

        switch (namedAction.getNamedActionType()) {
            case GOFORWARD:
            case NEXTPAGE:
                // Example: on page 4 of a 5-page document, 5 is clamped back to 4, so NEXTPAGE on
                // the last page stays put.
                eventBus.post(new PSPDFCommands.ShowPage(clampPage(view.getPage() + 1, view.getPageCount())));
                break;
            case GOBACK:
            case PREVIOUSPAGE:
                // Example: on page 0, -1 is clamped to 0.
                eventBus.post(new PSPDFCommands.ShowPage(clampPage(view.getPage() - 1, view.getPageCount())));
                break;
            case FIRSTPAGE:
                eventBus.post(new PSPDFCommands.ShowPage(0));
                break;
            case LASTPAGE:
                // With zero pages this is -1, which clampPage turns into 0.
                eventBus.post(new PSPDFCommands.ShowPage(clampPage(view.getPageCount() - 1, view.getPageCount())));
                break;
            case GOTOPAGE: {
                try {
                    // The action string is read as a page index and clamped; "12" in a 10-page
                    // document becomes 9, and non-numeric text is logged and ignored.
                    final int page = Integer.parseInt(namedAction.getActionString());
                    eventBus.post(new PSPDFCommands.ShowPage(clampPage(page, view.getPageCount())));
                } catch (final NumberFormatException e) {
                    LogUtils.e("PSPDFKit.ActionResolver", e, "Invalid GOTOPAGE named action page: " + namedAction.getActionString());
                }
                break;
            }
            default: {
                LogUtils.w("PSPDFKit.ActionResolver", "Unknown named action type: " + namedAction.getNamedActionType());
            }
        }
    }

    /**
     * Ensures an int value is between 0 and pageCount - 1.
     *
     * @param page      The page index.
     * @param pageCount The total number of pages in the document.
     * @return The given page as a value that lies in [0, pageCount - 1], or 0 if there are no pages
     */
    private static int clampPage(final int page, final int pageCount) {
        // Example: page 7 with 5 pages gives min(7, 4) = 4, then max(4, 0) = 4; with 0 pages, min
        // yields at most -1 and max lifts it to 0.
        return Math.max(Math.min(page, pageCount - 1), 0);
    }

    private void urlImpl(@Nullable final String url) {
        if (url == null) {
            return;
        }

        // Links with this prefix are handled in-app; the prefix text is removed wherever it occurs
        // and the rest is the target.
        if (url.startsWith("pspdfkit://")) {
            final String targetUri = url.replace("pspdfkit://", "");

            // YouTube targets first try the YouTube activity; Class.forName checks that the class
            // can be loaded at runtime, and either caught exception falls through to the media
            // dialog.
            if (targetUri.contains("youtube.com/")) {
                try {
                    Class.forName("com.pspdfkit.ui.PSPDFKitYouTubeActivity");
                    final Intent youTubeIntent = new Intent(context, PSPDFKitYouTubeActivity.class);
                    youTubeIntent.putExtra("youtube_url", targetUri);
                    context.startActivity(youTubeIntent);
                    // Returning here keeps a successful YouTube launch from also opening the media
                    // dialog.
                    return;
                } catch (final ClassNotFoundException e) {
                    LogUtils.i("PSPDFKit.ActionResolver", e, "YouTube API dependency not found, opening video with MediaDialogActivity.");
                } catch (final ActivityNotFoundException e) {
                    LogUtils.i("PSPDFKit.ActionResolver", e, "PSPDFKitYouTubeActivity not found - make sure it's declared in manifest, opening video with MediaDialogActivity.");
                }
            }

            // Every other prefixed target, and any YouTube target whose launch failed, opens in
            // MediaDialogActivity with the stripped URI under the "PSPDFKit.URI" extra.
            final Intent viewIntent = new Intent(context, MediaDialogActivity.class);
            viewIntent.putExtra("PSPDFKit.URI", targetUri);
            try {
                context.startActivity(viewIntent);
            } catch (final ActivityNotFoundException e) {
                LogUtils.e("PSPDFKit.ActionResolver", e, "Activity MediaDialogActivity doesn't exist (make sure it's declared in manifest).");
            }
        } else {
            // Any other URL is offered to the system with ACTION_VIEW; if no app handles it, the
            // failure is only logged.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (final ActivityNotFoundException e) {
                LogUtils.e("PSPDFKit.ActionResolver", e, "Could not find an activity to open " + url);
            }
        }
    }
}
