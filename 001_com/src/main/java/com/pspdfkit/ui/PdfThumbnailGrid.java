package com.pspdfkit.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pspdfkit.R;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.views.document.editor.ThumbnailGridRecyclerView;

/**
 * A grid of the page thumbnails of a document, shown over it. Clicking a thumbnail tells the
 * {@link OnPageClickListener}. The thumbnails are shown by a {@link ThumbnailGridRecyclerView} held inside.
 */
public class PdfThumbnailGrid extends FrameLayout {

    /**
     * Listener told when a page of the grid is clicked.
     */
    public interface OnPageClickListener {
        void onPageClick(@NonNull PdfThumbnailGrid thumbnailGrid, @IntRange(from = 0) int pageIndex);
    }

    /**
     * With no listener set, clicks are dropped.
     */
    @Nullable private OnPageClickListener onPageClickListener;
    /** The grid that shows the thumbnails. */
    @NonNull private ThumbnailGridRecyclerView recyclerView;

    public PdfThumbnailGrid(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PdfThumbnailGrid(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PdfThumbnailGrid(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@NonNull Context context) {
        // The grid hides the document behind it with the theme's background (black when the theme gives none).
        final TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__ThumbnailGrid, R.attr.pspdf__thumbnailGridStyle, R.style.pspdf__ThumbnailGrid);
        setBackgroundColor(a.getColor(R.styleable.pspdf__ThumbnailGrid_pspdf__backgroundColor, ContextCompat.getColor(context, R.color.pspdf__color_black)));
        // The color is read before this line, because the array must not be used after recycling.
        a.recycle();
        recyclerView = new ThumbnailGridRecyclerView(context);
        // A tap on a page tells this grid's listener; long presses and selections are not used here.
        recyclerView.setThumbnailGridListener(new ThumbnailGridRecyclerView.ThumbnailGridListener() {
            @Override
            public void onPageClicked(int pageIndex) {
                // A negative page index is never passed to the listener.
                if (onPageClickListener != null && pageIndex >= 0) {
                    onPageClickListener.onPageClick(PdfThumbnailGrid.this, pageIndex);
                }
            }

            @Override
            public void onPageLongClicked(int pageIndex) {
            }

            @Override
            public void onSelectionChanged() {
            }
        });
        // The grid fills this view completely, covering whatever is behind it.
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the thumbnails of the given document.
     */
    public void setDocument(@NonNull PdfDocument document, @NonNull PdfConfiguration configuration) {
        recyclerView.setDocument(document, configuration);
    }

    /**
     * Takes the document away: the view shows no document until one is set again.
     */
    public void clearDocument() {
        recyclerView.clearDocument();
    }

    /**
     * @return The grid that shows the thumbnails.
     */
    @NonNull
    public ThumbnailGridRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnPageClickListener(@Nullable OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isDisplayed() {
        // An INVISIBLE grid also counts as not displayed.
        return getVisibility() == VISIBLE;
    }
}
