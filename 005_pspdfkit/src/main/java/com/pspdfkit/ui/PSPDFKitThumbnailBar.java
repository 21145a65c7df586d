package com.pspdfkit.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pspdfkit.R;
import com.pspdfkit.configuration.PSPDFKitConfiguration;
import com.pspdfkit.configuration.theming.ThumbnailBarThemeConfiguration;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.document.PageRenderer;
import com.pspdfkit.framework.events.Event;
import com.pspdfkit.framework.events.EventBus;
import com.pspdfkit.framework.utilities.Logger;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * The 1.2.3 activity's thumbnail bar (its views holder's getThumbnailBarView): a row of page thumbnails in the bar
 * theme's size; the current page's thumbnail is framed in the theme's border colour, and a tapped thumbnail scrolls
 * the document to its page.
 */
public class PSPDFKitThumbnailBar extends LinearLayout {

    @NonNull private ThumbnailBarThemeConfiguration themeConfiguration;
    /**
     * Holds the pending page renders. Clearing it unsubscribes them, so a late bitmap never lands
     * in a removed thumbnail.
     */
    @NonNull private final CompositeSubscription renders = new CompositeSubscription();
    @Nullable private EventBus eventBus;
    /**
     * Kept across setDocument calls and applied again to the new thumbnails.
     */
    private int currentPage;

    public PSPDFKitThumbnailBar(Context context) {
        this(context, null);
    }

    public PSPDFKitThumbnailBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        themeConfiguration = new ThumbnailBarThemeConfiguration.Builder(context).build();
        setBackgroundColor(themeConfiguration.getBackgroundColor());
    }

    /**
     * Shows a thumbnail of each page of {@code document}, drawn as the configuration draws pages; page moves go to
     * {@code eventBus}.
     */
    public void setDocument(@Nullable PSPDFDocument document, @NonNull PSPDFKitConfiguration configuration, @NonNull EventBus eventBus) {
        this.eventBus = eventBus;
        // Renders stop before the views go, so an old document's bitmaps cannot arrive in the new
        // row.
        renders.clear();
        removeAllViews();
        // A null document leaves the bar empty, but the event bus is still replaced.
        if (document == null) return;
        final int width = themeConfiguration.getThumbnailWidth();
        final int height = themeConfiguration.getThumbnailHeight();
        // The frame is 1/20 of the thumbnail width, at least 1 px. For example, a width of 100
        // gives 5 px, and any width under 40 gives 1 px.
        final int border = Math.max(1, width / 20);
        for (int page = 0; page < document.getPageCount(); page++) {
            final ImageView thumbnail = new ImageView(getContext());
            thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The padding leaves a band around the image where the background colour set in
            // setCurrentPage shows as the frame.
            thumbnail.setPadding(border, border, border, border);
            // Read aloud with the 1-based page number, while the click posts the 0-based index.
            thumbnail.setContentDescription(getContext().getString(R.string.pspdf__search_results_page, page + 1));
            final int pageIndex = page;
            thumbnail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is read at tap time, so taps go to the bus of the latest
                    // setDocument call.
                    if (PSPDFKitThumbnailBar.this.eventBus != null) {
                        PSPDFKitThumbnailBar.this.eventBus.post(new Event.PageScrolledEvent(pageIndex));
                    }
                }
            });
            addView(thumbnail, new LayoutParams(width, height));
            // One bitmap per page at 4 bytes per pixel: a 100×140 thumbnail takes 56,000 bytes.
            // The application context keeps the render from holding the activity.
            renders.add(PageRenderer.renderPageInBackground(getContext().getApplicationContext(), document.getInternal(), page,
                    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), configuration.getBackgroundColor(),
                    configuration.isInvertColors(), configuration.isToGrayscale())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            // Runs on the main thread because of observeOn, as setImageBitmap
                            // requires.
                            thumbnail.setImageBitmap(bitmap);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure the thumbnail stays blank with its frame, and the other
                            // pages go on rendering.
                            Logger.log(Log.WARN, "PSPDFKit.ThumbnailBar", "Failed to render page " + pageIndex + ": " + throwable.getMessage(), new Object[0]);
                        }
                    }));
        }
        // Frames the remembered page among the new thumbnails. An index out of range frames none.
        setCurrentPage(currentPage);
    }

    /** Frames the thumbnail of {@code page} as the current page. */
    public void setCurrentPage(int page) {
        // No range check: a negative page or one past the last thumbnail leaves every frame
        // transparent.
        currentPage = page;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == page ? themeConfiguration.getThumbnailBorderColor() : Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Thumbnails not yet drawn stay blank if the bar is attached again, until setDocument runs
        // again.
        renders.clear();
        super.onDetachedFromWindow();
    }
}
