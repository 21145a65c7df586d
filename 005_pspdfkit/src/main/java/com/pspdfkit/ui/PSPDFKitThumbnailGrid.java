/*
 * Shows each page of a document as a thumbnail in a grid, with the 1-based page number under it.
 * applyLayout sets the background and computes a column width from the screen width and
 * orientation, and it runs in the constructors and again whenever the theme is replaced.
 * setDocument installs an adapter that sizes each cell to its page's aspect ratio, shows a
 * placeholder, and renders the page in the background before swapping the result in on the main
 * thread. show and hide fade the grid's alpha and track the displayed flag, so repeated calls do
 * nothing.
 */
package com.pspdfkit.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.configuration.PSPDFKitConfiguration;
import com.pspdfkit.configuration.theming.ThumbnailGridThemeConfiguration;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.document.PageSize;
import com.pspdfkit.framework.document.PageRenderer;
import com.pspdfkit.framework.utilities.BitmapUtils;
import com.pspdfkit.framework.utilities.Logger;
import com.pspdfkit.framework.views.utils.FadeInDrawable;
import com.pspdfkit.framework.views.utils.PlaceholderDrawable;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Custom implementation of a Grid View that displays pages as thumbnails and shows the page number under the thumbnail.
 */
@SuppressWarnings("unused")
public class PSPDFKitThumbnailGrid extends GridView {

    /** The computed width of each thumbnail image. */
    private int thumbnailColumnWidth;

    /**
     * Set by show and cleared by hide. Besides making repeated calls no-ops, hide's animation-end
     * callback reads it to find out whether show was called while the fade-out was still running.
     */
    private boolean displayed;

    private final LayoutInflater layoutInflater;

    /**
     * performItemClick calls this without a null check, so it must be set before any item can be
     * clicked.
     */
    private AdapterView.OnItemClickListener internalOnItemClickListener;

    /**
     * Null until applyLayout builds a default from the context, or until setThemeConfiguration
     * supplies one.
     */
    private ThumbnailGridThemeConfiguration themeConfiguration;

    public PSPDFKitThumbnailGrid(final Context context) {
        this(context, null);
    }

    public PSPDFKitThumbnailGrid(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PSPDFKitThumbnailGrid(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        applyLayout(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PSPDFKitThumbnailGrid(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        applyLayout(context);
    }

    /** Configure the theme aspects of the grid. */
    private void applyLayout(final Context context) {
        // The field is still null when a constructor calls this, so a default theme is built.
        // Passing null to setThemeConfiguration also brings back a fresh default.
        if (themeConfiguration == null) {
            themeConfiguration = new ThumbnailGridThemeConfiguration.Builder(context).build();
        }

        setBackgroundColor(themeConfiguration.getBackgroundColor());

        // Compute the width for each thumbnail view so that they fill the whole width in
        // three columns (portrait) or five columns (otherwise).
        final Resources resources = context.getResources();
        final float density = resources.getDisplayMetrics().density;
        int numColumns = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 5;
        // Reserves a 12 dp gap before, between and after the columns, which is numColumns + 1
        // gaps. For example, a portrait screen 360 dp wide gives 360 - 4 * 12 = 312 dp to share
        // among 3 columns.
        final float maxScreenWidth = resources.getConfiguration().screenWidthDp - (numColumns + 1) * 12f;
        // Continuing the example, 312 / 3 = 104 dp, and at density 2 that is 208 px. A 300 dp
        // portrait screen would give (300 - 48) / 3 = 84 dp, which is raised to 100 dp.
        final float previewWantedWidth = Math.max(maxScreenWidth / numColumns, 100f); // Don't make thumbnail narrower than 100dp.
        thumbnailColumnWidth = (int)(previewWantedWidth * density);

        // With AUTO_FIT the GridView picks the column count from this width.
        // STRETCH_SPACING_UNIFORM then spreads the leftover pixels into the spacing, and show
        // reads that spacing back.
        setColumnWidth(thumbnailColumnWidth);
        setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        setNumColumns(GridView.AUTO_FIT);
    }

    /** Displays the {@link PSPDFKitThumbnailGrid}. */
    public void show() {
        if (displayed) return;

        displayed = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Waits for the next layout, when the GridView has computed the stretched horizontal
            // spacing. The listener removes itself, so it runs once per show. Both
            // getHorizontalSpacing and removeOnGlobalLayoutListener need API 16, which is why the
            // version check is here.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    final int halfSpacing = getHorizontalSpacing();
                    setVerticalSpacing(halfSpacing);
                    // Uses the same spacing for rows and for top and bottom padding, so the gaps
                    // look even in both directions.
                    setPadding(0, halfSpacing, 0, halfSpacing);
                }
            });
        } else {
            // Below API 16 the computed spacing cannot be read, so a fixed 100 dp row spacing is
            // used instead.
            final int verticalSpacing = (int)(100f * getResources().getDisplayMetrics().density);
            setVerticalSpacing(verticalSpacing);
        }

