/*
 * Supplies one row view per audio track, showing its title, artist and formatted duration, and
 * marks one chosen row with an accent-tinted equalizer icon. getView recycles rows through a
 * ViewHolder kept in each row's tag, so the findViewById lookups run only when a row is first
 * inflated. setEqualizerPosition picks the marked row and setPlaying switches whether its icon
 * animates. Only setPlaying calls notifyDataSetChanged, so a caller changing both should set the
 * position first.
 */
package com.box.androidsdk.preview.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import com.box.androidsdk.preview.R;
import com.box.androidsdk.preview.ext.BoxAudioFile;
import com.box.androidsdk.preview.ext.BoxPreviewUtils;

import java.util.List;

/* BoxAudioListAdapter is an implementation of ArrayAdapter containing BoxAudioFiles
* Responsible for providing the track list views of the audio files
* */
public class BoxAudioListAdapter extends ArrayAdapter{
    protected Context mContext;
    protected boolean mIsPlaying;
    /**
     * Index of the row that shows the equalizer. It starts at -1, which matches no row, so every
     * icon stays hidden until a valid position is set.
     */
    protected int mEqualizerPosition;

    /**
     * Caches a row's child views. It is attached as the row's tag so a recycled convertView can
     * reuse it without new lookups.
     */
    private class ViewHolder {
        TextView titleTextView;
        TextView artistTextView;
        TextView durationTextView;
        ImageView equalizerImage;
    }

    /**
     * getView casts every item in objects to BoxAudioFile, so the list must hold only that type.
     */
    public BoxAudioListAdapter(Context context, List objects, boolean isPlaying) {
        super(context, 17367061, objects);
        this.mContext = context;
        this.mIsPlaying = false;
        this.mEqualizerPosition = -1;
        this.mIsPlaying = isPlaying;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final BoxAudioFile item = (BoxAudioFile)getItem(position);
        View trackView;
        ViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // children are recorded in a fresh holder.
        if (convertView == null) {
            trackView = inflater.inflate(R.layout.box_previewsdk_tracklist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) trackView.findViewById(R.id.title_text_view);
            viewHolder.artistTextView = (TextView) trackView.findViewById(R.id.artist_text_view);
            viewHolder.durationTextView = (TextView) trackView.findViewById(R.id.duration_text_view);
            viewHolder.equalizerImage = (ImageView) trackView.findViewById(R.id.equalizer);
            trackView.setTag(viewHolder);
        } else {
            trackView = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleTextView.setText(item.getTitle());
        viewHolder.artistTextView.setText(item.getArtist());
        // The duration is parsed as an integer and formatted by stringForTime. A non-numeric value
        // such as "3:25", or null, throws NumberFormatException, and the raw string is shown
        // instead.
        try {
            viewHolder.durationTextView.setText(BoxPreviewUtils.stringForTime(Integer.parseInt(item.getDuration())));
        } catch(NumberFormatException e) {
            System.out.println(e.getMessage());
            viewHolder.durationTextView.setText(item.getDuration());
        }
        viewHolder.equalizerImage.setColorFilter(mContext.getResources().getColor(R.color.box_previewsdk_accent), PorterDuff.Mode.SRC_IN);

        // Show the equalizer only on the selected track and animate it while playing.
        if ( mEqualizerPosition == position) {
            viewHolder.equalizerImage.setVisibility(View.VISIBLE);
            // While playing, a new animation drawable is set and started each time the row is
            // bound. When paused, the current drawable is cast and stopped, so the row's image
            // must already be an AnimationDrawable.
            if (mIsPlaying) {
                viewHolder.equalizerImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.anim.equalizer_animation_36dp));
                AnimationDrawable equalizerAnimation = (AnimationDrawable) viewHolder.equalizerImage.getDrawable();
                equalizerAnimation.start();
            } else {
                AnimationDrawable equalizerAnimation = (AnimationDrawable) viewHolder.equalizerImage.getDrawable();
                equalizerAnimation.stop();
            }
        } else {
            // Every other row hides the icon and stops any animation a recycled view may still be
            // running.
            viewHolder.equalizerImage.setVisibility(View.INVISIBLE);
            AnimationDrawable equalizerAnimation = (AnimationDrawable) viewHolder.equalizerImage.getDrawable();
            equalizerAnimation.stop();
        }

        return trackView;

    }

    /**
     * Negative or too-large positions, including any position on an empty list, are ignored and
     * the previous selection stays. Nothing is redrawn here; rows update on the next
     * notifyDataSetChanged, such as the one in setPlaying.
     */
    public void setEqualizerPosition( int position ) {
        if (position < 0 || position >= getCount()) {
            return;
        }

        this.mEqualizerPosition = position;
    }

    public void setPlaying( boolean isPlaying ) {
        mIsPlaying = isPlaying;
        notifyDataSetChanged();
    }
}
