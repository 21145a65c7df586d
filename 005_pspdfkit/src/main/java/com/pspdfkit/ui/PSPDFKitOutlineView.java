package com.pspdfkit.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.ActionType;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.configuration.theming.OutlineThemeConfiguration;
import com.pspdfkit.document.Bookmark;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.events.Event;
import com.pspdfkit.framework.events.EventBus;
import com.pspdfkit.framework.jni.OutlineElement;
import com.pspdfkit.framework.views.adapters.BookmarkAdapter;
import com.pspdfkit.listeners.OnVisibilityChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The 1.2.3 activity's outline: the document's bookmarks in a list ({@link BookmarkAdapter}); tapping one that leads
 * to a page scrolls the document there and closes the outline.
 */
public class PSPDFKitOutlineView extends FrameLayout implements AdapterView.OnItemClickListener {

    @NonNull private final ListView list;
    /**
     * Never null after construction, because the constructor sets a default theme.
     */
    @NonNull private OutlineThemeConfiguration themeConfiguration;
    @Nullable private BookmarkAdapter adapter;
    @Nullable private EventBus eventBus;
    @Nullable private OnVisibilityChangedListener visibilityListener;
    /**
     * Kept apart from the view's visibility so that show and hide notify the listener only on a
     * real change. It starts false, matching INVISIBLE.
     */
    private boolean displayed;

    public PSPDFKitOutlineView(Context context) {
        this(context, null);
    }

    public PSPDFKitOutlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        list.setOnItemClickListener(this);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // INVISIBLE keeps the outline's place in the layout while it is hidden.
        setVisibility(View.INVISIBLE);
        // This runs before any adapter exists, so only the background and selector apply now. The
        // text colour is applied in setDocument.
        setThemeConfiguration(new OutlineThemeConfiguration.Builder(context).build());
    }

    /**
     * Sets the theme: the background, the list selector and the colour of bookmarks that have black as theirs.
     */
    public void setThemeConfiguration(@NonNull OutlineThemeConfiguration themeConfiguration) {
        this.themeConfiguration = themeConfiguration;
        setBackgroundColor(themeConfiguration.getBackgroundColor());
        if (themeConfiguration.getListSelector() != 0) {
            // 0: the theme names no selector, the list keeps its own.
            list.setSelector(themeConfiguration.getListSelector());
        }
        // An adapter already in place is recoloured and redrawn. Without one, setDocument takes
        // the colour later.
        if (adapter != null) {
            adapter.defaultTextColor = themeConfiguration.getDefaultTextColor();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lists the bookmarks of the document's outline; page moves go to {@code eventBus}.
     */
    public void setDocument(@Nullable PSPDFDocument document, @NonNull EventBus eventBus) {
        // Each call replaces the bus and builds a new adapter. A null document gives an empty
        // list.
        this.eventBus = eventBus;
        final List<Bookmark> bookmarks = new ArrayList<>();
        if (document != null) {
            // Bookmarks keep the order of the outline elements.
            for (OutlineElement element : document.getInternal().getOutlineElements()) {
                bookmarks.add(new Bookmark(element));
            }
        }
        adapter = new BookmarkAdapter(getContext(), bookmarks);
        // The colour is set before the adapter is attached, so the first draw already uses it.
        adapter.defaultTextColor = themeConfiguration.getDefaultTextColor();
        list.setAdapter(adapter);
    }

    public void setOnVisibilityChangedListener(@Nullable OnVisibilityChangedListener listener) {
        visibilityListener = listener;
    }

    /** @return Whether the outline is shown to the user. */
    public boolean isDisplayed() {
        return displayed;
    }

    public void show() {
        // Repeated calls do nothing. The listener hears of the change before the visibility flips.
        if (displayed) return;
        displayed = true;
        if (visibilityListener != null) visibilityListener.onShow(this);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (!displayed) return;
        displayed = false;
        if (visibilityListener != null) visibilityListener.onHide(this);
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before the first setDocument are ignored.
        if (adapter == null || eventBus == null) return;
        final Action action = adapter.getBookmark(position).getAction();
        // Only GOTO actions move the document and close the outline; other bookmarks do nothing.
        // The type check is what allows the cast.
        if (action != null && action.getType() == ActionType.GOTO) {
            eventBus.post(new Event.PageScrolledEvent(((GoToAction) action).getPage()));
            hide();
        }
    }
}
