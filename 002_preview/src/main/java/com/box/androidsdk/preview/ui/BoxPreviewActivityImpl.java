/*
 * Drives the preview screen for a host AppCompatActivity: theme and status-bar colour, the
 * toolbar, immersive mode and the pager of preview fragments. The constructor applies the theme
 * and binds views. loadContent must follow it to set the controller, file and folder and fill the
 * pager. The toolbar title follows the current item through LiveData from PreviewRepo and a
 * PreviewItemsViewModel. Fragment callbacks (tap, scroll, visible) toggle immersive mode, and
 * mInImmersiveMode is saved and restored across recreation. Many methods return defaults or do
 * nothing so subclasses can override them.
 */
package com.box.androidsdk.preview.ui;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.utils.BoxLogUtils;
import com.box.androidsdk.preview.BoxPreviewViewPager;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.adapters.PreviewFragmentStatePagerAdapter;
import com.box.androidsdk.preview.ext.BoxPreviewUtils;
import com.box.androidsdk.preview.ext.PreviewController;
import com.box.androidsdk.preview.fragments.BoxPreviewFragment;
import com.box.androidsdk.preview.viewmodel.BoxFolderRepo;
import com.box.androidsdk.preview.viewmodel.PreviewItemsViewModel;
import com.box.androidsdk.preview.viewmodel.PreviewItemsViewModelFactory;
import com.box.androidsdk.preview.viewmodel.PreviewRepo;

import java.io.Serializable;

/**
 *  Base implementation of the preview activity behaviour: toolbar, immersive mode and view pager.
 */
public class BoxPreviewActivityImpl implements BoxPreviewFragment.Listener {

    private static final String TAG = BoxPreviewActivityImpl.class.getName();

    /**
     * Bundle key for mInImmersiveMode, written in saveInstanceState and read in the constructor.
     */
    private static final String IN_IMMERSIVE_MODE = "BoxPreviewActivityImpl.ImmersiveState";

    /**
     * Host activity; every view lookup, menu inflation, fragment manager and lifecycle owner comes
     * from it.
     */
    final AppCompatActivity activity;

    protected ViewGroup mRoot;

    protected ViewGroup mToolBarContainer;

    protected Toolbar mToolbar;

    /**
     * The menu last passed to inflateMenu.
     */
    Menu optionsMenu;

    /**
     * True while the toolbar is hidden and the system bars are in low-profile fullscreen.
     */
    protected boolean mInImmersiveMode = false;

    protected BoxPreviewViewPager mBoxViewPager;

    /**
     * Set by loadContent and cast back to the caller's type in getPreviewController.
     */
    protected PreviewController mPreviewController;

    /**
     * Updated by loadContent and again whenever the observed current item changes.
     */
    BoxFile currentFile;

    BoxFolder currentFolder;

    /**
     * Only assigned when a folder is given; with a null folder the previous value is kept.
     */
    BoxIteratorItems folderItems;

    public BoxPreviewActivityImpl(AppCompatActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        if (savedInstanceState != null) {
            // Defaults to false when the key is absent.
            mInImmersiveMode = savedInstanceState.getBoolean(IN_IMMERSIVE_MODE, false);
        }
        // The theme is applied before views are looked up. The activity must already contain the
        // toolbar id, because initView reads its menu straight away.
        applyTheme();
        initView();
    }

    protected void initView() {
        mToolBarContainer = (ViewGroup) activity.findViewById(R.id.box_previewsdk_toolbar_container);
        mToolbar = (Toolbar) activity.findViewById(R.id.box_previewsdk_toolbar);
        mRoot = (ViewGroup) activity.findViewById(R.id.box_previewsdk_root_layout);
        // Every toolbar menu item starts enabled.
        setMenuItemsEnabled(true);

        // The observer is tied to the activity's lifecycle, so it stops when the activity is
        // destroyed.
        final PreviewRepo previewRepo = PreviewRepo.getInstance();
        LiveData<PreviewRepo.RepoContainer> liveData = previewRepo.getCurrentRepos();
        liveData.observe(activity, new Observer<PreviewRepo.RepoContainer>() {
            @Override
            public void onChanged(@Nullable final PreviewRepo.RepoContainer repoContainer) {

                // A null container is ignored.
                if(repoContainer != null) {
                    observeCurrentItem(repoContainer);
                }
            }
        });
    }

