package com.pspdfkit.ui;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.PspdfkitResourceIds;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.bookmarks.Bookmark;
import com.pspdfkit.bookmarks.BookmarkContract.BookmarkView;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.OutlineEntry;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.AnnotationListView;
import com.pspdfkit.framework.BookmarksAdapter;
import com.pspdfkit.framework.ItemTouchHelperCallback;
import com.pspdfkit.framework.OutlineAdapter;
import com.pspdfkit.framework.OutlinePage;
import com.pspdfkit.framework.ResourceStrings;
import com.pspdfkit.framework.Theme;
import com.pspdfkit.framework.views.utils.OutlinePagerTabView;
import com.pspdfkit.ui.outline.OutlineListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the outline of a document over it: a pager with an outline tab (the entries of the document's outline), a
 * bookmark tab (the bookmarks of the document) and, when the configuration enables the annotation list, an annotation
 * tab (the annotations of the document), under a row of tab buttons with an indicator.
 */
public class PdfOutlineView extends FrameLayout {

    /** The shown document and its configuration, {@code null} until one is set. */
    @Nullable private PdfDocument document;
    @Nullable private PdfConfiguration configuration;

    /**
     * Told when the user taps an entry of the outline.
     */
    public interface OnOutlineElementTapListener {
        void onOutlineElementTap(@NonNull PdfOutlineView outlineView, @NonNull OutlineEntry entry);
    }

    private OutlineListPage outlinePage;
    private BookmarkListPage bookmarkPage;
    private AnnotationListView annotationListPage;
    private ViewPager pager;
    private OutlinePagerTabView tabView;
    @Nullable private OnOutlineElementTapListener outlineElementTapListener;
    @Nullable private OutlinePage.OnItemSelectedListener<Annotation> annotationTapListener;

    public PdfOutlineView(@NonNull Context context) {
        super(context);
        init();
    }

    public PdfOutlineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PdfOutlineView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        final Theme theme = new Theme(getContext());
        setBackgroundColor(theme.backgroundColor);
        // Taps on the view stay in it and do not reach the document under it.
        setClickable(true);

        outlinePage = new OutlineListPage(getContext());
        bookmarkPage = new BookmarkListPage(getContext());
        // The listener field is read at tap time, so setOnAnnotationTapListener takes effect
        // without rebuilding this page.
        annotationListPage = new AnnotationListView(getContext(), new OutlinePage.OnItemSelectedListener<Annotation>() {
            @Override
            public void onItemSelected(@NonNull OutlinePage<Annotation> page, @NonNull Annotation annotation) {
                if (annotationTapListener != null) {
                    annotationTapListener.onItemSelected(page, annotation);
                }
            }
        });
        outlinePage.applyTheme(theme);
        bookmarkPage.applyTheme(theme);
        annotationListPage.applyTheme(theme);

        pager = new ViewPager(getContext());
        pager.setId(PspdfkitResourceIds.IdResources.pspdf__outline_pager);
        // The pager starts with only the outline and bookmark tabs; setDocument adds the
        // annotation tab when the configuration asks for it.
        pager.setAdapter(new OutlinePagerAdapter(outlinePage, bookmarkPage));

        tabView = new OutlinePagerTabView(getContext(), null);
        tabView.setViewPager(pager);
        tabView.setTabIndicatorColor(theme.tabIndicatorColor);

        final LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of 0 with a weight of 1 makes the pager fill the height left under the tab row.
        column.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the outline of the given document.
     */
    public void setDocument(@NonNull PdfDocument document, @NonNull PdfConfiguration configuration) {
        this.document = document;
        this.configuration = configuration;
        outlinePage.setDocument(document);
        bookmarkPage.setDocument(document);
        // The annotation tab is one of the tabs only while the configuration enables the annotation list.
        final boolean annotationList = configuration.isAnnotationListEnabled();
        // The adapter is swapped only when the annotation tab's presence has to change; a count
        // above two means that tab is present. A new adapter puts the pager back on its first
        // page, so a document set with the same setting keeps the current tab.
        if (annotationList != (pager.getAdapter().getCount() > 2)) {
            pager.setAdapter(annotationList ? new OutlinePagerAdapter(outlinePage, bookmarkPage, annotationListPage) : new OutlinePagerAdapter(outlinePage, bookmarkPage));
            // The tab buttons follow the pager's adapter, so they are bound again after each swap.
            tabView.setViewPager(pager);
        }
        // While the annotation list is disabled, its page is given no document even though it
        // keeps its view.
        annotationListPage.setDocument(annotationList ? document : null);
    }

    /**
     * Takes the document away: the view shows no document until one is set again.
     */
    public void clearDocument() {
        // The pager adapter is left as it is, so an annotation tab that was shown stays shown,
        // with no document.
        this.document = null;
        this.configuration = null;
        outlinePage.setDocument(null);
        bookmarkPage.setDocument(null);
        annotationListPage.setDocument(null);
    }

    /**
     * @param listener Told when the user taps an entry of the outline; {@code null} for none.
     */
    public void setOnOutlineElementTapListener(@Nullable OnOutlineElementTapListener listener) {
        this.outlineElementTapListener = listener;
    }

    /**
     * @param adapter What the bookmark tab shows and changes the document's bookmarks through; {@code null} leaves the
     *                tab empty.
     */
    public void setBookmarkViewAdapter(@Nullable OutlineListener adapter) {
        bookmarkPage.setAdapter(adapter);
    }

    /**
     * @param listener Told when the user taps an annotation of the annotation tab; {@code null} for none.
     */
    public void setOnAnnotationTapListener(@Nullable OutlinePage.OnItemSelectedListener<Annotation> listener) {
        this.annotationTapListener = listener;
    }

    public void show() {
        // Every page is reloaded before the view becomes visible, so outline, bookmark and
        // annotation changes made while it was hidden are shown.
        outlinePage.refresh();
        bookmarkPage.refresh();
        annotationListPage.refresh();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both count as not displayed.
     */
    public boolean isDisplayed() {
        return getVisibility() == VISIBLE;
    }

    /**
     * The pages of the outline view's pager; a tab button is shown for each.
     */
    public static final class OutlinePagerAdapter extends PagerAdapter {

        @NonNull private final List<OutlinePage<?>> pages = new ArrayList<>();

        OutlinePagerAdapter(@NonNull OutlinePage<?>... pages) {
            Collections.addAll(this.pages, pages);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).getTitle();
        }

        /**
         * @return The id of the tab button of the page.
         */
        @IdRes
        public int getTabId(int position) {
            return pages.get(position).getTabButtonId();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is itself the view added to the container and the key the pager keeps for
            // it, which is why isViewFromObject compares identity.
            final View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * A list over an empty-state text: the text shows while the list has no rows.
     */
    private static TextView emptyText(@NonNull Context context, int stringRes) {
        final TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(ResourceStrings.getLocalizedString(context, stringRes, text));
        return text;
    }

    private static RecyclerView list(@NonNull Context context) {
        final RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        return list;
    }

    /**
     * The outline tab: the entries of the document's outline; a tap on one goes to the tap listener.
     */
    private final class OutlineListPage extends OutlinePage<OutlineEntry> implements OutlineAdapter.OnOutlineItemClickListener, OutlineAdapter.OnEmptyStateListener {

        private final RecyclerView list;
        private final TextView empty;
        @Nullable private PdfDocument shownDocument;
        private int textColor;
        private int expandIconColor;

        OutlineListPage(Context context) {
            super(context);
            list = list(context);
            list.setId(PspdfkitResourceIds.IdResources.pspdf__outline_recycler_view);
            empty = emptyText(context, PspdfkitResourceIds.StringResources.pspdf__activity_menu_no_outline);
            empty.setId(PspdfkitResourceIds.IdResources.pspdf__outline_no_match_text);
            addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            addView(empty, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            // Each page starts in the empty state until a document is set.
            onEmptyStateChanged(true);
        }

        @Override
        public void applyTheme(Theme theme) {
            setBackgroundColor(theme.backgroundColor);
            textColor = theme.defaultTextColor;
            expandIconColor = theme.bookmarksGroupIndicatorIconColor;
            empty.setTextColor(theme.defaultTextColor);
        }

        @Override
        public int getTabButtonId() {
            return PspdfkitResourceIds.IdResources.pspdf__outline_pager_button_outline_list;
        }

        @Override
        public void reset() {
            list.setAdapter(null);
            onEmptyStateChanged(true);
        }

        @Override
        public void refresh() {
            // Without a document, the list is emptied and the empty text is shown.
            if (shownDocument == null) {
                reset();
                return;
            }
            final List<OutlineEntry> entries = shownDocument.getOutline();
            // A fresh adapter is built on every refresh from the document's current outline, and
            // the theme colours are applied to it before it is attached.
            final OutlineAdapter adapter = new OutlineAdapter(getContext(), entries, list, this, this, false, null);
            adapter.defaultTextColor = textColor;
            adapter.expandIconColor = expandIconColor;
            list.setAdapter(adapter);
            onEmptyStateChanged(entries.isEmpty());
        }

        @Override
        public void setDocument(@Nullable PdfDocument document) {
            shownDocument = document;
            refresh();
        }

        @Override
        public String getTitle() {
            return ResourceStrings.getLocalizedString(getContext(), PspdfkitResourceIds.StringResources.pspdf__activity_menu_outline, this);
        }

        @Override
        public void onItemClicked(@NonNull OutlineEntry entry) {
            if (outlineElementTapListener != null) {
                outlineElementTapListener.onOutlineElementTap(PdfOutlineView.this, entry);
            }
        }

        @Override
        public void onEmptyStateChanged(boolean showEmptyState) {
            empty.setVisibility(showEmptyState ? VISIBLE : GONE);
            list.setVisibility(showEmptyState ? GONE : VISIBLE);
        }
    }

    /**
     * The bookmark tab: a button that adds a bookmark for the page shown, and the bookmarks of the document; a tap on
     * one goes to its page, a swipe removes it, a drag reorders it.
     */
    private final class BookmarkListPage extends OutlinePage<Bookmark> implements BookmarkView, BookmarksAdapter.BookmarkListener {

        private final Button addButton;
        private final RecyclerView list;
        private final TextView empty;
        private final BookmarksAdapter adapter;
        @Nullable private OutlineListener bookmarkAdapter;
        /** Set while a swiped bookmark is removed: the list takes it out itself, so the reload it causes waits. */
        private boolean removing;

        BookmarkListPage(Context context) {
            super(context);
            addButton = new Button(context);
            addButton.setId(PspdfkitResourceIds.IdResources.pspdf__bookmark_list_add);
            addButton.setText(ResourceStrings.getLocalizedString(context, PspdfkitResourceIds.StringResources.pspdf__add_bookmark, addButton));
            addButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check is repeated at tap time because the state may have changed since
                    // the button was last enabled.
                    if (bookmarkAdapter != null && bookmarkAdapter.canAddBookmark()) {
                        bookmarkAdapter.addBookmark();
                    }
                }
            });
            adapter = new BookmarksAdapter(context, this);
            list = list(context);
            list.setId(PspdfkitResourceIds.IdResources.pspdf__bookmark_list_recycler_view);
            list.setAdapter(adapter);
            // Swipe and drag on the list go through the callback to the bookmarks adapter, which
            // reports back through onBookmarkOrdered and shouldRemoveBookmark.
            new ItemTouchHelper(new ItemTouchHelperCallback(adapter)).attachToRecyclerView(list);
            empty = emptyText(context, PspdfkitResourceIds.StringResources.pspdf__no_bookmarks);
            empty.setId(PspdfkitResourceIds.IdResources.pspdf__bookmark_list_empty_text);
            addView(addButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            addView(empty, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            // The page starts with no bookmarks until a bookmark adapter is set.
            onBookmarksLoaded(Collections.<Bookmark>emptyList());
        }

        void setAdapter(@Nullable OutlineListener bookmarkAdapter) {
            // The old bookmark adapter is unregistered first so it stops pushing bookmark changes
            // to this page. Passing the same adapter again unregisters it and then registers it
            // again.
            if (this.bookmarkAdapter != null) {
                this.bookmarkAdapter.unregisterBookmarkView(this);
            }
            this.bookmarkAdapter = bookmarkAdapter;
            if (bookmarkAdapter != null) {
                bookmarkAdapter.registerBookmarkView(this);
            }
            refresh();
        }

        @Override
        public void applyTheme(Theme theme) {
            setBackgroundColor(theme.bookmarksBarBackgroundColor);
            adapter.backgroundColor = theme.backgroundColor;
            adapter.titleColor = theme.defaultTextColor;
            adapter.subtitleColor = theme.defaultTextColor;
            addButton.setTextColor(theme.bookmarksBarIconColor);
            empty.setTextColor(theme.defaultTextColor);
        }

        @Override
        public int getTabButtonId() {
            return PspdfkitResourceIds.IdResources.pspdf__outline_pager_button_bookmark_list;
        }

        @Override
        public void reset() {
            onBookmarksLoaded(Collections.<Bookmark>emptyList());
        }

        @Override
        public void refresh() {
            // Without a bookmark adapter, the page shows the empty state and the add button stays
            // disabled.
            onBookmarksLoaded(bookmarkAdapter == null ? Collections.<Bookmark>emptyList() : bookmarkAdapter.getBookmarks());
        }

        @Override
        public void setDocument(@Nullable PdfDocument document) {
            // The document is not used here; bookmarks always come from the bookmark adapter, and
            // this only reloads them.
            refresh();
        }

        @Override
        public String getTitle() {
            return ResourceStrings.getLocalizedString(getContext(), PspdfkitResourceIds.StringResources.pspdf__bookmarks, this);
        }

        @Override
        public void onBookmarksLoaded(@NonNull List<Bookmark> bookmarks) {
            if (removing) {
                return;
            }
            // The adapter gets its own copy, so later changes to the given list do not reach the
            // rows shown.
            adapter.bookmarks = new ArrayList<>(bookmarks);
            adapter.notifyDataSetChanged();
            empty.setVisibility(bookmarks.isEmpty() ? VISIBLE : GONE);
            list.setVisibility(bookmarks.isEmpty() ? GONE : VISIBLE);
            // Whether a bookmark can be added is checked again on every load, so the button
            // follows the shown page.
            addButton.setEnabled(bookmarkAdapter != null && bookmarkAdapter.canAddBookmark());
        }

        @Override
        public void onBookmarkOrdered(@NonNull Bookmark bookmark, int newPositionHint) {
            if (bookmarkAdapter != null) {
                bookmarkAdapter.sortBookmark(bookmark, newPositionHint);
            }
        }

        @Override
        public void onBookmarkClick(@NonNull Bookmark bookmark, int position) {
            if (bookmarkAdapter != null) {
                bookmarkAdapter.onBookmarkClick(bookmark);
            }
        }

        @Override
        public boolean shouldRemoveBookmark(@NonNull Bookmark bookmark) {
            // Without a bookmark adapter, a swiped bookmark is kept.
            if (bookmarkAdapter == null) {
                return false;
            }
            // The flag makes onBookmarksLoaded ignore any reload that removeBookmark triggers
            // while it runs. The list has already taken the row out, and reloading then would
            // disturb that.
            removing = true;
            try {
                return bookmarkAdapter.removeBookmark(bookmark);
            } finally {
                removing = false;
                post(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        }
    }
}
