/*
 * Runs document preview by reacting to the PDF library's document events. When the current
 * document fragment's PDF loads, it attaches a BoxPdfControllerView and unlocks the search, grid,
 * outline and cancel-search menu items. Page index, inline-search and grid state are saved to the
 * bundle. onRestoreInstanceState reads them back and sets pendingGridToggle, so the next
 * onPrepareOptionsMenu reapplies the grid once the controller exists. Taps toggle the toolbar, and
 * with it the thumbnail bar and page-number overlay, which slide by translationY. Back closes the
 * grid first, then inline search.
 */
package com.box.androidsdk.preview.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.fragments.BoxPSPDFFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewDocumentFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewFragment;
import com.box.androidsdk.preview.pdf.BoxPdfControllerView;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.activity.ThumbnailBarMode;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.PdfEvents;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.ui.PdfFragment;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Defines the behavior for previewing documents.
 */
public class BoxPreviewActivityDocumentImpl extends BoxPreviewActivityImpl implements BoxPdfControllerView.OnPageShownListener, DocumentListener {

    /**
     * IDs that onPrepareOptionsMenu hides while documentLoaded is false; filled in the
     * constructor.
     */
    private HashSet<Integer> hiddenMenuIds = new HashSet<Integer>();
    protected BoxPdfControllerView mPdfControllerView;

    /**
     * Zero-based page, updated by onPageChanged or restore and applied in onDocumentLoaded.
     */
    private int pageIndex;
    /**
     * Mirrors the last showToolbar/hideToolbar call; page and document taps read it to decide
     * which way to toggle.
     */
    private boolean toolbarVisible;
    /**
     * Restored inline-search state; onResume reopens search from it once.
     */
    private boolean inlineSearchVisible;
    /**
     * Grid state restored from the bundle, waiting for onPrepareOptionsMenu to apply it. It is
     * also re-saved if state is saved again before a controller exists.
     */
    private boolean gridOnRestored;
    private boolean pendingGridToggle = false; // Used to initialize menu item after state restore
    private boolean documentLoaded = false; // Used to suppress menu until required components are loaded
    private boolean instanceSaved = false; // Set once state is saved; keeps the PDF fragment on load failure

    private static final String currentPageKey = "BoxPreviewActivityDocumentImpl.CurrentPageKey";
    private static final String isGridOnKey = "BoxPreviewActivityDocumentImpl.IsGridOn";
    private static final String inInlineSearchKey = "BoxPreviewActivityDocumentImpl.InInlineSearch";

    public BoxPreviewActivityDocumentImpl(AppCompatActivity appCompatActivity, Bundle savedInstanceState) {
        super(appCompatActivity, savedInstanceState);

        // When the base class starts in immersive mode, the toolbar is shown and animated in right
        // away.
        if (mInImmersiveMode) {
            showAndAnimateToolbar();
        }

        // Hide all menu items we don't want displayed until document is fully loaded
        hiddenMenuIds.add(R.id.box_previewsdk_menu_cancel_search);
        hiddenMenuIds.add(R.id.box_previewsdk_menu_pdf_grid);
        hiddenMenuIds.add(R.id.box_previewsdk_menu_search);
        hiddenMenuIds.add(R.id.box_previewsdk_menu_outline);
    }

    @Override
    public void saveInstanceState(Bundle savedInstanceState) {
        super.saveInstanceState(savedInstanceState);

        // Marks that state is saved. onDocumentLoadFailed then skips its fragment transaction,
        // since a FragmentTransaction.commit after onSaveInstanceState throws
        // IllegalStateException.
        instanceSaved = true;
        savedInstanceState.putInt(currentPageKey, pageIndex);
        savedInstanceState.putBoolean(inInlineSearchKey, inlineSearchVisible);
        if (mPdfControllerView != null) {
            // The live grid state is taken from the controller when there is one; otherwise the
            // restored value is carried over unchanged.
            savedInstanceState.putBoolean(isGridOnKey, mPdfControllerView.isGridOn());
        } else {
            savedInstanceState.putBoolean(isGridOnKey, gridOnRestored);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);

        pageIndex = savedState.getInt(currentPageKey);
        inlineSearchVisible = savedState.getBoolean(inInlineSearchKey);
        gridOnRestored = savedState.getBoolean(isGridOnKey);
        // One-shot request for onPrepareOptionsMenu to push the restored grid state into the
        // controller.
        pendingGridToggle = true;

        // The activity has been restored, so load-failure cleanup may commit transactions again.
        instanceSaved = false;
    }

