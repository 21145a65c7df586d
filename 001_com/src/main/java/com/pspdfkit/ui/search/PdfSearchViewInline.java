package com.pspdfkit.ui.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.search.SearchOptions;
import com.pspdfkit.document.search.SearchResult;
import com.pspdfkit.document.search.TextSearch;
import com.pspdfkit.framework.SearchResultsAdapter;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

/**
 * A search view in one line, made to sit in an action bar: a back button and the search field, given as children in
 * the layout. The text typed in the field is searched in the document (a moment after the last key, or at once on the
 * keyboard's search key); the results drop down in a list below the view, and picking one selects it.
 */
public class PdfSearchViewInline extends LinearLayout implements PdfSearchView {

    /** How long typing has to pause before the text is searched. */
    private static final long SEARCH_DELAY_MS = 300;
    /** The number of results handed to the listener at once while a search runs. */
    private static final int RESULTS_BATCH_SIZE = 20;

    @Nullable private SearchEvents.SearchListener listener;
    /** The searched document and its configuration, {@code null} until one is set. */
    @Nullable private PdfDocument document;
    @Nullable private PdfConfiguration configuration;
    @Nullable private TextSearch textSearch;

    @Nullable private EditText inputField;
    @Nullable private ListPopupWindow resultsPopup;
    @Nullable private SearchResultsAdapter resultsAdapter;
    @Nullable private Disposable searchDisposable;
    /** The query of the results shown, {@code ""} for none. */
    @NonNull private String shownQuery = "";
    /** Set while the field's text is changed by code, whose changes start no delayed search. */
    private boolean settingText;

    /**
     * Reads the field when it runs, so it searches the latest text rather than the text at the
     * keystroke that scheduled it.
     */
    @NonNull private final Runnable delayedSearch = new Runnable() {
        @Override
        public void run() {
            search(getInputText());
        }
    };

    public PdfSearchViewInline(@NonNull Context context) {
        super(context);
    }

