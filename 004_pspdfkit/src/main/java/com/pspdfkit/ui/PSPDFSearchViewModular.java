/*
 * A sliding search panel for a PDF document. Each edit of its text field cancels any running
 * search, and once the text reaches the theme's minimum length a new TextSearch starts. Its
 * results get highlight colors, are collected in 300 ms batches and are merged, sorted, into a
 * SearchResultAdapter shown in a ListView, with each batch also posted on the EventBus. Tapping a
 * result posts a ShowPage command and hides the panel. show() and hide() slide the view vertically
 * through translationY, and the displayed flag tells each animation's end whether it was reversed.
 * setDocument must come before any search; beyond the superclass state, only the theme
 * configuration is saved.
 */
package com.pspdfkit.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.configuration.theming.ModularSearchThemeConfiguration;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.events.PSPDFCommands;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.events.Events;
import com.pspdfkit.framework.FrameworkGlobals;
import com.pspdfkit.framework.text.SearchResult;
import com.pspdfkit.framework.text.SearchResultAdapter;
import com.pspdfkit.framework.text.TextSearch;
import com.pspdfkit.framework.utilities.DimensionUtils;
import com.pspdfkit.framework.utilities.LogUtils;
import com.pspdfkit.listeners.OnVisibilityChangedListener;
import com.pspdfkit.listeners.OnVisibilityChangedListenerManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * This search view renders results via {@link SearchResultAdapter} to a {@link ListView}.
 */
