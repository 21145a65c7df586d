/*
 * Drives a PDF-viewing FragmentActivity for a host activity that must also implement
 * ActivityListener. initialize() reads the intent extras, sets immersive-mode window flags,
 * inflates the layout and loads themed menu icons. It then either creates a document fragment or
 * reattaches the saved one and reopens the panel that was open before. The options menu, back
 * press and fragment event-bus commands all work through getActiveMenuItem(), which reports which
 * of outline, search or thumbnail grid is open; each toggle method closes the other panels before
 * flipping its own. Taps on the document show or hide the system bars, animating the status bar
 * backing, thumbnail bar and page overlay. initialize must run before onResume,
 * onCreateOptionsMenu or any toggle, because configuration, views and fragment are first assigned
 * there, and onResume and onPause must be called in pairs.
 */
package com.pspdfkit.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.activity.PSPDFActivityConfiguration;
import com.pspdfkit.configuration.theming.ActionBarIconsThemeConfiguration;
import com.pspdfkit.configuration.theming.DocumentThemeConfiguration;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.events.PSPDFCommands;
import com.pspdfkit.events.Events;
import com.pspdfkit.exceptions.PSPDFException;
import com.pspdfkit.exceptions.PSPDFInvalidLayoutException;
import com.pspdfkit.framework.utilities.TabletUtils;
import com.pspdfkit.framework.utilities.ThreadUtils;
import com.pspdfkit.framework.utilities.CollectionUtils;
import com.pspdfkit.listeners.ActivityListener;
import com.pspdfkit.listeners.DefaultTextSelectionListener;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.OnVisibilityChangedListener;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class PSPDFActivityImpl implements View.OnSystemUiVisibilityChangeListener, DocumentListener, OnVisibilityChangedListener {

    /**
     * These menu ids also identify panels: getActiveMenuItem returns one of them, or 0 when no
     * panel is open, and saveState stores that value so initialize can reopen the same panel after
     * recreation.
     */
    static final int thumbnailGridMenuId = R.id.pspdf__menu_option_thumbnail_grid;
    static final int searchMenuId = R.id.pspdf__menu_option_search;
    static final int outlineMenuId = R.id.pspdf__menu_option_outline;

    /**
     * Parameter keys for configuring the PSPDFActivity.
     */
    public static final String PARAM_DOCUMENT_PATHS = "PSPDFKit.Document";
    /**
     * initialize requires PARAM_CONFIGURATION plus either PARAM_DOCUMENT_PATHS or PARAM_SOURCE;
     * when both are present, the document paths are used and the source is ignored.
     */
    public static final String PARAM_SOURCE = "PSPDFKit.Source";
    public static final String PARAM_CONFIGURATION = "PSPDFKit.Configuration";
    /**
     * Passwords and content signatures are string lists passed with the URIs; with a data
     * provider, only the first entry of each list is used.
     */
    public static final String PARAM_PASSWORDS = "PSPDFKit.P";
    public static final String PARAM_CONTENT_SIGNATURES = "PSPDFKit.ContentSignatures";
    public static final String PARAM_ACTIVE_MENU_ITEM = "PSPDFKit.ActiveMenuOption";

    @NonNull private final FragmentActivity activity;
    @NonNull private final ActivityListener activityListener;
    /**
     * Created fresh in every onResume and unsubscribed in onPause, since a CompositeSubscription
     * that has been unsubscribed cannot take new subscriptions.
     */
    private CompositeSubscription subscriptions;
    /**
     * Null until initialize reaches setFragment; most public methods dereference it without
     * checking.
     */
    protected PSPDFFragment fragment;
    /**
     * Assigned only by onDocumentLoaded and cleared by setDocument, so while a document is loading
     * or after a load fails, the search, grid and outline menu items stay disabled.
     */
    @Nullable PSPDFDocument document;
    @NonNull private PSPDFActivityConfiguration configuration;
    /**
     * Tracks whether the bars are on screen; showSystemBars and hideSystemBars return early when
     * it already has the requested value.
     */
    private boolean systemBarsVisible = true;
    /**
     * True for 500 ms after showSystemBars starts, so hideSystemBars ignores hide requests that
     * arrive while the bars are coming back.
     */
    private boolean barsTransitioning = false;
    /**
     * False while the inline search is shown; onCreateOptionsMenu then clears the menu and returns
     * false.
     */
    private boolean optionsMenuEnabled = true;
    /**
     * -1 means no page is pending. The page is applied once in onDocumentLoaded and then reset,
     * and it survives recreation through saveState.
     */
    int pendingPage = -1;

    @NonNull private View contentView;
    @NonNull private PSPDFViews views;

    /**
     * Only created in immersive mode on API 19 and 20; otherwise it stays null and the bar
     * animations skip it.
     */
    private View statusBarBackground;

    @Nullable private ActionBarIconsThemeConfiguration actionBarIconsTheme;
    @Nullable private DocumentThemeConfiguration documentTheme;

    /**
     * Null when the matching feature is disabled or before the menu is built; tintMenuItem skips
     * null items.
     */
    @Nullable private MenuItem thumbnailGridItem;
    @Nullable private MenuItem outlineItem;
    @Nullable private MenuItem searchItem;

    /**
     * Loaded once in initialize and reused on every menu rebuild; only their alpha and colour
     * filter change afterwards.
     */
    @Nullable private Drawable thumbnailGridIcon;
    @Nullable private Drawable thumbnailGridIconActivated;
    @Nullable private Drawable outlineIcon;
    @Nullable private Drawable outlineIconActivated;
    @Nullable private Drawable searchIcon;
    @Nullable private Drawable searchIconActivated;

    /**
     * Fails fast when the activity does not implement ActivityListener; all other setup waits for
     * initialize.
     */
    public PSPDFActivityImpl(@NonNull FragmentActivity activity) {
        this.activity = activity;

        if (!(activity instanceof ActivityListener)) {
            throw new IllegalArgumentException("Activity passed to implementation must implement PSPDFKitActivityListener callback.");
        }

        activityListener = (ActivityListener) activity;
    }

    @SuppressLint("InlinedApi")
    protected final void initialize(@Nullable Bundle savedInstanceState) {
        Bundle bundle = activity.getIntent().getExtras();
        // Fails when there are no extras, when neither a document path list nor a source is given,
        // or when the configuration key is absent.
        if (bundle == null || (!bundle.containsKey(PARAM_DOCUMENT_PATHS) && !bundle.containsKey(PARAM_SOURCE)) || !bundle.containsKey(PARAM_CONFIGURATION)) {
            throw new IllegalArgumentException("PSPDFKitActivity was not initialized with proper arguments!");
        }

        configuration = bundle.getParcelable(PARAM_CONFIGURATION);
        // The key may be present but hold null, so the parcel value is checked separately.
        if (configuration == null) {
            throw new IllegalArgumentException("PSPDFKit Activity requires a configuration extra!");
        }

        // On API 19 and above, the bars are made translucent so the layout can draw behind them;
        // older versions just get a fullscreen window.
        if (configuration.isImmersiveMode()) {
            if (Build.VERSION.SDK_INT >= 19) {
                int flags = 0;
                // Use a translucent navigation bar on tablets or when the device is not in landscape orientation.
                if (TabletUtils.isTablet(activity) || activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    // Plain assignment is enough here, because flags is still 0 at this point; the
                    // status bar flag is OR-ed in afterwards.
                    flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                }

                // Below API 21 the status bar is made translucent and backed by a view in the primary color.
                if (Build.VERSION.SDK_INT < 21) {
                    flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

                    // Reads colorPrimary from the activity theme and falls back to pspdf__color;
                    // recycle returns the TypedArray to the framework and must follow the read.
                    TypedArray typedArray = activity.obtainStyledAttributes(new int[] { R.attr.colorPrimary });
                    int backgroundColor = typedArray.getColor(0, activity.getResources().getColor(R.color.pspdf__color));
                    typedArray.recycle();

                    // This view is added straight to the decor view at the system status bar
                    // height, so it sits under the translucent status bar. hideSystemBars slides
                    // it up by that height.
                    statusBarBackground = new View(activity);
                    statusBarBackground.setBackgroundColor(backgroundColor);

                    ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                    decorView.addView(statusBarBackground, ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
                }

                activity.getWindow().addFlags(flags);
            } else {
                // Before API 19, no translucent flags or status bar backing are used.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // Set system UI flags.
            setSystemUiFlags(0);

            // Listen to system UI changes to implement immersive mode.
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        }

        // The layout comes from the configuration, so it can be swapped for a custom one; the
        // check below enforces the single view id this class depends on.
        contentView = LayoutInflater.from(activity).inflate(configuration.getLayout(), null);
        activity.setContentView(contentView);

        // Without this container, setFragment's fragment transaction would have nowhere to place
        // the fragment, so a bad layout is rejected up front.
        if (activity.findViewById(R.id.pspdf__activity_fragment_container) == null) {
            throw new PSPDFInvalidLayoutException(
                    "The activity layout is missing the required ViewGroup with id 'R.id.pspdf__activity_fragment_container.");
        }

        actionBarIconsTheme = configuration.getActionBarIconsThemeConfiguration();
        // A missing theme configuration is replaced by one built from the activity's own theme, so
        // actionBarIconsTheme and documentTheme are non-null after this point.
        if (actionBarIconsTheme == null) {
            actionBarIconsTheme = new ActionBarIconsThemeConfiguration.Builder(activity).build();
        }

        documentTheme = configuration.getDocumentThemeConfiguration();
        if (documentTheme == null) {
            documentTheme = new DocumentThemeConfiguration.Builder(activity).build();
        }

        Resources resources = activity.getResources();
        // Icons are resolved from resource ids in the icons theme; onCreateOptionsMenu adjusts
        // their alpha and updateMenuIcons sets their tint.
        thumbnailGridIcon = resources.getDrawable(actionBarIconsTheme.getThumbnailGridIcon());
        thumbnailGridIconActivated = resources.getDrawable(actionBarIconsTheme.getThumbnailGridIconActivated());
        outlineIcon = resources.getDrawable(actionBarIconsTheme.getOutlineIcon());
        outlineIconActivated = resources.getDrawable(actionBarIconsTheme.getOutlineIconActivated());
        searchIcon = resources.getDrawable(actionBarIconsTheme.getSearchIcon());
        searchIconActivated = resources.getDrawable(actionBarIconsTheme.getSearchIconActivated());

        // Only create a new fragment when not restoring from a saved state.
        if (savedInstanceState == null) {
            // Read out starting page if we have one.
            pendingPage = configuration.page() != 0 ? configuration.page() : -1;

            // Create a new fragment to hold the document view.
            ArrayList<Uri> documentUris = bundle.getParcelableArrayList(PARAM_DOCUMENT_PATHS);
            ArrayList<String> passwords = bundle.getStringArrayList(PARAM_PASSWORDS);
            ArrayList<String> signatures = bundle.getStringArrayList(PARAM_CONTENT_SIGNATURES);
            DataProvider dataProvider = (DataProvider) bundle.getParcelable(PARAM_SOURCE);

            // URIs take precedence. Otherwise the data provider is used with the first password
            // and signature, obtained through CollectionUtils.firstOrNull.
            if (documentUris != null) {
                setDocument(documentUris, passwords, signatures);
            } else {
                setDocument(dataProvider, CollectionUtils.firstOrNull(passwords), CollectionUtils.firstOrNull(signatures));
            }
        } else {
            // Restores the page saved by saveState, which may be -1 when the first page was
            // already applied.
            pendingPage = savedInstanceState.getInt("pendingInitialPage");

            // Get existing fragment.
            fragment = (PSPDFFragment) activity.getSupportFragmentManager().findFragmentByTag("PSPDFKit.Fragment");

            // The fragment manager restores the fragment under the tag that setFragment uses.
            // Passing the same instance skips the transaction but still rebuilds views and
            // registers the listeners.
            setFragment(fragment);

            // getInt returns 0 when the key is missing, which matches no branch below, so no panel
            // is toggled.
            final int activeMenuItem = savedInstanceState.getInt(PARAM_ACTIVE_MENU_ITEM);
            if (activeMenuItem == outlineMenuId) {
                toggleOutline();
            } else if (activeMenuItem == searchMenuId) {
                toggleSearch();
            } else if (activeMenuItem == thumbnailGridMenuId) {
                toggleThumbnailGrid();
            }
        }
    }

    /**
     * Stores the open panel's menu id, or 0, and the pending page, for the restore branch of
     * initialize.
     */
    protected final void saveState(@NonNull Bundle outState) {
        outState.putInt(PARAM_ACTIVE_MENU_ITEM, getActiveMenuItem());
        outState.putInt("pendingInitialPage", pendingPage);
    }

    /**
     * Relies on fragment being set, so initialize must have run; each call replaces the previous
     * CompositeSubscription.
     */
    public void onResume() {
        subscriptions = new CompositeSubscription();

        subscriptions.add(fragment.getEventBus()
                                  .eventsWithType(
                                      PSPDFCommands.ToggleSystemBars.class).subscribe(new Action1<PSPDFCommands.ToggleSystemBars>() {
                                          @Override
                                          public void call(@NonNull PSPDFCommands.ToggleSystemBars event) {
                                              // Bar commands are honoured only when no panel is
                                              // open; with the outline, search or grid open, they
                                              // are dropped.
                                              switch (getActiveMenuItem()) {
                                                  case 0:
                                                      // 0: toggle, 1: show, 2: hide
                                                      switch (event.action) {
                                                          case 0:
                                                              toggleSystemBars();
                                                              break;
                                                          case 1:
                                                              // Show and hide also guard on systemBarsVisible;
                                                              // checking here keeps a repeated show or hide from
                                                              // doing anything.
                                                              if (!systemBarsVisible) {
                                                                  showSystemBars();
                                                              }
                                                              break;
                                                          case 2:
                                                              if (systemBarsVisible) {
                                                                  hideSystemBars();
                                                              }
                                                              break;
                                                      }
                                              }
                                          }
                                      }));

        // Every event from the bus on the main thread, whatever its type, closes the thumbnail
        // grid if it is the open panel.
        subscriptions.add(fragment.getEventBus()
                                  .eventsMainThread()
                                  .subscribe(new Action1<Events.Event>() {
                                      @Override
                                      public void call(Events.Event event) {
                                          if (getActiveMenuItem() == thumbnailGridMenuId) {
                                              toggleThumbnailGrid();
                                          }
                                      }
                                  }));
    }

    public void onPause() {
        // Releases both bus subscriptions; onResume creates new ones.
        subscriptions.unsubscribe();
    }

    @SuppressLint("AlwaysShowAction")
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        // The menu is rebuilt from scratch on every invalidation; returning false while disabled
        // leaves the action bar without these items.
        menu.clear();
        if (!optionsMenuEnabled) {
            return false;
        }

        boolean hasElements = false;

        if (configuration.isOutlineEnabled()) {
            outlineItem = menu.add(Menu.NONE, outlineMenuId, Menu.NONE, activity.getString(R.string.pspdf__activity_menu_outline));

            // An outline counts as empty when no document is loaded yet. The item then appears at
            // alpha 128 of 255, with the no-outline title, and disabled.
            boolean isOutlineEmpty = document == null || document.getInternal().outline.size() == 0;
            if (outlineIcon != null) {
                outlineIcon.setAlpha(isOutlineEmpty ? 128 : 255);
            }

            if (outlineItem != null) {
                if (isOutlineEmpty) {
                    outlineItem.setTitle(R.string.pspdf__activity_menu_no_outline);
                }
                outlineItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                outlineItem.setEnabled(!isOutlineEmpty);
            }

            hasElements = true;
        }

        if (configuration.isSearchEnabled()) {
            searchItem = menu.add(Menu.NONE, searchMenuId, Menu.NONE, activity.getString(R.string.pspdf__activity_menu_search));

            if (searchIcon != null) {
                // Search and the grid need a loaded document; until then they are dimmed to 128
                // and disabled.
                searchIcon.setAlpha(document != null ? 255 : 128);
            }

            if (searchItem != null) {
                searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                searchItem.setEnabled(document != null);
            }

            hasElements = true;
        }

        if (configuration.isThumbnailGridEnabled()) {
            thumbnailGridItem = menu.add(Menu.NONE, thumbnailGridMenuId, Menu.NONE, activity.getString(R.string.pspdf__activity_menu_pagegrid));

            if (thumbnailGridIcon != null) {
                thumbnailGridIcon.setAlpha(document != null ? 255 : 128);
            }

            if (thumbnailGridItem != null) {
                thumbnailGridItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                thumbnailGridItem.setEnabled(document != null);
            }

            hasElements = true;
        }

        // Search type 1 is the inline search.
        if (configuration.getSearchType() == 1 && views.getSearchViewInline() != null
            && views.getSearchViewInline().isShown()) {
            // When the inline search is visible during a rebuild, disabling triggers another
            // invalidation, and that pass returns false at the top.
            disableOptionsMenu();
        }

        // Tinting needs the item fields just assigned above, so it comes after all items are
        // added.
        updateMenuIcons();

        // False when the configuration enables none of the three features, so no menu is shown.
        return hasElements;
    }

    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == thumbnailGridMenuId) {
            toggleThumbnailGrid();
            return true;
        }

        if (itemId == searchMenuId) {
            if (configuration.getSearchType() == 1) {
                // For the inline search, the toggle runs 300 ms later on a handler bound to the
                // calling thread's looper, here the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleSearch();
                    }
                }, 300L);
            } else {
                toggleSearch();
            }
            return true;
        }

        if (itemId == outlineMenuId) {
            toggleOutline();
            return true;
        }

        return false;
    }

    /**
     * Checks run in a fixed order (outline, inline search, modular search, thumbnail grid) and the
     * first displayed view wins; 0 means none is displayed or none exists.
     */
    public int getActiveMenuItem() {
        if (views.getOutlineView() != null && views.getOutlineView().isDisplayed()) {
            return outlineMenuId;
        }

        if (views.getSearchViewInline() != null && views.getSearchViewInline().isDisplayed()) {
            return searchMenuId;
        }

        if (views.getSearchViewModular() != null && views.getSearchViewModular().isDisplayed()) {
            return searchMenuId;
        }

        if (views.getThumbnailGridView() != null && views.getThumbnailGridView().isDisplayed()) {
            return thumbnailGridMenuId;
        }

        return 0;
    }

    /**
     * Closes the grid and outline first. Requires the inline search view when search type is 1,
     * and the modular one otherwise, since they are used without null checks. Only the inline
     * variant changes whether the options menu is enabled.
     */
    public void toggleSearch() {
        if (views.getThumbnailGridView() != null) {
            views.getThumbnailGridView().hide();
        }
        if (views.getOutlineView() != null) {
            views.getOutlineView().hide();
        }

        boolean searchViewInline = configuration.getSearchType() == 1;
        if (searchViewInline) {
            if (views.getSearchViewInline().isDisplayed()) {
                views.getSearchViewInline().hide();
                enableOptionsMenu();
            } else {
                views.getSearchViewInline().show();
                disableOptionsMenu();
            }
            return;
        }

        // Icons are not refreshed here; the onShow and onHide callbacks registered in
        // onDocumentLoaded call updateMenuIcons when the search view changes visibility.
        if (views.getSearchViewModular().isDisplayed()) {
            views.getSearchViewModular().hide();
        } else {
            views.getSearchViewModular().show();
        }
    }

    /**
     * Requires an outline view, which is used without a null check; any search view is hidden
     * through hideSearch.
     */
    public void toggleOutline() {
        if (views.getThumbnailGridView() != null) {
            views.getThumbnailGridView().hide();
        }
        hideSearch();

        if (views.getOutlineView().isDisplayed()) {
            views.getOutlineView().hide();
        } else {
            views.getOutlineView().show();
        }

        updateMenuIcons();
    }

    /**
     * Requires a thumbnail grid view; it closes search and outline before flipping the grid.
     */
    public void toggleThumbnailGrid() {
        hideSearch();
        if (views.getOutlineView() != null) {
            views.getOutlineView().hide();
        }

        if (views.getThumbnailGridView().isDisplayed()) {
            views.getThumbnailGridView().hide();
        } else {
            views.getThumbnailGridView().show();
        }

        updateMenuIcons();
    }

    /**
     * Hides only the search variant selected by the configuration, and dereferences it without a
     * null check.
     */
    public void hideSearch() {
        if (configuration.getSearchType() == 1) {
            views.getSearchViewInline().hide();
        } else {
            views.getSearchViewModular().hide();
        }
    }

    /**
     * Reads the open panel once, so exactly the item for that panel gets the activated icon and
     * colour. For example, with search open, search is activated while outline and grid are
     * normal.
     */
    private void updateMenuIcons() {
        final int iconsColor = actionBarIconsTheme.getIconsColor();
        final int iconsColorActivated = actionBarIconsTheme.getIconsColorActivated();
        final int activeMenuItem = getActiveMenuItem();

        tintMenuItem(outlineItem, activeMenuItem, outlineMenuId, iconsColor, iconsColorActivated, outlineIcon, outlineIconActivated);
        tintMenuItem(searchItem, activeMenuItem, searchMenuId, iconsColor, iconsColorActivated, searchIcon, searchIconActivated);
        tintMenuItem(thumbnailGridItem, activeMenuItem, thumbnailGridMenuId, iconsColor, iconsColorActivated, thumbnailGridIcon, thumbnailGridIconActivated);
    }

    /**
     * SRC_ATOP keeps the icon's own alpha as a mask and paints the tint colour inside it, so the
     * dimmed alpha set in onCreateOptionsMenu still shows.
     */
    private static void tintMenuItem(@Nullable MenuItem item,
                                     int activeItem,
                                     int id,
                                     @ColorInt int tintColor,
                                     @ColorInt int activatedTintColor,
                                     @NonNull Drawable normalIcon,
                                     @NonNull Drawable activatedIcon) {
        if (item == null) {
            return;
        }

        if (activeItem == id) {
            activatedIcon.setColorFilter(activatedTintColor, PorterDuff.Mode.SRC_ATOP);
            item.setIcon(activatedIcon);
        } else {
            normalIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            item.setIcon(normalIcon);
        }
    }

    @NonNull
    public PSPDFActivityConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void onDocumentLoaded(@NonNull PSPDFDocument document) {
        // From here on, onCreateOptionsMenu enables the items that depend on the document.
        this.document = document;

        // The title is set again now that the document is known; setFragment first set it with a
        // null document.
        activityListener.onSetActivityTitle(configuration, document);

        views.getFragment().getEventBus().eventsMainThread().doOnNext(new Action1<Events.Event>() {
            @Override
            public void call(Events.Event event) {
                if (getActiveMenuItem() == thumbnailGridMenuId) {
                    toggleThumbnailGrid();
                }
            }
        });

        // Each existing panel and bar gets the document and the fragment's event bus; panels also
        // register this object, so their show and hide events reach onShow and onHide.
        if (views.getThumbnailBarView() != null) {
            views.getThumbnailBarView().setDocument(document, configuration.getConfiguration(), fragment.getEventBus());
        }
        if (views.getThumbnailGridView() != null) {
            views.getThumbnailGridView().setDocument(document, configuration.getConfiguration(), fragment.getEventBus());
            views.getThumbnailGridView().addOnVisibilityChangedListener(this);
        }
        if (views.getSearchViewInline() != null) {
            views.getSearchViewInline().setDocument(document, fragment.getEventBus());
            views.getSearchViewInline().addOnVisibilityChangedListener(this);
        }
        if (views.getSearchViewModular() != null) {
            views.getSearchViewModular().setDocument(document, fragment.getEventBus());
            views.getSearchViewModular().addOnVisibilityChangedListener(this);
        }
        if (views.getOutlineView() != null) {
            views.getOutlineView().setDocument(document, fragment.getEventBus());
            views.getOutlineView().addOnVisibilityChangedListener(this);
        }

        // Rebuilds the menu, so the outline, search and grid items pick up the loaded document.
        activity.supportInvalidateOptionsMenu();

        if (pendingPage >= 0) {
            // The starting or restored page is applied without animation, then cleared so later
            // loads do not jump back to it.
            fragment.setPage(pendingPage, false);
            pendingPage = -1;
        }
    }

    @Override
    public void onDocumentLoadFailed(Throwable throwable) {
        // After a failed load, the thumbnail bar is hidden; the menu rebuild keeps the items
        // disabled, because document is still null.
        if (getViews().getThumbnailBarView() != null) {
            getViews().getThumbnailBarView().setVisibility(View.INVISIBLE);
        }
        activity.supportInvalidateOptionsMenu();
    }

    /**
     * With a panel open, a tap only closes the soft keyboard and the bars stay as they are.
     */
    public void toggleSystemBars() {
        if (getActiveMenuItem() != 0) {
            hideKeyboard();
            return;
        }
        if (systemBarsVisible) {
            hideSystemBars();
        } else {
            showSystemBars();
        }
    }

    /**
     * Hides the keyboard only when some view has focus, since its window token is required.
     */
    private void hideKeyboard() {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    protected final void hideSystemBars() {
        // The keyboard is hidden even when the bars are already hidden.
        hideKeyboard();

        if (!systemBarsVisible) {
            return;
        }

        final boolean searchViewInlineShown = views.getSearchViewInline() != null && views.getSearchViewInline().isShown();
        // While the bars are coming back or the inline search is shown, the call does nothing and
        // systemBarsVisible stays true.
        if (!barsTransitioning && !searchViewInlineShown) {
            systemBarsVisible = false;

            activityListener.onToggleActionbarVisibility(false);

            final List<Animator> animations = new ArrayList<>();

            // Update system UI flags.
            if (Build.VERSION.SDK_INT >= 19 && configuration.isImmersiveMode()) {
                // IMMERSIVE keeps the bars hidden until the user swipes them in, at which point
                // onSystemUiVisibilityChange calls showSystemBars.
                setSystemUiFlags(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

            if (statusBarBackground != null) {
                // The status bar backing moves up by its own height, and the thumbnail bar moves
                // down by its height. For a 48 px bar, translationY goes from 0 to 48; the page
                // overlay moves by the same 48 px so it stays above the bar.
                animations.add(ObjectAnimator.ofFloat(statusBarBackground, "translationY", new float[] { 0, -statusBarBackground.getHeight() }));
            }

            if (configuration.isThumbnailBarEnabled() && views.getThumbnailBarView() != null) {
                animations.add(ObjectAnimator.ofFloat(views.getThumbnailBarView(), "translationY", 0, views.getThumbnailBarView().getHeight()));
                if (configuration.isShowPageNumberOverlay() && views.getPageNumberOverlayView() != null) {
                    animations.add(ObjectAnimator.ofFloat(views.getPageNumberOverlayView(), "translationY", 0, views.getThumbnailBarView().getHeight()));
                }
            }

            // All slides run together for 250 ms after a 100 ms delay, accelerating out of view.
            if (!animations.isEmpty()) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(250);
                animatorSet.setInterpolator(new AccelerateInterpolator(1.5f));
                animatorSet.setStartDelay(100);
                animatorSet.playTogether(animations);
                animatorSet.start();
            }
        }
    }

    /**
     * Sets barsTransitioning for 500 ms, longer than the 250 ms animation, so hide requests
     * arriving during that time are ignored.
     */
    protected final void showSystemBars() {
        if (systemBarsVisible) {
            return;
        }

        systemBarsVisible = true;
        barsTransitioning = true;

        // Clear the transition flag after a short delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                barsTransitioning = false;
            }
        }, 500);

        activityListener.onToggleActionbarVisibility(true);

        final List<Animator> animations = new ArrayList<Animator>();

        if (Build.VERSION.SDK_INT >= 19 && configuration.isImmersiveMode()) {
            // Leaves only the layout flags from setSystemUiFlags set, which brings the system bars
            // back.
            setSystemUiFlags(0);
        }

        if (statusBarBackground != null) {
            animations.add(ObjectAnimator.ofFloat(statusBarBackground, "translationY", -statusBarBackground.getHeight(), 0));
        }

        if (configuration.isThumbnailBarEnabled() && views.getThumbnailBarView() != null) {
            // Animates from the current translationY rather than from the bar height, so a bar
            // stopped partway still slides smoothly back to 0.
            animations.add(ObjectAnimator.ofFloat(views.getThumbnailBarView(), "translationY", views.getThumbnailBarView().getTranslationY(), 0));
            if (configuration.isShowPageNumberOverlay() && views.getPageNumberOverlayView() != null) {
                animations.add(ObjectAnimator.ofFloat(views.getPageNumberOverlayView(), "translationY", views.getPageNumberOverlayView().getTranslationY(), 0));
            }
        }

        if (!animations.isEmpty()) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(250);
            animatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
            animatorSet.playTogether(animations);
            animatorSet.start();
        }
    }

    /**
     * On API 19 and above, the layout flags are always kept so content lays out behind the bars
     * and does not jump when they hide. Below 19, only the additional flags are applied.
     */
    private void setSystemUiFlags(int additionalFlags) {
        int fullscreenFlag = Build.VERSION.SDK_INT >= 19 ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION : 0;

        activity.getWindow().getDecorView().setSystemUiVisibility(fullscreenFlag | additionalFlags);
    }

    /**
     * Reads the platform's status_bar_height dimension by name; returns 0 when the resource is not
     * found, which gives the backing view zero height.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId != 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Keeps this class in step with the system: hidden navigation means hide, anything else means
     * show. For example, a swipe that brings the bars back in immersive mode also shows the
     * thumbnail bar.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            hideSystemBars();
        } else {
            showSystemBars();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Do nothing
    }

    /**
     * Back closes the open panel and consumes the press; false lets the host handle it when no
     * panel is open.
     */
    public boolean onBackPressed() {
        int opened = getActiveMenuItem();
        if (opened == thumbnailGridMenuId) {
            toggleThumbnailGrid();
            return true;
        } else if (opened == outlineMenuId) {
            toggleOutline();
            return true;
        } else if (opened == searchMenuId) {
            toggleSearch();
            return true;
        }
        return false;
    }

    /**
     * Clears the text selection listener set in setFragment, which holds the activity.
     */
    public void onDestroy() {
        fragment.setTextSelectionListener(null);
    }

    protected final int getPage() {
        return fragment.getPage();
    }

    /**
     * Forwards to the fragment; the one-argument setPage leaves the animation choice to the
     * fragment.
     */
    protected final void setPage(@IntRange(from = 0) int page) {
        fragment.setPage(page);
    }

    protected final void setPageAnimated(@IntRange(from = 0) int page, boolean animated) {
        fragment.setPage(page, animated);
    }

    /**
     * Rebuilds the menu, and onCreateOptionsMenu then returns an empty menu.
     */
    private void disableOptionsMenu() {
        optionsMenuEnabled = false;
        activity.invalidateOptionsMenu();
    }

    /**
     * Rebuilds the menu with its items restored.
     */
    private void enableOptionsMenu() {
        optionsMenuEnabled = true;
        activity.invalidateOptionsMenu();
    }

    /**
     * A tap on empty page area toggles the bars and is consumed; a tap on an annotation returns
     * false.
     */
    @Override
    public boolean onPageClick(@NonNull PSPDFDocument document, int pageIndex, @Nullable MotionEvent event, @Nullable PointF pagePosition, @Nullable Annotation clickedAnnotation) {
        if (clickedAnnotation == null) {
            toggleSystemBars();
            return true;
        }

        return false;
    }

    @Override
    public boolean onDocumentClick() {
        toggleSystemBars();
        return true;
    }

    @Override
    public void onPageChanged(@NonNull PSPDFDocument document, int page) {
        if (configuration.isShowPageNumberOverlay() && views.getPageNumberOverlayView() != null) {
            String pageLabel = document.getPageLabel(page, false);
            if (pageLabel != null && configuration.isShowPageLabels()) {
                int pageNumber = page + 1;
                if (String.valueOf(pageNumber).equals(pageLabel)) {
                    views.getPageNumberOverlayView().setText(activity.getString(R.string.pspdf__page_overlay, pageNumber, document.getPageCount()));
                } else {
                    views.getPageNumberOverlayView().setText(activity.getString(R.string.pspdf__page_overlay_with_label,
                                                                                pageLabel,
                                                                                pageNumber,
                                                                                document.getPageCount()));
                }
            } else {
                views.getPageNumberOverlayView().setText(activity.getString(R.string.pspdf__page_overlay, page + 1, document.getPageCount()));
            }

            // Cancelling first lets quick page changes restart the fade. The overlay fades in at
            // once, then fades out 1500 ms after that ends; the fade-out clears its listener so it
            // does not start the cycle again.
            views.getPageNumberOverlayView().animate().cancel();
            views.getPageNumberOverlayView().animate()
                    .alpha(1f)
                    .setStartDelay(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            views.getPageNumberOverlayView().animate()
                                    .alpha(0.f)
                                    .setStartDelay(1500)
                                    .setListener(null);
                        }
                    });
        }
    }

    @NonNull
    public PSPDFViews getViews() {
        return views;
    }

    /**
     * Only the inline search changes whether the options menu is enabled; every panel's visibility
     * change refreshes the icon tints.
     */
    @Override
    public void onShow(View view) {
        if (view instanceof PSPDFSearchViewInline) {
            disableOptionsMenu();
        }
        updateMenuIcons();
    }

    @Override
    public void onHide(View view) {
        if (view instanceof PSPDFSearchViewInline) {
            enableOptionsMenu();
        }
        updateMenuIcons();
    }

    /**
     * Use this setDocument() to change the document shown inside the activity.
     * <p/>
     * Changing the document inside the activity will create a new {@link com.pspdfkit.ui.PSPDFFragment} showing the document.
     *
     * @param documentUris list of {@link android.net.Uri}s pointing to documents.
     * @param passwords    optional (may be {@code null}) {@link java.util.List} of passwords.
     * @param signatures   optional (may be {@code null}) {@link java.util.List} of content signatures.
     */
    @UiThread
    public void setDocument(@NonNull List<Uri> documentUris, @Nullable List<String> passwords, @Nullable List<String> signatures) {
        // Fails at once on other threads, because fragment transactions and view updates follow.
        if (!ThreadUtils.isUiThread()) {
            throw new PSPDFException("setDocument() may only be called from the UI thread.");
        }

        // Clearing the document disables the document-dependent menu items until onDocumentLoaded
        // runs for the new fragment.
        document = null;
        setFragment(PSPDFFragment.newInstance(documentUris, passwords, signatures, configuration.getConfiguration()));
    }

    /**
     * Use this setDocument() to change the document shown inside the activity.
     * <p/>
     * Changing the document inside the activity will create a new {@link com.pspdfkit.ui.PSPDFFragment} showing the document.
     *
     * @param dataProvider     The backing data provider of the desired PDF document.
     * @param password         Optional (may be {@code null}) password for the document.
     * @param contentSignature Optional (may be {@code null}) content signature for the document.
     */
    @UiThread
    public void setDocument(@NonNull DataProvider dataProvider, @Nullable String password, @Nullable String contentSignature) {
        if (!ThreadUtils.isUiThread()) {
            throw new PSPDFException("setDocument() may only be called from the UI thread.");
        }

        // Same as the URI variant: the document is cleared and replaced by a fresh fragment built
        // around the data provider.
        document = null;
        setFragment(PSPDFFragment.newInstance(dataProvider, password, contentSignature, configuration.getConfiguration()));
    }

    /**
     * Passing the fragment already held, as the restore branch of initialize does, skips the
     * transaction. A new fragment inherits the old one's document listeners, and the existing
     * views reset their document before being replaced.
     */
    private void setFragment(@NonNull PSPDFFragment fragment) {
        if (this.fragment != fragment) {
            if (this.fragment != null) {
                // Move existing listeners over.
                fragment.documentListeners.addAll(this.fragment.documentListeners);
            }
            if (views != null) {
                views.resetDocument();
            }
            this.fragment = fragment;
            // The tag "PSPDFKit.Fragment" is the one initialize looks up when restoring from saved
            // state.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.pspdf__activity_fragment_container, fragment, "PSPDFKit.Fragment").commit();
        }

        // Views are rebuilt around the current fragment on every call, including restores.
        views = new PSPDFViews(contentView, fragment, configuration);
        // The title is set with a null document until onDocumentLoaded supplies the real one.
        activityListener.onSetActivityTitle(configuration, null);
        fragment.registerDocumentListener(PSPDFActivityImpl.this);
        fragment.registerDocumentListener(activityListener);
        // The text selection listener uses the theme's icon colour; onDestroy clears it again.
        fragment.setTextSelectionListener(new DefaultTextSelectionListener(activity, fragment, actionBarIconsTheme.getIconsColor()));
        fragment.setBackgroundColor(documentTheme.getBackgroundColor());
    }
}
