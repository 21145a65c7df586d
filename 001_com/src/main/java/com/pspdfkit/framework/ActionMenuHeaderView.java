package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.R;

/**
 * Title bar of modal dialogs: a back button and a title, styled by a {@link TitleBarStyle}.
 */
public final class ActionMenuHeaderView extends LinearLayout {

    /** Colors and sizes of the title bar. */
    public interface TitleBarStyle {
        @ColorInt int getTitleBackgroundColor();

        @ColorInt int getTitleTextColor();

        @ColorInt int getTitleIconsColor();

        int getTitleTextSize();

        int getTitleHeight();

        int getTitlePadding();

        int getCornerRadius();

        int getCloseIconResource();
    }

    @NonNull private final TitleBarStyle style;
    @NonNull private final ImageButton backButton;
    @NonNull private final TextView titleView;
    private int topInset;
    private int cornerRadius;

    public ActionMenuHeaderView(@NonNull Context context, @NonNull TitleBarStyle style) {
        super(context);
        this.style = style;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(style.getTitleHeight());
        setPadding(style.getTitlePadding(), 0, style.getTitlePadding(), 0);

        backButton = new ImageButton(context);
        backButton.setImageDrawable(ViewUtils.getTintedDrawable(context, R.drawable.pspdf__ic_arrow_back, style.getTitleIconsColor()));
        backButton.setBackgroundColor(0);
        backButton.setVisibility(GONE);
        addView(backButton, new LayoutParams(style.getTitleHeight(), style.getTitleHeight()));

        titleView = new TextView(context);
        titleView.setTextColor(style.getTitleTextColor());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTitleTextSize());
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        updateBackground();
    }

    /** @return The back button, to tell its clicks apart in a shared click listener. */
    @NonNull
    public View getBackButton() {
        return backButton;
    }

    public int getTitleHeight() {
        return style.getTitleHeight() + topInset;
    }

    public void setTitle(@NonNull String title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int title) {
        setTitle(ResourceStrings.getString(getContext(), title, this));
    }

    public void setBackButtonOnClickListener(@NonNull OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    /**
     * Shows or hides the back button; with {@code animated} it fades.
     */
    public void setBackButtonVisible(boolean visible, boolean animated) {
        if (animated) {
            backButton.setAlpha(visible ? 0f : 1f);
            backButton.setVisibility(VISIBLE);
            backButton.animate().alpha(visible ? 1f : 0f).withEndAction(visible ? null : new Runnable() {
                @Override
                public void run() {
                    backButton.setVisibility(GONE);
                }
            });
        } else {
            backButton.animate().cancel();
            backButton.setAlpha(1f);
            backButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** In fullscreen the back button closes the dialog, so it is shown. */
    public void setFullscreen(boolean fullscreen, boolean animated) {
        setBackButtonVisible(fullscreen, animated);
    }

    /** Extra padding at the top, for a status bar drawn over a fullscreen dialog. */
    public void setTopInset(int topInset) {
        this.topInset = topInset;
        setPadding(getPaddingLeft(), topInset, getPaddingRight(), 0);
        setMinimumHeight(style.getTitleHeight() + topInset);
    }

    /** Rounds the top corners of the title bar. */
    public void setRoundedCornersRadius(int radius) {
        this.cornerRadius = radius;
        updateBackground();
    }

    private void updateBackground() {
        ViewUtils.setRoundedBackground(this, style.getTitleBackgroundColor(),
                new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0 });
    }
}
