/*
 * Inline search bar that runs a text search over a document as the user types and lets the user
 * step through the matches with previous and next buttons. An edit reaches onTextChanged, which
 * cancels any running search and posts a cleared event; once the query reaches the configured
 * minimum length, it calls startSearch. Results stream in through an Rx pipeline, and each batch
 * is posted on the event bus. When the search completes, selectResult highlights one match,
 * scrolls to its page and updates the "n of m" counter. setDocument must be called first, because
 * the search and every event post use the document and bus it stores.
 */
package com.pspdfkit.ui;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.configuration.theming.InlineSearchThemeConfiguration;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.Framework;
import com.pspdfkit.framework.events.Event;
import com.pspdfkit.framework.events.EventBus;
import com.pspdfkit.framework.text.SearchResult;
import com.pspdfkit.framework.text.TextSearch;
import com.pspdfkit.listeners.OnVisibilityChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PSPDFKitSearchViewInline extends FrameLayout implements TextWatcher, View.OnClickListener {
    /**
     * Milliseconds used twice: to delay subscribing to a new search, and to delay the re-post of
     * results after a selection changes.
     */
    public final static int SEARCH_DELAY = 150;
    /**
     * Matches for the current query. Null when the query is shorter than the minimum length;
     * otherwise it grows batch by batch while a search runs.
     */
    List<SearchResult> searchResults;
    /**
     * Index into searchResults of the highlighted match, or -1 when none has been chosen.
     */
    int selectedIndex = -1;
    EventBus eventBus;
    private InlineSearchThemeConfiguration themeConfiguration;
    private EditText searchEditText;
    private ProgressBar progressBar;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private TextView resultCountText;
    private OnVisibilityChangedListener visibilityListener;
    /**
     * Tracks show/hide state so that repeated calls to show or hide return early without notifying
     * the listener again.
     */
    private boolean displayed;
    private Drawable prevIcon;
    private Drawable nextIcon;
    /**
     * Set by onRestoreInstanceState so the next completed search reselects the saved index instead
     * of the first match.
     */
    private boolean hasPendingRestore = false;
    private View rootView;
    @Nullable
    private PSPDFDocument document;
    /**
     * Handle on the running search pipeline; onTextChanged unsubscribes it so results from an
     * older query stop arriving.
     */
    Subscription searchSubscription;

    public PSPDFKitSearchViewInline(Context context) {
        this(context, null);
    }

    public PSPDFKitSearchViewInline(Context context, AttributeSet attrs) {
        // Falls back to the inline-search style attribute for default styling.
        this(context, attrs, R.attr.pspdf__inlineSearchStyle);
    }

    public PSPDFKitSearchViewInline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the inflated children.
        rootView = inflater.inflate(R.layout.pspdf__search_view_inline, this, true);
        searchEditText = (EditText) rootView.findViewById(R.id.pspdf__search_edittext);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pspdf__search_progress);
        prevButton = (ImageButton) rootView.findViewById(R.id.pspdf__search_btn_prev);
        nextButton = (ImageButton) rootView.findViewById(R.id.pspdf__search_btn_next);
        resultCountText = (TextView) rootView.findViewById(R.id.pspdf__search_tv_current_result);

        // The view listens to its own text field and buttons, so edits go to onTextChanged and
        // taps go to onClick.
        searchEditText.addTextChangedListener(this);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        applyTheme(context);
    }

    /**
     * Pushes the theme onto the inflated widgets. It runs from the constructor and again whenever
     * a configuration is set, so every themed property must be reapplied here.
     */
    private void applyTheme(Context context) {
        LinearLayout l = (LinearLayout) rootView.findViewById(R.id.pspdf__search_inline_layout);

        // A builder-made default is used only when no configuration has been supplied yet.
        if (themeConfiguration == null) {
            themeConfiguration = new InlineSearchThemeConfiguration.Builder(context).build();
        }

        // The cast requires the layout's background to be a GradientDrawable; its stroke and fill
        // come from the theme.
        GradientDrawable background = (GradientDrawable) l.getBackground();
        background.setStroke(themeConfiguration.getBorderWidth(), themeConfiguration.getBorderColor());
        background.setColor(themeConfiguration.getBackgroundColor());

        searchEditText.setTextColor(themeConfiguration.getTextColor());
        searchEditText.setHintTextColor(themeConfiguration.getHintTextColor());
        resultCountText.setTextColor(themeConfiguration.getNavigationTextColor());

        prevIcon = context.getResources().getDrawable(themeConfiguration.getPrevIcon());
        if (prevIcon != null) {
            // MULTIPLY blends the configured colour into the icon's own pixels.
            prevIcon.setColorFilter(themeConfiguration.getPrevIconColorFilter(), PorterDuff.Mode.MULTIPLY);
        }
        prevButton.setImageDrawable(prevIcon);

        nextIcon = context.getResources().getDrawable(themeConfiguration.getNextIcon());
        if (nextIcon != null) {
            nextIcon.setColorFilter(themeConfiguration.getNextIconColorFilter(), PorterDuff.Mode.MULTIPLY);
        }
        nextButton.setImageDrawable(nextIcon);
    }

    /**
     * Sets the document and event bus for this view, needed to dispatch search events.
     */
    public void setDocument(@Nullable PSPDFDocument document, @NonNull EventBus eventBus) {
        this.document = document;
        this.eventBus = eventBus;
    }

    /**
     * Sets the theme configuration for this toolbar.
     *
     * @param configuration Theme configuration to set.
     */
    public void setThemeConfiguration(InlineSearchThemeConfiguration configuration) {
        themeConfiguration = configuration;
        applyTheme(getContext());
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.visibilityListener = listener;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public void startSearch(String searchString) {
        // Throws unless setDocument supplied a document. After that it hides the navigation, shows
        // the progress bar and starts a fresh list that batches are appended to.
        if (document == null) {
            throw new IllegalArgumentException("setDocument() has to be called on Search view before using it!");
        }

        hideNavigation();
        progressBar.setVisibility(View.VISIBLE);
        searchResults = new ArrayList<>();
        // Matches are grouped into 300 ms batches, so the UI updates in chunks rather than per
        // hit, and are buffered if downstream is slow. The pipeline starts only after SEARCH_DELAY
        // ms, so fast typing can cancel it before any work begins, and delivers on the main
        // thread, where the subscriber touches views.
        searchSubscription =
                TextSearch.search(getContext(), document, searchString, themeConfiguration.getSnippetLength())
                        .map(new Func1<SearchResult, SearchResult>() {
                            @Override
                            public SearchResult call(SearchResult searchResult) {
                                // Each match takes the theme's highlight colours before it reaches
                                // the main thread.
                                searchResult.fillColor = themeConfiguration.getHighlightBackgroundColor();
                                searchResult.strokeColor = themeConfiguration.getHighlightBorderColor();
                                return searchResult;
                            }
                        })
                        .buffer(300, TimeUnit.MILLISECONDS)
                        .onBackpressureBuffer()
                        .delaySubscription(SEARCH_DELAY, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<SearchResult>>() {
                            @Override
                            public void onCompleted() {
                                // With matches, a pending restore reselects the saved index if it
                                // is still in range; otherwise the first match is chosen. Example:
                                // saved index 4 with only 3 matches falls back to index 0.
                                if (searchResults.size() > 0) {
                                    if (hasPendingRestore && selectedIndex != -1 && selectedIndex < searchResults.size()) {
                                        selectResult(selectedIndex, true);
                                    } else {
                                        selectResult(0, true);
                                    }
                                    // The restore flag is consumed here, so later searches start
                                    // at the first match.
                                    hasPendingRestore = false;
                                } else {
                                    // Zero of zero makes updateResultCount show the no-matches
                                    // text.
                                    updateResultCount(0, 0);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(List<SearchResult> newSearchResult) {
                                // Each batch is appended and the whole accumulated list is posted,
                                // so listeners always get every match found so far.
                                searchResults.addAll(newSearchResult);
                                eventBus.post(new Event.SearchResultsEvent(searchResults));
                            }
                        });
    }

    /**
     * Highlights the match at index, scrolls to its page and updates the counter; it throws for a
     * null list or an out-of-range index. With forceHighlight false, the previous match is
     * unmarked first; with true, as after a search completes, the old index is left untouched.
     */
    private void selectResult(int index, boolean forceHighlight) {
        if (searchResults == null || index < 0 || index > searchResults.size() - 1) {
            throw new IllegalArgumentException("Search result number " + index + " doesn't exist");
        }
        if (selectedIndex >= 0 && !forceHighlight) {
            searchResults.get(selectedIndex).selected = false;
        }
        SearchResult selectedResult = searchResults.get(index);
        selectedResult.selected = true;

        eventBus.post(new Event.PageScrolledEvent(selectedResult.pageNumber, true));
        Framework.checkInitialized();
        // The list is posted again from a computation thread SEARCH_DELAY ms later, after the page
        // scroll event, so listeners see the new selected flag.
        Schedulers.computation().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                eventBus.post(new Event.SearchResultsEvent(searchResults));
            }
        }, SEARCH_DELAY, TimeUnit.MILLISECONDS);

        selectedIndex = index;
        // The counter is one-based: index 0 of 5 matches shows as "1 of 5".
        updateResultCount(index + 1, searchResults.size());
    }

    /**
     * Show the search bar.
     */
    public void show() {
        // Makes the bar visible and notifies the listener. The steps after the FragmentActivity
        // check, installing this view in the action bar, focusing the field and opening the
        // keyboard, run only when the context is a FragmentActivity.
        if (displayed) {
            return;
        }
        displayed = true;
        setVisibility(View.VISIBLE);

        if (visibilityListener != null) {
            visibilityListener.onShow(this);
        }

        // The action bar is only set up when the view's context is a FragmentActivity.
        FragmentActivity activity = getContext() instanceof FragmentActivity ? (FragmentActivity) getContext() : null;
        if (activity == null) return;

        // The framework action bar and the support action bar are handled separately; each branch
        // runs only for its own activity type.
        if (activity instanceof PSPDFKitActivity) {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setCustomView(this);
                actionBar.setDisplayShowCustomEnabled(true);
            }
        }

        if (activity instanceof PSPDFKitAppCompatActivity) {
            android.support.v7.app.ActionBar actionBar = ((PSPDFKitAppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setCustomView(this);
                actionBar.setDisplayShowCustomEnabled(true);
            }
        }

        final PSPDFKitSearchViewInline view = this;
        // The field is focused first, because the input method opens for the view that has focus.
        view.searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view.searchEditText, 0);
    }

    /**
     * Hide the search bar.
     */
    public void hide() {
        // Reverses show: it hides the keyboard before the view becomes invisible, then turns off
        // the action bar's custom view display without removing the view.
        if (!displayed) {
            return;
        }
        displayed = false;
        hideKeyboard();
        setVisibility(View.INVISIBLE);

        if (visibilityListener != null) {
            visibilityListener.onHide(this);
        }

        FragmentActivity activity = getContext() instanceof FragmentActivity ? (FragmentActivity) getContext() : null;
        if (activity == null) return;

        if (activity instanceof PSPDFKitActivity) {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowCustomEnabled(false);
            }
        }

        if (activity instanceof PSPDFKitAppCompatActivity) {
            android.support.v7.app.ActionBar actionBar = ((PSPDFKitAppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowCustomEnabled(false);
            }
        }
    }

    /**
     * Returns true for every event, so touches never pass through to views behind the bar.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // taps below the bar will close it.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() > getBottom()) {
            this.hide();
        }
        return true;
    }

    /**
     * Hides the progress bar, then shows either the no-matches text (both arguments 0) or the
     * "current of total" text with both navigation buttons.
     */
    private void updateResultCount(int current, int total) {
        progressBar.setVisibility(View.INVISIBLE);
        if (current == 0 && total == 0) {
            resultCountText.setText(getContext().getResources().getString(R.string.pspdf__search_no_matches));
            fadeIn(resultCountText);
        } else {
            String resultString = getContext().getResources().getString(R.string.pspdf__search_result_of, current, total);
            resultCountText.setText(resultString);
            fadeIn(nextButton);
            fadeIn(prevButton);
            fadeIn(resultCountText);
        }
    }

    private void hideNavigation() {
        nextButton.setVisibility(View.INVISIBLE);
        prevButton.setVisibility(View.INVISIBLE);
        resultCountText.setVisibility(View.INVISIBLE);
    }

    private void fadeIn(final View button) {
        // Views that are already visible are skipped, so repeated updates don't restart the fade.
        // The rest start at alpha 0 and animate to 1 over the platform's short animation time.
        if (button.getVisibility() == View.VISIBLE) return;

        button.setVisibility(View.VISIBLE);
        button.setAlpha(0f);
        button.animate().alpha(1f)
                .setDuration(getContext().getResources().getInteger(android.R.integer.config_shortAnimTime))
                .setListener(null);
    }

    private void hideKeyboard() {
        searchEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* unused */ }

    @Override
    public void afterTextChanged(Editable s) { /* unused */ }

    /**
     * Each edit cancels the running search and posts SearchCleared, which needs eventBus from
     * setDocument. A search restarts only when the text has at least getStartSearchChars
     * characters; shorter text drops the result list. Example: with a minimum of 3, typing "ab"
     * just clears, and "abc" starts a search.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }

        progressBar.setVisibility(View.INVISIBLE);
        hideNavigation();
        eventBus.post(new Event.SearchCleared());

        if (charSequence.length() < themeConfiguration.getStartSearchChars()) {
            searchResults = null;
            hideNavigation();
            return;
        }

        startSearch(charSequence.toString());
    }

    /**
     * Moves the selection one step back or forward, depending on the button. Steps past either end
     * are ignored, so the selection never wraps: from index 0, prev gives -1 and nothing happens.
     */
    @Override
    public void onClick(View view) {
        int newIndex = selectedIndex;
        if (view.getId() == R.id.pspdf__search_btn_prev) {
            newIndex--;
        }
        if (view.getId() == R.id.pspdf__search_btn_next) {
            newIndex++;
        }

        if (newIndex >= 0 && newIndex < searchResults.size()) {
            selectResult(newIndex, false);
            hideKeyboard();
        }
    }

    /**
     * Stores the theme and the selected index on top of the superclass state. The result list is
     * not saved; the next search rebuilds it.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.themeConfiguration = themeConfiguration;
        ss.selectedIndex = selectedIndex;

        return ss;
    }

    /**
     * Foreign state goes straight to the superclass. The theme is reapplied at once. A saved index
     * other than -1 is kept with hasPendingRestore so that onCompleted can reselect it once
     * results arrive.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        setThemeConfiguration(ss.themeConfiguration);
        if (ss.selectedIndex != -1) {
            selectedIndex = ss.selectedIndex;
            hasPendingRestore = true;
        }
    }

    /**
     * Parcelable holder for the view's state. The Parcel constructor must read fields in the order
     * writeToParcel writes them: theme first, then index.
     */
    static class SavedState extends BaseSavedState {

        InlineSearchThemeConfiguration themeConfiguration;
        int selectedIndex;

        SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        SavedState(Parcel source) {
            super(source);
            themeConfiguration = source.readParcelable(InlineSearchThemeConfiguration.class.getClassLoader());
            selectedIndex = source.readInt();
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(themeConfiguration, 0);
            out.writeInt(selectedIndex);
        }

        /**
         * Creator that Parcelable uses to rebuild SavedState instances, and arrays of them, from a
         * parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public final SavedState createFromParcel(final Parcel source) {
                        return new SavedState(source);
                    }

                    @Override
                    public final SavedState[] newArray(final int size) {
                        return new SavedState[size];
                    }
                };
    }
}
