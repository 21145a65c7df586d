/*
 * Shows a full-size loading screen: a centered progress spinner from an inflated layout over a
 * solid background. The spinner can be hidden or given a custom drawable, and the view always
 * takes the whole size its parent offers.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.pspdfkit.PspdfkitResourceIds;
import com.pspdfkit.configuration.PdfConfiguration;

public final class LoadingView extends LinearLayout {

    private ProgressBar progressBar;

    /**
     * A null loadingSpinnerDrawableResId hides the spinner, PdfConfiguration.NO_DRAWABLE keeps the
     * spinner the layout already defines, and any other id replaces its indeterminate drawable.
     */
    public LoadingView(Context context, @Nullable @DrawableRes Integer loadingSpinnerDrawableResId, int backgroundColor, boolean isTransparent, boolean isNightMode) {
        super(context);
        setGravity(Gravity.CENTER);

        // Inflate the content view
        View inflatedView = inflate(getContext(), PspdfkitResourceIds.LayoutResources.pspdf__loading_view, this);
        progressBar = (ProgressBar) inflatedView.findViewById(PspdfkitResourceIds.IdResources.pspdf__loading_progress_bar);

        // Check if we want to hide the progress bar.
        if (loadingSpinnerDrawableResId == null) {
            progressBar.setVisibility(GONE);
        } else if (!loadingSpinnerDrawableResId.equals(PdfConfiguration.NO_DRAWABLE)) {
            // Otherwise set the appropriate drawable if it's not the default one.
            Drawable intermediateDrawable = AppCompatResources.getDrawable(getContext(), loadingSpinnerDrawableResId);
            progressBar.setIndeterminateDrawable(intermediateDrawable);
        }

        // Apply the background color.
        Paint backgroundPaint = new Paint();
        // The raw color is first passed through RectUtils.adjustColor with the night-mode and
        // transparency flags; the Paint only holds the result, which becomes the background.
        backgroundPaint.setColor(RectUtils.adjustColor(backgroundColor, isNightMode, isTransparent));
        setBackgroundColor(backgroundPaint.getColor());
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is replaced with the spec sizes whatever the spec mode, so the view
        // fills the offered width and height even when its content is smaller.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
}
