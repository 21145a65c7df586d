package com.pspdfkit.ui.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.Analytics;
import com.pspdfkit.framework.DeviceUtils;
import com.pspdfkit.framework.InsetGradientDrawable;
import com.pspdfkit.framework.Logger;
import com.pspdfkit.framework.PageRenderRequest;
import com.pspdfkit.framework.PageRenderer;
import com.pspdfkit.framework.ThemeProvider;
import com.pspdfkit.framework.ThumbnailBarStyle;
import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.ui.PdfThumbnailBar;
import com.pspdfkit.utils.Size;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** Internal class connecting paging events to Thumbnail renderings. */
public class ThumbnailAdapter extends RecyclerView.Adapter {

    private static final String LOG_TAG = "PSPDFKit.ThumbnailAdapter";

    /** Optional listener if you want notifications about pressed thumbnails. */
    public interface ThumbnailClickListener {

        /**
         * Called when the user presses a thumbnail.
         *
         * @param view the selected thumbnail view.
         * @param page the page that is represented by the thumbnail.
         */
        void onPageClick(@NonNull View view, @IntRange(from = 0) int page);
    }

    private static final float CORNER_RADIUS_DP = 15;

    private float strokeWidth;
    private float cornerRadius;
    private float highlightStrokeWidth;

    private final Paint normalPaint;
    private final Paint highlightPaint;

    /** Whether currently PSPDFKit view is in dual page mode. */
    private boolean dualPageMode = false;
    private boolean firstPageIsCover = false;
    private final ArrayList<AnnotationType> annotations;

    private final boolean invertColors;
    @ColorInt
    private final int backgroundColor;
    @ColorInt
    private final int pageColor;
    private final boolean drawAnnotations;
    private final Context context;
    private final PdfDocument document;
    private ThumbnailBarStyle settings;
    @NonNull
    private ThumbnailClickListener clickListener;
    private final Paint bitmapPaint;
    private final int itemSpacing;
    private final int borderWidth;
    private int selectedPage;
    private int thumbnailWidth;
    private int thumbnailHeight;

    ThumbnailAdapter(Context context, PdfDocument document, int itemSpacing, @NonNull Paint normalPaint, @NonNull Paint highlightPaint, @NonNull PdfConfiguration config, @NonNull ThumbnailClickListener clickListener, @Nullable ThumbnailBarStyle settings) {
        this.context = context;
        this.document = document;
        this.itemSpacing = itemSpacing;
        this.invertColors = config.isAnnotationRenderingEnabled();
        this.backgroundColor = config.getBackgroundColor();
        this.drawAnnotations = config.isFormHighlightingEnabled();
        this.annotations = config.getEnabledMenuItems();

        final int activeColor = ThemeProvider.getAnnotationThemeColor(config, document);
        this.pageColor = activeColor;

        this.normalPaint = normalPaint;
        this.highlightPaint = highlightPaint;

        this.bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setFilterBitmap(true);

        this.clickListener = clickListener;
        // The border width is truncated to whole pixels and fixed here. Later metric updates do
        // not change it.
        this.borderWidth = (int) highlightPaint.getStrokeWidth();
        this.dualPageMode = DeviceUtils.shouldUseDoublePageMode(context, document, config);
        this.firstPageIsCover = config.isRotationEnabled();
        // Without given settings, the defaults are built from the context.
        this.settings = settings != null ? settings : new ThumbnailBarStyle(context);

        // This must run after settings is assigned, since it reads all sizes and colors from it.
        updateMetrics();
    }

