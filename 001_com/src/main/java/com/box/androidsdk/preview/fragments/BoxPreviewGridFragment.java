/*
 * Shows a list of files as a grid of media thumbnails and reports which one was picked. The file
 * list and the preview controller come from the fragment arguments built by createInstance.
 * onCreateView hands them to a BoxMediaItemAdapter in a RecyclerView. Taps are mapped back to an
 * index in the list by file ID and passed to the GridListener, which is also told when the
 * fragment detaches.
 */
package com.box.androidsdk.preview.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.box.androidsdk.browse.adapters.BoxItemAdapter;
import com.box.androidsdk.browse.adapters.BoxMediaItemAdapter;
import com.box.androidsdk.browse.filters.BoxItemFilter;
import com.box.androidsdk.browse.fragments.BoxBrowseFolderGridFragment;
import com.box.androidsdk.browse.fragments.BoxBrowseFragment;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.preview.BoxPreviewActivity;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.ext.PreviewController;

import java.io.Serializable;
import java.util.ArrayList;

public class BoxPreviewGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * May be null, set only through setListener; every callback is skipped while it is null.
     */
    private GridListener listener;

    private ArrayList<BoxFile> items;

    private PreviewController previewController;

    private static final String EXTRA_LIST_ITEMS = "extraListItems";

    public interface GridListener {
        public void onImageSelected(int position);
        public void onGridViewClosed();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments set by createInstance; without arguments, getArguments() returns
        // null and this line throws.
        items = (ArrayList<BoxFile>) getArguments().getSerializable(EXTRA_LIST_ITEMS);
        previewController = (PreviewController) getArguments().getSerializable(BoxPreviewActivity.EXTRA_PREVIEW_CONTROLLER);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the controller under the same key that onCreate reads from the arguments.
        outState.putSerializable(BoxPreviewActivity.EXTRA_PREVIEW_CONTROLLER, (Serializable) previewController);
    }

    public void onDetach() {
        super.onDetach();
        // Detaching is reported as the grid being closed.
        if (listener != null) {
            listener.onGridViewClosed();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.box_previewsdk_grid_fragment, container, false);

        final RecyclerView rv = (RecyclerView) v.findViewById(R.id.image_gridview);
        
        // Five columns in landscape and three otherwise, chosen each time the view is created.
        int span = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3;
        rv.setLayoutManager(new GridLayoutManager(getActivity(), span));
        rv.addItemDecoration(new BoxBrowseFolderGridFragment.SpacesItemDecoration(8));
        // since we have a list of static items, change animations are not needed
        if (rv.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // The adapter gets the application context, so it does not hold on to the activity.
        BoxMediaItemAdapter adapter = new BoxMediaItemAdapter(inflater.getContext().getApplicationContext(), previewController.getBrowseController(), createInteractionListener());
        rv.setAdapter(adapter);
        // With a null list the grid stays empty; otherwise the adapter receives a copy widened to
        // BoxItem.
        if(items != null){
            adapter.updateTo(new ArrayList<BoxItem>(items));
        }
        return v;
    }

    private BoxItemAdapter.OnInteractionListener createInteractionListener() {
        final BoxBrowseFragment.OnItemClickListener onItemClickListener = new BoxBrowseFragment.OnItemClickListener() {
            @Override
            public void onItemClick(BoxItem selected) {
                if(items != null && listener != null) {
                    // The index is found by comparing IDs; for IDs [a, b, c] and a tap on b it is
                    // 1. If no ID matches, the listener still receives -1.
                    int position = -1;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getId().equals(selected.getId())) {
                            position = i;
                            break;
                        }
                    }
                    listener.onImageSelected(position);
                }
            }
        };

        return new BoxItemAdapter.OnInteractionListener() {

            @Override
            public BoxBrowseFragment.OnItemClickListener getOnItemClickListener() {
                return onItemClickListener;
            }

            @Override
            public BoxItemFilter getItemFilter() {
                // Returning null for the filter and for the secondary-action and multi-select
                // handlers leaves only plain taps.
                return null;
            }

            @Override
            public BoxBrowseFragment.OnSecondaryActionListener getOnSecondaryActionListener() {
                return null;
            }

            @Override
            public BoxBrowseFragment.MultiSelectHandler getMultiSelectHandler() {
                return null;
            }
        };
    }

    /**
     * Passes the adapter position through unchanged, with no ID lookup.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onImageSelected(position);
        }
    }

    public void setListener(GridListener listener) {
        this.listener = listener;
    }

    /**
     * T must be both a PreviewController and Serializable, because it is stored in the argument
     * bundle.
     */
    public static <T extends PreviewController & Serializable> BoxPreviewGridFragment createInstance(T previewController, ArrayList<BoxFile> items, int position){
        Bundle args = new Bundle();
        args.putSerializable(BoxPreviewActivity.EXTRA_LIST_ITEMS, items);
        args.putSerializable(BoxPreviewActivity.EXTRA_PREVIEW_CONTROLLER, previewController);
        // The starting position is stored under "extraPosition" next to the list and the
        // controller.
        args.putInt("extraPosition", position);
        BoxPreviewGridFragment fragment = new BoxPreviewGridFragment();
        fragment.setArguments(args);
        return fragment;

    }
}
