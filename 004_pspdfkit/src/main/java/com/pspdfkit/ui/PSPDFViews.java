package com.pspdfkit.ui;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.configuration.activity.PSPDFActivityConfiguration;

/**
 * The views around the 1.5.0 activity's {@link PSPDFFragment}: thumbnail bar and grid, outline, inline or modular search
 * and the page number overlay, each only when the {@link PSPDFActivityConfiguration} enables it. A view the activity's
 * layout holds under its id is used; else it is made and laid over the fragment in the layout's root (the inline
 * search view, which shows itself in the action bar, is only made).
 */
public class PSPDFViews {

    @NonNull private final PSPDFFragment fragment;
    @NonNull private final PSPDFConfiguration configuration;
    @Nullable private final PSPDFThumbnailBar thumbnailBarView;
    @Nullable private final PSPDFThumbnailGrid thumbnailGridView;
    @Nullable private final PSPDFOutlineView outlineView;
    @Nullable private final PSPDFSearchViewInline searchViewInline;
    @Nullable private final PSPDFSearchViewModular searchViewModular;
    @Nullable private final TextView pageNumberOverlayView;

    public PSPDFViews(@NonNull View contentView, @NonNull PSPDFFragment fragment, @NonNull PSPDFActivityConfiguration configuration) {
        this.fragment = fragment;
        this.configuration = configuration.getConfiguration();
        final Context context = contentView.getContext();
        // Throws ClassCastException if contentView is not a ViewGroup. Made views are added to it
        // with FrameLayout params.
        final ViewGroup root = (ViewGroup) contentView;
        final int match = ViewGroup.LayoutParams.MATCH_PARENT;
        final int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        final boolean inlineSearch = configuration.getSearchType() == PSPDFActivityConfiguration.SEARCH_INLINE;

        // Made views are added in this order, so later ones draw above earlier ones: grid,
        // outline, modular search, thumbnail bar, page number overlay.
        thumbnailGridView = !configuration.isThumbnailGridEnabled() ? null
                : find(root, R.id.pspdf__activity_thumbnail_grid, PSPDFThumbnailGrid.class, new PSPDFThumbnailGrid(context), match, match, Gravity.NO_GRAVITY);
        outlineView = !configuration.isOutlineEnabled() ? null
                : find(root, R.id.pspdf__activity_outline_view, PSPDFOutlineView.class, new PSPDFOutlineView(context), match, match, Gravity.NO_GRAVITY);
        searchViewModular = !configuration.isSearchEnabled() || inlineSearch ? null
                : find(root, R.id.pspdf__activity_search_view_modular, PSPDFSearchViewModular.class, new PSPDFSearchViewModular(context), match, match, Gravity.NO_GRAVITY);
        // The inline search view shows itself in the action bar; a made one is not laid over the fragment.
        final View inline = root.findViewById(R.id.pspdf__search_view_inline);
        // A view of another type under that id is ignored, and a new inline search view is made.
        searchViewInline = !configuration.isSearchEnabled() || !inlineSearch ? null
                : inline instanceof PSPDFSearchViewInline ? (PSPDFSearchViewInline) inline : new PSPDFSearchViewInline(context);
        thumbnailBarView = !configuration.isThumbnailBarEnabled() ? null
                : find(root, R.id.pspdf__activity_thumbnail_bar, PSPDFThumbnailBar.class, new PSPDFThumbnailBar(context), match, wrap, Gravity.BOTTOM);
        // Centred at the bottom, the same edge the thumbnail bar is placed on.
        pageNumberOverlayView = !configuration.isShowPageNumberOverlay() ? null
                : find(root, R.id.pspdf__activity_page_overlay, TextView.class, new TextView(context), wrap, wrap, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // A theme is applied only when the configuration holds one; otherwise each view keeps its
        // own default. The thumbnail bar gets none here.
        if (searchViewInline != null && configuration.getInlineSearchThemeConfiguration() != null) {
            searchViewInline.setThemeConfiguration(configuration.getInlineSearchThemeConfiguration());
        }
        if (searchViewModular != null && configuration.getModularSearchThemeConfiguration() != null) {
            searchViewModular.setThemeConfiguration(configuration.getModularSearchThemeConfiguration());
        }
        if (outlineView != null && configuration.getOutlineThemeConfiguration() != null) {
            outlineView.setThemeConfiguration(configuration.getOutlineThemeConfiguration());
        }
        if (thumbnailGridView != null && configuration.getThumbnailGridThemeConfiguration() != null) {
            thumbnailGridView.setThemeConfiguration(configuration.getThumbnailGridThemeConfiguration());
        }
    }

    /**
     * The view of {@code type} under {@code id} in {@code root}, else {@code made}, added to {@code root} under that id.
     */
    @NonNull
    private static <T extends View> T find(@NonNull ViewGroup root, @IdRes int id, @NonNull Class<T> type, @NonNull T made, int width, int height, int gravity) {
        final View found = root.findViewById(id);
        // isInstance is false for null, so both a missing view and one of another type lead to
        // made being added.
        if (type.isInstance(found)) {
            return type.cast(found);
        }
        // The id is set so a later lookup by the same id finds this view. When a view is found,
        // made is never added.
        made.setId(id);
        root.addView(made, new FrameLayout.LayoutParams(width, height, gravity));
        return made;
    }

    @NonNull
    public PSPDFFragment getFragment() {
        return fragment;
    }

    @Nullable
    public PSPDFThumbnailBar getThumbnailBarView() {
        return thumbnailBarView;
    }

    @Nullable
    public PSPDFThumbnailGrid getThumbnailGridView() {
        return thumbnailGridView;
    }

    @Nullable
    public PSPDFOutlineView getOutlineView() {
        return outlineView;
    }

    @Nullable
    public PSPDFSearchViewInline getSearchViewInline() {
        return searchViewInline;
    }

    @Nullable
    public PSPDFSearchViewModular getSearchViewModular() {
        return searchViewModular;
    }

    @Nullable
    public TextView getPageNumberOverlayView() {
        return pageNumberOverlayView;
    }

    /**
     * Takes the document away from every view, before the activity shows another one.
     */
    public void resetDocument() {
        // The bar and grid still get the fragment's bus, since their setDocument takes a non-null
        // one; the bar's forwarding is resubscribed to it.
        final com.pspdfkit.events.EventBus eventBus = fragment.getEventBus();
        if (thumbnailBarView != null) thumbnailBarView.setDocument(null, configuration, eventBus);
        if (thumbnailGridView != null) thumbnailGridView.setDocument(null, configuration, eventBus);
        if (outlineView != null) outlineView.setDocument(null, eventBus);
        // The search views are cleared by their own methods rather than given a null document.
        if (searchViewInline != null) searchViewInline.clearDocument();
        if (searchViewModular != null) searchViewModular.clearDocument();
    }
}
