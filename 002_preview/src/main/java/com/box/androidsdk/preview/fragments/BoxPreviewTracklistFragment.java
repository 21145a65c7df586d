/*
 * Lists the audio files of the current preview folder as tracks and marks the current track with
 * an equalizer that follows the player's play state. onCreateView observes PreviewRepo's current
 * repo container. For each container it takes the activity-scoped PreviewItemsViewModel, rebuilds
 * the list and adapter from its selected item, and binds the service player's media listener. Taps
 * go out through Listener.onTrackSelected and the view model. The host drives play, pause and
 * setEqualizerPosition, and it must set arguments with EXTRA_IS_PLAYING and run in a
 * FragmentActivity.
 */
package com.box.androidsdk.preview.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.preview.BoxPreviewViewPager;
import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.adapters.BoxAudioListAdapter;
import com.box.androidsdk.preview.ext.BoxAudioFile;
import com.box.androidsdk.preview.player.BoxExoPlayer;
import com.box.androidsdk.preview.player.BoxMediaListener;
import com.box.androidsdk.preview.player.BoxPlayerError;
import com.box.androidsdk.preview.viewmodel.PreviewItemsViewModel;
import com.box.androidsdk.preview.viewmodel.PreviewItemsViewModelFactory;
import com.box.androidsdk.preview.viewmodel.PreviewRepo;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment displays a list of BoxFiles which belong to a parent collection in a BoxFolder
 */
public class BoxPreviewTracklistFragment extends Fragment implements AdapterView.OnItemClickListener{

    public interface Listener{
        void onTrackSelected(int position);
        void onTrackListOpened();
        void onTrackListClosed();
    }

    /**
     * A boolean argument, read whenever the adapter is rebuilt, that gives the playing state the
     * equalizer starts with.
     */
    public static final String EXTRA_IS_PLAYING = "extraIsPlaying";

    private static final String EXTRA_LIST = "list";
    private static final String ANIMATED_ENTER = "animatedEnter";

    private AbsListView listView;
    private BoxAudioListAdapter adapter;

    private List items;
    /**
     * Index of the current track, saved under "extraPosition" and applied when the adapter and
     * list are created.
     */
    private int equalizerPosition;
    private boolean hasAnimatedEnter = false;
    private Listener listener;
    private BoxExoPlayer player;
    private BoxPreviewViewPager controller;

    private PreviewItemsViewModel viewModel;

    private List<BoxFile> files;

    /**
     * State changes and errors both only refresh the adapter's playing flag from the player.
     * Controller visibility has no effect on the list.
     */
    private final BoxMediaListener mediaListener = new BoxMediaListener() {
        @Override
        public void onMediaStateChanged(MediaState mediaState) {
            updatePlaybackState();
        }

        @Override
        public void onControllerVisibilityChanged(boolean isVisible) {

        }

        @Override
        public void onMediaError(BoxPlayerError error) {
            updatePlaybackState();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // files is always null on a fresh instance, so this call returns without touching
            // items. The list is filled later by onSelectedItemChanged.
            populateItems();
        } else {
            equalizerPosition = savedInstanceState.getInt("extraPosition");
            hasAnimatedEnter = savedInstanceState.getBoolean(ANIMATED_ENTER);
            items = (List) savedInstanceState.getSerializable(EXTRA_LIST);
        }
    }

    private void bindPlayer(BoxExoPlayer player) {
        // Detaches from the previous player first, so only the bound player updates the equalizer.
        if (this.player != null) {
            this.player.removeMediaListener(mediaListener);
        }
        this.player = player;

        this.player.addMediaListener(mediaListener);

        updatePlaybackState();
    }

    private void onSelectedItemChanged(PreviewItemsViewModel.SelectedItemContainer selectedItem) {
        files = selectedItem.getFilteredItems();

        // items can be null after a restore or on the first selection, so it is created sized to
        // the file count before populateItems clears and refills it.
        if (items == null){
            items = new ArrayList(files.size());
        }

        populateItems();

        adapter = new BoxAudioListAdapter(getActivity(), items, getArguments().getBoolean(EXTRA_IS_PLAYING));
        // equalizerPosition is applied before selectTrack. For example, with equalizerPosition 2
        // and a selection of 5 among 8 files, selectTrack moves the mark to 5 and scrolls; a
        // selection of 2 changes nothing.
        adapter.setEqualizerPosition(equalizerPosition);
        listView.setAdapter(adapter);

        selectTrack(selectedItem.getPosition());

        updatePlaybackState();
    }