    /** Updates the rendering metrics like colors, thumbnail sizes, stroke widths, etc. */
    private void updateMetrics() {
        // This changes the paints passed into the constructor, so their owner sees the new colors
        // too.
        normalPaint.setColor(settings.borderColor);
        highlightPaint.setColor(settings.selectedBorderColor);

        thumbnailWidth = settings.thumbnailWidth;
        thumbnailHeight = settings.thumbnailHeight;

        // Each value becomes a per-pixel factor by dividing by the thumbnail area. The decorator
        // multiplies it by the rendered bitmap's area, so the result scales with pixel count. With
        // a stroke of 2 and a 100x150 thumbnail, the factor is 2 / 15000; a 100x150 render turns
        // it back into 2.
        highlightStrokeWidth = highlightPaint.getStrokeWidth() / (thumbnailWidth * thumbnailHeight);
        strokeWidth = normalPaint.getStrokeWidth() / (thumbnailWidth * thumbnailHeight);
        // CORNER_RADIUS_DP is used as given, without conversion by screen density.
        cornerRadius = CORNER_RADIUS_DP / (thumbnailWidth * thumbnailHeight);
    }

    /**
     * Returns the width of a thumbnail in pixels.
     *
     * @return Thumbnail width in pixels.
     */
    @IntRange(from = 1)
    public int getThumbnailWidth() {
        return settings.thumbnailWidth;
    }

    /**
     * Returns the height of a thumbnail in pixels.
     *
     * @return Thumbnail height in pixels.
     */
    @IntRange(from = 1)
    public int getThumbnailHeight() {
        return settings.thumbnailHeight;
    }

    /**
     * Returns the thumbnail border color.
     *
     * @return Thumbnail border color.
     */
    @ColorInt
    public int getBorderColor() {
        return settings.borderColor;
    }

    /**
     * Returns the thumbnail highlight border color.
     *
     * @return Thumbnail highlight border color.
     */
    @ColorInt
    public int getHighlightColor() {
        return settings.selectedBorderColor;
    }

    /**
     * Sets the width of a thumbnail image.
     *
     * @param thumbnailWidth Width in pixels.
     */
    public void setThumbnailWidth(@IntRange(from = 1) int thumbnailWidth) {
        // No items are notified here. Views that already exist keep their size until new holders
        // are created or items are rebound.
        settings.thumbnailWidth = thumbnailWidth;
        updateMetrics();
    }

    /**
     * Sets the height of a thumbnail image.
     *
     * @param thumbnailHeight Height in pixels.
     */
    public void setThumbnailHeight(@IntRange(from = 1) int thumbnailHeight) {
        settings.thumbnailHeight = thumbnailHeight;
        updateMetrics();
    }

    /**
     * Sets the thumbnail border color.
     *
     * @param borderColor Border color.
     */
    public void setBorderColor(@ColorInt int borderColor) {
        settings.borderColor = borderColor;
        updateMetrics();
    }

    /**
     * Sets the color of the border if a page is selected.
     *
     * @param highlightColor Thumbnail highlight border color.
     */
    public void setHighlightColor(@ColorInt int highlightColor) {
        settings.selectedBorderColor = highlightColor;
        updateMetrics();
    }

    public ThumbnailViewHolder createThumbnailViewHolder(ViewGroup parent, int viewType) {
        // Create a base container view with the correct size.
        FrameLayout container = new FrameLayout(context);
        // The container includes the border width on both sides, so the highlight stroke fits
        // around the image.
        RecyclerView.LayoutParams containerLayoutParams = new RecyclerView.LayoutParams(thumbnailWidth + 2 * borderWidth, thumbnailHeight + 2 * borderWidth);
        // These margins are only the starting value; binding replaces them per position.
        containerLayoutParams.setMargins(itemSpacing, 0, itemSpacing, 0);
        container.setLayoutParams(containerLayoutParams);

        // Create a new ImageView part of the above container to show the thumbnails.
        ImageView thumbnail = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        thumbnail.setLayoutParams(layoutParams);
        thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumbnail.setAdjustViewBounds(true);
        // The image starts empty; binding sets the placeholder and then the rendered page.
        thumbnail.setImageBitmap(null);
        thumbnail.setPadding(0, 0, 0, 0);

        // We do not want the thumbnail to be mirrored in RTL layouts.
        ViewUtils.setLayoutDirectionLtr(thumbnail);

        container.addView(thumbnail);
        return new ThumbnailViewHolder(container, thumbnail, clickListener);
    }

