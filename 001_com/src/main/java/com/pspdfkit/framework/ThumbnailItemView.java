package com.pspdfkit.framework;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pspdfkit.R;

/**
 * One item of the thumbnail grid: the page's thumbnail with its label (the page number) below it, a highlight behind
 * it for the current page, and a check mark shown in selection mode instead of the label.
 */
public final class ThumbnailItemView extends FrameLayout {

    /** Duration of the fades between normal and selection mode, in milliseconds. */
    private static final long FADE_DURATION_MS = 150L;

    @NonNull private final View highlightView;
    @NonNull private final ImageView thumbnailView;
    @NonNull private final TextView labelView;
    /** Shown in normal mode: the label. */
    @NonNull final View normalModeView;
    /** Shown in selection mode: the check mark. */
    @NonNull final View selectionModeView;

    public ThumbnailItemView(@NonNull Context context) {
        super(context);
        final int padding = ViewUtils.dpToPx(context, 4);
        // Padding of 4 dp on every side; every child, the highlight included, lies inside it.
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        highlightView = new View(context);
        highlightView.setId(R.id.pspdf__thumbnail_grid_item_highlight_bg);
        highlightView.setBackgroundColor(ContextCompat.getColor(context, R.color.pspdf__color));
        highlightView.setAlpha(0.5f);
        // Invisible rather than gone, and filling the item, so showing it for the current page
        // changes no layout.
        highlightView.setVisibility(INVISIBLE);
        addView(highlightView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        thumbnailView = new ImageView(context);
        thumbnailView.setId(R.id.pspdf__thumbnail_grid_item_content);
        thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Thumbnail centred at the top; the label and the check mark share the bottom centre, so
        // one takes the other's place.
        addView(thumbnailView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        labelView = new TextView(context);
        labelView.setId(R.id.pspdf__thumbnail_grid_item_label);
        labelView.setGravity(Gravity.CENTER);
        // The label itself is the normal-mode view, so fading it out hides the page number.
        normalModeView = labelView;
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        final ImageView checkView = new ImageView(context);
        checkView.setId(R.id.pspdf__thumbnail_grid_item_selected_ic);
        checkView.setImageResource(R.drawable.pspdf__check_mark);
        checkView.setVisibility(INVISIBLE);
        // Starts hidden, transparent and scaled to 0; animateVisibility fades alpha only, so the
        // scale stays 0 until something else sets it.
        checkView.setAlpha(0f);
        checkView.setScaleX(0f);
        checkView.setScaleY(0f);
        selectionModeView = checkView;
        addView(checkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * @return The view that shows the page's thumbnail.
     */
    @NonNull
    public ImageView getThumbnailView() {
        return thumbnailView;
    }

    public void setThumbnailDrawable(@Nullable Drawable drawable) {
        thumbnailView.setImageDrawable(drawable);
    }

    @Nullable
    public Drawable getThumbnailDrawable() {
        return thumbnailView.getDrawable();
    }

    public void setItemLabelText(@Nullable String text) {
        labelView.setText(text);
    }

    /**
     * Sets the text appearance of the label; 0 keeps the current one.
     */
    public void setItemLabelStyle(@StyleRes int styleResId) {
        if (styleResId != 0) {
            TextViewCompat.setTextAppearance(labelView, styleResId);
        }
    }

    /**
     * Sets the background of the label; 0 leaves it without one.
     */
    public void setItemLabelBackground(@DrawableRes int drawableResId) {
        labelView.setBackgroundResource(drawableResId);
    }

    /**
     * Marks (or unmarks) the item as the current page.
     */
    public void setHighlighted(boolean highlighted) {
        highlightView.setVisibility(highlighted ? VISIBLE : INVISIBLE);
    }

    /**
     * @return Whether the item is marked as the current page.
     */
    public boolean isHighlighted() {
        // Read from the view's visibility, so the state and what is shown cannot disagree.
        return highlightView.getVisibility() == VISIBLE;
    }

    /**
     * Fades a view in or out; a view faded out ends invisible.
     */
    static void animateVisibility(@NonNull final View view, final boolean visible) {
        // Cancel first: a cancelled fade-out still runs its end listener and hides the view, which
        // the visible branch then undoes by setting VISIBLE after it.
        view.animate().cancel();
        if (visible) {
            view.setVisibility(VISIBLE);
            // The listener stays on the view's animator between runs; clearing it keeps an earlier
            // fade-out's listener from hiding the view after this fade-in.
            view.animate().alpha(1f).setDuration(FADE_DURATION_MS).setListener(null).start();
        } else {
            view.animate().alpha(0f).setDuration(FADE_DURATION_MS).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(INVISIBLE);
                }
            }).start();
        }
    }
}
