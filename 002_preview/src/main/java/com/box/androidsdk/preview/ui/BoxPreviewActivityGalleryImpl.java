/*
 * Lays a thumbnail grid over the media pager and switches between the two from the toolbar menu.
 * The grid menu item pushes a grid fragment onto the back stack. The image menu item, or the grid
 * reporting that it closed, clears the grid state. mGridViewShowing is the shared state: it picks
 * which menu item is visible, blocks tap-driven toolbar toggling and tells other code not to
 * change menu visibility. The flag is saved to the Bundle, and on recreation the restored grid
 * fragment is found by tag and reattached to this listener.
 */
package com.box.androidsdk.preview.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.fragments.BoxPreviewGridFragment;

/**
 * Preview implementation that displays media as a gallery, with a switchable grid view of thumbnails.
 */
public class BoxPreviewActivityGalleryImpl extends BoxPreviewActivityMediaImpl implements BoxPreviewGridFragment.GridListener {

    /**
     * Bundle key under which saveInstanceState stores mGridViewShowing and the constructor reads
     * it back.
     */
    protected static String EXTRA_IS_GRIDVIEW_SHOWING = "extraIsGridViewShowing";


    /**
     * True from the moment the grid is opened until it is closed; read by every menu callback and
     * by onFragmentTapped.
     */
    protected boolean mGridViewShowing;

    public BoxPreviewActivityGalleryImpl(AppCompatActivity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
        if (savedInstanceState != null) {
            // A Bundle without the key yields false, so a missing entry means the pager is
            // showing.
            mGridViewShowing = savedInstanceState.getBoolean(EXTRA_IS_GRIDVIEW_SHOWING);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // Uses the same tag that showGridView passes to replace, so the grid fragment rebuilt
            // by the FragmentManager gets this new instance as its listener.
            Fragment gridFragment = fragmentManager.findFragmentByTag(BoxPreviewGridFragment.class.getName());
            if (gridFragment instanceof BoxPreviewGridFragment) {
                ((BoxPreviewGridFragment) gridFragment).setListener(this);
            }
        }
    }

    /**
     * Called when the user taps an image (thumbnail) from grid view.
     *
     * @param position the position of the image
     */
    @Override
    public void onImageSelected(int position) {
        // Popping undoes the transaction added in showGridView, which removes the grid;
        // mGridViewShowing is not changed here.
        activity.getSupportFragmentManager().popBackStack();
    }

    /**
     * Called when the grid view is closed.
     */
    @Override
    public void onGridViewClosed() {
        // Clears the flag, pauses any playing media and rebuilds the menu through
        // setGridViewShowing.
        setGridViewShowing(false);
    }


    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        outState.putBoolean(EXTRA_IS_GRIDVIEW_SHOWING, mGridViewShowing);
    }

    @Override
    public void onFragmentTapped() {
        // While the grid covers the pager, taps do not toggle the toolbar or immersive mode.
        if (!mGridViewShowing) {
            super.onFragmentTapped();
        }
    }

    private void showGridView() {
        final FragmentManager fm = activity.getSupportFragmentManager();

        // The grid receives the pager's item list and current position.
        BoxPreviewGridFragment grid = BoxPreviewGridFragment.createInstance(getPreviewController(), mBoxViewPager.getItems(), mBoxViewPager.getCurrentItem());
        grid.setListener(this);
        // Fade animations cover entering, exiting and popping. addToBackStack is what lets
        // popBackStack remove the grid. The class-name tag is what the constructor searches for.
        fm.beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .addToBackStack(null).replace(R.id.box_previewsdk_overlay_container, grid, BoxPreviewGridFragment.class.getName()).commit();
    }


    private void setGridViewShowing(boolean isShowing) {
        // mediaControls can be null, and pause is only called while it is actually playing.
        if(mediaControls != null && mediaControls.isPlaying()){
            mediaControls.pause();
        }
        mGridViewShowing = isShowing;
        // Invalidating makes the activity call onPrepareOptionsMenu again, so the visible items
        // match the new flag.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void inflateMenu(Menu menu) {
        super.inflateMenu(menu);
        activity.getMenuInflater().inflate(R.menu.box_previewsdk_image_menu, menu);
        MenuItem gridMenuItem = menu.findItem(R.id.box_previewsdk_menu_grid);
        // The grid and image items are mutually exclusive: exactly one of them is shown for a
        // given flag value.
        gridMenuItem.setVisible(!mGridViewShowing);
        MenuItem folder = menu.findItem(R.id.box_previewsdk_menu_image);
        folder.setVisible(mGridViewShowing);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (mGridViewShowing) {
            // The title is blanked in grid mode. Every item except the image icon is hidden,
            // including items the superclass added.
            mToolbar.setTitle("");
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                // In Grid view, the only visible item is the image icon.
                item.setVisible(item.getItemId() == R.id.box_previewsdk_menu_image);
            }
        } else {
            // Back in pager mode, the grid item is shown again and the image item is hidden.
            MenuItem gridMenuItem = menu.findItem(R.id.box_previewsdk_menu_grid);
            gridMenuItem.setVisible(true);
            MenuItem folder = menu.findItem(R.id.box_previewsdk_menu_image);
            folder.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean canChangeMenuItemVisibility() {
        // Returns false while the grid is open, so callers leave the grid-mode menu as prepared
        // here.
        return !mGridViewShowing;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a pager there is nothing to show in a grid, so the item is reported as
        // unhandled.
        if (mBoxViewPager == null) {
            return false;
        }

        if(item.getItemId() == R.id.box_previewsdk_menu_grid) {
            // A grid tap while the grid is already open falls through to the superclass.
            if (!mGridViewShowing) {
                if(mediaControls != null){
                    mediaControls.pause();
                }
                // The fragment is committed before the flag is set. setGridViewShowing then
                // invalidates the menu, hiding the grid item and showing the image item.
                showGridView();
                setGridViewShowing(true);
                return true;
            }
        } else if(item.getItemId() == R.id.box_previewsdk_menu_image) {
            if (mGridViewShowing) {
                setGridViewShowing(false);
                // The flag is cleared before popping, so the rebuilt menu and tap handling already
                // reflect pager mode.
                activity.getSupportFragmentManager().popBackStack();
                return true;
            }
        }
        // Items not handled above go to the parent; the base class returns false.
        return super.onOptionsItemSelected(item);
    }

}
