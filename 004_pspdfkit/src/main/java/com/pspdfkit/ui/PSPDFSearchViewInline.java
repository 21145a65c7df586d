package com.pspdfkit.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.configuration.theming.InlineSearchThemeConfiguration;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.events.PSPDFCommands;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.events.Events;
import com.pspdfkit.framework.FrameworkGlobals;
import com.pspdfkit.framework.text.SearchResult;
import com.pspdfkit.framework.text.TextSearch;
import com.pspdfkit.framework.utilities.LogUtils;
import com.pspdfkit.listeners.OnVisibilityChangedListener;
import com.pspdfkit.listeners.OnVisibilityChangedListenerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * To enable search on the document, a {@link PSPDFDocument} must be set with {@link #setDocument(PSPDFDocument, EventBus)} before
 * {@link #show()} ing the view. This will trigger a search each time the user enters a new character to the query field. It is also possible to start a search with a predefined {@link String}
 * directly with {@link #startSearch(String)}.
 */
public class PSPDFSearchViewInline extends FrameLayout implements TextWatcher, View.OnClickListener {

    /**
     * Delay[ms] before a search starts and before the selected result is refreshed.
     */
    public static final int SEARCH_DELAY = 150;

    /**
     * Document we are currently searching.
     */
    @Nullable
    private PSPDFDocument document;

    /**
     * Event bus used for posting search results and page commands.
     */
    @Nullable
    EventBus eventBus;

    /**
     * List of all search results in the current document or null if no search has been performed yet.
     */
    @Nullable
    List<SearchResult> searchResults;

    /**
     * Index of current search result, -1 means no current result.
     */
    int currentResultIndex = -1;

    /**
     * Whether a restored result index should be shown once the next search completes.
     */
    private boolean restorePending = false;

    /**
     * Current search {@link rx.Subscription}.
     */
    @Nullable
    Subscription searchSubscription;

    // Layout views.
    private View contentView;
    private EditText searchEditText;
    private ProgressBar progressBar;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private TextView currentResultText;
    private TextView noMatchesText;

    @NonNull
    private final OnVisibilityChangedListenerManager visibilityListenerManager = new OnVisibilityChangedListenerManager();

    /**
     * Keep a references to prevIcon and nextIcon so we can apply changes made to their color filter.
     */
    @Nullable
    private Drawable prevIcon;
    @Nullable
    private Drawable nextIcon;

    /**
     * Theme and parameters for the current search.
     */
    private InlineSearchThemeConfiguration themeConfiguration;

    /**
     * Keeps track whether the search inline is displayed.
     */
    private boolean displayed;

    public PSPDFSearchViewInline(@NonNull Context context) {
        this(context, null);
    }

    public PSPDFSearchViewInline(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.pspdf__inlineSearchStyle);
    }

    public PSPDFSearchViewInline(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflate contentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.pspdf__search_view_inline, this, true);

        // Cache views.
        searchEditText = (EditText)contentView.findViewById(R.id.pspdf__search_edittext);
        progressBar = (ProgressBar)contentView.findViewById(R.id.pspdf__search_progress);
        prevButton = (ImageButton)contentView.findViewById(R.id.pspdf__search_btn_prev);
        nextButton = (ImageButton)contentView.findViewById(R.id.pspdf__search_btn_next);
        currentResultText = (TextView)contentView.findViewById(R.id.pspdf__search_tv_current_result);
        noMatchesText = (TextView)contentView.findViewById(R.id.pspdf__search_tv_no_matches_found);

        // Add listener.
        searchEditText.addTextChangedListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Apply theme settings.
        applyTheme(context);
    }

    private void applyTheme(@NonNull Context context) {
        // A theme given through setThemeConfiguration is kept; the default is built only when none
        // has been set yet.
        if (themeConfiguration == null) {
            // Use default.
            themeConfiguration = new InlineSearchThemeConfiguration.Builder(context).build();
        }

        searchEditText.setTextColor(themeConfiguration.getTextColor());
        searchEditText.setHintTextColor(themeConfiguration.getHintTextColor());
        currentResultText.setTextColor(themeConfiguration.getNavigationTextColor());
        noMatchesText.setTextColor(themeConfiguration.getNavigationTextColor());

        // Use prevIconColorFilter from theme for the prev button drawable if it is not null.
        prevIcon = context.getResources().getDrawable(themeConfiguration.getPrevIcon());
        if (prevIcon != null) {
            prevIcon.setColorFilter(themeConfiguration.getPrevIconColorFilter(), PorterDuff.Mode.MULTIPLY);
        }
        prevButton.setImageDrawable(prevIcon);

        // Use nextIconColorFilter from theme for the next button drawable, if it is not null.
        nextIcon = context.getResources().getDrawable(themeConfiguration.getNextIcon());
        if (nextIcon != null) {
            nextIcon.setColorFilter(themeConfiguration.getNextIconColorFilter(), PorterDuff.Mode.MULTIPLY);
        }
        nextButton.setImageDrawable(nextIcon);

        // Set color filter of ProgressBar, if the indeterminate drawable exists.
        Drawable progressDrawable = progressBar.getIndeterminateDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(themeConfiguration.getNavigationTextColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setDocument(@Nullable PSPDFDocument document, @NonNull final EventBus eventBus) {
        this.document = document;
        this.eventBus = eventBus;

        // If the view is displayed with a query, kick off a fresh search in the new document.
        if (displayed && !TextUtils.isEmpty(searchEditText.getText())) {
            startSearch(searchEditText.getText().toString());
        }
    }

    public void setThemeConfiguration(InlineSearchThemeConfiguration themeConfiguration) {
        this.themeConfiguration = themeConfiguration;
        applyTheme(getContext());
    }

    public void addOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener) {
        visibilityListenerManager.addOnVisibilityChangedListener(listener);
    }

    public void removeOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener) {
        visibilityListenerManager.removeOnVisibilityChangedListener(listener);
    }

    public boolean isDisplayed() {
        return displayed;
    }

    /**
     * Searches the {@link #document} with the given search query {@link String}
     *
     * @param searchQuery The search query {@link String}.
     */
    public void startSearch(@NonNull final String searchQuery) {
        // Without a document the call only logs and returns, leaving the views as they were.
        if (document == null) {
            LogUtils.log(3, "View", "setDocument() has to be called before search can be performed.", new Object[0]);
            return;
        }

        // Start the search.
        hideNavigationViews();
        progressBar.setVisibility(VISIBLE);
        // A fresh list is created for every search so results from an earlier query are never
        // mixed in; onNext appends batches to it on the main thread.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }
        searchResults = new ArrayList<SearchResult>();
        searchSubscription = TextSearch.search(getContext(), document, searchQuery, themeConfiguration.getSnippetLength())
                .map(new Func1<SearchResult, SearchResult>() {
                    @NonNull
                    @Override
                    public SearchResult call(@NonNull SearchResult searchResult) {
                        // Paint highlight with the highlight colors set by the theme and return the search result.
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
                    public void onNext(@NonNull List<SearchResult> newSearchResults) {

                        // Add the new results to the result list.
                        searchResults.addAll(newSearchResults);

                        // Notify that we have new results and tell them to highlight those.
                        if (eventBus != null) {
                            // The whole growing list is posted each time, so listeners see every
                            // result so far, not just the newest batch.
                            eventBus.post(new Events.NewSearchResults(searchResults));
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // If results have been found, output the first one, otherwise print a message.
                        if (searchResults.size() > 0) {
                            // If a result index was restored, we advance to the requested result index.
                            if (restorePending && currentResultIndex != -1 && currentResultIndex < searchResults.size()) {
                                showResult(currentResultIndex, true);
                            } else {
                                showResult(0, true);
                            }
                            restorePending = false;
                        } else {
                            // A 0 of 0 count is the signal for updateResultCount to show the no
                            // matches text.
                            updateResultCount(0, 0);
                        }
                    }

                    // Errors are swallowed; in that case the progress bar stays visible until the
                    // next text change hides it.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Temporarily show the given search result.
     *
     * @param resultNumber The search result number to display.
     */
    private void showResult(final int resultNumber, boolean forceScroll) {
        // Valid numbers run from 0 to size - 1; with 3 results, 0, 1 and 2 pass and 3 throws. A
        // null list also throws, so this must not be called before a search has created
        // searchResults.
        if (searchResults == null || resultNumber < 0 || resultNumber > searchResults.size() - 1) {
            throw new IllegalArgumentException("Search result number " + resultNumber + " doesn't exist");
        }

        // Deselect the old search result unless forced.
        if (currentResultIndex >= 0 && !forceScroll) {
            searchResults.get(currentResultIndex).selected = false;
        }

        final SearchResult searchResult = searchResults.get(resultNumber);
        searchResult.selected = true;

        // Jump to the correct page.
        if (eventBus != null) {
            eventBus.post(new PSPDFCommands.ShowPage(searchResult.pageNumber, true));
        }

        // Post the updated results after a short delay.
        FrameworkGlobals.getWorkers();
        // The delayed post runs on a computation thread and reads eventBus once, skipping the post
        // if clearDocument cleared it within SEARCH_DELAY ms.
        Schedulers.computation().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                EventBus bus = eventBus;
                if (bus != null) {
                    bus.post(new Events.NewSearchResults(searchResults));
                }
            }
        }, SEARCH_DELAY, TimeUnit.MILLISECONDS);

        // The index is stored only after the old result was deselected through the previous value,
        // so this assignment must stay below that step.
        currentResultIndex = resultNumber;

        // Also update current result
        updateResultCount(resultNumber + 1, searchResults.size());
    }

    public void show() {
        // The displayed flag makes show and hide idempotent, so visibility listeners are told only
        // once per change.
        if (displayed) {
            return;
        }

        displayed = true;
        setVisibility(VISIBLE);
        visibilityListenerManager.onShow(this);

        // Try to add the view to the action bar if the context is an activity.
        FragmentActivity activity = getContext() instanceof FragmentActivity ? (FragmentActivity)getContext() : null;
        if (activity == null) {
            return;
        }

        // Both action bar kinds are checked because a PSPDFActivity uses the framework bar and a
        // PSPDFAppCompatActivity uses the support bar.
        if (activity instanceof PSPDFActivity) {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setCustomView(this);
                actionBar.setDisplayShowCustomEnabled(true);
            }
        }
        if (activity instanceof PSPDFAppCompatActivity) {
            android.support.v7.app.ActionBar supportActionBar = ((PSPDFAppCompatActivity)activity).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setCustomView(this);
                supportActionBar.setDisplayShowCustomEnabled(true);
            }
        }

        // Request focus and show the keyboard.
        searchEditText.requestFocus();
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchEditText, 0);
    }

    public void hide() {
        if (!displayed) {
            return;
        }

        displayed = false;
        hideKeyboard();
        setVisibility(INVISIBLE);
        visibilityListenerManager.onHide(this);

        // Try to remove the view from the action bar if the context is an activity.
        FragmentActivity activity = getContext() instanceof FragmentActivity ? (FragmentActivity)getContext() : null;
        if (activity == null) {
            return;
        }

        if (activity instanceof PSPDFActivity) {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowCustomEnabled(false);
            }
        }
        if (activity instanceof PSPDFAppCompatActivity) {
            android.support.v7.app.ActionBar supportActionBar = ((PSPDFAppCompatActivity)activity).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowCustomEnabled(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Close the search view when touching the area below it.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() > getBottom()) {
            hide();
        }

        // Never fall through.
        return true;
    }

    /**
     * Temporarily show the result number.
     *
     * @param currentResultIndex The search result number.
     */
    private void updateResultCount(int currentResultIndex, int totalResults) {
        progressBar.setVisibility(INVISIBLE);

        // Only the pair 0 and 0 means no matches; a shown result always has a 1-based number of at
        // least 1.
        if (currentResultIndex == 0 && totalResults == 0) {
            fadeIn(noMatchesText);
            fadeOut(currentResultText);
        } else {
            // Update result number:
            String resultText = getContext().getResources().getString(R.string.pspdf__search_result_of, currentResultIndex, totalResults);
            currentResultText.setText(resultText);

            fadeIn(nextButton);
            fadeIn(prevButton);
            fadeIn(currentResultText);
            fadeOut(noMatchesText);
        }
    }

    private void hideNavigationViews() {
        nextButton.setVisibility(INVISIBLE);
        prevButton.setVisibility(INVISIBLE);
        currentResultText.setVisibility(INVISIBLE);
        noMatchesText.setVisibility(INVISIBLE);
    }

    private void fadeIn(@NonNull final View view) {
        // Views that are already visible are skipped, so a repeated call does not restart the fade
        // from alpha 0.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(getContext().getResources().getInteger(android.R.integer.config_shortAnimTime)).setListener(null);
    }

    private void fadeOut(@NonNull final View view) {
        if (view.getVisibility() == View.INVISIBLE) {
            return;
        }

        view.setAlpha(1f);
        // The view becomes INVISIBLE only when the animation ends. The listener is then cleared,
        // so a later fadeIn on the same view does not inherit it.
        view.animate().alpha(0f).setDuration(getContext().getResources().getInteger(android.R.integer.config_shortAnimTime)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.INVISIBLE);
                view.animate().setListener(null);
            }
        });
    }

    /**
     * Helper method for removing focus from the search {@link android.widget.EditText} and hiding the keyboard.
     */
    private void hideKeyboard() {
        searchEditText.clearFocus();
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing.
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Do nothing.
    }

    @Override
    public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
        // Any running search is cancelled before its results can be added to the list that the new
        // query replaces.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }

        // New query, no results at this point.
        progressBar.setVisibility(INVISIBLE);
        hideNavigationViews();

        // Clear any current highlighted results from the redraw view
        if (eventBus != null) {
            eventBus.post(new PSPDFCommands.ClearSearchResults());
        }

        // Queries shorter than the theme's minimum length clear the result list to null and start
        // no search.
        if (s.length() < themeConfiguration.getStartSearchChars()) {
            searchResults = null;
            hideNavigationViews();
            return; // Don't search for anything below this character cap.
        }

        startSearch(s.toString());
    }

    @Override
    public void onClick(@NonNull View view) {
        // Only the prev and next buttons change the index; a click from any other view leaves it
        // the same and just shows the current result again.
        int newResultIndex = currentResultIndex;
        if (view.getId() == R.id.pspdf__search_btn_prev) {
            --newResultIndex;
        }

        if (view.getId() == R.id.pspdf__search_btn_next) {
            ++newResultIndex;
        }

        // This bound also ignores prev on the first result and next on the last. searchResults is
        // not null-checked here, so the buttons must stay hidden while no search has run, as
        // hideNavigationViews does.
        if (newResultIndex >= 0 && newResultIndex < searchResults.size()) {
            showResult(newResultIndex, false);
            hideKeyboard();
        }
    }

    /**
     * Clears the search view from the currently configured document.
     */
    public void clearDocument() {
        // Cancel the running search.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        hide();

        // Set document and eventBus to NULL
        document = null;
        eventBus = null;
    }

    // Instance state:

    @Override
    @NonNull
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        state.themeConfiguration = themeConfiguration;
        state.resultIndex = currentResultIndex;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Custom state?
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setThemeConfiguration(savedState.themeConfiguration);
        // A saved index of -1 means no result was selected, so nothing is queued; otherwise
        // onCompleted of the next search jumps to this index instead of the first result.
        if (savedState.resultIndex != -1) {
            currentResultIndex = savedState.resultIndex;
            restorePending = true;
        }
    }

    /**
     * Helper class for storing the state of the search view.
     */
    static class SavedState extends BaseSavedState {
        InlineSearchThemeConfiguration themeConfiguration;
        int resultIndex;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Fields must be read in exactly the order writeToParcel writes them: super state, then
         * the theme configuration, then the result index.
         */
        SavedState(@NonNull Parcel in) {
            super(in);
            themeConfiguration = in.readParcelable(InlineSearchThemeConfiguration.class.getClassLoader());
            resultIndex = in.readInt();
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The write order here must match the read order in the Parcel constructor, or the
            // restored index and theme will be misread.
            out.writeParcelable(themeConfiguration, 0);
            out.writeInt(resultIndex);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @NonNull
            public SavedState createFromParcel(@NonNull Parcel in) {
                return new SavedState(in);
            }

            @NonNull
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