    private void populateItems(){
        // nothing to populate until the files are known
        if (files == null){
            return;
        }

        items.clear();

        for (int i = 0; i < files.size(); i ++) {
            BoxFile file = files.get(i);

            // Each file is wrapped as an audio item whose title is its own name.
            BoxAudioFile audioFile = new BoxAudioFile(file);
            audioFile.setTitle(audioFile.getName());

            items.add(audioFile);
        }
    }

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // animate the entrance only once
        if (enter && !hasAnimatedEnter) {
            // The flag is saved with the instance state, so a recreated fragment does not play the
            // enter animation again; later enters have no animation.
            hasAnimatedEnter = true;
            return AnimationUtils.loadAnimation(getActivity(), R.anim.popup_enter);
        }

        if (enter) {
            return null;
        }

        return AnimationUtils.loadAnimation(getActivity(), R.anim.abc_popup_exit);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.box_previewsdk_tracklist_fragment, container, false);
        listView = view.findViewById(android.R.id.list);
        // adapter is null on the first creation. onSelectedItemChanged sets a real one once the
        // selected item arrives.
        listView.setAdapter(adapter);
        listView.setSelection(equalizerPosition);
        listView.setOnItemClickListener(this);
        if (listener != null) {
            // Paired with onTrackListClosed in onDestroyView, so each created view reports one
            // open and one close.
            listener.onTrackListOpened();
        }

        // Scoped to the view lifecycle, so the observer ends with this view. Each new repo
        // container rebinds the view model and the player.
        PreviewRepo.getInstance().getCurrentRepos().observe(getViewLifecycleOwner(), new Observer<PreviewRepo.RepoContainer>() {
            @Override
            public void onChanged(@Nullable PreviewRepo.RepoContainer repoContainer) {

                if (repoContainer != null){
                    viewModel = ViewModelProviders.of((FragmentActivity) BoxPreviewTracklistFragment.this.getContext(), new PreviewItemsViewModelFactory(repoContainer.getFolderRepo()))
                            .get(PreviewItemsViewModel.class);

                    //on selected items
                    viewModel.getSelectedItem().removeObservers(getViewLifecycleOwner());
                    viewModel.getSelectedItem().observe(getViewLifecycleOwner(), new Observer<PreviewItemsViewModel.SelectedItemContainer>() {
                        @Override
                        public void onChanged(@Nullable PreviewItemsViewModel.SelectedItemContainer selectedItem) {
                            onSelectedItemChanged(selectedItem);
                        }
                    });

                    // This adds the media listener; onDestroyView removes it. Audio played by
                    // the media service has no player here: the activity calls play and pause.
                    if (repoContainer.getBoxServiceExoPlayer() != null) {
                        bindPlayer(repoContainer.getBoxServiceExoPlayer());
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        if (listener != null) {
            listener.onTrackListClosed();
        }

        if (player != null) {
            player.removeMediaListener(mediaListener);
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("extraPosition", equalizerPosition);
        outState.putBoolean(ANIMATED_ENTER, hasAnimatedEnter);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (listener != null) {
            listener.onTrackSelected(position);
        }

        // viewModel and files are set by the observers before the list has any items, so a click
        // always has both to work with.
        viewModel.updateTo(files.get(position), position);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Sets the pager whose items are listed.
     */
    public void setController(BoxPreviewViewPager controller) {
        this.controller = controller;
    }

    /**
     * Animates the equalizer of the current track.
     */
    public void play() {
        if (adapter != null) {
            adapter.setPlaying(true);
        }
    }

    /**
     * Stops the equalizer of the current track.
     */
    public void pause() {
        if (adapter != null) {
            adapter.setPlaying(false);
        }
    }

    /**
     * Marks the track at position as the current one; before the list is shown, the position is
     * kept for it.
     */
    public void setEqualizerPosition(int position) {
        if (adapter == null || files == null) {
            equalizerPosition = position;
            return;
        }
        selectTrack(position);
    }

    private void selectTrack(int effectivePosition) {
        // Positions outside 0 to files.size() - 1, or equal to the current one, are ignored. With
        // 8 files, position 8 does nothing, while position 3 marks track 3, redraws and scrolls to
        // it.
        if (effectivePosition != equalizerPosition && effectivePosition >= 0 && effectivePosition < files.size()) {
            equalizerPosition = effectivePosition;
            adapter.setEqualizerPosition(equalizerPosition);
            adapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(equalizerPosition);
        }
    }

    private void updatePlaybackState() {
        // Needs both a bound player and an adapter; until both exist, the adapter keeps the state
        // from EXTRA_IS_PLAYING or from play and pause.
        if (player != null && adapter != null) {
            adapter.setPlaying(player.isPlaying());
        }
    }
}
