// Stand-in for the browse library: a grid of square thumbnails of media items.
package com.box.androidsdk.browse.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.box.androidsdk.browse.fragments.BoxBrowseFragment;
import com.box.androidsdk.browse.service.BrowseController;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxItem;

import java.io.ByteArrayOutputStream;

/**
 * Each row is a square image showing the item's thumbnail, fetched in the background through the controller (an
 * item without a thumbnail keeps the plain placeholder). A click tells the listener's item click listener.
 */
public class BoxMediaItemAdapter extends BoxItemAdapter<BoxMediaItemAdapter.ViewHolder> {

    private static final int THUMBNAIL_SIZE = 256;
    private static final int PLACEHOLDER_COLOR = Color.DKGRAY;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Thumbnails by file id and sha1. */
    private final LruCache<String, Bitmap> mThumbnails = new LruCache<String, Bitmap>(64);

    public BoxMediaItemAdapter(Context context, BrowseController controller, OnInteractionListener listener) {
        super(context, controller, listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new SquareImageView(parent.getContext());
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(PLACEHOLDER_COLOR);
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BoxItem item = mItems.get(position);
        holder.mItem = item;
        holder.mImage.setContentDescription(item.getName());
        Bitmap thumbnail = mThumbnails.get(thumbnailKey(item));
        if (thumbnail != null) {
            holder.mImage.setImageBitmap(thumbnail);
        } else {
            holder.mImage.setImageDrawable(null);
            if (item instanceof BoxFile && mController != null) {
                loadThumbnail(holder, item);
            }
        }
    }

    private void loadThumbnail(final ViewHolder holder, final BoxItem item) {
        mController.execute(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    mController.getThumbnailRequest(item.getId(), out).setMinSize(THUMBNAIL_SIZE).send();
                } catch (BoxException e) {
                    return;
                }
                final Bitmap thumbnail = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
                if (thumbnail == null) {
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mThumbnails.put(thumbnailKey(item), thumbnail);
                        if (holder.mItem != null && thumbnailKey(holder.mItem).equals(thumbnailKey(item))) {
                            holder.mImage.setImageBitmap(thumbnail);
                        }
                    }
                });
            }
        });
    }

    private static String thumbnailKey(BoxItem item) {
        return item.getId() + "/" + (item instanceof BoxFile ? ((BoxFile) item).getSha1() : "");
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView mImage;
        BoxItem mItem;

        ViewHolder(ImageView image) {
            super(image);
            mImage = image;
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            BoxBrowseFragment.OnItemClickListener listener = mListener == null ? null : mListener.getOnItemClickListener();
            if (listener != null && mItem != null) {
                listener.onItemClick(mItem);
            }
        }
    }

    /** An image as tall as it is wide. */
    private static class SquareImageView extends ImageView {

        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }
}
