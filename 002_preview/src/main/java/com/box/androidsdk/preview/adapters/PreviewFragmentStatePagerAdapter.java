/*
 * Backs a ViewPager with one preview fragment per BoxFile, built through
 * BoxPreviewFragment.createInstance for each page. instantiateItem gives each fragment the shared
 * controller, plus the document listener for document pages, and records it in fragmentRefs under
 * its position. destroyItem removes that entry, so getFragmentAt returns only pages the pager
 * still holds. When an image or video page is built, a background task requests thumbnails for its
 * two neighbours. It skips a neighbour that has a live registered fragment or whose thumbnail the
 * controller's storage already has.
 */
package com.box.androidsdk.preview.adapters;

import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.ViewGroup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.requests.BoxRequest;
import com.box.androidsdk.content.requests.BoxRequestsFile;
import com.box.androidsdk.preview.ext.InspectableBoxFutureTask;
import com.box.androidsdk.preview.fragments.BoxPreviewDocumentFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewImageFragment;
import com.box.androidsdk.preview.fragments.BoxPreviewVideoFragment;

import java.lang.ref.WeakReference;
import java.util.List;

/* PreviewFragmentStatePagerAdapter provides preview fragments for a list of files.
 * This allows for swiping through files using ViewPager.
 */
public class PreviewFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount treats a null list as empty, but the other methods index files directly and need it
     * to be non-null.
     */
    private final List<BoxFile> files;
    private final BoxPreviewFragment.BoxPreviewController controller;
    // Associate position with fragment
    private final SparseArray<WeakReference<BoxPreviewFragment>> fragmentRefs = new SparseArray<WeakReference<BoxPreviewFragment>>();

    public PreviewFragmentStatePagerAdapter(FragmentManager fm, List<BoxFile> listItems, BoxPreviewFragment.BoxPreviewController controller) {
        super(fm);
        this.files = listItems;
        this.controller = controller;
    }

    @Override
    public Fragment getItem(final int i) {
        final int position = i;
        BoxPreviewFragment previewFragment = BoxPreviewFragment.createInstance(files.get(position), position);
        // Only image and video previews prefetch neighbour thumbnails. For page 3 the task
        // requests pages 4 and 2. For page 0 it asks for pages 1 and -1, and prefetchThumbnail
        // drops -1.
        if (previewFragment instanceof BoxPreviewImageFragment || previewFragment instanceof BoxPreviewVideoFragment) {
            AsyncTask<Void, Void, Void> previewAdjacentFragment = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    int position1 = position + 1;
                    int position2 = position - 1;

                    prefetchThumbnail(position1);
                    prefetchThumbnail(position2);

                    return null;
                }
            };

            // The storage check and the task submission run in doInBackground, off the thread that
            // calls getItem.
            previewAdjacentFragment.execute();
        }

        return previewFragment;
    }

    /**
     * Fetch a thumbnail.
     * @param position position of the file whose thumbnail is cached
     */
    private void prefetchThumbnail(int position) {
        if (position >= files.size()) {
            return;
        }

        if (position < 0) {
            return;
        }

        WeakReference<BoxPreviewFragment> fragmentRef = fragmentRefs.get(position);
        BoxFile file = files.get(position);

        // A live fragment registered at this position means the pager already holds that page, so
        // nothing is fetched. Otherwise the download happens only when storage lacks the
        // thumbnail.
        if (fragmentRef == null || fragmentRef.get() == null) {
            if (!controller.getStorage().isThumbnailFilePresent(file)) {
                BoxRequestsFile.DownloadThumbnail request = BoxPreviewImageFragment.getCacheThumbnailRequest(controller, files.get(position));
                // The download request is wrapped in a task tagged "thumbnail" and handed to the
                // controller along with the position and file id.
                InspectableBoxFutureTask<BoxDownload> task = new InspectableBoxFutureTask<BoxDownload>(BoxDownload.class, (BoxRequest) request);
                task.setTag("thumbnail");
                controller.execute(task, position, file.getId());
            }
        }
    }

    @Override
    public int getCount() {
        return (files == null) ? 0 : files.size();
    }

    /**
     * Callers must pass a position from 0 to getCount()-1, because the index goes straight to the
     * list.
     */
    public BoxItem getBoxItemAt(int pos){
        return files.get(pos);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is dropped before the superclass removes the fragment, so getFragmentAt stops
        // returning a page the pager has released.
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment it already holds, possibly one the FragmentManager
        // restored, without calling getItem. Attaching the controller here covers both that path
        // and a newly built fragment.
        Object obj = super.instantiateItem(container, position);

        if (obj instanceof BoxPreviewFragment) {
            ((BoxPreviewFragment)obj).setPreviewController(controller);
            fragmentRefs.put(position, new WeakReference<BoxPreviewFragment>((BoxPreviewFragment)obj));
        }

        // Set listener if document fragment
        if (obj instanceof BoxPreviewDocumentFragment && controller.getDocumentListener() != null) {
            ((BoxPreviewDocumentFragment)obj).setDocumentListener(controller.getDocumentListener());
        }

        return obj;
    }

    public BoxPreviewFragment getFragmentAt(int position) {
        WeakReference<BoxPreviewFragment> fragmentRef = fragmentRefs.get(position);
        return (fragmentRef != null) ? fragmentRef.get() : null;
    }


    public void refreshFragmentOnInternetConnectionChanged(int pos, boolean isInternetAvailable){

        // Positions outside the file list are ignored.
        if (pos >= files.size() || pos < 0){
            return;
        }

        BoxPreviewFragment fragment = getFragmentAt(pos);
        // Only a resumed fragment is told about the connection change. A missing, collected or
        // non-resumed fragment gets no call.
        if (fragment != null && fragment.isResumed()){
            fragment.onInternetConnectionChanged(isInternetAvailable);
        }
    }
}
