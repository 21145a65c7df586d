package com.box.androidsdk.preview.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.box.androidsdk.content.models.BoxFile;

import java.util.List;

/**
 * Shares the folder's files and the current one between the activity, the pager, the grid and the
 * track list.
 */
public class PreviewItemsViewModel extends ViewModel {

    private final BoxFolderRepo folderRepo;
    private final LiveData<SelectedItemContainer> selectedItem;

    public PreviewItemsViewModel(final BoxFolderRepo folderRepo) {
        this.folderRepo = folderRepo;
        selectedItem = Transformations.map(folderRepo.getCurrentItem(), new Function<BoxFolderRepo.BoxItemPosition, SelectedItemContainer>() {
            @Override
            public SelectedItemContainer apply(BoxFolderRepo.BoxItemPosition current) {
                return new SelectedItemContainer(folderRepo.getItems(), current.getPosition());
            }
        });
    }

    public LiveData<BoxFolderRepo.BoxItemPosition> getCurrentItem() {
        return folderRepo.getCurrentItem();
    }

    public LiveData<SelectedItemContainer> getSelectedItem() {
        return selectedItem;
    }

    public void updateTo(BoxFile file, int position) {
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
