/*
 * Lays an overlay over a PSPDFKit PdfFragment and keeps that overlay in step with the fragment. It
 * inflates the controller layout into itself and builds PSPDFKitViews from it. It then ties the
 * thumbnail bar, thumbnail grid, outline and search views to the fragment's document, so that taps
 * in them change the fragment's page, select an annotation or highlight search hits. Each toggle
 * method hides the other two panels before it shows or hides its own, and records the shown
 * panel's id in visibleView, or 0 once hidden. closeController removes the subscription,
 * highlighter and selection listeners that setUpViews adds.
 */
package com.box.androidsdk.preview.pdf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.RectF;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.ext.BoxPreviewUtils;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.document.search.SearchResult;
import com.pspdfkit.ui.PSPDFKitViews;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.PdfThumbnailBar;
import com.pspdfkit.ui.PdfThumbnailGrid;
import com.pspdfkit.events.PdfEvents;
import com.pspdfkit.ui.search.SearchEvents;
import com.pspdfkit.ui.search.SearchResultHighlighter;
import com.pspdfkit.ui.special_mode.controller.TextSelectionController;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;
import com.pspdfkit.ui.thumbnail.PdfThumbnailBarController;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.document.OutlineEntry;
import com.pspdfkit.framework.BookmarkPresenter;
import com.pspdfkit.framework.OutlinePage;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.PdfOutlineView;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class BoxPdfControllerView extends FrameLayout {

    Context context;
    PdfFragment pdfFragment;
    PdfActivityConfiguration configuration;
    PSPDFKitViews pspdfViews;
    /**
     * Holds an id set by the show methods (outline, grid or inline search) and 0 after their hide
     * methods. toggleSearch on a non-inline search and a tap in the grid both go through PSPDFKit
     * directly and leave this field unchanged.
     */
    int visibleView;
    /**
     * Read only when the selection action menu is prepared, to decide whether copy is offered.
     */
    BoxFile boxFile;

    /**
     * The fields are assigned before the layout is inflated because setUpViews reads configuration
     * and pdfFragment straight away.
     */
    public BoxPdfControllerView(Context context, PdfActivityConfiguration configuration,
                                PdfFragment pdfFragment, BoxFile boxfile) {

        super(context);
        this.context = context;
        this.configuration = configuration;
        this.pdfFragment = pdfFragment;
        this.boxFile = boxfile;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null root ignores the layout's own root params, so addViewTo gives it
        // MATCH_PARENT in both directions inside this view.
        View view = inflater.inflate(R.layout.box_previewsdk_pdf_controller, null);

        addViewTo(view, this);

        // This runs after the inflated layout has been added, so the PSPDFKitViews built from this
        // view gets a hierarchy that already holds that layout.
        setUpViews();

    }

    public PdfFragment getPSPDFFragment() { return pdfFragment; }

    /**
     * Listener told when a page of the document has been shown.
     */
    public interface OnPageShownListener {
        /**
         * The subscription in setUpViews ignores the returned boolean.
         */
        boolean onPageShown(PdfEvents.PageShown pageShown);
    }

    /**
     * The page-shown subscription reads this field on each event, so it can be set, replaced or
     * cleared at any time after construction. While it is null, events are dropped.
     */
    @Nullable
    private OnPageShownListener onPageShownListener;

    public void setOnPageShownListener(@Nullable OnPageShownListener onPageShownListener) {
        this.onPageShownListener = onPageShownListener;
    }

    /** Hands the fragment's page-shown events to the listener. */
    @Nullable
    private Disposable pageShownEvents;

    /**
     * Created on first use by getHighlighter. closeController only removes it from the fragment
     * when it was created.
     */
    @Nullable
    SearchResultHighlighter textHighlighter;

    /**
     * Always returns the same lazily built instance. The highlighter added to the fragment as a
     * drawable provider is therefore the one that receives results and the selected hit.
     */
    @NonNull
    private SearchResultHighlighter getHighlighter() {
        if (textHighlighter == null) {
            textHighlighter = new SearchResultHighlighter(getContext());
        }

        return textHighlighter;
    }

    /**
     * Accepts every selection change and does nothing afterwards. setUpViews registers this exact
     * instance and closeController removes it, so the field must not be reassigned between those
     * calls.
     */
    private TextSelectionManager.TextSelectionChangeListener textSelectionListener = new TextSelectionManager.TextSelectionChangeListener() {
        @Override
        public boolean onTextSelectionChange(@Nullable TextSelection oldSelection, @Nullable TextSelection newSelection) {

            return true;
        }

        public void onAfterTextSelectionChange(@Nullable TextSelection oldSelection, @Nullable TextSelection newSelection) {
        }
    };

    /**
     * Opens a contextual action mode on the activity's toolbar only when the context is an
     * AppCompatActivity. Otherwise, entering selection mode shows no menu. The activity layout
     * must hold a Toolbar with the box_previewsdk_toolbar id.
     */
    private TextSelectionManager.TextSelectionModeChangeListener textSelectionModeListener = new TextSelectionManager.TextSelectionModeChangeListener() {
        @Override
        public void onEnterTextSelectionMode(@NonNull TextSelectionController controller) {

            if (context instanceof AppCompatActivity) {
                Toolbar toolbar = (Toolbar) ((AppCompatActivity)context).findViewById(R.id.box_previewsdk_toolbar);
                toolbar.startActionMode(new ActionMode.Callback() {
                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        final MenuInflater menuInflater = mode.getMenuInflater();
                        menuInflater.inflate(R.menu.pdf_action_menu, menu);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Copy is hidden only when the permissions are known and lack
                        // CAN_DOWNLOAD. When getPermissions returns null, copy stays available.
                        if (boxFile.getPermissions() != null && !boxFile.getPermissions().contains(BoxItem.Permission.CAN_DOWNLOAD)) {
                            MenuItem item = menu.findItem(com.box.androidsdk.preview.R.id.copy);
                            item.setEnabled(false);
                            item.setVisible(false);
                        }
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        // The item is consumed even when there is no selection. In that case
                        // nothing is copied and the action mode stays open.
                        if (item.getItemId() == com.box.androidsdk.preview.R.id.copy) {
                            final TextSelection textSelection = controller.getSelection();
                            if (textSelection != null) {
                                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the selection text with an empty clip label. Selection
                                // mode and the action mode are then both closed, so the toolbar
                                // menu goes away with the highlight.
                                ClipData clip = ClipData.newPlainText("", textSelection.text);
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(BoxPdfControllerView.this.context, com.box.androidsdk.preview.R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
                                controller.exitActiveMode();
                                mode.finish();
                            }
                            return true;
                        }
                        // Any other menu item is left unhandled.
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {

                    }
                });
            }
        }

        @Override
        public void onExitTextSelectionMode(@NonNull TextSelectionController controller) {

        }
    };

    /**
     * Each PSPDFKit view is wired only when PSPDFKitViews returns it. The highlighter is added to
     * the fragment before the search listener starts feeding it results.
     */
    private void setUpViews() {

        pspdfViews = new PSPDFKitViews(this, configuration);

        // Without an event bus, pageShownEvents stays null and the page-shown listener is never
        // called.
        if (pdfFragment.getEventBus() != null) {
            pageShownEvents = pdfFragment.getEventBus().observe(PdfEvents.PageShown.class).subscribe(pageShown -> {
                if (onPageShownListener != null) {
                    onPageShownListener.onPageShown(pageShown);
                }
            });
        }

        // The bar starts hidden, and a page picked in it moves the fragment to that page index.
        if (pspdfViews.getThumbnailBarView() != null) {
            pspdfViews.getThumbnailBarView().setDocument(pdfFragment.getDocument(), configuration.getConfiguration());
            pspdfViews.getThumbnailBarView().setBackgroundColor(getResources().getColor(R.color.box_previewsdk_dark_translucent));
            pspdfViews.getThumbnailBarView().hide();

            pspdfViews.getThumbnailBarView().setOnPageChangedListener(new PdfThumbnailBar.OnPageChangedListener() {
                @Override
                public void onPageChanged(@NonNull PdfThumbnailBarController pspdfThumbnailBar, @IntRange(from = 0) int pageIndex) {
                    pdfFragment.setPageIndex(pageIndex);
                }
            });
        }
        // The thumbnail bar follows the pages the fragment shows, marking the current one.
        if (pspdfViews.getThumbnailBarView() != null) {
            pdfFragment.addDocumentListener(pspdfViews.getThumbnailBarView().getDocumentListener());
        }

        // The grid is made INVISIBLE here. That is why showThumbnailGrid sets it VISIBLE again
        // before showing it.
        if (pspdfViews.getThumbnailGridView() != null) {

            // Set space above the grid view
            int topPadding = (int) getResources().getDimension(com.box.androidsdk.preview.R.dimen.box_previewsdk_overlay_top_padding);
            pspdfViews.getThumbnailGridView().setPadding(0, topPadding, 0, 0);

            pspdfViews.getThumbnailGridView().setDocument(pdfFragment.getDocument(), configuration.getConfiguration());
            pspdfViews.getThumbnailGridView().setVisibility(INVISIBLE);

            // A picked page moves the fragment, closes the grid and rebuilds the activity's
            // options menu. visibleView is not reset on this path.
            pspdfViews.getThumbnailGridView().setOnPageClickListener(new PdfThumbnailGrid.OnPageClickListener() {
                @Override
                public void onPageClick(@NonNull PdfThumbnailGrid pspdfThumbnailGrid, @IntRange(from = 0) int pageIndex) {
                    pdfFragment.setPageIndex(pageIndex);
                    pspdfThumbnailGrid.hide();

                    if (context instanceof Activity) {
                        ((Activity) context).invalidateOptionsMenu();
                    }
                }
            });
        }

        if (pspdfViews.getOutlineView() != null) {

            // The params are copied into FrameLayout params so the existing size is kept and only
            // a top margin is added.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pspdfViews.getOutlineView().getLayoutParams());

            // Place margin at top
            int topMargin = (int)getResources().getDimension(com.box.androidsdk.preview.R.dimen.box_previewsdk_toolbar_height) + BoxPreviewUtils.getStatusBarHeight(context);
            params.setMargins(0, topMargin, 0, 0);

            pspdfViews.getOutlineView().setLayoutParams(params);
            pspdfViews.getOutlineView().setDocument(pdfFragment.getDocument(), configuration.getConfiguration());
            pspdfViews.getOutlineView().hide();

            // A tapped outline entry shows its page; the bookmark tab keeps the document's bookmarks.
            pspdfViews.getOutlineView().setOnOutlineElementTapListener(new PdfOutlineView.OnOutlineElementTapListener() {
                @Override
                public void onOutlineElementTap(@NonNull PdfOutlineView outlineView, @NonNull OutlineEntry entry) {
                    // Only GoToAction entries navigate and close the outline. Entries with any
                    // other action leave both the page and the outline unchanged.
                    if (entry.getAction() instanceof GoToAction) {
                        pdfFragment.setPageIndex(((GoToAction) entry.getAction()).getPageIndex());
                        hideOutline();
                    }
                }
            });
            pspdfViews.getOutlineView().setBookmarkViewAdapter(new BookmarkPresenter(pdfFragment));
            // A tapped annotation of the annotation list is selected on its page.
            pspdfViews.getOutlineView().setOnAnnotationTapListener(new OutlinePage.OnItemSelectedListener<Annotation>() {
                @Override
                public void onItemSelected(@NonNull OutlinePage<Annotation> page, @NonNull Annotation annotation) {
                    pdfFragment.setSelectedAnnotation(annotation);
                    hideOutline();
                }
            });
        }

        if (pspdfViews.getSearchView() != null) {
            // The margin can only be set when the search view is a View. The document and the
            // hidden state are applied either way.
            if (pspdfViews.getSearchView() instanceof View) {

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(((View) pspdfViews.getSearchView()).getLayoutParams());

                // Place margin at top
                int topMargin = (int)getResources().getDimension(com.box.androidsdk.preview.R.dimen.box_previewsdk_toolbar_height) + BoxPreviewUtils.getStatusBarHeight(context);
                params.setMargins(0, topMargin, 0, 0);

                ((View) pspdfViews.getSearchView()).setLayoutParams(params);
            }

            pspdfViews.getSearchView().setDocument(pdfFragment.getDocument(), configuration.getConfiguration());
            pspdfViews.getSearchView().hide();

            // Add highlighter to the fragment
            pdfFragment.addDrawableProvider(getHighlighter());
            pspdfViews.getSearchView().setSearchViewListener(new SearchEvents.SearchListener() {
                @Override
                public void onSearchStarted(@NonNull String searchQuery) {

                }

                @Override
                public void onMoreSearchResults(@NonNull List<SearchResult> searchResults) {

                    // Add highlights
                    getHighlighter().addSearchResults(searchResults);
                }

                @Override
                public void onSearchCleared() {
                    getHighlighter().clearSearchResults();
                }

                @Override
                public void onSearchResultSelected(@Nullable SearchResult searchResult) {

                    // Set the selected result.
                    getHighlighter().setSelectedResult(searchResult);

                    // Scroll to it.
                    if (searchResult != null) {
                        // getOptimalRect merges the hit's page rects into one box for the fragment
                        // to scroll to, on the hit's page index. It throws if that rect list is
                        // empty.
                        pdfFragment.scrollTo(getOptimalRect(searchResult.textBlock.pageRects), searchResult.pageIndex, 200, false);
                    }
                }

                @Override
                public void onSearchCompleted() {

                }

                @Override
                public void onSearchError(@NonNull Throwable error) {

                }
            });
        }

        // These are removed in closeController, which needs the same listener instances.
        pdfFragment.addOnTextSelectionChangeListener(textSelectionListener);
        pdfFragment.addOnTextSelectionModeChangeListener(textSelectionModeListener);

        if (pspdfViews.getPageNumberOverlayView() != null) {
            // Make page number invisible
            pspdfViews.getPageNumberOverlayView().setAlpha(0);
        }
    }

    /**
     * Closes the grid when a page change happens while the grid is open, and resets visibleView.
     */
    public void onPageChanged() {
        if (isGridOn()) {
            visibleView = 0;
            pspdfViews.getThumbnailGridView().hide();
        }
    }

    /**
     * Each step is null-guarded, so a controller whose views or fragment are missing skips those
     * steps. Detaching the search listener stops it from feeding the highlighter once the
     * highlighter has been removed below.
     */
    public void closeController() {

        if (pspdfViews != null) {
            pspdfViews.resetDocument();

            if (pspdfViews.getSearchView() != null) {
                pspdfViews.getSearchView().setSearchViewListener(null);
            }
        }

        if (pageShownEvents != null) {
            pageShownEvents.dispose();
        }

        if (pdfFragment != null) {
            pdfFragment.onLowMemory();
            if (textHighlighter != null) {
                pdfFragment.removeDrawableProvider(textHighlighter);
            }
            pdfFragment.removeOnTextSelectionChangeListener(textSelectionListener);
            pdfFragment.removeOnTextSelectionModeChangeListener(textSelectionModeListener);
        }
    }

    public PSPDFKitViews getPSPDFViews() {
        return pspdfViews;
    }

    public PdfActivityConfiguration getViewConfiguration() {
        return configuration;
    }

    /**
     * Adds this controller to the given parent so it fills it. A view can have only one parent, so
     * this view must not already be attached elsewhere.
     */
    public void setAnchorView(ViewGroup view) {
        addViewTo(this, view);
    }

    /**
     * The index argument is MATCH_PARENT, which is -1, and an index of -1 appends the view as the
     * parent's last child. The params are FrameLayout params filling the parent.
     */
    protected void addViewTo(View view, ViewGroup parent) {
        parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the id stored by the last show method, or 0.
     */
    public int getVisibleView() {
        return visibleView;
    }

    /**
     * No-op when the outline is already hidden. There is no null check here, so an outline view
     * must exist.
     */
    public void hideOutline() {
        if (pspdfViews.getOutlineView().isDisplayed()) {
            visibleView = 0;
            pspdfViews.getOutlineView().hide();
        }
    }

    public void showOutline() {
        if (!pspdfViews.getOutlineView().isDisplayed()) {
            visibleView = com.box.androidsdk.preview.R.id.pspdf__activity_outline_view;
            pspdfViews.getOutlineView().show();
        }
    }

    /**
     * Hides the grid and search first, so at most one of the three panels ends up open.
     */
    public void toggleOutline() {
        hideThumbnailGrid();
        hideSearch();

        if (pspdfViews.getOutlineView().isDisplayed()) {
            hideOutline();
        } else {
            showOutline();
        }
    }

    /**
     * Closes the grid through toggleView(VIEW_NONE) rather than the grid's own hide.
     */
    public void hideThumbnailGrid() {
        if (isGridOn()) {
            visibleView = 0;
            pspdfViews.toggleView(PSPDFKitViews.Type.VIEW_NONE);
        }
    }

    /**
     * Stores the thumbnail bar's id, not the grid's, in visibleView. The document is set again
     * with the fragment's current configuration before the grid is shown.
     */
    public void showThumbnailGrid() {
        if (!isGridOn()) {
            visibleView = com.box.androidsdk.preview.R.id.pspdf__activity_thumbnail_bar;
            pspdfViews.getThumbnailGridView().setVisibility(VISIBLE);
            pspdfViews.getThumbnailGridView().setDocument(pdfFragment.getDocument(), pdfFragment.getConfiguration());
            pspdfViews.getThumbnailGridView().show();
        }
    }

    public void toggleThumbnailGrid() {
        hideSearch();
        hideOutline();

        if (isGridOn()) {
            hideThumbnailGrid();
        } else {
            showThumbnailGrid();
        }
    }

    /**
     * Inline search goes through hideSearchInline, which also clears the query and takes the view
     * out of action-bar display.
     */
    public void hideSearch() {
        if (pspdfViews.getSearchView().isDisplayed()) {
            // Search type 1 is the inline search
            if (configuration.getSearchType() == 1) {
                hideSearchInline();
            } else {
                visibleView = 0;
                pspdfViews.getSearchView().hide();
            }
        }
    }

    /**
     * Only inline search goes through the show/hide methods here. Other search types use
     * toggleView, which leaves visibleView unchanged.
     */
    public void toggleSearch() {
        hideOutline();
        hideThumbnailGrid();

        if (configuration.getSearchType() == 1) {

            if (pspdfViews.getSearchView().isDisplayed()) {
                hideSearchInline();
            } else {
                showSearchInline();
            }
        } else {
            pspdfViews.toggleView(PSPDFKitViews.Type.VIEW_SEARCH);
        }
    }

    /**
     * Returns false for any non-inline search type, even while that search view is displayed.
     */
    public boolean isInlineSearchVisible() {
        if (configuration.getSearchType() == 1) {
            return pspdfViews.getSearchView().isDisplayed();
        }

        return false;
    }

    /**
     * Does nothing unless the search is inline and currently shown. Both the inline EditText and
     * the search view's input field are emptied.
     */
    public void hideSearchInline() {
        if (configuration.getSearchType() == 1) {

            if (pspdfViews.getSearchView().isDisplayed()) {
                visibleView = 0;
                pspdfViews.getSearchView().hide();
                EditText editText = (EditText)((View)pspdfViews.getSearchView()).findViewById(R.id.pspdf__search_edit_text_inline);
                editText.setText("");
                pspdfViews.getSearchView().setInputFieldText("", true);

                if (context instanceof Activity) {
                    if (context instanceof AppCompatActivity) {
                        ((AppCompatActivity)context).getSupportActionBar().setDisplayShowCustomEnabled(false);
                    }
                    ((Activity) context).invalidateOptionsMenu();
                }
            }
        }
    }

    /**
     * Does nothing unless the search is inline and hidden. A ClassCastException from show is
     * ignored, and the setup below still runs.
     */
    public void showSearchInline() {
        if (configuration.getSearchType() == 1) {

            if (!pspdfViews.getSearchView().isDisplayed()) {
                visibleView = R.id.pspdf__search_view_inline;

                try {
                    pspdfViews.getSearchView().show();
                } catch (ClassCastException ex) {
                }

                // Let the input text wrap its content
                EditText editText = (EditText)((View)pspdfViews.getSearchView()).findViewById(R.id.pspdf__search_edit_text_inline);
                editText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                editText.requestFocus();

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Asks the input method to show the keyboard for the focused query field.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);

                // Hide input text back button
                View searchIcon = ((View)pspdfViews.getSearchView()).findViewById(R.id.pspdf__search_btn_back);
                searchIcon.setVisibility(GONE);

                if (context instanceof Activity) {

                    if (context instanceof AppCompatActivity) {

                        AppCompatActivity appCompatActivity = (AppCompatActivity)context;

                        View searchView = (View) pspdfViews.getSearchView();
                        if (searchView.getParent() instanceof ViewGroup) {
                            // It leaves this controller's layout first: a view has one parent.
                            ((ViewGroup) searchView.getParent()).removeView(searchView);
                        }
                        // The search view becomes the action bar's custom view. Then
                        // invalidateOptionsMenu lets the activity rebuild its menu around it.
                        appCompatActivity.getSupportActionBar().setCustomView((View)pspdfViews.getSearchView());
                        appCompatActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
                    }

                    ((Activity) context).invalidateOptionsMenu();
                }
            }
        }
    }

    /**
     * Returns false when the views are not built or no grid exists, so it is usable before or
     * after setup.
     */
    public boolean isGridOn() {
        return pspdfViews != null && pspdfViews.getThumbnailGridView() != null && pspdfViews.getThumbnailGridView().isDisplayed();
    }

    /**
     * Merges the rects into one bounding box using PDF-style coordinates, where a rect counts as
     * valid only when left < right and bottom < top. The result starts as a copy of the first
     * rect, even if that rect is invalid, and later invalid rects are skipped. A valid later rect
     * replaces an invalid result outright, and otherwise widens it. For example, (left 10, top 50,
     * right 40, bottom 30) and (60, 45, 90, 20) give (10, 50, 90, 20). An empty list throws
     * IllegalArgumentException.
     */
    public static RectF getOptimalRect(List<RectF> rects)
    {
        if (rects.isEmpty()) {
            throw new IllegalArgumentException("List of rects may not be empty.");
        }

        RectF result = new RectF(rects.get(0));
        for (int i = 1; i < rects.size(); i++) {
            RectF r = rects.get(i);
            if (r.left < r.right && r.bottom < r.top)
            {
                if (result.left < result.right && result.bottom < result.top)
                {
                    if (result.left > r.left) {
                        result.left = r.left;
                    }
                    if (result.top < r.top) {
                        result.top = r.top;
                    }
                    if (result.right < r.right) {
                        result.right = r.right;
                    }
                    if (result.bottom > r.bottom) {
                        result.bottom = r.bottom;
                    }
                }
                else
                {
                    result.left = r.left;
                    result.top = r.top;
                    result.right = r.right;
                    result.bottom = r.bottom;
                }
            }
        }
        return result;
    }
}
