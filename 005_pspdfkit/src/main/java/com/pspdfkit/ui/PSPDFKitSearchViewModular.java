package com.pspdfkit.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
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
import com.pspdfkit.framework.FrameworkSingletons;
import com.pspdfkit.framework.events.Event;
import com.pspdfkit.framework.events.EventBus;
import com.pspdfkit.framework.text.SearchResult;
import com.pspdfkit.framework.text.SearchResultAdapter;
import com.pspdfkit.framework.text.TextSearch;
import com.pspdfkit.framework.utilities.RectUtils;
import com.pspdfkit.listeners.OnVisibilityChangedListener;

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
 * Represents a custom searchview.
 */
public class PSPDFKitSearchViewModular extends FrameLayout implements TextWatcher, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/** Stores the search theme configuration. */
	ModularSearchThemeConfiguration themeConfiguration;

	/** Shadow drawables. */
	private static final GradientDrawable leftShadow = RectUtils.createGradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT);
	private static final GradientDrawable bottomShadow = RectUtils.createGradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP);

	/** Actual subviews that comprise the searchview. */
	private EditText searchField;
	public ListView resultList;
	View contentView;

	/** Footer view in the bottom of the list that is shown when searching is finished. */
	private TextView footerView;

	/** Progress indicator shown while the search is ongoing. */
	private ProgressBar progressBar;

	/** Color scheme of search results in the list. */
	SearchResultAdapter.Style colorScheme;

	/** Current results in search results list. */
	public SearchResultAdapter adapter;

	/** Document that is currently searched for. */
	private @Nullable PSPDFDocument document;

	/** Currently running text search (if any). */
	Subscription searchSubscription;

	/** Last item clicked inside the result list. */
	int selectedIndex = -1; /* -1 means no selected index at the moment */

	/** Where to publish search results events. */
	EventBus eventBus;

	/** Listener notified when this view is shown or hidden. */
	private OnVisibilityChangedListener visibilityListener;

	/** Whether the search view is showing or not. */
	private boolean displayed;

	public PSPDFKitSearchViewModular(Context context) {
		this(context, null);
	}

	public PSPDFKitSearchViewModular(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.pspdf__modularSearchStyle);
	}

	@SuppressLint("RtlHardcoded")
	public PSPDFKitSearchViewModular(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Initially hide ourself.
		setVisibility(INVISIBLE);

		// Inflate the actual content view.
		contentView = inflate(context, R.layout.pspdf__search_view_modular, this);

		// Get references to subviews.
		searchField = (EditText) contentView.findViewById(R.id.pspdf__search_edittext);
		resultList = (ListView) contentView.findViewById(R.id.pspdf__search_resultlist);
		progressBar = (ProgressBar)contentView.findViewById(R.id.pspdf__search_progress);

		// Create the footer view from XML.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = (TextView) inflater.inflate(R.layout.pspdf__search_footer, resultList, false);

		// Wait for the first layout pass, when the view has its height, before translating it off-screen.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				RectUtils.removeGlobalLayoutListener(getViewTreeObserver(), this);

				// Translate ourself off-screen.
				setTranslationY(-getHeight());
			}
		});

		// Listen for result list clicks and scrolling.
		resultList.setOnItemClickListener(this);
		resultList.setOnScrollListener(this);
		resultList.addFooterView(footerView, null, false);

		// Initialize members.
		searchSubscription = null;

		// Drawing is skipped from Lollipop on, so onDraw paints the left and bottom shadows only
		// on older releases.
		setWillNotDraw(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		// Limit the width to 480dp on wide screens.
		if (getResources().getDisplayMetrics().widthPixels > (480 * (getResources().getDisplayMetrics().density))) {
			final View dlg = getChildAt(0);
			FrameLayout.LayoutParams params = new LayoutParams((int)(480 * (getResources().getDisplayMetrics().density)), FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.END;
			dlg.setLayoutParams(params);
		}

		// This runs in the constructor before any configuration is set, so the Builder defaults
		// are used here.
		applyTheme(context);
	}

	/**
	 * This can run more than once through setThemeConfiguration. Each call adds this view as a
	 * text listener again, so onTextChanged can fire once per call for each edit.
	 */
	private void applyTheme(Context context) {
		View mSeparatorView = contentView.findViewById(R.id.pspdf__separator);
		// Set colors from theme.
		if (themeConfiguration == null) {
			// Use default configuration if one is not available yet provided.
			themeConfiguration = new ModularSearchThemeConfiguration.Builder(context)
				.build();
		}

		colorScheme = new SearchResultAdapter.Style();
		colorScheme.highlightBackgroundColor = themeConfiguration.getHighlightBackgroundColor();
		colorScheme.highlightForegroundColor = themeConfiguration.getHighlightTextColor();
		colorScheme.rowBackgroundColor = themeConfiguration.getListItemBackgroundColor();
		colorScheme.pageTextColor = themeConfiguration.getListItemTitleColor();
		colorScheme.snippetTextColor = themeConfiguration.getListItemSubtitleColor();

		getChildAt(0).setBackgroundColor(themeConfiguration.getBackgroundColor());
		mSeparatorView.setBackgroundColor(themeConfiguration.getSeparatorColor());
		searchField.setBackgroundColor(themeConfiguration.getInputFieldBackgroundColor());
		searchField.setTextColor(themeConfiguration.getInputFieldTextColor());
		searchField.setHintTextColor(themeConfiguration.getInputFieldHintColor());
		searchField.addTextChangedListener(this);
		searchField.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter only closes the keyboard and consumes the key. It does not start a search.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		// A selector value of 0 keeps the list's own selector.
		if (themeConfiguration.getListSelector() != 0) {
			resultList.setSelector(themeConfiguration.getListSelector());
		}

		footerView.setBackgroundColor(themeConfiguration.getListItemBackgroundColor());
		footerView.setTextColor(themeConfiguration.getListItemTitleColor());
	}

	/**
	 * Sets the document that the search should work on.
	 */
	public void setDocument(@Nullable PSPDFDocument document, @NonNull EventBus eventBus) {
		this.document = document;
		this.eventBus = eventBus;
	}

	/**
	 * Set the theme configuration to be used by search view.
	 * @param themeConfiguration Configuration to use.
	 */
	public void setThemeConfiguration(ModularSearchThemeConfiguration themeConfiguration) {
		this.themeConfiguration = themeConfiguration;
		// A restored configuration in onRestoreInstanceState is stored but not reapplied. Only
		// this setter reapplies it.
		applyTheme(getContext());
	}

	/**
	 * Sets an observer for receiving visibility of this view.
	 */
	public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
		visibilityListener = listener;
	}

	/**
	 * @return Whether this view is currently showed to the user or not.
	 */
	public boolean isDisplayed() {
		return displayed;
	}

	public void startSearch(String search) {
		// The event bus is set in the same call as the document. This check therefore also
		// protects the eventBus.post calls below.
		if (document == null) {
			throw new IllegalArgumentException("setDocument() has to be called on Search view before using it!");
		}

		// A new adapter is made on every search, so results from a cancelled search never mix with
		// the new ones.
		adapter = new SearchResultAdapter(this, colorScheme, R.layout.pspdf__search_item);
		resultList.setAdapter(adapter);
		selectedIndex = -1;

		// Show the progress indicator while searching.
		assert footerView != null;
		assert progressBar != null;

		footerView.setVisibility(INVISIBLE);
		progressBar.setVisibility(VISIBLE);

		// Results are mapped to the theme's highlight colors, then gathered into 300 ms batches,
		// so onNext receives lists, and it can receive an empty list when nothing arrived in a
		// window. Subscription starts 150 ms late, and delivery moves to the main thread because
		// the callbacks touch views.
		searchSubscription = TextSearch.search(getContext(), document, search, themeConfiguration.getSnippetLength())
				.map(new Func1<SearchResult, SearchResult>() {
					@Override
					public SearchResult call(SearchResult result) {
						// Set the search result colors using informations
						// from the configuration.
						result.fillColor = themeConfiguration.getHighlightBackgroundColor();
						result.strokeColor = themeConfiguration.getHighlightBorderColor();
						return result;
					}
				})
				// This causes us to emit items downstream in bursts of 300 milliseconds, so we can process them more
				// efficiently.
				.buffer(300L, TimeUnit.MILLISECONDS)
				.onBackpressureBuffer()
				.delaySubscription(150, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<List<SearchResult>>() {
					@Override
					public void onCompleted() {
						// The footer shows the total the adapter holds at completion. The bold
						// span covers only the first line, for example the first 15 characters
						// when that string is 15 long.
						String foundResultsString = getResources().getString(R.string.pspdf__search_complete);
						String completeResultString = getResources().getQuantityString(
								R.plurals.pspdf__search_results_found,
								adapter.getCount(),
								adapter.getCount()
						);

						SpannableString completeText = new SpannableString(
								foundResultsString + '\n' + completeResultString
						);
						completeText.setSpan(new StyleSpan(Typeface.BOLD), 0, foundResultsString.length(),
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						footerView.setText(completeText);
						footerView.setVisibility(VISIBLE);
						progressBar.setVisibility(INVISIBLE);
					}

					@Override
					public void onError(Throwable e) {
						// An error only logs. The progress indicator stays visible and the footer
						// stays hidden.
						e.printStackTrace();
					}

					@Override
					public void onNext(List<SearchResult> searchResults) {
						// Every batch is merged into the whole list and the whole list is
						// re-sorted, so ordering holds across batches. The event carries only the
						// new batch, not the full list.
						adapter.results.addAll(searchResults);
						// Re-sort the list when we receive new result.
						Collections.sort(adapter.results);
						adapter.notifyDataSetChanged();
						eventBus.post(new Event.SearchResultsEvent(searchResults));
					}
				});
	}

	private void cancelSearch() {
		if (searchSubscription != null) {
			searchSubscription.unsubscribe();
			searchSubscription = null;
		}
		assert progressBar != null;
		assert footerView != null;

		progressBar.setVisibility(INVISIBLE);
		footerView.setVisibility(INVISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each keystroke cancels the running search and clears earlier highlights before the
		// length check. Clearing the field therefore empties the results as well.
		cancelSearch();
		eventBus.post(new Event.SearchCleared());

		// Below the theme's minimum character count the list is detached, so onItemClick sees a
		// null adapter and ignores taps.
		if (s.length() < themeConfiguration.getStartSearchChars()) {
			resultList.setAdapter(null);
			return;
		}
		startSearch(s.toString());
	}

	public void show() {
		// If not visible, make visible
		if (displayed) {
			// It's already visible, so return
			return;
		}

		displayed = true;

		// Listener if this view has been shown
		if (visibilityListener != null) {
			visibilityListener.onShow(this);
		}

		// Show the view.
		setVisibility(View.VISIBLE);

		// Animate translation of view.
		animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
			@Override public void onAnimationEnd(Animator animation) {
				// hide() may have run while this animation was playing. The check stops a stale
				// show from grabbing focus or re-posting results.
				if (!displayed) {
					// The view has been closed already. Prevent any further actions.
					return;
				}
				super.onAnimationEnd(animation);

				animate().setListener(null);

				if (searchField.getText().length() == 0) {
					// Set focus on the editable text field and show the keyboard.
					searchField.requestFocus();
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(searchField, 0);
				} else {
					// On reopening with text already typed, the previous selection is cleared and
					// the full result list is re-posted from a computation thread.
					if (resultList.getAdapter() != null && resultList.getAdapter().getCount() > 0) {
						if (adapter != null) {
							// Remove any selected item
							if (selectedIndex != -1)
								((SearchResult) adapter.getItem(selectedIndex)).selected = false;

							FrameworkSingletons.getExecutors();
							Schedulers.computation().createWorker().schedule(new Action0() {
								@Override
								public void call() {
									eventBus.post(new Event.SearchResultsEvent(adapter.results));
								}
							});
						}
					}
				}
			}
		});

	}

	public void hide() {
		if (!displayed) {
			//The view is already hidden
			return;
		}
		
		displayed = false;

		// Listener if this view has been hidden
		if (visibilityListener != null) {
			visibilityListener.onHide(this);
		}

		// Hide keyboard.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);

		// Animate translation of view.
		animate().translationY(-getHeight()).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
			@Override public void onAnimationEnd(Animator animation) {
				// If show() ran before this animation ended, the view stays visible.
				if (displayed)
					return;
				super.onAnimationEnd(animation);
				setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Don't do anything if adapter hasn't been set (when no results are listed).
		if (resultList.getAdapter() == null) return;

		selectedIndex = position;
		// Clicks arrive only for result rows, because the footer was added as not selectable.
		final SearchResult result = (SearchResult)resultList.getAdapter().getItem(position);
		eventBus.post(new Event.PageScrolledEvent(result.pageNumber));
		if (adapter != null) {
			FrameworkSingletons.getExecutors();
			// The selected flag is set and the full list is posted after 500 ms on a computation
			// thread, after the page-scroll event and the start of hide().
			Schedulers.computation().createWorker().schedule(new Action0() {
				@Override
				public void call() {
					result.selected = true;
					eventBus.post(new Event.SearchResultsEvent(adapter.results));
				}
			}, 500, TimeUnit.MILLISECONDS);
		}
		hide();
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		// If the event is outside the actual view, hide us.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			// Only a release to the left of the panel closes it. Every touch is consumed, so
			// nothing below the view receives it.
			if (event.getX() < getChildAt(0).getLeft()) {
				hide();
			}
		}
		// Always consume.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Add a little bit more for the shadow (to make sure we have enough shadow height).
		int visibleHeight = 100;
		int measuredHeight = (int) (visibleHeight * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() + measuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Shadow size in DP.
		int shadowSizePixel = (int) (5 * getResources().getDisplayMetrics().density);

		int left = getChildAt(0).getLeft();
		// A panel at the left edge means it fills the width, so no shadow is drawn.
		if (left <= 0)
			return;

		int right = getChildAt(0).getRight();

		int bottom = getChildAt(0).getBottom();

		// Draw the shadows left of and below the content view.
		leftShadow.setBounds(left - shadowSizePixel, 0, left, canvas.getHeight() + shadowSizePixel);
		bottomShadow.setBounds(left - shadowSizePixel, bottom, right, bottom + shadowSizePixel);

		leftShadow.draw(canvas);
		bottomShadow.draw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching cancels the subscription so callbacks don't touch views that are gone.
		cancelSearch();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		SavedState ss = new SavedState(superState);
		ss.themeConfiguration = this.themeConfiguration;
		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		this.themeConfiguration = ss.themeConfiguration;
	}

	static class SavedState extends BaseSavedState {
		ModularSearchThemeConfiguration themeConfiguration;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			// The field must be read back in the same order writeToParcel wrote it, right after
			// the superclass state.
			themeConfiguration = in.readParcelable(ModularSearchThemeConfiguration.class.getClassLoader());
		}

		@Override
		public void writeToParcel(@NonNull Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeParcelable(themeConfiguration, 0);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			// Also disable keyboard when scrolling occurs.
			// We remove the focus and hide the software keyboard.
			searchField.clearFocus();
			InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
		}
	}
}
