/*
 * Reads the modal dialog title bar and corner styling from the theme once, at construction, and
 * returns it through the title bar style getters. Each value comes from the pspdf__ModalDialog
 * styleable and falls back to a library color or dimension when unset. The static helper applies
 * matching backgrounds: square corners when fullscreen, otherwise a rounded shape whose top
 * corners differ from the bottom ones when a title bar is present.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.pspdfkit.R;

/**
 * Styling attributes of modal dialogs.
 */
public class ModalDialogStyle implements ActionMenuHeaderView.TitleBarStyle {

    @ColorInt
    protected int titleBackgroundColor;
    @ColorInt
    protected int titleTextColor;
    @ColorInt
    protected int titleIconsColor;
    /**
     * Sizes are in pixels, converted from dimensions when read.
     */
    protected int titleHeight;
    protected int titleTextSize;
    protected int titlePadding;
    protected int cornerRadius;


    /**
     * Sets the content background and the title bar corners together, so both shapes use the same
     * radius; contentCornerRadius is in pixels.
     */
    public static void applyRoundedBackground(@NonNull View contentViewContainer, @Nullable ActionMenuHeaderView titleBar, @ColorInt int backgroundColor, int contentCornerRadius, boolean fullscreen) {
        if (fullscreen) {
            if (titleBar != null) {
                titleBar.setRoundedCornersRadius(0);
            }
            contentViewContainer.setBackgroundColor(backgroundColor);
        } else {
            // Without a title bar, all four corners of the content use the same radius.
            int titleBarCornerRadius = contentCornerRadius;
            if (titleBar != null) {
                // With a title bar, the content's top corners get 2 pixels more than the bar's
                // radius. For example, radius 8 gives the bar 8, the content top corners 10 and
                // the bottom corners 8.
                titleBarCornerRadius = contentCornerRadius + 2;
                titleBar.setRoundedCornersRadius(contentCornerRadius);
            }
            // The array holds the title bar radius in its first four entries and the content
            // radius in its last four.
            ViewUtils.setRoundedBackground(contentViewContainer, backgroundColor, new float[] { titleBarCornerRadius, titleBarCornerRadius, titleBarCornerRadius, titleBarCornerRadius, contentCornerRadius, contentCornerRadius, contentCornerRadius, contentCornerRadius });
        }
    }

    public ModalDialogStyle(@NonNull Context context) {
        // Values come first from the pspdf__modalDialogStyle theme attribute, then from the
        // pspdf__ModalDialog default style. Attributes missing from both take the fallbacks below.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                null, R.styleable.pspdf__ModalDialog, R.attr.pspdf__modalDialogStyle, R.style.pspdf__ModalDialog);

        // Falls back to the theme's colorPrimary, or to a library color if that is also unset.
        titleBackgroundColor = attributes.getColor(R.styleable.pspdf__ModalDialog_pspdf__titleBackground,
                ThemeHelper.getAttrColorOrDefault(context, R.attr.colorPrimary, R.color.pspdf__color));
        titleTextColor = attributes.getColor(R.styleable.pspdf__ModalDialog_pspdf__titleTextColor,
                ContextCompat.getColor(context, R.color.pspdf__color_white));
        titleIconsColor = attributes.getColor(R.styleable.pspdf__ModalDialog_pspdf__titleIconsColor,
                ContextCompat.getColor(context, R.color.pspdf__color_white));
        titleHeight = attributes.getDimensionPixelSize(R.styleable.pspdf__ModalDialog_pspdf__titleHeight,
                context.getResources().getDimensionPixelSize(R.dimen.pspdf__dialog_title_height));
        titleTextSize = attributes.getDimensionPixelSize(R.styleable.pspdf__ModalDialog_pspdf__titleTextSize,
                context.getResources().getDimensionPixelSize(R.dimen.pspdf__dialog_title_text_size));
        // Padding is read with getDimensionPixelOffset, which truncates, while the other sizes use
        // getDimensionPixelSize, which rounds.
        titlePadding = attributes.getDimensionPixelOffset(R.styleable.pspdf__ModalDialog_pspdf__titlePadding,
                context.getResources().getDimensionPixelSize(R.dimen.pspdf__dialog_padding));
        cornerRadius = attributes.getDimensionPixelSize(R.styleable.pspdf__ModalDialog_pspdf__cornerRadius,
                context.getResources().getDimensionPixelSize(R.dimen.pspdf__dialog_corner_radius));

        // The TypedArray must be recycled only after every read above.
        attributes.recycle();
    }

    @Override
    @ColorInt
    public int getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    @Override
    @ColorInt
    public int getTitleTextColor() {
        return titleTextColor;
    }

    @Override
    @ColorInt
    public int getTitleIconsColor() {
        return titleIconsColor;
    }

    @Override
    public int getTitleTextSize() {
        return titleTextSize;
    }

    @Override
    public int getTitleHeight() {
        return titleHeight;
    }

    @Override
    public int getTitlePadding() {
        return titlePadding;
    }

    @Override
    public int getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public int getCloseIconResource() {
        // This is not read from the theme; it is always the library's close drawable.
        return R.drawable.pspdf__ic_close;
    }
}