    public PdfSearchViewInline(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PdfSearchViewInline(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inputField = (EditText) findViewById(R.id.pspdf__search_edit_text_inline);
        if (inputField != null) {
            inputField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            inputField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!settingText) {
                        // Each keystroke restarts the wait: typing "abc" quickly runs one search,
                        // for "abc", 300 ms after the last key.
                        removeCallbacks(delayedSearch);
                        postDelayed(delayedSearch, SEARCH_DELAY_MS);
                    }
                }
            });
            inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // Drops the pending delayed search so the text is searched once, now.
                    // Returning true marks the action as handled.
                    removeCallbacks(delayedSearch);
                    search(getInputText());
                    return true;
                }
            });
        }
        final View backButton = findViewById(R.id.pspdf__search_btn_back);
        if (backButton != null) {
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Searching the empty text clears the results, telling the listener if a
                    // search had started, then the view hides.
                    setInputFieldText("", true);
                    hide();
                }
            });
        }
    }

    @NonNull
    private String getInputText() {
        return inputField != null ? inputField.getText().toString() : "";
    }

    @Override
    public void setDocument(@NonNull PdfDocument document, @NonNull PdfConfiguration configuration) {
        // Results stay for the same document but go with a new one; the TextSearch is rebuilt
        // either way.
        if (this.document != document) {
            clearResults();
        }
        this.document = document;
        this.configuration = configuration;
        this.textSearch = new TextSearch(document);
    }

    @Override
    public void clearDocument() {
        clearResults();
        this.document = null;
        this.configuration = null;
        this.textSearch = null;
    }

    @Override
    public void setSearchViewListener(@Nullable SearchEvents.SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void setInputFieldText(@NonNull String text, boolean search) {
        // A pending search of typed text would otherwise replace the search of this text.
        removeCallbacks(delayedSearch);
        if (inputField != null && !text.equals(getInputText())) {
            settingText = true;
            // finally resets the flag even if setText throws, or later typing would never search.
            try {
                inputField.setText(text);
                inputField.setSelection(text.length());
            } finally {
                settingText = false;
            }
        }
        if (search) {
            search(text);
        }
    }

    /**
     * Searches the document for the text, replacing the results shown; a blank text only clears them.
     */
    private void search(@NonNull String query) {
        // Trimmed text is compared, so "pdf " and "pdf" count as one query. As the disposable
        // outlives the search, a finished search is not repeated either.
        if (query.trim().equals(shownQuery) && searchDisposable != null) {
            // The same text is searched or shown already.
            return;
        }
        // Runs before the blank check, so a blank query clears the results shown.
        clearResults();
        if (query.trim().isEmpty() || textSearch == null) {
            return;
        }
        shownQuery = query.trim();
        if (listener != null) {
            // The listener gets, and the search uses, the text untrimmed; only the compare key is
            // trimmed.
            listener.onSearchStarted(query);
        }
        final SearchOptions options = new SearchOptions.Builder(getContext()).build();
        // Lists of up to 20 results: 45 results arrive as 20, 20 and 5, and a search with none
        // sends no list. The views are touched on the main thread.
        searchDisposable = textSearch.performSearchAsync(query, options)
                .buffer(RESULTS_BATCH_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<SearchResult>>() {
                    @Override
                    public void onNext(List<SearchResult> results) {
                        getResultsAdapter().results.addAll(results);
                        getResultsAdapter().notifyDataSetChanged();
                        if (listener != null) {
                            listener.onMoreSearchResults(results);
                        }
                        showResults();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Results received before the error stay in the list.
                        if (listener != null) {
                            listener.onSearchError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            listener.onSearchCompleted();
                        }
                    }
                });
    }

    /**
     * Stops a running search and takes its results away; the listener is told if there was one.
     */
    private void clearResults() {
        // Taken before the dispose; the listener hears of a clear only if a search was started
        // since the last clear.
        final boolean hadSearch = searchDisposable != null;
        if (searchDisposable != null) {
            // Disposing stops further batches, so none of the old query land in the emptied list.
            searchDisposable.dispose();
            searchDisposable = null;
        }
        // Lets the same text be searched again.
        shownQuery = "";
        if (resultsPopup != null) {
            resultsPopup.dismiss();
        }
        if (resultsAdapter != null) {
            resultsAdapter.results.clear();
            resultsAdapter.notifyDataSetChanged();
        }
        if (hadSearch && listener != null) {
            listener.onSearchCleared();
        }
    }

    @NonNull
    private SearchResultsAdapter getResultsAdapter() {
        if (resultsAdapter == null) {
            final SearchResultsAdapter.Style style = new SearchResultsAdapter.Style();
            style.backgroundColor = ContextCompat.getColor(getContext(), R.color.pspdf__color_white);
            style.highlightBackgroundColor = ContextCompat.getColor(getContext(), R.color.pspdf__search_result_text);
            style.highlightTextColor = ContextCompat.getColor(getContext(), R.color.pspdf__color_white);
            style.pageTextColor = ContextCompat.getColor(getContext(), R.color.pspdf__color_gray_dark);
            style.snippetTextColor = ContextCompat.getColor(getContext(), R.color.pspdf__color_black);
            resultsAdapter = new SearchResultsAdapter(this, style, R.layout.pspdf__search_item);
        }
        return resultsAdapter;
    }

    /**
     * Drops the list of results down below this view, if the view is on the screen.
     */
    private void showResults() {
        // The popup needs a window token to anchor to; while hidden, detached or empty, the
        // results only collect in the adapter.
        if (!isDisplayed() || getWindowToken() == null || getResultsAdapter().getCount() == 0) {
            return;
        }
        if (resultsPopup == null) {
            resultsPopup = new ListPopupWindow(getContext());
            resultsPopup.setAdapter(getResultsAdapter());
            // Not modal, so the field keeps taking key input while the list is open.
            resultsPopup.setModal(false);
            resultsPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final SearchResult result = getResultsAdapter().results.get(position);
                    resultsPopup.dismiss();
                    if (listener != null) {
                        listener.onSearchResultSelected(result);
                    }
                }
            });
        }
        resultsPopup.setAnchorView(this);
        // Width is set on each show, as this view may be resized; before layout it is 0 and the
        // list wraps its content.
        resultsPopup.setWidth(getWidth() > 0 ? getWidth() : ListPopupWindow.WRAP_CONTENT);
        resultsPopup.show();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // Drops a pending delayed search; a search already running still fills the list.
        removeCallbacks(delayedSearch);
        if (resultsPopup != null) {
            resultsPopup.dismiss();
        }
        setVisibility(GONE);
    }

    @Override
    public boolean isDisplayed() {
        // INVISIBLE counts as not displayed, like GONE.
        return getVisibility() == VISIBLE;
    }
}
