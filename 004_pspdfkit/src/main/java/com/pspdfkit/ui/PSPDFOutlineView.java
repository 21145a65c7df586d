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
import com.pspdfkit.document.OutlineElement;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.events.PSPDFCommands;
import com.pspdfkit.framework.views.adapters.OutlineAdapter;
import com.pspdfkit.listeners.OnVisibilityChangedListener;
import com.pspdfkit.listeners.OnVisibilityChangedListenerManager;

import java.util.Collections;
import java.util.List;

/**
 * The 1.5.0 activity's outline (its views holder's getOutlineView): the document's outline elements listed by
 * {@link OutlineAdapter}; a tapped element that goes to a page shows that page and hides the outline.
 */
public class PSPDFOutlineView extends FrameLayout implements AdapterView.OnItemClickListener {

    @NonNull private final ListView list;
    @NonNull private final OnVisibilityChangedListenerManager visibilityListeners = new OnVisibilityChangedListenerManager();
    @NonNull private OutlineThemeConfiguration themeConfiguration;
    @Nullable private OutlineAdapter adapter;
    @Nullable private EventBus eventBus;
    private boolean displayed;

    public PSPDFOutlineView(@NonNull Context context) {
        this(context, null);
    }

    public PSPDFOutlineView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        list.setOnItemClickListener(this);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts hidden with displayed false. INVISIBLE, unlike GONE, keeps the view's layout
        // size.
        setVisibility(View.INVISIBLE);
        // Must come after list is made, since setThemeConfiguration uses it. adapter is still null
        // here, so only the background and selector are applied.
        setThemeConfiguration(new OutlineThemeConfiguration.Builder(context).build());
    }

    /**
     * Sets the theme: the background, the list selector and the text colour of the outline elements.
     */
    public void setThemeConfiguration(@NonNull OutlineThemeConfiguration themeConfiguration) {
        this.themeConfiguration = themeConfiguration;
        setBackgroundColor(themeConfiguration.getBackgroundColor());
        // A selector of 0 keeps the ListView's current selector.
        if (themeConfiguration.getListSelector() != 0) {
            list.setSelector(themeConfiguration.getListSelector());
        }
        if (adapter != null) {
            // Rows already shown take the new colour only once notifyDataSetChanged rebinds them.
            adapter.defaultColor = themeConfiguration.getDefaultTextColor();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lists the outline of {@code document} (none for {@code null}); page moves go to {@code eventBus}.
     */
    public void setDocument(@Nullable PSPDFDocument document, @NonNull EventBus eventBus) {
        this.eventBus = eventBus;
        // A null document lists no elements rather than keeping the previous outline.
        final List<OutlineElement> outline = document != null ? document.getOutline() : Collections.<OutlineElement>emptyList();
        adapter = new OutlineAdapter(getContext(), outline);
        // Each call makes a new adapter, which takes its colour from the current theme;
        // setThemeConfiguration only updates an adapter that already exists.
        adapter.defaultColor = themeConfiguration.getDefaultTextColor();
        list.setAdapter(adapter);
    }

    public void addOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener) {
        visibilityListeners.addOnVisibilityChangedListener(listener);
    }

    /** @return Whether the outline is shown to the user. */
    public boolean isDisplayed() {
        return displayed;
    }

    public void show() {
        // Repeated calls do nothing, so listeners hear each change of state only once.
        if (displayed) return;
        displayed = true;
        setVisibility(View.VISIBLE);
        visibilityListeners.onShow(this);
    }

    public void hide() {
        if (!displayed) return;
        displayed = false;
        setVisibility(View.INVISIBLE);
        visibilityListeners.onHide(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before setDocument are ignored.
        if (adapter == null || eventBus == null) return;
        final Action action = adapter.getElement(position).getAction();
        // An element with no action, or with another action type, does nothing and leaves the
        // outline shown.
        if (action != null && action.getType() == ActionType.GOTO) {
            eventBus.post(new PSPDFCommands.ShowPage(((GoToAction) action).getPage()));
            hide();
        }
    }
}