public class PSPDFSearchViewModular extends FrameLayout implements TextWatcher, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Static, so every instance shares these two drawables; onDraw sets their bounds each time
     * before drawing them.
     */
    private static final GradientDrawable leftShadow = DimensionUtils.createShadowDrawable(GradientDrawable.Orientation.RIGHT_LEFT);
    private static final GradientDrawable bottomShadow = DimensionUtils.createShadowDrawable(GradientDrawable.Orientation.BOTTOM_TOP);

    private EditText searchEditText;
    public ListView resultList;
    View rootView;
    private TextView footerView;
    private ProgressBar progressBar;

    /**
     * Replaced by a fresh adapter on every startSearch call; null until the first search runs.
     */
    public SearchResultAdapter adapter;
    /**
     * Built from context defaults in applyTheme when still null; replaced by setThemeConfiguration
     * or by restored instance state.
     */
    ModularSearchThemeConfiguration themeConfiguration;

    /**
     * Rebuilt as a new object by each applyTheme call and handed to each new adapter, so an
     * adapter created earlier keeps the colors it was given.
     */
    SearchResultAdapter.Style adapterColors;

    /** Holds a link to the current requested search. Used to cancel the search on new queries. */
    @Nullable Subscription searchSubscription;

    /**
     * While null, startSearch only logs and returns.
     */
    @Nullable private PSPDFDocument document;
    @NonNull private final OnVisibilityChangedListenerManager visibilityListenerManager = new OnVisibilityChangedListenerManager();

    /** Holds the result position that the user clicked on. Used to deselect it when showing the view again. */
    int selectedPosition = -1;
    /**
     * Set at the start of show() and hide(), before their animations run, so each animation's end
     * callback can tell whether a later call reversed the direction.
     */
    private boolean displayed;
    private boolean animating = false;
    /**
     * Null before setDocument and after clearDocument; every post checks it first.
     */
    @Nullable EventBus eventBus;

    public PSPDFSearchViewModular(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Uses the modularSearchStyle theme attribute as the default style.
     */
    public PSPDFSearchViewModular(@NonNull final Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.pspdf__modularSearchStyle);
    }

    @SuppressWarnings({"ConstantConditions"})
    @SuppressLint("RtlHardcoded")
    public PSPDFSearchViewModular(@NonNull final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Starts hidden; show() is what makes it visible.
        setVisibility(View.INVISIBLE);

        // Get the views.
        rootView = inflate(context, R.layout.pspdf__search_view_modular, this);
        searchEditText = (EditText) rootView.findViewById(R.id.pspdf__search_edittext);
        resultList = (ListView) rootView.findViewById(R.id.pspdf__search_resultlist);

        progressBar = (ProgressBar) rootView.findViewById(R.id.pspdf__search_progress);

        final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the list as parent so it gets matching layout params, but not attached; it
        // is added below as a non-selectable footer.
        footerView = (TextView) inflater.inflate(R.layout.pspdf__search_footer, resultList, false);

        // Move this view out of the screen to prepare for the slide in animation.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself so the offset is set only once, after the first layout, when the
                // height is known; a translation of minus the height puts the panel above the top
                // edge.
                DimensionUtils.removeOnGlobalLayoutListener(getViewTreeObserver(), this);
                setTranslationY(-getHeight());
            }
        });

        // Initialize click listeners.
        resultList.setOnItemClickListener(this);
        resultList.setOnScrollListener(this);

        // Add footer view.
        resultList.addFooterView(footerView, null, false);

        // Set the subscription to null.
        searchSubscription = null;

        // On Lollipop and later onDraw is skipped, so the drawn shadows appear only on older
        // versions.
        setWillNotDraw(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

        // Resize the search view for larger screens.
        if (getResources().getDisplayMetrics().widthPixels > 480*getResources().getDisplayMetrics().density) {
            // On screens wider than 480 dp the content child gets a fixed 480 dp width aligned to
            // the end edge, e.g. at density 2 on a 1200 px screen it is 960 px wide, leaving 240
            // px on the left where touches hide the panel and onDraw draws shadows.
            View childView = getChildAt(0);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (480*getResources().getDisplayMetrics().density), LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.END;
            childView.setLayoutParams(lp);
        }

        // Runs after the views are found, since applyTheme styles the field, list and footer found
        // above.
        applyTheme(context);
    }

    /**
     * Top and right insets pad the whole view, while the bottom inset pads only the list, so its
     * last rows can scroll clear of it; returning false leaves the insets unconsumed.
     */
    @Override
    protected boolean fitSystemWindows(@NonNull Rect insets) {
        // Use the insets to lay out the content.
        setPadding(0, insets.top, insets.right, 0);
        resultList.setPadding(0, 0, 0, insets.bottom);
        return false;
    }

    /**
     * Copies theme colors into a new adapter Style and onto the content background, separator,
     * input field and footer; it also registers this view as the field's text watcher and installs
     * the Enter key handler.
     */
    private void applyTheme(@NonNull Context context) {
        View separator = rootView.findViewById(R.id.pspdf__separator);

        if (themeConfiguration == null) {
            themeConfiguration = new ModularSearchThemeConfiguration.Builder(context).build();
        }

        adapterColors = new SearchResultAdapter.Style();
        adapterColors.highlightBackgroundColor = themeConfiguration.getHighlightBackgroundColor();
        adapterColors.highlightForegroundColor = themeConfiguration.getHighlightTextColor();
        adapterColors.rowBackgroundColor = themeConfiguration.getListItemBackgroundColor();
        adapterColors.pageTextColor = themeConfiguration.getListItemTitleColor();
        adapterColors.snippetTextColor = themeConfiguration.getListItemSubtitleColor();

        getChildAt(0).setBackgroundColor(themeConfiguration.getBackgroundColor());
        separator.setBackgroundColor(themeConfiguration.getSeparatorColor());
        searchEditText.setBackgroundColor(themeConfiguration.getInputFieldBackgroundColor());
        searchEditText.setTextColor(themeConfiguration.getInputFieldTextColor());
        searchEditText.setHintTextColor(themeConfiguration.getInputFieldHintColor());
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter only hides the soft keyboard and returns true, so the field never receives
                // the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        // A selector of 0 means none is configured, and the list keeps its default.
        if (themeConfiguration.getListSelector() != 0) {
            resultList.setSelector(themeConfiguration.getListSelector());
        }
        footerView.setBackgroundColor(themeConfiguration.getListItemBackgroundColor());
        footerView.setTextColor(themeConfiguration.getListItemTitleColor());
    }

    /**
     * When the panel is visible and has query text, the current query is rerun against the new
     * document.
     */
    public void setDocument(@Nullable PSPDFDocument document, @NonNull EventBus eventBus) {
        this.document = document;
        this.eventBus = eventBus;

        // If we were already shown and have a search, we resume a search automatically if we get a new document.
        if (displayed && !TextUtils.isEmpty(searchEditText.getText())) {
            cancelSearch();
            startSearch(searchEditText.getText().toString());
        }
    }

    /**
     * Apply a new theme configuration instance to this view.
     */
    public void setThemeConfiguration(ModularSearchThemeConfiguration themeConfiguration) {
        this.themeConfiguration = themeConfiguration;
        applyTheme(getContext());
    }

    /** Add a search view visibility listener. */
    public void addOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener) {
        visibilityListenerManager.addOnVisibilityChangedListener(listener);
    }

    /** Remove a search view visibility listener. */
    public void removeOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener) {
        visibilityListenerManager.removeOnVisibilityChangedListener(listener);
    }

    public boolean isDisplayed() {
        return displayed;
    }

    /**
     * Runs one query against the current document, replacing any earlier results shown in the
     * list.
     */
    public void startSearch(@NonNull String constraint) {
        if (document == null) {
            LogUtils.log(Log.DEBUG, "View", "setDocument() has to be called before search can be performed.", new Object[0]);
            return;
        }

        // Create a new adapter
        adapter = new SearchResultAdapter(this, adapterColors, R.layout.pspdf__search_item);
        // Positions from an older adapter mean nothing in the new one, so the remembered click is
        // dropped.
        selectedPosition = -1;
        resultList.setAdapter(adapter);

        // Set the footer invisible for now and show the progress.
        assert footerView != null;
        assert progressBar != null;

        // The footer stays hidden and the spinner shows until onCompleted swaps them.
        footerView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);

        // Subscription is delayed by 150 ms, so an edit within that time cancels before searching
        // begins. Results are then collected into a list every 300 ms, even when a window has
        // none, and handed to the main thread, so the subscriber below can touch views.
        searchSubscription = TextSearch.search(getContext(), document, constraint, themeConfiguration.getSnippetLength())
                .map(new Func1<SearchResult, SearchResult>() {
                    @Override
                    @NonNull
                    public SearchResult call(@NonNull SearchResult searchResult) {
                        // Colors come from the theme as each result passes through, so a theme
                        // change mid-search affects only later results.
                        searchResult.fillColor = themeConfiguration.getHighlightBackgroundColor();
                        searchResult.strokeColor = themeConfiguration.getHighlightBorderColor();
                        return searchResult;
                    }
                })
                .buffer(300, TimeUnit.MILLISECONDS).onBackpressureBuffer()
                .delaySubscription(150, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<SearchResult>>() {
                    @Override
                    public void onCompleted() {
                        String searchCompleteString = getResources().getString(R.string.pspdf__search_complete);
                        // Counts only the rows in the raw adapter, so the footer is not included
                        // in the plural.
                        String resultsFoundString = getResources().getQuantityString(R.plurals.pspdf__search_results_found, adapter.getCount(), adapter.getCount());
                        SpannableString completeString = new SpannableString(searchCompleteString + "\n" + resultsFoundString);
                        // The bold span covers just the first line, from index 0 to the end of the
                        // completion string.
                        completeString.setSpan(new StyleSpan(Typeface.BOLD), 0, searchCompleteString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        footerView.setText(completeString);
                        footerView.setVisibility(VISIBLE);
                        progressBar.setVisibility(INVISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(@NonNull List<SearchResult> searchResults) {
                        // The whole list is re-sorted after each batch, so rows stay in sorted
                        // order however results arrive; the cost grows with the total number of
                        // results.
                        adapter.results.addAll(searchResults);
                        Collections.sort(adapter.results);
                        adapter.notifyDataSetChanged();
                        if (eventBus != null) {
                            // Only the new batch is posted, not the accumulated list.
                            eventBus.post(new Events.NewSearchResults(searchResults));
                        }
                    }
                });
    }

    /**
     * Unsubscribing stops any further onNext or onCompleted, so a cancelled query never fills the
     * footer; the adapter and its results are left in place.
     */
    private void cancelSearch() {
        // Unsubscribe any in progress search.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }

        assert progressBar != null;
        assert footerView != null;

        progressBar.setVisibility(INVISIBLE);
        footerView.setVisibility(INVISIBLE);
    }

    @SuppressWarnings({"EmptyMethod", "NullableProblems"})
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* do nothing */ }
    @SuppressWarnings("NullableProblems")
    @Override
    public void afterTextChanged(Editable s) { /* do nothing */ }

    /**
     * Every edit cancels the running search and tells listeners to clear results before deciding
     * anew. For example, with a minimum of 3 characters, typing "ab" empties the list and "abc"
     * starts a search.
     */
    @Override
    public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
        // Cancel any in progress search.
        cancelSearch();

        if (eventBus != null) eventBus.post(new PSPDFCommands.ClearSearchResults());

        // Only allow searches if there is enough search text.
        if (s.length() < themeConfiguration.getStartSearchChars()) {
            // With no adapter, onItemClick ignores clicks and show() skips reposting old results.
            resultList.setAdapter(null);
        } else {
            startSearch(s.toString());
        }
    }

    public void show() {
        // If we're already displayed, just ignore any other show() calls.
        if (displayed) { return; }

        // Set before the slide starts, so hide() during the animation is honored by the end
        // callback below.
        displayed = true;
        visibilityListenerManager.onShow(this);
        setVisibility(VISIBLE);

        // Slides from the off-screen offset back to 0.
        animate().translationY(0.f).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // We do not show if we're already hidden again.
                if (!displayed) {
                    return;
                }

                // Animation is finished, remove AnimatorListener.
                animate().setListener(null);

                // An empty field gets focus and the keyboard; otherwise any results already in the
                // list are republished so their highlights return.
                if (searchEditText.getText().length() == 0) {
                    searchEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEditText, 0);
                } else {
                    // If there are old search results, post a broadcast with them.
                    if (resultList.getAdapter() != null
                            && resultList.getAdapter().getCount() > 0
                            && adapter != null)
                    {
                        // Remove selection from the old item.
                        if (selectedPosition != -1) {
                            ((SearchResult)adapter.getItem(selectedPosition)).selected = false;
                        }

                        // The repost runs on a computation worker, so these NewSearchResults
                        // events arrive off the main thread, unlike those posted from onNext.
                        FrameworkGlobals.getWorkers();
                        Schedulers.computation().createWorker().schedule(new Action0() {
                            @Override
                            public void call() {
                                // Posts the adapter's full result list, not a single batch.
                                if (eventBus != null) eventBus.post(new Events.NewSearchResults(adapter.results));
                            }
                        });
                    }
                }
            }
        });
    }

    public void hide() {
        // If we're already hidden, just ignore any other hide() calls.
        if (!displayed) { return; }

        // Cleared before animating, so a show animation still running returns at its end without
        // acting.
        displayed = false;

        visibilityListenerManager.onHide(this);

        // Hide the soft-keyboard.
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's own window token, so the keyboard closes wherever focus sits in the
        // panel.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);

        // Slides up by the full measured height, which includes the extra height added in
        // onMeasure.
        animate().translationY(-getHeight()).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // We do not hide the view when we were being reshown again.
                if (displayed) { return; }

                // View is currently only positioned somewhere outside of the screen, hide it now.
                setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Jumps to the tapped result's page and closes the panel; the result is marked as selected
     * after a short delay.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignore when nothing is yet displayed.
        if (resultList.getAdapter() == null) { return; }

        // Remember the currently clicked item.
        selectedPosition = position;
        // The footer is added as non-selectable, so the clicked position maps to a search result.
        final SearchResult result = (SearchResult)resultList.getAdapter().getItem(position);

        // Switches to the page the result sits on.
        if(eventBus != null) eventBus.post(new PSPDFCommands.ShowPage(result.pageNumber));

        // Mark the clicked result as selected after a short while.
        if (adapter != null) {
            // After 500 ms on a computation worker, the result is flagged as selected and the full
            // list is reposted; selectedPosition lets show() clear that flag later.
            FrameworkGlobals.getWorkers();
            Schedulers.computation().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    result.selected = true;
                    EventBus bus = eventBus;
                    if (bus != null) bus.post(new Events.NewSearchResults(adapter.results));
                }
            }, 500, TimeUnit.MILLISECONDS);
        }

        // Hides at once, without waiting for the delayed selection.
        hide();
    }

    /**
     * A touch released left of the content child's left edge hides the panel. Returning true
     * consumes every touch that reaches this view, so none pass to views beneath it.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Hide the view if the user clicks left of the content.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getX() < getChildAt(0).getLeft()) {
            hide();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adds 100 dp to the measured height, e.g. 300 px at density 3.
        int inset = (int) (100 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + inset);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // Draw a shadow to enhance the 3D feel.
        int shadowHeight = (int) (5*getResources().getDisplayMetrics().density);
        int leftX = getChildAt(0).getLeft();
        // Content starting at the left edge means the panel was not narrowed, so no shadows are
        // drawn.
        if (leftX <= 0) { return; }

        int rightX = getChildAt(0).getRight();
        int bottomX = getChildAt(0).getBottom();

        // The left shadow runs down the content's left edge over the full canvas height; the
        // bottom shadow spans from the left shadow's start to the content's right edge, just under
        // its bottom.
        leftShadow.setBounds(leftX - shadowHeight, 0, leftX, canvas.getHeight() + shadowHeight);
        bottomShadow.setBounds(leftX - shadowHeight, bottomX, rightX, bottomX + shadowHeight);

        leftShadow.draw(canvas);
        bottomShadow.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling after detach keeps search callbacks from updating a view that is no longer
        // attached.
        super.onDetachedFromWindow();

        // Make sure to cleanup any open search, in case the view has been detached.
        cancelSearch();
    }

    /**
     * Stops the running search, hides the panel and drops the document and bus; later searches
     * only log until setDocument is called again.
     */
    public void clearDocument() {
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        hide();
        document = null;
        eventBus = null;
    }

    @Override
    @NonNull
    protected Parcelable onSaveInstanceState() {
        // Only the theme configuration is added on top of the superclass state.
        Parcelable parcel = super.onSaveInstanceState();
        SavedState state = new SavedState(parcel);
        state.themeConfiguration = themeConfiguration;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any other state type goes straight to the superclass.
        if (state instanceof SavedState == false) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The restored configuration takes effect where themeConfiguration is next read, such as
        // snippet length and highlight colors in the next search.
        themeConfiguration = savedState.themeConfiguration;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Do nothing
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll or fling drops the field's focus and closes the keyboard; reaching idle
        // changes nothing.
        if (scrollState != SCROLL_STATE_IDLE) {
            searchEditText.clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    // Persists the theme configuration.
    static class SavedState extends BaseSavedState {

        /**
         * Written after the superclass state and read back in the same order.
         */
        ModularSearchThemeConfiguration themeConfiguration;

        SavedState(Parcelable state) {
            super(state);
        }

        SavedState(@NonNull Parcel in) {
            super(in);
            // Read with the configuration class's own class loader, so the parcelable type can be
            // resolved.
            themeConfiguration = in.readParcelable(ModularSearchThemeConfiguration.class.getClassLoader());
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(themeConfiguration, 0);
        }

        /**
         * Used by Parcelable to rebuild this state from a parcel or to allocate typed arrays.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            @NonNull
            public final SavedState createFromParcel(@NonNull Parcel in) {
                return new SavedState(in);
            }

            @Override
            @NonNull
            public final SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