        setVisibility(View.VISIBLE);
        // Fades in from whatever alpha the grid has, including a fade-out that hide left partly
        // done.
        animate().alpha(1f);
    }

    /** Hides the {@link PSPDFKitThumbnailGrid}. */
    public void hide() {
        if (!displayed) return;

        displayed = false;

        final float hiddenAlpha = 0f;
        // The grid stays VISIBLE while it fades, and it only becomes INVISIBLE in the end
        // callback.
        animate().alpha(hiddenAlpha).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If the grid has since become visible again bail out.
                if (displayed) return;
                super.onAnimationEnd(animation);

                PSPDFKitThumbnailGrid.this.setVisibility(View.INVISIBLE);
                // Detaches this listener so that later alpha animations, such as the one in show,
                // do not run it again.
                animate().setListener(null);
            }
        });
    }

    /** Whether or not the {@link PSPDFKitThumbnailGrid} is currently being displayed. */
    public boolean isDisplayed() {
        return displayed;
    }

    /** Sets the document the thumbnails are generated from. */
    public void setDocument(@Nullable PSPDFDocument document, PSPDFKitConfiguration configuration) {
        // A null document removes the adapter and leaves the grid empty.
        if (document == null) {
            setAdapter(null);
            return;
        }
        // The adapter copies its colour options from the configuration once. Changing those
        // options later takes another setDocument call.
        ThumbnailGridAdapter adapter = new ThumbnailGridAdapter(getContext().getApplicationContext(), document, configuration);
        setAdapter(adapter);
    }

    /** Sets the theme configuration for the {@link PSPDFKitThumbnailGrid}. */
    public void setThemeConfiguration(ThumbnailGridThemeConfiguration themeConfiguration) {
        // Reapplying the layout updates the background and recomputes the column width from the
        // new theme.
        this.themeConfiguration = themeConfiguration;
        applyLayout(getContext());
    }

    void setInternalOnItemClickListener(OnItemClickListener internalOnItemClickListener) {
        this.internalOnItemClickListener = internalOnItemClickListener;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Notify the internal listener before the regular item click handling.
        internalOnItemClickListener.onItemClick(this, view, position, id);
        return super.performItemClick(view, position, id);
    }

    /**
     * Binds one cell per page. Items and ids are simply the 0-based page index.
     */
    private class ThumbnailGridAdapter extends BaseAdapter {

        private final Context context;
        private final PSPDFDocument document;
        private final int backgroundColor;
        private final boolean invertColors;
        private final boolean toGrayscale;

        public ThumbnailGridAdapter(Context context, PSPDFDocument document, PSPDFKitConfiguration configuration) {
            this.context = context;
            this.document = document;
            backgroundColor = configuration.getBackgroundColor();
            invertColors = configuration.isInvertColors();
            toGrayscale = configuration.isToGrayscale();
        }

        @Override
        public int getCount() {
            // Each page of the document gets exactly one cell.
            return document.getPageCount();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, @Nullable View convertView, @Nullable ViewGroup parent) {
            final ThumbnailGridHolder holder;
            final View retView;

            // A recycled cell carries its holder in its tag. It has its colour filter cleared and
            // its pending render cancelled, so a previous page's bitmap cannot land in the reused
            // cell.
            if (convertView == null) {
                // Inflate new view.
                retView = layoutInflater.inflate(R.layout.pspdf__grid_thumbnail, parent, false);
                holder = new ThumbnailGridHolder(retView);
                retView.setTag(holder);
            } else {
                retView = convertView;
                holder = (ThumbnailGridHolder) convertView.getTag();
                holder.clearHighlight();
            }

            // Clear previous subscription to hold it from running when view has been recycled.
            //noinspection ConstantConditions
            holder.unsubscribe();

            // Positions are 0-based, but the label and the content description show 1-based page
            // numbers.
            final int pageNumber = position + 1;
            holder.pageLabel.setText(String.valueOf(pageNumber));

            final PageSize size = document.getInternal().getPageSize(position);
            // A zero dimension would make the ratio below divide by zero or give an infinite
            // height. Such a cell shows plain white, keeps its old layout params, and starts no
            // render.
            if (size.getWidth() == 0 || size.getHeight() == 0) {
                Log.w("PSPDFKit.ThumbnailGrid", "Invalid page size for page " + position);
                holder.imageView.setImageDrawable(new ColorDrawable(Color.WHITE));
                return retView;
            }

            final double ratio = (double)size.getWidth() / size.getHeight();
            final int width = thumbnailColumnWidth;
            // For example, a 612 x 792 page has a ratio of about 0.7727. With a width of 208 px
            // that gives 208 / 0.7727 ≈ 269.2, which is rounded up to 270 px.
            final int height = (int) Math.ceil(width / ratio);

            // Update the view's layout width and height.
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.imageView.getLayoutParams();
            // Only writes the layout params when the size has changed, so rebinding a cell with
            // the same size does not request a new layout.
            if (layoutParams.width != width || layoutParams.height != height) {
                layoutParams.width = width;
                layoutParams.height = height;
                holder.imageView.setLayoutParams(layoutParams);
            }

            // The placeholder takes the page's own dimensions and fills the cell while rendering
            // runs. It is also read back below as the drawable the fade starts from.
            final PlaceholderDrawable placeholder = new PlaceholderDrawable(backgroundColor, size.getWidth(), size.getHeight());
            holder.imageView.setImageDrawable(placeholder);
            holder.imageView.setContentDescription(context.getString(R.string.pspdf__search_results_page, pageNumber));

            final long startTime = SystemClock.uptimeMillis();
            final Drawable drawable = holder.imageView.getDrawable();

            // Passes the holder's previous bitmap along with the target size. The bitmap returned
            // becomes the render target and is kept for this cell's next bind.
            holder.pageBitmap = BitmapUtils.obtainBitmap(holder.pageBitmap, width, height);

            // The subscription is kept on the holder so that the next getView for this cell can
            // cancel it.
            holder.subscription = PageRenderer.renderPageInBackground(context, document.getInternal(), position, holder.pageBitmap, backgroundColor, invertColors, toGrayscale)
                    .map(new Func1<Bitmap, FadeInDrawable>() {
                        @Override
                        public FadeInDrawable call(final Bitmap bitmap) {
                            final long renderDuration = SystemClock.uptimeMillis() - startTime;
                            // Only renders that took more than 200 ms fade in. For example, a 150
                            // ms render replaces the placeholder without a fade.
                            final boolean fadeIn = renderDuration > 200;
                            return new FadeInDrawable(context, bitmap, drawable, fadeIn);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FadeInDrawable>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged, so the placeholder stays in the cell.
                            Logger.log(Log.WARN, "PSPDFKit.ThumbnailGrid", "Failed to render page " +
                                    "pageBitmap: " + e.getMessage(), new Object[0]);
                        }

                        @Override
                        public void onNext(FadeInDrawable fadeInDrawable) {
                            holder.imageView.setImageDrawable(fadeInDrawable);
                        }
                    });

            // Update the page label margin for the thumbnail view.
            final ViewGroup.MarginLayoutParams labelLayoutParams = (ViewGroup.MarginLayoutParams) holder.pageLabel.getLayoutParams();
            // The bottom margin is given in pixels and is set again on every bind.
            labelLayoutParams.setMargins(0, 0, 0, 20);

            return retView;
        }

        /**
         * Keeps a cell's views together with its reusable render bitmap and the subscription of
         * its running render.
         */
        private class ThumbnailGridHolder {

            final ImageView imageView;
            final TextView pageLabel;
            public Bitmap pageBitmap;
            Subscription subscription;

            private ThumbnailGridHolder(View view) {
                imageView = (ImageView) view.findViewById(R.id.pspdf__thumbnail_image);
                pageLabel = (TextView) view.findViewById(R.id.pspdf__thumbnail_page_label);
            }

            public void clearHighlight() {
                // Removes any colour filter left on the image, so a recycled cell does not carry
                // over the previous page's tint.
                imageView.clearColorFilter();
            }

            public void unsubscribe() {
                if (subscription != null) {
                    subscription.unsubscribe();
                    subscription = null;
                }
            }
        }
    }
}
