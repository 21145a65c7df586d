// Stand-in for the browse library: the base of the adapters listing items in a RecyclerView.
package com.box.androidsdk.browse.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.box.androidsdk.browse.filters.BoxItemFilter;
import com.box.androidsdk.browse.fragments.BoxBrowseFragment;
import com.box.androidsdk.browse.service.BrowseController;
import com.box.androidsdk.content.models.BoxItem;

import java.util.ArrayList;

public abstract class BoxItemAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context mContext;
    protected final BrowseController mController;
    protected final OnInteractionListener mListener;
    protected final ArrayList<BoxItem> mItems = new ArrayList<BoxItem>();

    protected BoxItemAdapter(Context context, BrowseController controller, OnInteractionListener listener) {
        mContext = context;
        mController = controller;
        mListener = listener;
    }

    /**
     * Shows these items, those the listener's filter accepts when it has one.
     */
    public void updateTo(ArrayList<BoxItem> items) {
        BoxItemFilter filter = mListener == null ? null : mListener.getItemFilter();
        mItems.clear();
        for (BoxItem item : items) {
            if (filter == null || filter.shouldAccept(item)) {
                mItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /** What an adapter asks of its host; any of these may return null. */
    public interface OnInteractionListener {
        BoxBrowseFragment.MultiSelectHandler getMultiSelectHandler();

        BoxBrowseFragment.OnItemClickListener getOnItemClickListener();

        BoxItemFilter getItemFilter();

        BoxBrowseFragment.OnSecondaryActionListener getOnSecondaryActionListener();
    }
}
