/*
 * Hosts a PDF viewer inside a FragmentActivity: it reads the document sources and configuration
 * from the launch Intent, inflates the configured layout, creates or restores the viewer fragment,
 * and wires the fragment to the side views (outline, search, thumbnail grid and bar, page overlay)
 * held by PSPDFKitActivityViews. The activity must call initialize before the other lifecycle
 * methods, and onResume before onPause. Menu actions, back presses and view hide callbacks all
 * flow through activeMenuOption, which records which single panel is open and drives menu icon
 * tinting. Page taps, scroll events and system UI visibility changes toggle the action bar and
 * thumbnail bar together.
 */
package com.pspdfkit.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.activity.PSPDFKitActivityConfiguration;
import com.pspdfkit.configuration.theming.ActionBarIconsThemeConfiguration;
import com.pspdfkit.configuration.theming.DocumentThemeConfiguration;
import com.pspdfkit.document.DataProvider;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.exceptions.PSPDFKitInvalidLayoutException;
import com.pspdfkit.framework.events.Event;
import com.pspdfkit.listeners.ActivityListener;
import com.pspdfkit.listeners.DefaultTextSelectionListener;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.OnVisibilityChangedListener;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Internal implementation of the PSPDFKitActivity class.
 */
public class PSPDFKitActivityImpl implements View.OnSystemUiVisibilityChangeListener, DocumentListener , OnVisibilityChangedListener {

    /**
     * Menu item ids that double as values of activeMenuOption, where 0 means no panel is open; the
     * same ids are saved in the instance state and compared on restore.
     */
    static final int thumbnailGridItemId = R.id.pspdf__menu_option_thumbnail_grid;
    static final int searchItemId = R.id.pspdf__menu_option_search;
    static final int outlineItemId = R.id.pspdf__menu_option_outline;

    /**
     * Intent extra keys read by initialize; either the document list or the source key must be
     * present, together with the configuration key.
     */
    public static final String PARAM_DOCUMENT_PATHS = "PSPDFKit.Document";
    public static final String PARAM_SOURCE = "PSPDFKit.Source";
    public static final String PARAM_CONFIGURATION = "PSPDFKit.Configuration";
    /**
     * Optional password list; with a document list it is passed whole, with a single source only
     * its first entry is used.
     */
    public static final String PARAM_PASSWORDS = "PSPDFKit.P";
    /**
     * Saved instance state key holding activeMenuOption so an open panel reopens after recreation.
     */
    public static final String PARAM_ACTIVE_MENU_ITEM = "PSPDFKit.ActiveMenuOption";

    /**
     * Activity that we use for implementation.
     */
    @NonNull
    private final FragmentActivity activity;

    /**
     * Reference to listener used inside activity.
     */
    @NonNull
    private final ActivityListener activityListener;

    /**
     * Configuration of the PSPDFKit activity.
     */
    @NonNull
    private PSPDFKitActivityConfiguration configuration;

    /**
     * Parsed document theme configuration.
     */
    private DocumentThemeConfiguration documentTheme;

    /**
     * Parsed actionbar icons theme configuration.
     */
    private ActionBarIconsThemeConfiguration iconsTheme;

    /**
     * Reference to the fragment used in activity.
     */
    PSPDFKitFragment fragment;

    /**
     * Currently active menu option.
     */
    private int activeMenuOption = 0;


    /**
     * Is actionbar visible?
     */
    private boolean actionBarVisible = true;

    /**
     * Is options menu enabled?
     */
    private boolean optionsMenuEnabled = true;

    /**
     * Contains references to all of PSPDFKit activity views.
     */
    @NonNull
    private PSPDFKitActivityViews views;

    /**
     * Reference to the thumbnail grid icon.
     */
    private Drawable thumbnailGridIcon;

    /**
     * Reference to the activated thumbnail grid icon.
     */
    private Drawable thumbnailGridIconActivated;

    /**
     * Reference to the outline icon.
     */
    private Drawable outlineIcon;

    /**
     * Reference to the activated outline icon.
     */
    private Drawable outlineIconActivated;

    /**
     * Reference to the search icon.
     */
    private Drawable searchIcon;

    /**
     * Reference to the activated search icon.
     */
    private Drawable searchIconActivated;


    /**
     * Reference to the MenuItem associated with thumbnail grid feature.
     */
    @Nullable
    private MenuItem thumbnailGridMenuItem;

