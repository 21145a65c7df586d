package com.pspdfkit.framework.views.document.editor;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.pspdfkit.R;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.ResourceIdPair;
import com.pspdfkit.framework.ThumbnailAdapter;
import com.pspdfkit.framework.ThumbnailSelectionManager;
import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.framework.jni.NativeDocumentEditor;

/**
 * A grid of page thumbnails: as many columns as fit the view's width, one item per page, rendered by a
 * {@link ThumbnailAdapter}. Taps on the items go to its {@link ThumbnailGridListener}.
 */
public class ThumbnailGridRecyclerView extends RecyclerView {

    /**
     * Listener of the grid's items.
     */
    public interface ThumbnailGridListener {

        /** A page was tapped (outside selection mode). */
        void onPageClicked(@IntRange(from = 0) int pageIndex);

        /** A page was long-pressed (outside selection mode). */
        void onPageLongClicked(@IntRange(from = 0) int pageIndex);

        /** The set of selected pages changed. */
        void onSelectionChanged();
    }

    /** Width of a thumbnail in dp. */
    private static final int THUMBNAIL_WIDTH_DP = 120;
    /** Space around a thumbnail in dp (the item's padding on both sides). */
    private static final int ITEM_SPACING_DP = 8;

    @NonNull private final GridLayoutManager layoutManager;
    @NonNull private final ThumbnailSelectionManager selectionManager = new ThumbnailSelectionManager();
    @NonNull private final ResourceIdPair labelStyle = new ResourceIdPair();
    private final int thumbnailWidth;
    @Nullable private ThumbnailGridListener listener;
    /** Told of the selection while pages are edited. */
    @Nullable private ThumbnailGridListener editingListener;
    @Nullable private ThumbnailAdapter adapter;
    /** Tells the grid's listener and, while pages are edited, the editing listener. */
    @NonNull private final ThumbnailGridListener dispatch = new ThumbnailGridListener() {
        @Override
        public void onPageClicked(int pageIndex) {
            if (listener != null) listener.onPageClicked(pageIndex);
        }

        @Override
        public void onPageLongClicked(int pageIndex) {
            if (listener != null) listener.onPageLongClicked(pageIndex);
        }

        @Override
        public void onSelectionChanged() {
            if (listener != null) listener.onSelectionChanged();
            if (editingListener != null) editingListener.onSelectionChanged();
        }
    };

    public ThumbnailGridRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ThumbnailGridRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setId(R.id.pspdf__thumbnail_grid_recycler_view);
        // Converted once; the grid's span count is derived from it.
        thumbnailWidth = ViewUtils.dpToPx(context, THUMBNAIL_WIDTH_DP);
        // The label's look comes from the theme's grid style.
        final TypedArray a = context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__ThumbnailGrid,
                R.attr.pspdf__thumbnailGridStyle, R.style.pspdf__ThumbnailGrid);
        // A style missing from the theme falls back to the default label style.
        labelStyle.styleResId = a.getResourceId(R.styleable.pspdf__ThumbnailGrid_pspdf__itemLabelTextStyle, R.style.pspdf__ThumbnailGridItemLabelDefStyle);
        // 0 means no background for the label.
        labelStyle.drawableResId = a.getResourceId(R.styleable.pspdf__ThumbnailGrid_pspdf__itemLabelBackground, 0);
        // A TypedArray must be recycled after use.
        a.recycle();
        // One column until onSizeChanged knows the width.
        layoutManager = new GridLayoutManager(context, 1);
        setLayoutManager(layoutManager);
        // Changes of the items never change the view's own size, so they need no relayout of it.
        setHasFixedSize(true);
    }

    /**
     * Shows a thumbnail of each page of the given document.
     */
    public void setDocument(@NonNull PdfDocument document, @NonNull PdfConfiguration configuration) {
        // The selection reports to the dispatcher, so the editing listener also hears of it.
        selectionManager.selectionListener = dispatch;
        adapter = new ThumbnailAdapter(getContext(), document, labelStyle, dispatch, selectionManager, configuration, thumbnailWidth, false);
        setAdapter(adapter);
    }

    /**
     * Takes the document away: the grid shows no page until a document is set again.
     */
    public void clearDocument() {
        adapter = null;
        setAdapter(null);
    }

    public void setThumbnailGridListener(@Nullable ThumbnailGridListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the pages of the given editor instead of the document's, with taps selecting pages, or the document's
     * pages again for {@code null}.
     *
     * @param editingListener Told when the selected pages change while editing.
     */
    public void setDocumentEditor(@Nullable NativeDocumentEditor documentEditor, @Nullable ThumbnailGridListener editingListener) {
        // An editing listener is kept only with an editor, so it never hears of selections outside
        // editing.
        this.editingListener = documentEditor != null ? editingListener : null;
        if (adapter != null) {
            adapter.documentEditor = documentEditor;
            // Every item may now show another page, so all are bound anew.
            adapter.notifyDataSetChanged();
        }
        // Taps select pages only while editing.
        selectionManager.setSelectionEnabled(documentEditor != null);
    }

    /**
     * Shows the pages anew, after they were changed.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @return The selection of pages of this grid.
     */
    @NonNull
    public ThumbnailSelectionManager getSelectionManager() {
        return selectionManager;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // As many columns as whole items fit the width.
        final int itemWidth = thumbnailWidth + ViewUtils.dpToPx(getContext(), ITEM_SPACING_DP);
        // E.g. 3 px per dp and 1080 px wide: each item is 360 + 24 = 384 px, giving 2 columns. At
        // least 1, since the layout manager needs a positive span count even for a narrow or zero
        // width.
        final int columns = Math.max(1, (w - getPaddingLeft() - getPaddingRight()) / itemWidth);
        // Set only on a change, so an unchanged count causes no new layout.
        if (columns != layoutManager.getSpanCount()) {
            layoutManager.setSpanCount(columns);
        }
    }
}