    public void bindThumbnailViewHolder(ThumbnailViewHolder thumbnailViewHolder, int position) {
        // A recycled holder may still have a render running for its previous page. Disposing it
        // keeps that image from landing on the new position.
        if (thumbnailViewHolder.loadingSubscription != null) {
            thumbnailViewHolder.loadingSubscription.dispose();
        }
        if (dualPageMode) {
            // If in dual page mode and we are the first page.
            if (position == 0) {
                // If the first page is shown alone it only needs spacing on its right.
                if (PdfThumbnailBar.isSinglePage(position, firstPageIsCover, document)) {
                    ((RecyclerView.LayoutParams) thumbnailViewHolder.container.getLayoutParams()).setMargins(0, 0, itemSpacing, 0);
                }
                else {
                    ((RecyclerView.LayoutParams) thumbnailViewHolder.container.getLayoutParams()).setMargins(0, 0, 0, 0);
                }
            }
            // If in dual page mode and we are the last page.
            else if (position == document.getPageCount() - 1) {
                // If the last page is shown alone it only needs spacing on its left.
                if (PdfThumbnailBar.isSinglePage(position, firstPageIsCover, document)) {
                    ((RecyclerView.LayoutParams) thumbnailViewHolder.container.getLayoutParams()).setMargins(itemSpacing, 0, 0, 0);
                }
                else {
                    ((RecyclerView.LayoutParams) thumbnailViewHolder.container.getLayoutParams()).setMargins(0, 0, 0, 0);
                }
            }
            // For the rest of the positions.
            else {
                // The left page of a pair connects to the right so that a gap doesn't
                // appear in the middle.
                if (PdfThumbnailBar.isLeftPage(position, firstPageIsCover)) {
                    ((RecyclerView.LayoutParams) thumbnailViewHolder.container.getLayoutParams()).setMargins(itemSpacing, 0, 0, 0);
                }
                // The right page of a pair connects to the left so that a gap doesn't
                // appear in the middle.
                else {
                    ((RecyclerView.LayoutParams) thumbnailViewHolder.container.getLayoutParams()).setMargins(0, 0, itemSpacing, 0);
                }
            }
        }
        else {
            // If the document has only one page we don't need any margins.
            if (document.getPageCount() == 1) {
                ((RecyclerView.LayoutParams) thumbnailViewHolder.container.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
            // If we are the first page we push everything to the right.
            else if (position == 0) {
                ((RecyclerView.LayoutParams) thumbnailViewHolder.container.getLayoutParams()).setMargins(0, 0, itemSpacing, 0);
            }
            // If we are the last page we push everything to the left.
            else if (position == document.getPageCount() - 1) {
                ((RecyclerView.LayoutParams) thumbnailViewHolder.container.getLayoutParams()).setMargins(itemSpacing, 0, 0, 0);
            }
            // If we are any other page, center the page, keeping the same spacing between pages.
            else {
                ((RecyclerView.LayoutParams) thumbnailViewHolder.container.getLayoutParams()).setMargins(itemSpacing, 0, itemSpacing, 0);
            }
        }

        // Set placeholder (if the user is scrolling down the PDF, thumbnails might not be rendered fast enough).
        Size pageSize = document.getInternalDocument().getPageSize(position);
        boolean isSelected = isPageSelected(position);
        boolean strokeLeft = false;
        boolean strokeRight = false;
        if (dualPageMode) {
            int gravity;

            // A page shown alone is centered.
            if (PdfThumbnailBar.isSinglePage(position, firstPageIsCover, document)) {
                gravity = Gravity.CENTER;
            }
            // The left page of a pair is pushed to the end.
            else if (PdfThumbnailBar.isLeftPage(position, firstPageIsCover)) {
                gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                strokeRight = true;
            }
            // The right page of a pair is pushed to the start.
            else {
                gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                strokeLeft = true;
            }

            ((FrameLayout.LayoutParams) thumbnailViewHolder.imageView.getLayoutParams()).gravity = gravity;
        }

        // XOR with 0xFFFFFF flips the RGB bits and keeps alpha, so 0xFFFFFFFF becomes 0xFF000000.
        InsetGradientDrawable insetDrawable = new InsetGradientDrawable(invertColors ? backgroundColor ^ 0xFFFFFF : backgroundColor, (int) pageSize.width, (int) pageSize.height, isSelected ? highlightPaint : normalPaint, highlightPaint, isSelected, strokeLeft, strokeRight);
        thumbnailViewHolder.imageView.setImageDrawable(insetDrawable);
        // Pages are shown 1-based in the description, so position 4 reads as page 5.
        thumbnailViewHolder.imageView.setContentDescription(context.getResources().getString(R.string.pspdf__page_with_number, position + 1));
        // The subscription is stored so the next bind of this holder can cancel it.
        thumbnailViewHolder.loadingSubscription = loadThumbnail(thumbnailViewHolder.imageView, position, true);
    }

    // Amount of thumbnails needed.
    public int getItemCount() {
        // There is one item per page, in dual page mode too; pairing is handled through margins
        // and gravity.
        return document.getPageCount();
    }

    /**
     * Renders the thumbnail of a page and shows it in the given image view.
     *
     * @param imageView The target.
     * @param page The page to render.
     * @param animate Whether to animate image change.
     */
    @NonNull
    private Disposable loadThumbnail(@NonNull ImageView imageView, @IntRange(from = 0) int page, boolean animate) {
        // Without a document or with zero height, nothing is rendered. A disposed Disposable is
        // still returned, so callers can always dispose the result.
        if (document != null && thumbnailHeight != 0) {
            // Get the current page ratio to prevent stretching.
            Size pageSize = document.getInternalDocument().getPageSize(page);
            double pageRatio = (double) pageSize.width / pageSize.height;
            // Width and height need to be at least 1x1. 0x0 leads to an IllegalArgumentException when creating Bitmap instances.
            int widthS = Math.max((int) (thumbnailHeight * pageRatio), 1);
            int heightS = thumbnailHeight;

            // The start time and previous drawable let the mapper decide how to animate from the
            // placeholder.
            final long startTime = SystemClock.uptimeMillis();
            final Drawable previousDrawable = imageView.getDrawable();

            // The tag holds the bitmap handed out for this view's last load, so it goes back to
            // the pool before new ones are taken.
            Bitmap oldTag = (Bitmap) imageView.getTag(R.id.pspdf__tag_key_bitmap);
            Analytics.getBitmapPool().recycle(oldTag);

            Bitmap target = Analytics.getBitmapPool().obtainBitmap(widthS, heightS);
            final Bitmap target2 = Analytics.getBitmapPool().obtainBitmap(widthS, heightS);
            // Only target is kept in the tag, which lets the next load of this view return it to
            // the pool. The decorator draws into target2 instead.
            imageView.setTag(R.id.pspdf__tag_key_bitmap, target);
            // The page index tag is what click handling reads; it is set only once a load has
            // started.
            imageView.setTag(R.id.pspdf__tag_key_page_index, page);

            PageRenderRequest request = new PageRenderRequest.PageRenderRequestBuilder(document.getInternalDocument(), page)
                    .setPriority(10)
                    .withWidth(target.getWidth()).withHeight(target.getHeight())
                    .withBackgroundColor(backgroundColor)
                    .withDrawFormFields(invertColors)
                    .withDrawAnnotations(drawAnnotations)
                    .withFormHighlightColor(pageColor)
                    .withFormNonRequiredColor(0)
                    .withAnnotations(annotations)
                    .build();
            // The pending render holds the view only weakly. If the view is collected, the result
            // is dropped.
            final WeakReference<ImageView> viewRef = new WeakReference<>(imageView);
            Single<Bitmap> renderSingle = PageRenderer.renderFullPage2(request);
            Analytics.ensureInitialized();
            // Decoration and drawable mapping run on the computation scheduler. Only the final
            // view update runs on the main thread.
            return renderSingle
                    .observeOn(Schedulers.computation())
                    .map(new ThumbnailBitmapDecorator(normalPaint, highlightPaint, bitmapPaint, isPageSelected(page), target2, highlightStrokeWidth, strokeWidth, cornerRadius, page, document, dualPageMode, firstPageIsCover))
                    .map(new PdfThumbnailBar.ThumbnailDrawableMapper(imageView.getResources(), animate, startTime, previousDrawable)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Drawable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Drawable drawable) throws Exception {
                            final ImageView imageView1 = viewRef.get();
                            if (imageView1 != null) {
                                imageView1.setImageDrawable(drawable);
                                // The view may have been rebound since the request started, so
                                // gravity is set again using the same single/left/right rule as
                                // binding.
                                if (dualPageMode) {
                                    if (PdfThumbnailBar.isSinglePage(page, firstPageIsCover, document)) {
                                        ((FrameLayout.LayoutParams) imageView1.getLayoutParams()).gravity = Gravity.CENTER;
                                    }
                                    else if (PdfThumbnailBar.isLeftPage(page, firstPageIsCover)) {
                                        ((FrameLayout.LayoutParams) imageView1.getLayoutParams()).gravity =
                                                Gravity.END | Gravity.CENTER_VERTICAL;
                                    }
                                    else {
                                        ((FrameLayout.LayoutParams) imageView1.getLayoutParams()).gravity =
                                                Gravity.START | Gravity.CENTER_VERTICAL;
                                    }
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                            // Failures are only logged; the view keeps the placeholder drawable
                            // set during binding.
                            Logger.log(7, LOG_TAG, throwable, "Failed to render thumbnail image!", new Object[0]);
                        }
                    });
        }
        else {
            // Return a disposed Disposable.
            return Disposables.disposed();
        }
    }

    static class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @NonNull
        FrameLayout container;
        @NonNull
        ImageView imageView;
        @NonNull
        private final ThumbnailClickListener clickListener;
        @Nullable
        Disposable loadingSubscription;

        ThumbnailViewHolder(@NonNull FrameLayout container, @NonNull ImageView imageView, @NonNull ThumbnailClickListener clickListener) {
            super(container);
            this.container = container;
            this.imageView = imageView;
            imageView.setOnClickListener(this);
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View view) {
            // Until a load has tagged the view with a page index, clicks are ignored.
            if (imageView.getTag(R.id.pspdf__tag_key_page_index) != null) {
                clickListener.onPageClick(view, (int) imageView.getTag(R.id.pspdf__tag_key_page_index));
            }
        }
    }

    /**
     * Checks if a page is selected by taking into account both single and dual page modes.
     *
     * @param page Page to check.
     * @return True if page is selected, false otherwise.
     */
    private boolean isPageSelected(int page) {
        int finalPage;

        // Check if dual page mode is enabled.
        if (dualPageMode) {
            // If we are the first check if that's the page we want.
            if (page == 0) {
                finalPage = 0;
            }
            else if (page == 1 && !firstPageIsCover) {
                finalPage = 0;
            }
            // If we aren't the first page we need to check if we are inside a page range.
            else {
                // This maps a page to the first page of its pair. With a cover, page 0 stands
                // alone and pairs are (1,2), (3,4), so page 4 maps to 3. Without a cover, pairs
                // are (0,1), (2,3), so page 3 maps to 2.
                boolean isPageRTL = ((page % 2 == 0) == firstPageIsCover);
                finalPage = isPageRTL ? page - 1 : page;
            }
        }
        else {
            finalPage = page;
        }

        // In dual mode, both pages of a pair report selected exactly when the pair's first page
        // equals selectedPage.
        return finalPage == selectedPage;
    }

    /**
     * Sets the currently selected page and updates the bindings of the thumbnails.
     *
     * @param page The new page that is currently selected. This is a 0-based index.
     */
    public void setSelectedPage(@IntRange(from = 0) int page) {
        // We need to update everything related so both pages get updated.
        if (dualPageMode) {
            // The old value must be read before it is overwritten, so the spread that lost the
            // highlight can be redrawn.
            int previousSelected = this.selectedPage;
            this.selectedPage = page;

            // The previous page was shown alone.
            if (PdfThumbnailBar.isSinglePage(previousSelected, firstPageIsCover, document)) {
                notifyItemChanged(previousSelected);
            }
            // The previous page was the left page of a pair.
            else if (PdfThumbnailBar.isLeftPage(previousSelected, firstPageIsCover)) {
                // Both pages of a pair draw the selection, so both positions are rebound.
                notifyItemChanged(previousSelected);
                notifyItemChanged(previousSelected + 1);
            }
            // Otherwise the previous page was the right page of a pair.
            else {
                notifyItemChanged(previousSelected);
                notifyItemChanged(previousSelected - 1);
            }

            // The newly selected page is shown alone.
            if (PdfThumbnailBar.isSinglePage(selectedPage, firstPageIsCover, document)) {
                notifyItemChanged(selectedPage);
            }
            // The newly selected page is the left page of a pair.
            else if (PdfThumbnailBar.isLeftPage(selectedPage, firstPageIsCover)) {
                notifyItemChanged(selectedPage);
                notifyItemChanged(selectedPage + 1);
            }
            // Otherwise it is the right page of a pair.
            else {
                notifyItemChanged(selectedPage);
                notifyItemChanged(selectedPage - 1);
            }
            // Single page mode.
        }
        else {
            int previousSelected = this.selectedPage;
            this.selectedPage = page;
            // If old and new page are the same, the item is simply rebound twice.
            notifyItemChanged(previousSelected);
            notifyItemChanged(selectedPage);
        }
    }

    /**
     * @return the index of the currently selected page in this adapter.
     */
    @IntRange(from = 0)
    int getSelectedPage() {
        return selectedPage;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
        bindThumbnailViewHolder(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThumbnailViewHolder(parent, viewType);
    }

    /** Draws a rendered page bitmap with background/selection decoration. */
    static final class ThumbnailBitmapDecorator implements Function<Bitmap, Bitmap> {

        /** Outline of the thumbnail. */
        @NonNull
        private final Paint outlinePaint;

        /** Rounded corners next to the outline. */
        @NonNull
        private final Paint roundedPaint;
        private final float strokeScale;
        private final float cornerScale;
        private final float cornerRadius;
        private final boolean roundCorners;
        @NonNull
        private final Bitmap target;
        @NonNull
        private final Paint bitmapPaint;
        private final int pageIndex;
        @Nullable
        private final PdfDocument document;
        private final boolean dualPageMode;
        private final boolean firstPageIsCover;

        /**
         * Creates a new thumbnail bitmap decorator with the given settings.
         *
         * @param outlinePaint the outline paint.
         * @param roundedPaint the corner paint.
         * @param bitmapPaint the bitmap image paint.
         * @param roundCorners if the corners should be rounded.
         * @param target specifies an empty target bitmap with suitable bounds.
         * @param strokeScale the stroke scale.
         * @param cornerRadius the scale of the outline stroke width.
         * @param pageIndex Specifies the index of the page represented by the thumbnail.
         */
        ThumbnailBitmapDecorator(@NonNull Paint outlinePaint, @NonNull Paint roundedPaint, @NonNull Paint bitmapPaint, boolean roundCorners, @NonNull Bitmap target, float strokeScale, float cornerRadius, float scale, int pageIndex, @Nullable PdfDocument document, boolean dualPageMode, boolean firstPageIsCover) {
            this.outlinePaint = outlinePaint;
            this.roundedPaint = roundedPaint;
            this.bitmapPaint = bitmapPaint;
            this.roundCorners = roundCorners;
            this.target = target;
            this.cornerRadius = cornerRadius;
            this.strokeScale = strokeScale;
            this.cornerScale = scale;
            this.pageIndex = pageIndex;
            this.document = document;
            this.dualPageMode = dualPageMode;
            this.firstPageIsCover = firstPageIsCover;
        }

        @Override
        public final Bitmap apply(Bitmap pageBitmap) throws Exception {
            int totalPageSize = pageBitmap.getWidth() * pageBitmap.getHeight();

            // As passed from loadThumbnail, strokeScale holds the highlight stroke factor, the
            // cornerRadius field holds the normal stroke factor and cornerScale holds the corner
            // factor. Multiplying each by the bitmap's pixel count gives pixel sizes.
            int cornerWidth = (int) (strokeScale * totalPageSize);
            int outlineWidth = (int) (cornerRadius * totalPageSize);
            int roundedRadius = (int) (cornerScale * totalPageSize);

            Canvas canvas = new Canvas(target);

            final Rect srcRect = new Rect(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight());
            final RectF pageRoundRectF = new RectF(srcRect);

            // Inset the target by half of the corner stroke width.
            final Rect targetRect = new Rect(cornerWidth / 2, cornerWidth / 2, pageBitmap.getWidth() - cornerWidth / 2, pageBitmap.getHeight() - cornerWidth / 2);
            final RectF targetRoundRectF = new RectF(targetRect);

            if (roundCorners) {
                // The rounded rectangle is filled first, so its corners show around the page drawn
                // on top.
                canvas.drawRoundRect(pageRoundRectF, roundedRadius, roundedRadius, bitmapPaint);
            }

            // Draw the render bitmaps targetRect.
            canvas.drawBitmap(pageBitmap, srcRect, targetRect, bitmapPaint);

            // Draw outline.
            Paint strokePaint = new Paint(outlinePaint);
            strokePaint.setStrokeWidth(outlineWidth);
            canvas.drawRect(targetRoundRectF, strokePaint);

            if (roundCorners) {
                // Draw rounded corners over outline.
                Paint cornerPaint = new Paint(roundedPaint);
                // The corner stroke is drawn over the outline, so the rounded edge covers the
                // square corners.
                cornerPaint.setStrokeWidth(cornerWidth);
                canvas.drawRoundRect(pageRoundRectF, roundedRadius, roundedRadius, cornerPaint);
            }

            if (dualPageMode) {
                // Half the corner stroke is cut from the side facing the other page of a pair, so
                // the two thumbnails meet without a doubled edge. With width 116 and stroke 4, the
                // result is 114 wide.
                int offset = cornerWidth / 2;
                // A page shown alone is not cropped.
                if (PdfThumbnailBar.isSinglePage(pageIndex, firstPageIsCover, document)) {
                    return target;
                }
                // The left page of a pair is cropped on the right side.
                else if (PdfThumbnailBar.isLeftPage(pageIndex, firstPageIsCover)) {
                    // createBitmap returns a cropped bitmap; only for single pages, or outside
                    // dual mode, is target itself returned.
                    return Bitmap.createBitmap(target, 0, 0, target.getWidth() - offset, target.getHeight());
                }
                // The right page of a pair is cropped on the left side.
                else {
                    return Bitmap.createBitmap(target, offset, 0, target.getWidth() - offset, target.getHeight());
                }
            }

            return target;
        }
    }
}
