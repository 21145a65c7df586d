/*
 * Pages Box file previews through a FragmentStatePagerAdapter, building one preview fragment per
 * file in the list. For image and video pages, getItem also starts a background task that requests
 * thumbnails for the two adjacent files. instantiateItem gives each preview fragment the shared
 * controller and records a weak reference to it by position, and destroyItem drops that reference.
 * The position map lets thumbnail caching skip pages that are alive, and lets connectivity changes
 * reach the fragment at a position only while it is resumed.
 */
package com.box.androidsdk.preview.adapters;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.requests.BoxRequestsFile;
import com.box.androidsdk.preview.ext.InspectableBoxFutureTask;
import com.box.androidsdk.preview.fragments.BoxPreviewDocumentFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewImageFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewVideoFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PreviewFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<BoxFile> files;
    private final BoxPreviewFragment.BoxPreviewController controller;

    /**
     * Weak references keyed by page position, so live fragments can be looked up without being
     * kept from collection.
     */
    private final SparseArray<WeakReference<BoxPreviewFragment>> fragmentRefs = new SparseArray<WeakReference<BoxPreviewFragment>>();

    public PreviewFragmentStatePagerAdapter(FragmentManager fm, ArrayList<BoxFile> files, BoxPreviewFragment.BoxPreviewController controller) {
        super(fm);
        this.files = files;
        this.controller = controller;
    }

    @Override
    public Fragment getItem(final int i) {
        final BoxPreviewFragment fragment = BoxPreviewFragment.createInstance(files.get(i), i);
        if ((fragment instanceof BoxPreviewImageFragment) || (fragment instanceof BoxPreviewVideoFragment)) {
            //cache the neighbouring thumbnails
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // For page 3 of 5, thumbnails for 4 and 2 are requested. For i = 0, left is
                    // -1, and on the last page right equals files.size(); cacheThumbnail's range
                    // check drops both.
                    int right = i + 1;
                    int left = i - 1;
                    cacheThumbnail(right);
                    cacheThumbnail(left);
                    return null;
                }
            }.execute();
        }
        return fragment;
    }

    private void cacheThumbnail(int i) {
        if (i < files.size() && i >= 0) {
            final WeakReference<BoxPreviewFragment> weakRef = fragmentRefs.get(i);
            final BoxFile file = files.get(i);

            // A download is queued only when no live fragment holds that position and storage has
            // no thumbnail file for it yet, so neighbours already shown or cached are not fetched
            // again.
            if ((weakRef == null || weakRef.get() == null) && !controller.getStorage().isThumbnailFilePresent(file)) {
                final BoxRequestsFile.DownloadThumbnail request = BoxPreviewImageFragment.getCacheThumbnailRequest(controller, files.get(i));
                final InspectableBoxFutureTask boxFutureTask = new InspectableBoxFutureTask<BoxDownload>(BoxDownload.class, request);
                // The controller receives the tagged task together with the page position and the
                // file id.
                boxFutureTask.setTag("thumbnail");
                controller.execute(boxFutureTask, i, file.getId());
            }
        }
    }

    @Override
    public int getCount() {
        // A null list is reported as zero pages.
        return files == null ? 0 : files.size();
    }

    public BoxItem getBoxItemAt(int i) {
        // Unlike refreshFragmentOnInternetConnectionChanged, there is no range check here, so an
        // out-of-range index throws from ArrayList.get.
        return (BoxItem) files.get(i);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The reference is dropped first, so getFragmentAt returns null for a page being torn
        // down.
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back an existing or restored fragment instead of calling
        // getItem, so the controller and reference are set here to cover both cases.
        Object object = super.instantiateItem(container, position);

        if (object instanceof BoxPreviewFragment) {
            ((BoxPreviewFragment) object).setPreviewController(controller);
            fragmentRefs.put(position, new WeakReference<BoxPreviewFragment>((BoxPreviewFragment) object));
        }

        if (object instanceof BoxPreviewDocumentFragment) {
            // A document listener is attached only when the controller supplies one.
            if (controller.getDocumentListener() != null) {
                ((BoxPreviewDocumentFragment) object).setDocumentListener(controller.getDocumentListener());
            }
        }

        return object;
    }

    public BoxPreviewFragment getFragmentAt(int position) {
        final WeakReference<BoxPreviewFragment> weakRef = fragmentRefs.get(position);
        return weakRef != null ? weakRef.get() : null;
    }

    public void refreshFragmentOnInternetConnectionChanged(int position, boolean isConnected) {
        // Out-of-range positions are ignored without error.
        if (position >= files.size() || position < 0) {
            return;
        }
        final BoxPreviewFragment currentPreviewFragment = getFragmentAt(position);
        // A missing or non-resumed fragment receives no notice of this change.
        if (currentPreviewFragment != null && currentPreviewFragment.isResumed()) {
            currentPreviewFragment.onInternetConnectionChanged(isConnected);
        }
    }
}
