package com.pspdfkit.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventDispatcher;
import com.pspdfkit.framework.CrossfadeBitmapDrawable;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.ui.thumbnail.PdfThumbnailBarController;
import com.pspdfkit.ui.thumbnail.ScrollableThumbnailBar;

import io.reactivex.functions.Function;

/**
 * A bar of page thumbnails shown below the document. Picking a thumbnail tells the {@link OnPageChangedListener}.
 * The thumbnails are shown by a {@link ScrollableThumbnailBar} held inside.
 */
public class PdfThumbnailBar extends FrameLayout implements PdfThumbnailBarController {

    /**
     * Listener told when the user picks a page in a thumbnail bar.
     */
    public interface OnPageChangedListener {
        void onPageChanged(@NonNull PdfThumbnailBarController thumbnailBar, @IntRange(from = 0) int pageIndex);
    }

    /** The bar that shows the thumbnails. */
    @NonNull private ScrollableThumbnailBar thumbnailBar;

    public PdfThumbnailBar(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PdfThumbnailBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PdfThumbnailBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@NonNull Context context) {
        thumbnailBar = new ScrollableThumbnailBar(context);
        // The bar takes the full width, and its height follows the inner bar.
        addView(thumbnailBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the thumbnails of the given document.
     */
    public void setDocument(@NonNull PdfDocument document, @NonNull PdfConfiguration configuration) {
        // Each document gets a new dispatcher, so this bar's events are not shared with any other
        // view.
        thumbnailBar.setDocument(document, configuration, new EventDispatcher());
    }

    /**
     * Takes the document away: the view shows no document until one is set again.
     */
    public void clearDocument() {
        thumbnailBar.releaseDocument();
    }

    @Override
    public void setOnPageChangedListener(@Nullable OnPageChangedListener onPageChangedListener) {
        thumbnailBar.setOnPageChangedListener(onPageChangedListener);
    }

    /**
     * @return The listener to register on the document's fragment, so that the bar marks the page shown.
     */
    @NonNull
    public DocumentListener getDocumentListener() {
        return thumbnailBar.getDocumentListener();
    }

    /**
     * @return The bar that shows the thumbnails.
     */
    @NonNull
    public ScrollableThumbnailBar getScrollableThumbnailBar() {
        return thumbnailBar;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isDisplayed() {
        // An INVISIBLE bar also counts as not displayed.
        return getVisibility() == VISIBLE;
    }

    /**
     * Whether a page is the left page of a pair in dual page mode. With the cover page shown alone, page 0 stands
     * alone and the odd pages are left pages; without it, the even pages are.
     */
    public static boolean isLeftPage(@IntRange(from = 0) int pageIndex, boolean firstPageIsCover) {
        // With a cover, pages 1, 3, 5 are left pages, giving pairs (1,2) and (3,4). Without one,
        // pages 0, 2, 4 are left pages, giving pairs (0,1) and (2,3).
        return firstPageIsCover ? pageIndex % 2 == 1 : pageIndex % 2 == 0;
    }

    /**
     * Whether a page is shown alone in dual page mode: the cover page, or a left page without a right one (the last
     * page of the document).
     */
    public static boolean isSinglePage(@IntRange(from = 0) int pageIndex, boolean firstPageIsCover, @Nullable PdfDocument document) {
        if (firstPageIsCover && pageIndex == 0) {
            return true;
        }
        // Without a cover, page 4 of a 5-page document is single. With a cover, page 3 of a 4-page
        // document is single. With a null document, only the cover page counts as single.
        return document != null && isLeftPage(pageIndex, firstPageIsCover) && pageIndex == document.getPageCount() - 1;
    }

    /**
     * Turns a rendered thumbnail into the drawable that shows it. A render that took long fades in over the drawable
     * shown before it; a quick one appears at once.
     */
    public static final class ThumbnailDrawableMapper implements Function<Bitmap, Drawable> {

        /** Renders slower than this (in milliseconds) fade in. */
        private static final long FADE_THRESHOLD_MS = 50;

        @NonNull private final Resources resources;
        private final boolean animate;
        private final long startTime;
        @Nullable private final Drawable previousDrawable;

        /**
         * @param resources        The resources of the view that shows the thumbnail.
         * @param animate          Whether the thumbnail may fade in.
         * @param startTime        When the render started, in {@link SystemClock#uptimeMillis()}.
         * @param previousDrawable The drawable shown until the thumbnail arrives.
         */
        public ThumbnailDrawableMapper(@NonNull Resources resources, boolean animate, long startTime, @Nullable Drawable previousDrawable) {
            this.resources = resources;
            this.animate = animate;
            this.startTime = startTime;
            this.previousDrawable = previousDrawable;
        }

        @Override
        public Drawable apply(Bitmap bitmap) throws Exception {
            // startTime must come from the same clock. With a start of 1000 ms, a bitmap arriving
            // at 1080 fades in, but one arriving at 1030 (or exactly 1050) appears at once.
            final boolean fadeIn = animate && SystemClock.uptimeMillis() - startTime > FADE_THRESHOLD_MS;
            // previousDrawable may be null when nothing was shown before.
            return new CrossfadeBitmapDrawable(resources, bitmap, previousDrawable, fadeIn);
        }
    }
}