    /**
     * ViewModelProviders returns the view model already stored for this activity if one exists, so
     * the factory and its folder repo take effect only on the first call.
     */
    private void observeCurrentItem(PreviewRepo.RepoContainer repoContainer) {
        final PreviewItemsViewModelFactory factory = new PreviewItemsViewModelFactory(repoContainer.getFolderRepo());
        final PreviewItemsViewModel viewModel = ViewModelProviders.of(activity, factory).get(PreviewItemsViewModel.class);
        LiveData<BoxFolderRepo.BoxItemPosition> currItem = viewModel.getCurrentItem();
        currItem.observe(this.activity, new Observer<BoxFolderRepo.BoxItemPosition>() {
            @Override
            public void onChanged(@Nullable BoxFolderRepo.BoxItemPosition boxItemPosition) {
                if(boxItemPosition != null) {
                    // The observed item becomes currentFile and its name becomes the title.
                    currentFile = boxItemPosition.getItem();
                    mToolbar.setTitle(currentFile.getName());
                }
            }
        });
    }

    /**
     * T must be both a PreviewController and Serializable.
     */
    public <T extends PreviewController & Serializable> void loadContent(T previewController, BoxFile file, BoxFolder folder) {
        currentFile = file;
        currentFolder = folder;
        if (currentFolder != null) {
            folderItems = currentFolder.getItemCollection();
        }
        mPreviewController = previewController;
        // Must run last, because initViewPager reads currentFile, currentFolder and the controller
        // set above.
        initViewPager();
    }

