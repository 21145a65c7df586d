package com.pspdfkit.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.configuration.activity.PSPDFKitActivityConfiguration;

/**
 * The views of the 1.2.3 viewer's activity layout around its {@link PSPDFKitFragment}: thumbnail bar and grid,
 * outline, inline and modular search, and the page number overlay. A getter returns {@code null} when the layout has
 * no such view; the inline search view (shown in the action bar) is made when the configuration searches inline.
 */
public class PSPDFKitActivityViews {

    /**
     * Each field is read once here; views added to or removed from the layout later are not
     * reflected.
     */
    @Nullable private final PSPDFKitOutlineView outlineView;
    @Nullable private final PSPDFKitThumbnailBar thumbnailBarView;
    @Nullable private final PSPDFKitThumbnailGrid thumbnailGridView;
    @Nullable private final PSPDFKitSearchViewInline searchViewInline;
    @Nullable private final PSPDFKitSearchViewModular searchViewModular;
    @Nullable private final TextView pageNumberOverlayView;

    /**
     * @param layout        The activity's layout.
     * @param fragment      The fragment showing the document; the activity hands its document and event bus to the
     *                      views once it has loaded.
     * @param configuration The activity's configuration.
     */
    public PSPDFKitActivityViews(@NonNull View layout, @NonNull PSPDFKitFragment fragment, @NonNull PSPDFKitActivityConfiguration configuration) {
        // findViewById gives null for an absent id, and that casts fine. A view of another type
        // under the id throws ClassCastException here.
        outlineView = (PSPDFKitOutlineView) layout.findViewById(R.id.pspdf__activity_outline_view);
        thumbnailBarView = (PSPDFKitThumbnailBar) layout.findViewById(R.id.pspdf__activity_thumbnail_bar);
        thumbnailGridView = (PSPDFKitThumbnailGrid) layout.findViewById(R.id.pspdf__activity_thumbnail_grid);
        // The inline search view shows itself in the action bar: one is made unless the layout brings its own.
        final View inline = layout.findViewById(R.id.pspdf__search_view_inline);
        // A view in the layout is used whatever the search type. Otherwise a new view is made only
        // for SEARCH_INLINE, and it is not added to the layout here.
        searchViewInline = inline != null ? (PSPDFKitSearchViewInline) inline
                : configuration.getSearchType() == PSPDFKitActivityConfiguration.SEARCH_INLINE ? new PSPDFKitSearchViewInline(layout.getContext()) : null;
        searchViewModular = (PSPDFKitSearchViewModular) layout.findViewById(R.id.pspdf__activity_search_view_modular);
        // Any TextView under this id works as the overlay.
        pageNumberOverlayView = (TextView) layout.findViewById(R.id.pspdf__activity_page_overlay);
    }

    @Nullable
    public PSPDFKitOutlineView getOutlineView() {
        return outlineView;
    }

    @Nullable
    public PSPDFKitThumbnailBar getThumbnailBarView() {
        return thumbnailBarView;
    }

    @Nullable
    public PSPDFKitThumbnailGrid getThumbnailGridView() {
        return thumbnailGridView;
    }

    @Nullable
    public PSPDFKitSearchViewInline getSearchViewInline() {
        return searchViewInline;
    }

    @Nullable
    public PSPDFKitSearchViewModular getSearchViewModular() {
        return searchViewModular;
    }

    @Nullable
    public TextView getPageNumberOverlayView() {
        return pageNumberOverlayView;
    }
}
