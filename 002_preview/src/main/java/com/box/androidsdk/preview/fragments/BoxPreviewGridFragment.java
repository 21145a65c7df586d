/*
 * Shows a set of files as a grid of media tiles and reports which one the user picks. The file
 * list and the PreviewController come from the fragment arguments that createInstance builds.
 * After that, the list is replaced whenever the activity-scoped PreviewItemsViewModel publishes a
 * new filtered list, and the adapter is updated to match. A tap becomes an index in that current
 * list, which is sent to the GridListener if one is set and written back to the view model as the
 * selected item. Detaching the fragment tells the listener the grid has closed.
 */
package com.box.androidsdk.preview.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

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
import com.box.androidsdk.preview.viewmodel.PreviewItemsViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BoxPreviewGridFragment extends Fragment{

    private static final String EXTRA_LIST_ITEMS = "extraListItems";
    private PreviewController previewController;
    private GridListener gridListener;
    private PreviewItemsViewModel itemsViewModel;
    private ArrayList<BoxFile> fileItems;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, as createInstance sets them; the cast to a list of files is
        // unchecked.
        fileItems = (ArrayList<BoxFile>) getArguments().getSerializable(EXTRA_LIST_ITEMS);
        previewController = (PreviewController) getArguments().getSerializable(BoxPreviewActivity.EXTRA_PREVIEW_CONTROLLER);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller goes into the saved state under the same key used in the arguments.
        outState.putSerializable(BoxPreviewActivity.EXTRA_PREVIEW_CONTROLLER, (Serializable) previewController);
    }

    @Override
    public void onDetach() {
        // Runs whenever the fragment leaves its activity, so the listener learns the grid is gone.
        super.onDetach();
        if (gridListener != null) {
            gridListener.onGridViewClosed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.box_previewsdk_grid_fragment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.image_gridview);

        // Three columns in portrait and five in landscape, based on the orientation when the view
        // is created.
        int numCols = 3;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            numCols = 5;
        }

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numCols));
        // Spacing of 8 between tiles, passed as a raw value.
        recyclerView.addItemDecoration(new BoxBrowseFolderGridFragment.SpacesItemDecoration((int) (8)));

        // Turns off the change cross-fade, so tiles updated by updateTo do not flicker.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // The adapter gets the application context, so it keeps no reference to the activity.
        Context context = inflater.getContext().getApplicationContext();
        BoxMediaItemAdapter adapter = new BoxMediaItemAdapter(context, previewController.getBrowseController(), createInteractionListener());
        recyclerView.setAdapter(adapter);

        // Scoped to the activity, so the grid shares this instance with other fragments of the
        // same activity.
        itemsViewModel = ViewModelProviders.of(getActivity()).get(PreviewItemsViewModel.class);
        itemsViewModel.getSelectedItem().observe(this, new Observer<PreviewItemsViewModel.SelectedItemContainer>() {
            @Override
            public void onChanged(@Nullable PreviewItemsViewModel.SelectedItemContainer filteredItemsContainer) {
                if (filteredItemsContainer != null && filteredItemsContainer.getFilteredItems() != null) {
                    List currentItems = filteredItemsContainer.getFilteredItems();
                    // The copy keeps fileItems in the same order as the adapter's items, so a
                    // clicked item's index in fileItems is its grid position.
                    fileItems = new ArrayList<>(currentItems);
                    adapter.updateTo(new ArrayList<BoxItem>(currentItems));
                }

            }
        });


        return view;
    }

    private BoxItemAdapter.OnInteractionListener createInteractionListener() {

        BoxBrowseFragment.OnItemClickListener listener = new BoxBrowseFragment.OnItemClickListener() {
            @Override
            public void onItemClick(BoxItem item) {
                if (fileItems == null) {
                    return;
                }
                // Matches by id, since the clicked BoxItem need not be the same object as the
                // entry in fileItems; the first match wins.
                int position = -1;
                for (int i = 0; i < fileItems.size(); i ++)  {
                    if (fileItems.get(i).getId().equals(item.getId())) {
                        position = i;
                        break;
                    }
                }

                // No listener is set on a grid restored for an implementation made after the
                // restore (a file given by id).
                if (gridListener != null) {
                    gridListener.onImageSelected(position);
                }
                // Writes the picked file and its index to the shared view model for any other
                // observers.
                itemsViewModel.updateTo(fileItems.get(position), position);

            }
        };

        // Supplies only the click listener; the multi-select, filter and secondary-action hooks
        // return null.
        return new BoxItemAdapter.OnInteractionListener() {
            @Override
            public BoxBrowseFragment.MultiSelectHandler getMultiSelectHandler() {
                return null;
            }

            @Override
            public BoxBrowseFragment.OnItemClickListener getOnItemClickListener() {
                return listener;
            }

            @Override
            public BoxItemFilter getItemFilter() {
                return null;
            }

            @Override
            public BoxBrowseFragment.OnSecondaryActionListener getOnSecondaryActionListener() {
                return null;
            }
        };
    }

    /**
     * The listener is not kept across re-creation, so a restored grid has none until this is
     * called again; both callbacks check for null.
     */
    public void setListener(GridListener listener){
        gridListener = listener;
    }

    /**
     * The controller type must be both a PreviewController and Serializable so it fits in the
     * Bundle. The list is copied into an ArrayList, which is Serializable whatever list type the
     * caller passes.
     */
    public static <T extends PreviewController & Serializable> BoxPreviewGridFragment createInstance(T controller , List<BoxFile> list, int position){
        Bundle args = new Bundle();
        ArrayList items = new ArrayList(list.size());
        items.addAll(list);
        args.putSerializable(BoxPreviewActivity.EXTRA_LIST_ITEMS, (Serializable) items);
        args.putSerializable(BoxPreviewActivity.EXTRA_PREVIEW_CONTROLLER, controller);
        args.putInt("extraPosition", position);
        BoxPreviewGridFragment f = new BoxPreviewGridFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * onImageSelected receives the index in the grid's current filtered list; onDetach calls
     * onGridViewClosed.
     */
    public interface GridListener {
        public void onImageSelected(int pos);
        public void onGridViewClosed();
    }
}
