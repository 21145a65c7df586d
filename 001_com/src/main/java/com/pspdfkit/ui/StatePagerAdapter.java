package com.pspdfkit.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * A class to provide a basic adapter for fixed sized collections of views that need save/restore capabilities.
 */
public abstract class StatePagerAdapter extends PagerAdapter {

    /**
     * Currently instantiated views keyed by page position, added in instantiateItem and removed in
     * destroyItem.
     */
    @NonNull
    private final SparseArray<View> views;
    /**
     * Saved hierarchy states per page position. Null until the first instantiateItem or
     * restoreState, and saveViewState discards states while it is null.
     */
    @Nullable
    private SparseArray<SparseArray<Parcelable>> savedStates;

    /**
     * @param capacity the initial capacity of the collection of instantiated views.
     */
    public StatePagerAdapter(@IntRange(from = 1) int capacity) {
        views = new SparseArray<>(capacity);
    }

    /**
     * Create and return a new View at given position.
     *
     * @param container the containing View in which the page will be shown
     * @param position  Page position for which to create a View
     * @return A View corresponding to specified page position
     */
    protected abstract View createView(@NonNull ViewGroup container, int position);

    /**
     * Called after view has been detached from pager
     *
     * @param container the containing View from which the page will be removed
     * @param position  the position for which to destroy a View
     * @param view      View for given position to be destroyed
     */
    protected void onDestroyItemView(@SuppressWarnings("UnusedParameters") @NonNull ViewGroup container,
                                     @SuppressWarnings("UnusedParameters") int position,
                                     @SuppressWarnings("UnusedParameters") @NonNull View view) {
        // Does nothing by default.
    }

    // ######################
    // Saving and restoring
    // ######################

    public final SavedState buildState() {
        // Pages that are still attached have not passed through destroyItem, so their state is
        // captured here before wrapping.
        for (int i = 0; i < views.size(); i++) {
            final int position = views.keyAt(i);
            final View view = views.valueAt(i);
            saveViewState(position, view);
        }

        return new SavedState(savedStates);
    }

    @Override
    public final void restoreState(@NonNull Parcelable state, @Nullable ClassLoader loader) {
        // Replaces all saved states at once; the cast fails for state not built by this adapter.
        // Views that already exist are not updated, and restored states apply on the next
        // instantiateItem.
        savedStates = ((SavedState)state).states;
    }

    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Created lazily so that states saved from now on have somewhere to go.
        if (savedStates == null) {
            savedStates = new SparseArray<>();
        }

        final View view = createView(container, position);
        if (view == null) {
            throw new NullPointerException("CreateView must not return null. (Position: " + position + ")");
        }

        // A previously saved hierarchy is applied before the view is added to the container and
        // tracked.
        final SparseArray<Parcelable> states = savedStates.get(position);
        if (states != null) {
            view.restoreHierarchyState(states);
        }
        container.addView(view);
        views.put(position, view);

        return view;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        final View view = (View)object;

        // The subclass hook runs first, so whatever it changes on the view is included in the
        // saved state.
        onDestroyItemView(container, position, view);
        saveViewState(position, view);
        container.removeView(view);
        views.remove(position);
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Saving always goes through buildState, so attached pages are captured as well.
     */
    public Parcelable saveState() {
        return buildState();
    }

    private void saveViewState(int position, @NonNull View view) {
        final SparseArray<Parcelable> state = new SparseArray<>();
        // The hierarchy state is keyed by view id, so views without an id are not saved.
        view.saveHierarchyState(state);

        if (savedStates != null) {
            savedStates.put(position, state);
        }
    }

    // #########################################
    // Deprecated stuff that we throw away
    // #########################################

    @Deprecated
    @Override
    public final Object instantiateItem(@NonNull View container, int position) {
        // The deprecated View-based overloads are final and throw, which forces all paging through
        // the ViewGroup versions.
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        throw new UnsupportedOperationException();
    }

    // ##################################
    // Saved state
    // ##################################

    /**
     * Wrapper for state of a {@link StatePagerAdapter} that we can save and restore.
     */
    static final class SavedState implements Parcelable {

        /** States */
        @NonNull
        final SparseArray<SparseArray<Parcelable>> states;

        /**
         * @param states States
         */
        SavedState(@Nullable SparseArray<SparseArray<Parcelable>> states) {
            // Allocate it so we don't have to check null
            if (states == null) {
                states = new SparseArray<>();
            }

            this.states = states;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(@NonNull Parcel dest, int flags) {
            writeSparseStates(dest, states, flags);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(@NonNull Parcel source) {
                // View states are unparcelled with this class's loader, not with the loader passed
                // to restoreState.
                final SparseArray<SparseArray<Parcelable>> states = readSparseStates(source, SavedState.class.getClassLoader());
                return new SavedState(states);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /* READ METHODS */

        @Nullable
        static SparseArray<SparseArray<Parcelable>> readSparseStates(@NonNull Parcel source, @NonNull ClassLoader loader) {
            // Layout: a count, or -1 for null, then for each entry a position key followed by a
            // nested view-state block; two pages give 2, key, block, key, block.
            final int count = source.readInt();

            if (count == -1) {
                return null;
            }

            final SparseArray<SparseArray<Parcelable>> sparse = new SparseArray<>(count);

            // Keys were written in ascending order, so append can add each entry at the end.
            for (int i = count; i != 0; --i) {
                sparse.append(source.readInt(), readViewStates(source, loader));
            }

            return sparse;
        }

        @Nullable
        static SparseArray<Parcelable> readViewStates(@NonNull Parcel source, @NonNull ClassLoader loader) {
            final int count = source.readInt();

            if (count == -1) {
                return null;
            }

            final SparseArray<Parcelable> sparse = new SparseArray<>(count);

            for (int i = count; i != 0; --i) {
                sparse.append(source.readInt(), source.readParcelable(loader));
            }

            return sparse;
        }

        /* WRITE METHODS */

        static void writeSparseStates(@NonNull Parcel dest,
                                      @Nullable SparseArray<SparseArray<Parcelable>> sparse,
                                      int parcelableFlags) {
            // -1 marks a null array and is turned back into null on reading.
            if (sparse == null) {
                dest.writeInt(-1);
                return;
            }

            final int count = sparse.size();
            dest.writeInt(count);

            for (int i = 0; i != count; ++i) {
                dest.writeInt(sparse.keyAt(i));
                writeViewStates(dest, sparse.valueAt(i), parcelableFlags);
            }
        }

        static void writeViewStates(@NonNull Parcel dest,
                                    @Nullable SparseArray<Parcelable> sparse,
                                    int parcelableFlags) {
            if (sparse == null) {
                dest.writeInt(-1);
                return;
            }

            final int count = sparse.size();
            dest.writeInt(count);

            for (int i = 0; i != count; ++i) {
                dest.writeInt(sparse.keyAt(i));
                // writeParcelable records the class name so readParcelable can rebuild the value
                // with the supplied loader.
                dest.writeParcelable(sparse.valueAt(i), parcelableFlags);
            }
        }
    }
}
