package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pspdfkit.R;

/**
 * The title bar of the library's modal dialogs and menus: a title, and a back button that can be shown.
 */
@SuppressLint("ViewConstructor")
public class ActionMenuHeaderView extends FrameLayout {

    /**
     * The colours and sizes of a title bar.
     */
    public interface TitleBarStyle {
        @ColorInt int getTitleBackgroundColor();

        @ColorInt int getTitleTextColor();

        @ColorInt int getTitleIconsColor();

        int getTitleTextSize();

        int getTitleHeight();

        int getTitlePadding();

        int getCornerRadius();

        @DrawableRes int getCloseIconResource();
    }

    @NonNull private final TitleBarStyle style;
    @NonNull private final TextView titleView;
    @NonNull private final ImageButton backButton;
    private int topInset;
    private int cornerRadius;

    public ActionMenuHeaderView(@NonNull Context context, @NonNull TitleBarStyle style) {
        super(context);
        this.style = style;
        // Kept apart from the style so that setRoundedCornersRadius can override it.
        this.cornerRadius = style.getCornerRadius();

        backButton = new ImageButton(context);
        backButton.setImageDrawable(ViewUtils.getTintedDrawable(context, R.drawable.pspdf__ic_arrow_back, style.getTitleIconsColor()));
        backButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        // Hidden at first; setBackButtonVisible shows it and moves the title clear of it.
        backButton.setVisibility(GONE);
        // A square button, as high and wide as the bar, at the start edge.
        addView(backButton, new LayoutParams(style.getTitleHeight(), style.getTitleHeight(), Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextColor(style.getTitleTextColor());
        // The style gives the size in pixels, so it is not scaled again as sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTitleTextSize());
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setSingleLine();
        titleView.setPadding(style.getTitlePadding(), 0, style.getTitlePadding(), 0);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, style.getTitleHeight(), Gravity.CENTER_VERTICAL));

        // The height is the title height alone; setTopInset adds the inset later.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, style.getTitleHeight()));
        updateBackground();
    }

    public void setTitle(@Nullable String title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int titleRes) {
        titleView.setText(ResourceStrings.getString(getContext(), titleRes, this));
    }

    /**
     * @return The height of the bar: the style's title height and the top inset.
     */
    public int getTitleHeight() {
        // For example, a title height of 56 and an inset of 24 give 80.
        return style.getTitleHeight() + topInset;
    }

    /**
     * Rounds the top corners of the bar (0 for square ones).
     */
    public void setRoundedCornersRadius(int radius) {
        cornerRadius = radius;
        updateBackground();
    }

    /**
     * A fullscreen bar has square corners; otherwise it has the style's rounded ones.
     */
    public void setFullscreen(boolean fullscreen, boolean animate) {
        // Leaving fullscreen restores the style's radius, not one set earlier through
        // setRoundedCornersRadius.
        setRoundedCornersRadius(fullscreen ? 0 : style.getCornerRadius());
    }

    /**
     * Adds room above the title, e.g. for the status bar.
     */
    public void setTopInset(int topInset) {
        this.topInset = topInset;
        // Padding pushes the children below the inset, and the layout height grows to match. This
        // relies on the layout params the constructor sets.
        setPadding(0, topInset, 0, 0);
        getLayoutParams().height = getTitleHeight();
        requestLayout();
    }

    public void setBackButtonVisible(boolean visible, boolean animate) {
        backButton.setVisibility(visible ? VISIBLE : GONE);
        // With the back button shown, the title's start padding equals the button's width, so the
        // text starts after the button.
        titleView.setPadding(visible ? style.getTitleHeight() : style.getTitlePadding(), 0, style.getTitlePadding(), 0);
    }

    public void setBackButtonOnClickListener(@Nullable View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    @NonNull
    public View getBackButton() {
        return backButton;
    }

    private void updateBackground() {
        // Only the first four values carry the radius and the rest are 0; they round the top
        // corners, as setRoundedCornersRadius describes.
        ViewUtils.setRoundedBackground(this, style.getTitleBackgroundColor(),
                new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
    }
}
