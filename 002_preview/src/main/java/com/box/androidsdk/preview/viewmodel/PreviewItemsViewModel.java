package com.box.androidsdk.preview.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.box.androidsdk.content.models.BoxFile;

import java.util.List;

/**
 * Shares the folder's files and the current one between the activity, the pager, the grid and the
 * track list.
 */
public class PreviewItemsViewModel extends ViewModel {

    private final MediatorLiveData<BoxFolderRepo.BoxItemPosition> currentItem = new MediatorLiveData<BoxFolderRepo.BoxItemPosition>();
    private final LiveData<SelectedItemContainer> selectedItem;
    private BoxFolderRepo folderRepo;

    public PreviewItemsViewModel(BoxFolderRepo repo) {
        // The mapping below reads folderRepo each time it runs. It therefore pairs the position
        // with the items of whichever repo is followed at that moment.
        setFolderRepo(repo);
        selectedItem = Transformations.map(currentItem, new Function<BoxFolderRepo.BoxItemPosition, SelectedItemContainer>() {
            @Override
            public SelectedItemContainer apply(BoxFolderRepo.BoxItemPosition current) {
                return new SelectedItemContainer(folderRepo.getItems(), current.getPosition());
            }
        });
    }

    /**
     * Follows another repo from now on, as when the activity, kept as this model is, gets a new
     * pager and repo after it was made again (a rotation).
     */
    public void setFolderRepo(BoxFolderRepo repo) {
        // Adding the same source again to a MediatorLiveData with a new observer throws, so the
        // same repo is ignored.
        if (repo == folderRepo) {
            return;
        }
        if (folderRepo != null) {
            // The old repo's source is removed first, so its later changes no longer reach this
            // model.
            currentItem.removeSource(folderRepo.getCurrentItem());
        }
        folderRepo = repo;
        // Once the mediator is observed, the new repo's current value, set in its constructor, is
        // forwarded as well.
        currentItem.addSource(repo.getCurrentItem(), new Observer<BoxFolderRepo.BoxItemPosition>() {
            @Override
            public void onChanged(BoxFolderRepo.BoxItemPosition current) {
                currentItem.setValue(current);
            }
        });
    }

    public LiveData<BoxFolderRepo.BoxItemPosition> getCurrentItem() {
        return currentItem;
    }

    public LiveData<SelectedItemContainer> getSelectedItem() {
        return selectedItem;
    }

    public void updateTo(BoxFile file, int position) {
        // Only the position decides the new current file. The repo ignores a position outside its
        // items.
        folderRepo.setCurrentItem(position);
    }

    /**
     * The files shown with the preview and the position of the current one.
     */
    public static class SelectedItemContainer {
        private final List<BoxFile> filteredItems;
        private final int position;

        public SelectedItemContainer(List<BoxFile> filteredItems, int position) {
            this.filteredItems = filteredItems;
            this.position = position;
        }

        public List<BoxFile> getFilteredItems() {
            return filteredItems;
        }

        public int getPosition() {
            return position;
        }
    }
}
