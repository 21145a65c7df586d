package com.box.androidsdk.preview.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

/**
 * Creates the {@link PreviewItemsViewModel} of an activity for a folder repo.
 */
public class PreviewItemsViewModelFactory implements ViewModelProvider.Factory {

    private final BoxFolderRepo folderRepo;

    public PreviewItemsViewModelFactory(BoxFolderRepo folderRepo) {
        this.folderRepo = folderRepo;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Every requested class gets a PreviewItemsViewModel. Class.cast throws ClassCastException
        // if the requested class cannot hold one.
        return modelClass.cast(new PreviewItemsViewModel(folderRepo));
    }
}
