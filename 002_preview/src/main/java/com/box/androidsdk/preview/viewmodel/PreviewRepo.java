package com.box.androidsdk.preview.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.box.androidsdk.preview.player.BoxExoPlayer;

/**
 * Holds the repos of the preview on screen: the pager posts them when it loads its items, and the
 * activity, grid and track list observe them.
 */
public class PreviewRepo {

    /**
     * There is one instance per process, so repos posted here outlive any single activity.
     */
    private static final PreviewRepo INSTANCE = new PreviewRepo();

    private final MutableLiveData<RepoContainer> currentRepos = new MutableLiveData<RepoContainer>();

    public static PreviewRepo getInstance() {
        return INSTANCE;
    }

    public LiveData<RepoContainer> getCurrentRepos() {
        return currentRepos;
    }

    public void setCurrentRepos(RepoContainer repos) {
        // LiveData.setValue must run on the main thread.
        currentRepos.setValue(repos);
    }

    /**
     * Clears the repos if they are still the given ones.
     */
    public void clear(RepoContainer repos) {
        // The check uses identity. A container that has already been replaced by a newer one is
        // left in place, so a late clear from its former owner does not wipe the newer repos.
        if (currentRepos.getValue() == repos) {
            currentRepos.setValue(null);
        }
    }

    public static class RepoContainer {
        private final BoxFolderRepo folderRepo;
        private final BoxExoPlayer boxServiceExoPlayer;

        public RepoContainer(BoxFolderRepo folderRepo, BoxExoPlayer boxServiceExoPlayer) {
            this.folderRepo = folderRepo;
            this.boxServiceExoPlayer = boxServiceExoPlayer;
        }

        public BoxFolderRepo getFolderRepo() {
            return folderRepo;
        }

        public BoxExoPlayer getBoxServiceExoPlayer() {
            return boxServiceExoPlayer;
        }
    }
}