    /**
     * Reference to the MenuItem associated with outline feature.
     */
    @Nullable
    private MenuItem outlineMenuItem;

    /**
     * Reference to the MenuItem associated with search feature.
     */
    @Nullable
    private MenuItem searchMenuItem;

    /**
     * Rx subscriptions to cancel when activity is paused.
     */
    private CompositeSubscription subscriptions;

    /**
     * Reference to the currently opened document.
     */
    @Nullable
    PSPDFDocument document;

    /**
     * Binds to the hosting activity, which must also implement ActivityListener because title,
     * load and action bar callbacks are forwarded to it.
     */
    public PSPDFKitActivityImpl(@NonNull FragmentActivity activity) {
        this.activity = activity;

        // Checked eagerly so a misconfigured activity fails at construction rather than at the
        // first callback.
        if (!(activity instanceof ActivityListener)) {
            throw new IllegalArgumentException("Activity passed to implementation must implement PSPDFKitActivityListener callback.");
        } else {
            activityListener = (ActivityListener)activity;
        }
    }

    /**
     * Must run from the activity's onCreate before any other method here, since it assigns
     * configuration, views, fragment and the icon drawables that later calls dereference.
     */
    @SuppressLint("InlinedApi")
    protected final void initialize(Bundle savedInstanceState) {
        Bundle bundle = activity.getIntent().getExtras();

        // Requires the configuration plus at least one document source; any other combination
        // falls through to the IllegalArgumentException at the end.
        if (bundle != null && (bundle.containsKey(PARAM_DOCUMENT_PATHS) || bundle.containsKey(PARAM_SOURCE)) &&
                bundle.containsKey(PARAM_CONFIGURATION)) {

            this.configuration = (PSPDFKitActivityConfiguration)bundle.getParcelable(PARAM_CONFIGURATION);

            if (configuration == null) {
                throw new IllegalArgumentException("PSPDFKit Activity requires a configuration extra!");
            }

            // The fullscreen window flag is set before setContentView so the layout is measured
            // without the status bar.
            if (configuration.isImmersiveMode()) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            LayoutInflater inflater = LayoutInflater.from(activity);
            View layout = inflater.inflate(configuration.getLayout(), null);
            activity.setContentView(layout);

            // The fragment is later placed into this container by id, so a custom layout without
            // it is rejected right away.
            if (activity.findViewById(R.id.pspdf__activity_fragment_container) == null) {
                throw new PSPDFKitInvalidLayoutException("The activity layout is missing the required ViewGroup with id 'R.id.pspdf__activity_fragment_container.");
            }

            // Missing theme configurations fall back to builders seeded from the activity, so
            // iconsTheme and documentTheme are non-null after this point.
            iconsTheme = configuration.getActionBarIconsThemeConfiguration();
            if (iconsTheme == null) {
                iconsTheme = new ActionBarIconsThemeConfiguration.Builder(activity).build();
            }

            documentTheme = configuration.getDocumentThemeConfiguration();
            if (documentTheme == null) {
                documentTheme = new DocumentThemeConfiguration.Builder(activity).build();
            }

            Resources resources = activity.getResources();

            // Every menu icon is loaded up front in plain and activated form; updateMenuIcons only
            // tints and swaps these instances.
            thumbnailGridIcon = resources.getDrawable(iconsTheme.getThumbnailGridIcon());
            thumbnailGridIconActivated = resources.getDrawable(iconsTheme.getThumbnailGridIconActivated());

            outlineIcon = resources.getDrawable(iconsTheme.getOutlineIcon());
            outlineIconActivated = resources.getDrawable(iconsTheme.getOutlineIconActivated());

            searchIcon = resources.getDrawable(iconsTheme.getSearchIcon());
            searchIconActivated = resources.getDrawable(iconsTheme.getSearchIconActivated());

            // Setup Android UI visibility handlers
            if (configuration.isImmersiveMode()) {
                // On Jelly Bean and later the window both lays out under the system bars and
                // reports bar visibility changes back to onSystemUiVisibilityChange, which shows
                // or hides the rest of the UI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Lay the content out under the system bars so that it doesn't resize when the bars hide and show.
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                    activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            }

            // A fresh start creates and commits a new fragment; after recreation the fragment
            // manager has already restored it, so it is looked up by the same tag instead of being
            // replaced.
            if (savedInstanceState == null) {
                ArrayList documents = bundle.getParcelableArrayList(PARAM_DOCUMENT_PATHS);
                ArrayList<String> passwords = bundle.getStringArrayList(PARAM_PASSWORDS);

                DataProvider source = (DataProvider)bundle.getParcelable(PARAM_SOURCE);

                // A document list takes precedence over a single DataProvider source when both
                // extras are present.
                if (documents != null) {
                    fragment = PSPDFKitFragment.newInstance(documents, passwords, configuration.getConfiguration());
                } else {
                    // A single source uses only the first password, or null when the list is
                    // absent or empty.
                    fragment = PSPDFKitFragment.newInstance(
                            source,
                            passwords != null && passwords.size() > 0 ? passwords.get(0) : null,
                            configuration.getConfiguration());
                }
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.pspdf__activity_fragment_container, fragment, "PSPDFKit.Fragment")
                        .commit();
            } else {
                // Uses the same tag string as the replace call above; a mismatch would leave
                // fragment null here.
                fragment = (PSPDFKitFragment)activity.getSupportFragmentManager().findFragmentByTag("PSPDFKit.Fragment");
            }

            // PSPDFKitActivityViews needs the fragment, so this must come after the fragment is created or
            // restored.
            views = new PSPDFKitActivityViews(layout, fragment, configuration);

            // Make first title call with null for document.
            activityListener.onSetActivityTitle(configuration, null);

            // Reopens the panel that was open when state was saved by toggling it from its closed
            // state; a saved 0 or an unknown id opens nothing.
            if(savedInstanceState != null){

                int activeMenuOption = savedInstanceState.getInt(PARAM_ACTIVE_MENU_ITEM);
                if(activeMenuOption == outlineItemId){
                    toggleOutline();
                }else if(activeMenuOption == searchItemId){
                    toggleSearch();
                }else if(activeMenuOption == thumbnailGridItemId){
                    toggleThumbnailGrid();
                }
            }

            // The grid is optional in the layout, so the click handler is only attached when it
            // exists.
            if (views.getThumbnailGridView() != null) {
                views.getThumbnailGridView().setInternalOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, final View view, final int i, long l) {
                        // The adapter position is used directly as the page index, then the grid
                        // closes itself only if it is the active panel.
                        fragment.setPage(i);
                        if (activeMenuOption == thumbnailGridItemId) {
                            toggleThumbnailGrid();
                        }
                    }
                });
            }

            // Routes load, page click and page change callbacks into this class.
            fragment.setDocumentListener(this);

            fragment.setTextSelectionListener(new DefaultTextSelectionListener(
                    activity, fragment, iconsTheme.getIconsColor()));

            fragment.setBackgroundColor(documentTheme.getBackgroundColor());

            // The configured start page is applied only on a fresh start so a recreated activity
            // does not jump back to it.
            if (savedInstanceState == null) {
                fragment.setPage(configuration.page());
            }
        }
        else {
            throw new IllegalArgumentException("PSPDFKitActivity was not initialized with proper arguments!");
        }
    }

    /**
     * Stores the open panel id, or 0 for none, for initialize to reapply.
     */
    protected final void saveState(Bundle outState){

        outState.putInt(PARAM_ACTIVE_MENU_ITEM,activeMenuOption);
    }

    /**
     * A new subscription set is created on each resume, and onPause disposes it, so each call
     * pairs with exactly one onPause.
     */
    public void onResume() {
        // Subscribe to event bus and listen to events.
        subscriptions = new CompositeSubscription();

        // After a scroll finishes the chrome is hidden, but only when no panel is open and the
        // action bar is currently shown; toggleUserInterface then takes its hide branch.
        subscriptions.add(fragment.getEventBus().observe(Event.ScrollFinishedEvent.class).subscribe(new Action1<Event.ScrollFinishedEvent>() {
            @Override
            public void call(Event.ScrollFinishedEvent scrollFinishedEvent) {
                if(activeMenuOption != 0){
                    return;
                }

                if(!actionBarVisible)
                    return;

                // Hide actionbar after document scrolling.
                toggleUserInterface();
            }
        }));

    }

    /**
     * Stops event bus delivery while paused; relies on onResume having assigned subscriptions.
     */
    public void onPause() {
        subscriptions.unsubscribe();
    }

    /**
     * Intentionally empty hook for the activity's focus callback.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Rebuilt on every invalidation, so the menu is cleared first to avoid adding the same items
     * twice.
     */
    @SuppressLint("AlwaysShowAction")
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clear previous menu.
        menu.clear();

        // Returning false while disabled makes the activity show no options menu, which is how
        // inline search hides the action items.
        if (!optionsMenuEnabled) {
            return false;
        }

        boolean actionItemsPresent = false;

        // The outline counts as empty only once a document has loaded and has zero outline
        // elements; before loading it stays enabled and fully opaque.
        if (configuration.isOutlineEnabled()) {
            this.outlineMenuItem = menu.add(Menu.NONE, outlineItemId, 0, activity.getString(R.string.pspdf__activity_menu_outline));

            // here we update the status of the outline menu item
            boolean isEmpty = document != null && document.getInternal().getOutlineElements().size() == 0;

            // Alpha 128 dims the shared icon to about half opacity to mark an unavailable action,
            // 255 restores it.
            if (outlineIcon != null) {
                outlineIcon.setAlpha(isEmpty ? 128 : 255);
            }

            if (outlineMenuItem != null) {
                if (isEmpty) {
                    outlineMenuItem.setTitle(R.string.pspdf__activity_menu_no_outline);
                }
                outlineMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                outlineMenuItem.setEnabled(!isEmpty);
            }

            actionItemsPresent = true;
        }

        // Search and the thumbnail grid stay dimmed and disabled until onDocumentLoaded stores a
        // document and invalidates the menu.
        if (configuration.isSearchEnabled()) {
            this.searchMenuItem = menu.add(Menu.NONE, searchItemId, 0, activity.getString(R.string.pspdf__activity_menu_search));

            if (searchIcon != null) {
                searchIcon.setAlpha(document != null ? 255 : 128);
            }

            if (searchMenuItem != null) {
                searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                searchMenuItem.setEnabled(document != null);
            }

            actionItemsPresent = true;
        }

        if (configuration.isThumbnailGridEnabled()) {
            this.thumbnailGridMenuItem = menu.add(Menu.NONE, thumbnailGridItemId, 0, activity.getString(R.string.pspdf__activity_menu_pagegrid));

            if (thumbnailGridIcon != null) {
                thumbnailGridIcon.setAlpha(document != null ? 255 : 128);
            }

            if (thumbnailGridMenuItem != null) {
                thumbnailGridMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                thumbnailGridMenuItem.setEnabled(document != null);
            }

            actionItemsPresent = true;
        }

        // Search type 1 is the inline search.
        if (configuration.getSearchType() == 1 &&
                views.getSearchViewInline() != null && views.getSearchViewInline().isShown()) {
            // Disable the options menu if inline search is shown.
            disableOptionsMenu();
        }

        // Update menu icons so we draw them with the right color set.
        updateMenuIcons();

        // True when at least one enabled feature added an item, so the menu is shown.
        return actionItemsPresent;
    }

    /**
     * Returns true for the three known ids so the activity treats the selection as handled;
     * anything else is passed back as unhandled.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        if (id == thumbnailGridItemId) {
            toggleThumbnailGrid();
            return true;
        } else if (id == searchItemId) {
            if (configuration.getSearchType() == 1) {
                // Toggle inline search after a short delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleSearch();
                    }
                }, 300);
            } else {
                // Modular search needs no delay.
                toggleSearch();
            }
            return true;
        } else if (id == outlineItemId) {
            toggleOutline();
            return true;
        }
        return false;
    }

    /**
     * Opens or closes search after closing the grid and outline, so at most one panel is active.
     */
    private void toggleSearch() {
        if (views.getThumbnailGridView() != null) {
            views.getThumbnailGridView().hide();
        }
        if (views.getOutlineView() != null) {
            views.getOutlineView().hide();
        }

        boolean useInlineSearch = configuration.getSearchType() == 1;
        if (useInlineSearch) {
            // Hiding inline search re-enables the options menu and rebuilds it; showing it turns
            // the menu off through disableOptionsMenu.
            if (views.getSearchViewInline().isDisplayed()) {
                activeMenuOption = 0;
                views.getSearchViewInline().hide();
                optionsMenuEnabled = true;
                activity.invalidateOptionsMenu();
            } else {
                activeMenuOption = searchItemId;
                views.getSearchViewInline().show();

                // Important: disable the options menu if inline search is shown.
                disableOptionsMenu();
            }
        } else {
            // Modular search only swaps visibility and activeMenuOption and leaves the options
            // menu enabled.
            if (views.getSearchViewModular().isDisplayed()) {
                activeMenuOption = 0;
                views.getSearchViewModular().hide();

            } else {
                activeMenuOption = searchItemId;
                views.getSearchViewModular().show();
            }
        }
        // Re-tints icons so the search item reflects the new activeMenuOption.
        updateMenuIcons();

    }

    /**
     * Mirrors toggleSearch for the outline: close the other panels, flip the outline, record the
     * new state and re-tint.
     */
    private void toggleOutline() {
        if (views.getThumbnailGridView() != null) {
            views.getThumbnailGridView().hide();
        }

        hideSearchViews();

        if (views.getOutlineView().isDisplayed()) {
            activeMenuOption = 0;
            views.getOutlineView().hide();
        } else {
            activeMenuOption = outlineItemId;
            views.getOutlineView().show();
        }

        updateMenuIcons();
    }


    /**
     * Same pattern for the thumbnail grid; closing search first also hides whichever search view
     * type is configured.
     */
    private void toggleThumbnailGrid() {
        hideSearchViews();
        if (views.getOutlineView() != null) {
            views.getOutlineView().hide();
        }

        if (views.getThumbnailGridView().isDisplayed()) {
            activeMenuOption = 0;
            views.getThumbnailGridView().hide();
        } else {
            activeMenuOption = thumbnailGridItemId;
            views.getThumbnailGridView().show();
        }

        updateMenuIcons();
    }

    /**
     * Only the search view matching the configured type is touched, since the other type may not
     * exist in the layout.
     */
    private void hideSearchViews() {
        if (configuration.getSearchType() == 1) {
            views.getSearchViewInline().hide();
        } else {
            views.getSearchViewModular().hide();
        }
    }

    /**
     * SRC_ATOP replaces the icon's color while keeping its alpha shape, so one set of drawables
     * serves any theme color. The active panel's item gets its activated drawable in the activated
     * color and the others the plain drawable in the normal color; items not added to the menu are
     * skipped.
     */
    private void updateMenuIcons() {
        PorterDuff.Mode porterDuffMode = PorterDuff.Mode.SRC_ATOP;
        int iconColor = iconsTheme.getIconsColor();
        int iconColorActive = iconsTheme.getIconsColorActivated();

        if (outlineMenuItem != null) {
            if (activeMenuOption == outlineItemId) {
                outlineIconActivated.setColorFilter(iconColorActive, porterDuffMode);
                outlineMenuItem.setIcon(outlineIconActivated);
            } else if (outlineIcon != null) {
                outlineIcon.setColorFilter(iconColor, porterDuffMode);
                outlineMenuItem.setIcon(outlineIcon);
            }
        }

        if (searchMenuItem != null) {
            if (activeMenuOption == searchItemId) {
                searchIconActivated.setColorFilter(iconColorActive, porterDuffMode);
                searchMenuItem.setIcon(searchIconActivated);
            } else {
                searchIcon.setColorFilter(iconColor, porterDuffMode);
                searchMenuItem.setIcon(searchIcon);
            }
        }

        if (thumbnailGridMenuItem != null) {
            if (activeMenuOption == thumbnailGridItemId) {
                thumbnailGridIconActivated.setColorFilter(iconColorActive, porterDuffMode);
                thumbnailGridMenuItem.setIcon(thumbnailGridIconActivated);
            } else {
                thumbnailGridIcon.setColorFilter(iconColor, porterDuffMode);
                thumbnailGridMenuItem.setIcon(thumbnailGridIcon);
            }
        }
    }

    /**
     * Once the fragment has loaded a document, it is stored for menu enabling, the host updates
     * its title, and each optional view receives the document and the fragment's event bus.
     */
    @Override
    public void onDocumentLoaded(@NonNull PSPDFDocument document) {
        this.document = document;

        activityListener.onDocumentLoaded(document);
        activityListener.onSetActivityTitle(configuration, document);

        if (views.getThumbnailBarView() != null) {
            views.getThumbnailBarView().setDocument(document, configuration.getConfiguration(), fragment.getEventBus());
        }

        if (views.getThumbnailGridView() != null) {
            views.getThumbnailGridView().setDocument(document, configuration.getConfiguration());
        }

        if (views.getSearchViewInline() != null) {
            views.getSearchViewInline().setDocument(document, fragment.getEventBus());
            // Registering this class as visibility listener lets onHide reset activeMenuOption
            // when a panel closes itself.
            views.getSearchViewInline().setOnVisibilityChangedListener(this);
        }

        if (views.getSearchViewModular() != null) {
            views.getSearchViewModular().setDocument(document, fragment.getEventBus());
            views.getSearchViewModular().setOnVisibilityChangedListener(this);
        }

        if (views.getOutlineView() != null) {
            views.getOutlineView().setDocument(document, fragment.getEventBus());
            views.getOutlineView().setOnVisibilityChangedListener(this);
        }

        // Forces onCreateOptionsMenu to run again so items that needed a document become enabled.
        activity.supportInvalidateOptionsMenu();
    }

    /**
     * Load failures are only forwarded to the host activity.
     */
    @Override
    public void onDocumentLoadFailed(Throwable throwable) {
        activityListener.onDocumentLoadFailed(throwable);
    }

    /**
     * Flips between showing and hiding the action bar and thumbnail bar; while a panel is open it
     * only dismisses the keyboard.
     */
    @SuppressLint("InlinedApi")
    protected final void toggleUserInterface() {

        if(activeMenuOption != 0){
            hideKeyboard();
            return;
        }

        // In immersive mode this only changes system UI flags; the resulting
        // onSystemUiVisibilityChange callback then calls hideUserInterface or showUserInterface.
        if (configuration.isImmersiveMode()) {
            if (actionBarVisible) {
                // Before Jelly Bean only the navigation bar can be hidden through this flag; newer
                // levels add the layout and fullscreen flags, and KitKat adds immersive behavior.
                int newVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    newVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    newVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                }

                activity.getWindow().getDecorView().setSystemUiVisibility(newVisibility);
            } else {
                // Clearing the hide flags reveals the bars; the layout flags stay set so the
                // content does not shift.
                int newVisibility = 0;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    newVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }

                activity.getWindow().getDecorView().setSystemUiVisibility(newVisibility);
            }
        } else {
            // Without immersive mode the visible chrome is toggled directly.
            if (actionBarVisible) {
                hideUserInterface();
            } else {
                showUserInterface();
            }
        }
    }

    /**
     * Only acts when a view has focus, since its window token is needed to dismiss the soft
     * keyboard.
     */
    private void hideKeyboard(){
        if(activity.getCurrentFocus() != null){
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }

    }

    /**
     * Dismisses the keyboard, then keeps the chrome visible while inline search is showing.
     */
    private void hideUserInterface() {

        hideKeyboard();

        // Never hide interface when user is searching.
        if (views.getSearchViewInline() != null && views.getSearchViewInline().isShown()) {
            return;
        }
        actionBarVisible = false;
        activityListener.onToggleActionbarVisibility(false);

        // Hide thumbnailbar view
        if (configuration.isThumbnailBarEnabled()) {
            List<Animator> animators = new ArrayList<>();
            // Slides the thumbnail bar down by its own height, off the bottom edge, and moves the
            // page overlay by the same distance so they stay aligned.
            animators.add(ObjectAnimator.ofFloat(views.getThumbnailBarView(), "translationY", 0, views.getThumbnailBarView().getHeight()));
            if (configuration.isShowPageNumberOverlay()) {
                animators.add(ObjectAnimator.ofFloat(views.getPageNumberOverlayView(), "translationY", 0, views.getThumbnailBarView().getHeight()));
            }
            AnimatorSet animationSet = new AnimatorSet();
            animationSet.playTogether(animators);
            animationSet.start();
        }
    }

    /**
     * Sets the visible flag and notifies the host before animating, so repeated calls simply
     * animate from the current offset.
     */
    private void showUserInterface() {
        actionBarVisible = true;
        activityListener.onToggleActionbarVisibility(true);

        // Show thumbnailbar view
        if (configuration.isThumbnailBarEnabled()) {
            List<Animator> animators = new ArrayList<>();
            // Animates from the current translation rather than a fixed value, so a show that
            // interrupts a hide starts from where the views are.
            animators.add(ObjectAnimator.ofFloat(views.getThumbnailBarView(), "translationY", views.getThumbnailBarView().getTranslationY(), 0));
            if (configuration.isShowPageNumberOverlay()) {
                animators.add(ObjectAnimator.ofFloat(views.getPageNumberOverlayView(), "translationY", views.getPageNumberOverlayView().getTranslationY(), 0));
            }
            AnimatorSet animationSet = new AnimatorSet();
            animationSet.playTogether(animators);
            animationSet.start();
        }
    }

    /**
     * Back closes the open panel and consumes the press; with no panel open it returns false so
     * the activity handles back itself.
     */
    public boolean onBackPressed() {

        if (activeMenuOption == thumbnailGridItemId) {
            toggleThumbnailGrid();

            return true;
        } else if (activeMenuOption == outlineItemId) {
            toggleOutline();

            return true;
        } else if (activeMenuOption == searchItemId) {
            toggleSearch();

            return true;
        }

        return false;
    }

    /**
     * Forwards to the fragment, which must already exist.
     */
    protected final void setPage(int page) {
        fragment.setPage(page);
    }

    /**
     * Switching the flag and invalidating makes the next onCreateOptionsMenu return false.
     */
    private void disableOptionsMenu() {
        optionsMenuEnabled = false;
        activity.invalidateOptionsMenu();
    }

    /**
     * Either hide bit being set counts as hidden; for example a visibility of
     * SYSTEM_UI_FLAG_FULLSCREEN alone still hides the chrome.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN)) != 0) {
            hideUserInterface();
        } else {
            showUserInterface();
        }
    }

    /**
     * Clears the text selection listener, which holds the activity and fragment references.
     */
    public void onDestroy() {
        fragment.setTextSelectionListener(null);
    }

    /**
     * Taps that hit an annotation are left unhandled by returning false; taps on empty page area
     * toggle the chrome and are consumed.
     */
    @Override
    public boolean onPageClick(@NonNull PSPDFDocument document, int pageIndex, @Nullable MotionEvent event, @Nullable PointF pagePosition, @Nullable Annotation clickedAnnotation) {
        // If we didn't handle the click show or hide the interface.
        if (clickedAnnotation == null) {
            toggleUserInterface();
            return true;
        }
        return false;
    }

    @Override
    public void onPageChanged(@NonNull PSPDFDocument document, int pageIndex) {
        // Show page number overlay.
        if (configuration.isShowPageNumberOverlay() && views.getPageNumberOverlayView() != null) {
            // Page indexes are 0-based, so index 4 of a 12-page document displays 5 and 12.
            views.getPageNumberOverlayView().setText(activity.getString(R.string.pspdf_page_overlay, pageIndex + 1, document.getPageCount()));
            // Cancelling any running animation restarts the fade on quick page changes instead of
            // letting an older fade-out hide the new number.
            views.getPageNumberOverlayView().animate().cancel();
            views.getPageNumberOverlayView().animate().alpha(1f).setStartDelay(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // After the fade-in ends the overlay fades out after 1500 ms; clearing the
                    // listener stops this fade-out from starting another one.
                    views.getPageNumberOverlayView().animate().alpha(0f).setStartDelay(1500).setListener(null);
                }
            });
        }

        // Keeps the thumbnail bar's highlighted page in step with the viewer.
        if (views.getThumbnailBarView() != null) {
            views.getThumbnailBarView().setCurrentPage(pageIndex);
        }
    }

    /**
     * Exposes the views built in initialize; it is not assigned before that call.
     */
    @NonNull
    public PSPDFKitActivityViews getViews() {
        return views;
    }

    /**
     * No action is taken when a panel becomes visible; state is set by the toggle methods.
     */
    @Override
    public void onShow(View v) {
    }

    /**
     * Called when a panel hides itself, such as after a selection, so activeMenuOption and the
     * icons match what is on screen.
     */
    @Override
    public void onHide(View v) {
        // If one subview is hidden reset active menu.
        if (activeMenuOption != 0) {
            activeMenuOption = 0;
            updateMenuIcons();
        }
        // A hidden inline search no longer blocks the options menu.
        if (!optionsMenuEnabled && v == views.getSearchViewInline()) {
            optionsMenuEnabled = true;
            activity.invalidateOptionsMenu();
        }
    }


}
