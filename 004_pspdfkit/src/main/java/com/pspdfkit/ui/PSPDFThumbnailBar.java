package com.pspdfkit.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.events.PSPDFCommands;
import com.pspdfkit.framework.events.Event;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The 1.5.0 activity's thumbnail bar (its views holder's getThumbnailBarView): the 1.2.3 bar's row of page thumbnails,
 * drawn as the 1.5.0 configuration draws pages; a tapped thumbnail shows its page through the 1.5.0 event bus.
 */
public class PSPDFThumbnailBar extends PSPDFKitThumbnailBar {

    /** The bar's own 1.2.3 bus, whose page moves are handed on to the 1.5.0 one. */
    @NonNull private final com.pspdfkit.framework.events.EventBus barEvents = new com.pspdfkit.framework.events.EventBus();
    /**
     * Forwards the current document's page moves; replaced on each setDocument.
     */
    @Nullable private Subscription pageMoves;

    public PSPDFThumbnailBar(@NonNull Context context) {
        this(context, null);
    }

    public PSPDFThumbnailBar(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows a thumbnail of each page of {@code document} (none for {@code null}); page moves go to {@code eventBus}.
     */
    public void setDocument(@Nullable PSPDFDocument document, @NonNull PSPDFConfiguration configuration, @NonNull final EventBus eventBus) {
        // The previous forwarding is dropped first, so a page move is not posted both to an old
        // bus and the new one.
        if (pageMoves != null) pageMoves.unsubscribe();
        pageMoves = barEvents.observe(Event.PageScrolledEvent.class).subscribe(new Action1<Event.PageScrolledEvent>() {
            @Override
            public void call(Event.PageScrolledEvent event) {
                eventBus.post(new PSPDFCommands.ShowPage(event.page));
            }
        });
        // Passes barEvents, not eventBus, so the superclass posts into the bar's own bus, which
        // the subscription above forwards as ShowPage.
        setDocument(document, PSPDFThumbnailGrid.toPageRendering(configuration), barEvents);
    }
}
