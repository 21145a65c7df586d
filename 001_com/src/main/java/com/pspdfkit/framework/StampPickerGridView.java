/*
 * Shows stamps in a two-column RecyclerView and reports a tapped stamp to an optional listener.
 * setItems copies the given list into the view's own list, which the inner adapter reads directly,
 * and then refreshes the whole adapter. Each cell is drawn from the item's bitmap, or, when the
 * item has none, by rendering a stamp annotation built from it.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pspdfkit.R;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.StampItem;

import java.util.ArrayList;
import java.util.List;

/** View that shows the available stamps in a grid layout. */
@SuppressLint("ViewConstructor")
public final class StampPickerGridView extends LinearLayout {
    /**
     * When null, taps are ignored.
     */
    @Nullable
    private final OnStampClickListener listener;

    @NonNull
    private RecyclerView recyclerView;

    @NonNull
    private StampAdapter adapter;

    /**
     * Owned by the view. setItems replaces its contents, and getItems returns this same list
     * rather than a copy.
     */
    @NonNull
    private List<StampItem> items = new ArrayList<>();

    public StampPickerGridView(@NonNull Context context, @Nullable OnStampClickListener listener) {
        super(context);
        this.listener = listener;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);

        recyclerView = new RecyclerView(getContext());
        // The 8 dp padding applies to the sides only, with none at the top or bottom.
        final int padding = ViewUtils.dpToPx(getContext(), 8);
        recyclerView.setPadding(padding, 0, padding, 0);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new StampAdapter(getContext());
        recyclerView.setAdapter(adapter);

        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Set the items to be displayed by this view.
     *
     * @param items Items.
     */
    public final void setItems(@NonNull List<StampItem> items) {
        // The contents are copied, so later changes to the caller's list do not reach the grid.
        this.items.clear();
        this.items.addAll(items);
        // Rebinds every cell, since the whole list may have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Get the stamps to be displayed by this view.
     *
     * @return Items.
     */
    public final List<StampItem> getItems() {
        return items;
    }

    /**
     * Callback for listeners interested in stamp click events.
     */
    public interface OnStampClickListener {
        void onStampClicked(@NonNull StampItem stampItem);
    }

    public final class StampAdapter extends RecyclerView.Adapter<StampAdapter.StampViewHolder> {
        @NonNull
        private final Context context;

        public StampAdapter(@NonNull Context context) {
            this.context = context;
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final void onBindViewHolder(StampViewHolder holder, int position) {
            final StampViewHolder viewHolder = holder;
            final StampItem stampItem = items.get(position);
            // Stored so that the click handler reports the item this recycled holder shows now.
            viewHolder.stamp = stampItem;

            // Without a bitmap, the stamp is rendered from a fresh annotation. Its bounds are
            // sorted so that width and height are not negative, then converted from dp to set the
            // drawable's pixel size.
            if (stampItem.getBitmap() == null) {
                final StampAnnotation annotation = stampItem.createStampAnnotation(0);
                final StampDrawable drawable = new StampDrawable(getStampPicker().getContext(), annotation);
                final RectF boundingBox = annotation.getBounds();
                boundingBox.sort();
                drawable.setIntrinsicSize((int) ViewUtils.dpToPxFloat(getStampPicker().getContext(), boundingBox.width()), (int) ViewUtils.dpToPxFloat(getStampPicker().getContext(), boundingBox.height()));
                viewHolder.icon.setImageDrawable(drawable);
            } else {
                // The bitmap is scaled to the stamp's width and height, truncated to whole pixels
                // and without filtering: 120.7 by 40.2 gives 120 by 40.
                viewHolder.icon.setImageBitmap(Bitmap.createScaledBitmap(stampItem.getBitmap(), (int) stampItem.getWidth(), (int) stampItem.getHeight(), false));
                viewHolder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            // The title doubles as the accessibility description.
            viewHolder.icon.setContentDescription(stampItem.getTitle());
        }

        @Override
        public final StampViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StampViewHolder(LayoutInflater.from(context).inflate(R.layout.pspdf__stamps_picker_list_item, parent, false));
        }

        private StampPickerGridView getStampPicker() {
            return StampPickerGridView.this;
        }

        public final class StampViewHolder extends RecyclerView.ViewHolder {
            @Nullable
            StampItem stamp;
            @NonNull
            final ImageView icon;

            public StampViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.pspdf__icon);
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignored before the first bind, or when there is no listener.
                        if (stamp != null && listener != null) {
                            listener.onStampClicked(stamp);
                        }
                    }
                });
            }
        }
    }
}