    private void applyTheme() {

        int theme = R.style.box_previewsdk_dark_theme;
        activity.setTheme(theme);

        // The status-bar colour is only set on API 21 and up. The system-bar-backgrounds flag is
        // required for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int[] attrs = new int[] { R.attr.boxStatusBar };
            TypedArray a = activity.obtainStyledAttributes(attrs);
            // Reads boxStatusBar from the current theme, falling back to the dark translucent
            // colour; the TypedArray is recycled right after.
            int color = a.getColor(0, activity.getResources().getColor(R.color.box_previewsdk_dark_translucent));
            a.recycle();
            window.setStatusBarColor(color);
        }
    }

    /**
     * Shows the toolbar when immersive and hides it otherwise.
     */
    public void toggleInteractiveMode() {
        if (mInImmersiveMode) {
            showAndAnimateToolbar();
        } else {
            hideAndAnimateToolbar();
        }
    }

    public void showAndAnimateToolbar() {
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN keeps content laid out behind the status bar while
        // the bar itself stays visible.
        mInImmersiveMode = false;
        mToolBarContainer.setVisibility(View.VISIBLE);
        int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        mRoot.setSystemUiVisibility(systemUiVisibility);

        // Slides the container back to y = 0, decelerating with factor 2.
        mToolBarContainer.animate().translationY(0f).setInterpolator(new DecelerateInterpolator(2)).start();
        setMenuItemsEnabled(true);
    }

    public void hideAndAnimateToolbar() {
        // The toolbar is moved up by its own height plus the status bar height. For example, a 56
        // px toolbar and a 24 px status bar give translationY −80.
        final int statusBarHeight = BoxPreviewUtils.getStatusBarHeight(activity);
        mInImmersiveMode = true;
        // Menu items are disabled during the slide-out and re-enabled in the end action, once the
        // container is gone.
        setMenuItemsEnabled(false);
        final ViewPropertyAnimator anim = mToolBarContainer.animate();
        int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // LOW_PROFILE dims the navigation bar and FULLSCREEN hides the status bar.
        systemUiVisibility |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        mRoot.setSystemUiVisibility(systemUiVisibility);

        // The container is set to GONE only after the slide finishes, so the animation stays
        // visible.
        anim.withEndAction(new Runnable() {
            @Override
            public void run() {
                mToolBarContainer.setVisibility(View.GONE);
                setMenuItemsEnabled(true);
            }
        });
        anim.translationY(-mToolbar.getHeight() - statusBarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /**
     * The base class only stores the menu; subclasses call this first and then inflate their own
     * items.
     */
    public void inflateMenu(Menu menu) {
        optionsMenu = menu;
    }

    protected void initViewPager() {
        mBoxViewPager = (BoxPreviewViewPager) activity.findViewById(R.id.box_view_pager);
        // A layout without the pager id leaves mBoxViewPager null and loads nothing.
        if (mBoxViewPager == null) {
            return;
        }

        BoxLogUtils.nonFatalE(this.getClass().getSimpleName(), "initViewPager(): LoadItems in the viewpager", null);
        mBoxViewPager.init();
        // init runs before items are loaded; the listener is attached after loading.
        mBoxViewPager.loadItemsFromFolder(getPreviewController(), currentFile, currentFolder);
        mBoxViewPager.setFragmentListener(this);
    }

    public boolean onBackPressed() {
        // Returning false means the back press was not consumed.
        return false;
    }

    /**
     * Called when an object (fragment / thumbnail) is visible
     *
     * @param object that can be visible
     */
    @Override
    public void onFragmentVisible(BoxPreviewFragment object) {
        // Each newly visible fragment triggers a menu rebuild and re-applies the isPagingEnabled
        // hook to the pager.
        activity.invalidateOptionsMenu();
        mBoxViewPager.setIsPagingEnabled(isPagingEnabled());
    }

    @Override
    public void onFragmentLoaded(BoxPreviewFragment object) {
    }

    @Override
    public void onFragmentUnloaded(BoxPreviewFragment object) {
    }

    /**
     * Called when the user taps the screen (anywhere that's not onscreen controls)
     */
    @Override
    public void onFragmentTapped() {
        // Any tap flips between the toolbar and immersive mode.
        toggleInteractiveMode();
    }

    @Override
    public void onFragmentScrolled() {
        // Scrolling can only hide the toolbar, never show it.
        if (!mInImmersiveMode) {
            toggleInteractiveMode();
        }
    }

    @Override
    public void onError(Exception e) {
        // Only the exception's message is logged.
        BoxLogUtils.e(TAG, e.getMessage());
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onResume() {
    }

    public boolean isPagingEnabled() {
        return true;
    }

    protected BoxPreviewFragment getCurrentPreviewFragment() {
        if (mBoxViewPager != null && mBoxViewPager.getAdapter() != null) {
            // Assumes the adapter is a PreviewFragmentStatePagerAdapter; returns null when the
            // pager or its adapter is missing.
            PreviewFragmentStatePagerAdapter adapter = (PreviewFragmentStatePagerAdapter) mBoxViewPager.getAdapter();
            return adapter.getFragmentAt(mBoxViewPager.getCurrentItem());
        }
        return null;
    }

    public boolean supportsImmersiveMode() {
        return true;
    }

    public void saveInstanceState(Bundle outState) {
        outState.putBoolean(IN_IMMERSIVE_MODE, mInImmersiveMode);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    public <T extends PreviewController & Serializable> T getPreviewController() {
        // Unchecked cast to whatever T the caller infers.
        return (T) mPreviewController;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Does nothing here; subclasses decide how to display the text.
     */
    protected void showUnavailable(final String text) {
    }

    protected void showNetworkUnavailable() {
        String message = activity.getResources().getString(R.string.preview_unavailable);
        String subtext = activity.getResources().getString(R.string.box_previewsdk_please_check_internet_connection);
        // The message and subtext are joined by a newline.
        showUnavailable(message + "\n" + subtext);
    }

    /**
     * Shows the name of the fragment's file as the title.
     */
    protected void updateTitle(BoxPreviewFragment fragment) {
        // The fragment must have a BoxFile, since its name is read directly.
        mToolbar.setTitle(fragment.getBoxFile().getName());
    }

    public boolean canChangeMenuItemVisibility() {
        return true;
    }

    private void setMenuItemsEnabled(boolean isEnabled) {
        // Uses the toolbar's own menu rather than optionsMenu; with an empty menu the loop does
        // nothing.
        Menu menu = mToolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setEnabled(isEnabled);
        }
    }
}
