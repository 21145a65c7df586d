// Stand-in for the browse library: the spacing of grid cells (the grid fragment itself is not used).
package com.box.androidsdk.browse.fragments;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class BoxBrowseFolderGridFragment {

    private BoxBrowseFolderGridFragment() {
    }

    /**
     * Puts {@code space} pixels between neighbouring cells (half on each side of every cell).
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private final int mSpace;

        public SpacesItemDecoration(int space) {
            mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int half = mSpace / 2;
            outRect.set(half, half, mSpace - half, mSpace - half);
        }
    }
}
