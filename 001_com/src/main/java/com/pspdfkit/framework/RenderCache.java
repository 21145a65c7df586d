package com.pspdfkit.framework;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.configuration.PdfConfiguration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Keeps track of page tiles and attached page views. Once more {@link PageView} instances are attached
 * than the media codecs support, the least recently attached one is detached from its tile.
 */
public final class RenderCache implements PageViewTracker.Listener {

    @NonNull public final LinkedList<PageView> lruQueue;
    @NonNull public final Set<PageTile> pageTiles;
    private final int maxInstances;
    private int activeCount = 0;

    @Nullable public List<PageState> pageStates = null;

    public RenderCache(@NonNull PdfConfiguration configuration) {
        lruQueue = new LinkedList<>();
        pageTiles = new HashSet<>();

        // getMaxSupportedInstances needs API 23. The limit becomes the smallest value over all
        // codec types; with no codecs it stays Integer.MAX_VALUE. Without search, or on older
        // releases, only one instance is allowed.
        if (Build.VERSION.SDK_INT >= 23 && configuration.isSearchEnabled()) {
            // The smallest number of instances supported by any codec type.
            int codecs = Integer.MAX_VALUE;
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            for (MediaCodecInfo mci : mediaCodecList.getCodecInfos()) {
                for (String type : mci.getSupportedTypes()) {
                    codecs = Math.min(codecs, mci.getCapabilitiesForType(type).getMaxSupportedInstances());
                }
            }

            maxInstances = codecs;
        } else {
            maxInstances = 1;
        }
    }

    /**
     * Assigns the given page states to the tiles showing their pages.
     *
     * @param pageStates  list of page states, assigned states are removed from it
     * @param tiles       the tiles to assign the states to
     */
    public static void assignPageStates(@Nullable List<PageState> pageStates, @NonNull Set<PageTile> tiles) {
        // A null list is treated as empty.
        if (pageStates == null) pageStates = new ArrayList<>();
        for (PageTile tile : tiles) {
            // Get associated PageState instances for all this tile's pages
            List<PageState> states = new ArrayList<>();
            // States move to the first tile whose page index matches, so each state is assigned
            // once. The tile is marked attached even when none match, and existing states are replaced only
            // by a non-empty list.
            for (PageState ps : pageStates) {
                if (ps.pageIndex == tile.pageLayout.getState().pageIndex) states.add(ps);
            }

            // Assign them to this tile and remove them
            pageStates.removeAll(states);
            tile.attached = true;
            if (!states.isEmpty()) tile.pendingActions = states;
        }
    }

    @Override
    public void onAttach(PageView target) {
        // Attaching the same view twice is ignored.
        if (lruQueue.contains(target)) return;
        lruQueue.addLast(target);
        activeCount++;
        // Over the limit, the oldest view is detached from its tile and its slot passes to the
        // new view, which is then marked attached.
        if (activeCount > maxInstances) {
            PageView targetInstance = lruQueue.removeFirst();
            activeCount--;
            PageTile tile = findPageTile(targetInstance.annotation.getPageIndex());
            if (tile != null) {
                tile.stopPlayback(targetInstance);
            }
        }
        target.attached = true;
    }

    @Override
    public void onDetach(PageView target) {
        target.attached = false;
    }

    @Override
    public void onRelease(PageView target) {
        if (lruQueue.remove(target)) activeCount--;
    }

    /**
     * Returns the currently active {@link PageTile} for a page with the index {@code pageIndex}.
     *
     * @param pageIndex the index of the page which is queried.
     * @return a PageTile instance if found, otherwise null
     */
    @Nullable
    public PageTile findPageTile(int pageIndex) {
        Iterator<PageTile> iterator = pageTiles.iterator();
        while (iterator.hasNext()) {
            PageTile tile = iterator.next();
            // Null entries in the tile set are skipped.
            if (tile != null && tile.pageLayout.getState().pageIndex == pageIndex) return tile;
        }
        return null;
    }
}
