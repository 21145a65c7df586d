package com.pspdfkit.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pspdfkit.PspdfkitResourceIds;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.ui.search.PdfSearchView;

/**
 * Finds and holds the views around a {@link PdfFragment}: thumbnail bar and grid, outline, search and the page number
 * overlay. Each of them is optional; a getter returns {@code null} when the layout has no such view.
 */
public class PSPDFKitViews {

    /**
     * The views that {@link #toggleView(Type)} can show.
     */
    public enum Type {
        VIEW_NONE,
        VIEW_SEARCH,
        VIEW_OUTLINE,
        VIEW_THUMBNAIL_GRID
    }

    @Nullable private final PdfSearchView searchView;
    @Nullable private final PdfOutlineView outlineView;
    @Nullable private final PdfThumbnailBar thumbnailBarView;
    @Nullable private final PdfThumbnailGrid thumbnailGridView;
    @Nullable private final TextView pageNumberOverlayView;

    /**
     * @param rootView      The view holding the views.
     * @param configuration The configuration; it decides between the inline and the modular search view.
     */
    public PSPDFKitViews(@NonNull View rootView, @NonNull PdfActivityConfiguration configuration) {
        // Only the search view of the configured search type is looked up; the one under the other
        // id is never used.
        final View search = configuration.getSearchType() == PdfActivityConfiguration.SEARCH_INLINE
                ? rootView.findViewById(PspdfkitResourceIds.IdResources.pspdf__search_view_inline)
                : rootView.findViewById(PspdfkitResourceIds.IdResources.pspdf__activity_search_view_modular);
        // The instanceof check turns a missing view, or a view of another class, into null.
        this.searchView = search instanceof PdfSearchView ? (PdfSearchView) search : null;
        // These views are cast directly. The layout must hold views of these classes under these
        // ids, or none at all; another class throws ClassCastException.
        this.outlineView = (PdfOutlineView) rootView.findViewById(PspdfkitResourceIds.IdResources.pspdf__activity_outline_view);
        this.thumbnailBarView = (PdfThumbnailBar) rootView.findViewById(PspdfkitResourceIds.IdResources.pspdf__activity_thumbnail_bar);
        this.thumbnailGridView = (PdfThumbnailGrid) rootView.findViewById(PspdfkitResourceIds.IdResources.pspdf__activity_thumbnail_grid);
        this.pageNumberOverlayView = (TextView) rootView.findViewById(PspdfkitResourceIds.IdResources.pspdf__activity_page_overlay);
    }

    @Nullable
    public PdfSearchView getSearchView() {
        return searchView;
    }

    @Nullable
    public PdfOutlineView getOutlineView() {
        return outlineView;
    }

    @Nullable
    public PdfThumbnailBar getThumbnailBarView() {
        return thumbnailBarView;
    }

    @Nullable
    public PdfThumbnailGrid getThumbnailGridView() {
        return thumbnailGridView;
    }

    @Nullable
    public TextView getPageNumberOverlayView() {
        return pageNumberOverlayView;
    }

    /**
     * Toggles the view of the given type: a shown view is hidden, a hidden one is shown and the other toggleable
     * views are hidden. {@link Type#VIEW_NONE} hides them all. The thumbnail bar is not one of them.
     */
    public void toggleView(@NonNull Type type) {
        // What to show is decided before anything is hidden, so asking for a shown view hides it.
        // For example, with search shown, VIEW_SEARCH hides search and shows nothing.
        final boolean showSearch = type == Type.VIEW_SEARCH && searchView != null && !searchView.isDisplayed();
        final boolean showOutline = type == Type.VIEW_OUTLINE && outlineView != null && !outlineView.isDisplayed();
        final boolean showGrid = type == Type.VIEW_THUMBNAIL_GRID && thumbnailGridView != null && !thumbnailGridView.isDisplayed();
        // Every toggleable view that will not be shown is hidden, so at most one of them is
        // displayed afterwards.
        if (searchView != null && !showSearch && searchView.isDisplayed()) {
            searchView.hide();
        }
        if (outlineView != null && !showOutline && outlineView.isDisplayed()) {
            outlineView.hide();
        }
        if (thumbnailGridView != null && !showGrid && thumbnailGridView.isDisplayed()) {
            thumbnailGridView.hide();
        }
        // At most one of the flags can be true, because each one requires its own type.
        if (showSearch) {
            searchView.show();
        } else if (showOutline) {
            outlineView.show();
        } else if (showGrid) {
            thumbnailGridView.show();
        }
    }

    /**
     * Takes the document away from every view.
     */
    public void resetDocument() {
        // The page number overlay holds no document and is left as it is.
        if (searchView != null) {
            searchView.clearDocument();
        }
        if (outlineView != null) {
            outlineView.clearDocument();
        }
        if (thumbnailBarView != null) {
            thumbnailBarView.clearDocument();
        }
        if (thumbnailGridView != null) {
            thumbnailGridView.clearDocument();
        }
    }
}