    @Override
    public void inflateMenu(Menu menu) {
        super.inflateMenu(menu);
        activity.getMenuInflater().inflate(R.menu.box_previewsdk_document_menu, menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hide specified menu items until the document is finished loading
        if (!documentLoaded) {
            // Items outside hiddenMenuIds keep the visibility they were inflated with.
            for (int i = 0; i < menu.size(); ++i) {
                MenuItem item = menu.getItem(i);
                if (hiddenMenuIds.contains(item.getItemId())) {
                    item.setVisible(false);
                }
            }
            return true;
        }

        // Show only "cancel" when in inline search mode,
        // all items except "cancel" otherwise
        if (mPdfControllerView != null && mPdfControllerView.isInlineSearchVisible()) {
            for (int i = 0; i < menu.size(); ++i) {
                MenuItem item = menu.getItem(i);
                if (item.getItemId() == R.id.box_previewsdk_menu_cancel_search) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }
            // The title is hidden while searching; the else branch re-enables it and refreshes it
            // only when the current fragment is a document.
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        } else {
            for (int i = 0; i < menu.size(); ++i) {
                MenuItem item = menu.getItem(i);
                if (item.getItemId() == R.id.box_previewsdk_menu_cancel_search) {
                    item.setVisible(false);
                } else {
                    item.setVisible(true);
                }
            }
            if (mPdfControllerView != null && !mPdfControllerView.isInlineSearchVisible()) {
                final BoxPreviewFragment frag = getCurrentPreviewFragment();
                if (frag instanceof BoxPreviewDocumentFragment) {
                    activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
                    updateTitle(frag);
                }
            }
        }

        // Replace grid button icon based on whether or not grid is showing
        if (mPdfControllerView != null) {
            int icon;
            // Example: restored with the grid on leads to the grid being shown, the toolbar
            // hidden, the icon set to the document icon and gridOnRestored reset. Restored with
            // the grid off leads to the grid being hidden and the toolbar shown. pendingGridToggle
            // is cleared either way.
            if (pendingGridToggle) {
                if (gridOnRestored) {
                    icon = R.drawable.ic_description_white_24dp;
                    mPdfControllerView.showThumbnailGrid();
                    hideToolbar();
                    gridOnRestored = false;
                } else {
                    icon = R.drawable.ic_box_previewsdk_apps_white_24dp;
                    mPdfControllerView.hideThumbnailGrid();
                    showToolbar();
                }
                pendingGridToggle = false;
            } else if (mPdfControllerView.isGridOn()) {
                icon = R.drawable.ic_description_white_24dp;
            } else {
                icon = R.drawable.ic_box_previewsdk_apps_white_24dp;
            }
            MenuItem item = menu.findItem(R.id.box_previewsdk_menu_pdf_grid);
            item.setIcon(icon);
        }

        return true;
    }

    @Override
    public boolean canChangeMenuItemVisibility() {
        // Returns false only while inline search is open.
        if (mPdfControllerView != null && mPdfControllerView.isInlineSearchVisible()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onPageShown(PdfEvents.PageShown pageShown) {
        // A newly shown page reveals the toolbar unless immersive mode is on. The menu is
        // refreshed, and false is returned.
        if (!mInImmersiveMode) {
            showToolbar();
        }
        activity.invalidateOptionsMenu();

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // no action on document menu items until the document has loaded
        if (!documentLoaded) {
            // Menu events are not consumed before the controller exists, since every branch below
            // dereferences mPdfControllerView.
            return false;
        }

        BoxPreviewFragment f = getCurrentPreviewFragment();
        // Non-document fragments fall through to the base handling.
        if (!(f instanceof BoxPreviewDocumentFragment)){
            return super.onOptionsItemSelected(item);
        }

        int id = item.getItemId();
        if (id == R.id.box_previewsdk_menu_search) {
            mPdfControllerView.toggleSearch();
            // The flag is read back from the controller after the toggle rather than flipped, so
            // it matches what is shown.
            inlineSearchVisible = mPdfControllerView.isInlineSearchVisible();
            return true;
        } else if (id == R.id.box_previewsdk_menu_cancel_search) {
            if (f instanceof BoxPreviewDocumentFragment) {
                mPdfControllerView.toggleSearch();
                inlineSearchVisible = false;
                return true;
            }
        } else if (id == R.id.box_previewsdk_menu_pdf_grid) {
            // Only toggle once the PSPDF fragment is resumed
            if (mPdfControllerView.getPSPDFFragment().isResumed()) {
                mPdfControllerView.toggleThumbnailGrid();
                if (mPdfControllerView.isGridOn()) {
                    hideToolbar();
                } else {
                    showToolbar();
                }
                activity.invalidateOptionsMenu();
            }
            // The click is consumed even when the PDF fragment is not resumed and nothing is
            // toggled.
            return true;
        } else if (id == R.id.box_previewsdk_menu_outline) {
            mPdfControllerView.toggleOutline();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Reopens inline search that was open before a restore, then clears the flag so this
        // happens once.
        if (mPdfControllerView != null && inlineSearchVisible) {
            mPdfControllerView.showSearchInline();
            inlineSearchVisible = false;
        }
    }

    @Override
    protected void initViewPager() {
        super.initViewPager();
        // Registers this class for the PDF callbacks below: load, failure, clicks and page
        // changes.
        mBoxViewPager.setDocumentListener(this);
    }

    @Override
    public void onDestroy() {
        // The controller is closed before base teardown runs.
        if (mPdfControllerView != null) {
            mPdfControllerView.closeController();
        }
        super.onDestroy();
    }

    @Override
    public void onDocumentLoaded(PdfDocument pdfDocument) {
        BoxPreviewFragment frag = getCurrentPreviewFragment();

        // Loads for a non-document fragment, or with a null document, change nothing, so the menu
        // stays locked.
        if (frag instanceof BoxPreviewDocumentFragment
            && pdfDocument != null
        ) {
            BoxPreviewDocumentFragment documentFrag = (BoxPreviewDocumentFragment) frag;
            documentFrag.onDocumentLoaded();

            // set up the controller when there is none or it belongs to another PDF fragment
            if (mPdfControllerView == null
                || mPdfControllerView.getPSPDFFragment() != documentFrag.getPdfFragment()
            ) {
                final ViewGroup overlay = (ViewGroup) activity.findViewById(R.id.box_previewsdk_overlay_container);
                final BoxPSPDFFragment pdfFragment = (BoxPSPDFFragment) documentFrag.getPdfFragment();
                // A controller view already in the layout is reused as is. Only a newly created
                // one is anchored to the overlay and given this page-shown listener.
                mPdfControllerView = (BoxPdfControllerView) activity.findViewById(R.id.box_previewsdk_pdf_controller_view);
                if (mPdfControllerView == null) {
                    mPdfControllerView = new BoxPdfControllerView(activity, pdfFragment.getViewConfiguration(), pdfFragment, documentFrag.getBoxFile());
                    mPdfControllerView.setAnchorView(overlay);
                    mPdfControllerView.setOnPageShownListener(this);
                }
            }

            documentLoaded = true;

            // ensure the page is set that was stored in savedInstanceState
            documentFrag.getPdfFragment().setPageIndex(pageIndex, false);

            // Invalidate the menu after document is fully loaded
            activity.invalidateOptionsMenu();
        }

    }

    @Override
    public void onDocumentLoadFailed(Throwable throwable) {
        BoxPreviewFragment previewFragment = getCurrentPreviewFragment();

        if (previewFragment instanceof BoxPreviewDocumentFragment) {
            BoxPreviewDocumentFragment documentFragment = (BoxPreviewDocumentFragment) previewFragment;
            final PdfFragment pdfFragment = documentFragment.getPdfFragment();

            // remove the PDF fragment unless the instance state was saved
            if (!instanceSaved
                && pdfFragment != null
            ) {
                // The removal is skipped once state is saved, since committing then would throw
                // IllegalStateException.
                final FragmentManager fm = activity.getSupportFragmentManager();
                final FragmentTransaction ft = fm.beginTransaction();
                ft.remove(pdfFragment);
                ft.commit();
            }

            // show the unavailable view on error
            documentFragment.showUnavailable(activity.getResources().getString(R.string.preview_unavailable));
        }

        // ensure the controller is closed in all other error cases
        if (mPdfControllerView != null) {
            mPdfControllerView.closeController();
        }
    }

    /**
     * These DocumentListener callbacks need no handling here; onDocumentSave returns true.
     */
    @Override
    public void onDocumentZoomed(PdfDocument pdfDocument, int i, float v) {}

    @Override
    public void onDocumentSaveFailed(@NonNull PdfDocument pdfDocument, @NonNull Throwable throwable) {}

    @Override
    public boolean onDocumentSave(@NonNull PdfDocument pdfDocument, @NonNull DocumentSaveOptions documentSaveOptions) {return true;}

    @Override
    public void onDocumentSaved(PdfDocument pdfDocument) {}

    @Override
    public boolean onPageClick(PdfDocument pdfDocument, int i, @Nullable MotionEvent motionEvent, @Nullable PointF pointF, @Nullable Annotation annotation) {
        if (annotation == null) {
            // When the controller reports a visible view other than 0, a blank-area tap only
            // dismisses the keyboard; otherwise it toggles the toolbar.
            if (mPdfControllerView.getVisibleView() != 0) {
                hideKeyboard();
            } else {
                if (toolbarVisible) {
                    hideAndAnimateToolbar();
                    hideToolbar();
                } else {
                    showAndAnimateToolbar();
                    showToolbar();
                }
            }
            return true;
        } else {
            // Taps on annotations return false, so the event is not consumed here.
            return false;
        }
    }

    @Override
    public boolean onDocumentClick() {
        // Same toggle as a blank page tap, but it returns false.
        if (toolbarVisible) {
            hideAndAnimateToolbar();
            hideToolbar();
        } else {
            showAndAnimateToolbar();
            showToolbar();
        }
        return false;
    }

    @Override
    public void onPageChanged(PdfDocument document, int page) {
        // Before a controller exists the page is not recorded either, so pageIndex keeps its
        // restored value.
        if (mPdfControllerView == null || mPdfControllerView.getPSPDFViews() == null) {
            return;
        }

        if (mPdfControllerView.getPSPDFViews().getPageNumberOverlayView() != null) {
                // Pages are zero-based. Example: page 4 of a 10-page document formats as 5 and 10
                // into the overlay string.
                String pageNumberStr = String.format(
                    activity.getResources().getString(R.string.box_previewsdk_page_overlay),
                    (page + 1), document.getPageCount());
                mPdfControllerView.getPSPDFViews().getPageNumberOverlayView().setText(pageNumberStr);
                // Cancelling first makes rapid page changes restart the fade. The overlay appears
                // at once, then fades out after 1500 ms.
                mPdfControllerView.getPSPDFViews().getPageNumberOverlayView().animate().cancel();
                mPdfControllerView.getPSPDFViews().getPageNumberOverlayView().animate().alpha(1f).setStartDelay(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The listener is removed so the fade-out does not trigger another fade.
                        mPdfControllerView.getPSPDFViews().getPageNumberOverlayView().animate().alpha(0f).setStartDelay(1500).setListener(null);
                    }
                });
        }

        // update the current page index
        pageIndex = page;
    }

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    private void hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void hideToolbar() {
        if (mPdfControllerView == null) {
            return;
        }
        hideKeyboard();

        // don't hide the toolbar while this view is showing
        if (mPdfControllerView.getPSPDFViews().getOutlineView() != null
                && mPdfControllerView.getPSPDFViews().getOutlineView().isShown()) {
            return;
        }

        // The flag changes only after the outline check, so an open outline leaves it true.
        toolbarVisible = false;
        // With no thumbnail bar, hiding only updates the flag.
        if (mPdfControllerView.getViewConfiguration().getThumbnailBarMode() != ThumbnailBarMode.THUMBNAIL_BAR_MODE_NONE) {
            // Hide Thumbnail bar and page number
            ArrayList<Animator> animators = new ArrayList<>();
            // Slides the bar down by its own height. The page-number overlay moves by the bar's
            // height too, so both travel together.
            animators.add(ObjectAnimator.ofFloat(mPdfControllerView.getPSPDFViews().getThumbnailBarView(), "translationY", 0, mPdfControllerView.getPSPDFViews().getThumbnailBarView().getHeight()));
            if (mPdfControllerView.getViewConfiguration().isShowPageNumberOverlay()) {
                animators.add(ObjectAnimator.ofFloat(mPdfControllerView.getPSPDFViews().getPageNumberOverlayView(), "translationY", 0, mPdfControllerView.getPSPDFViews().getThumbnailBarView().getHeight()));
            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            animatorSet.start();
        }
    }

    private void showToolbar() {
        if (mPdfControllerView == null) {
            return;
        }

        toolbarVisible = true;
        if (mPdfControllerView.getViewConfiguration().getThumbnailBarMode() != ThumbnailBarMode.THUMBNAIL_BAR_MODE_NONE) {
            // Show them.
            ArrayList<Animator> animators = new ArrayList<>();
            // Animates from the current offset back to 0, so a partly finished hide reverses
            // smoothly.
            animators.add(ObjectAnimator.ofFloat(mPdfControllerView.getPSPDFViews().getThumbnailBarView(), "translationY",
                mPdfControllerView.getPSPDFViews().getThumbnailBarView().getTranslationY(), 0));
            if (mPdfControllerView.getViewConfiguration().isShowPageNumberOverlay()) {
                animators.add(ObjectAnimator.ofFloat(mPdfControllerView.getPSPDFViews().getPageNumberOverlayView(), "translationY",
                    mPdfControllerView.getPSPDFViews().getPageNumberOverlayView().getTranslationY(), 0));

            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            animatorSet.start();
        }
    }

    @Override
    public boolean supportsImmersiveMode() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        if (mPdfControllerView != null) {
            // Back closes the grid first, then inline search. It returns false when neither is
            // open so the host handles Back.
            if (mPdfControllerView.isGridOn()) {
                mPdfControllerView.toggleThumbnailGrid();
                activity.invalidateOptionsMenu();
                return true;
            } else if (mPdfControllerView.isInlineSearchVisible()) {
                mPdfControllerView.toggleSearch();
                inlineSearchVisible = false;
                activity.invalidateOptionsMenu();
                return true;
            }
        }
        return false;
    }
}
