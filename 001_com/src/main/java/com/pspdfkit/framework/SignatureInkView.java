/*
 * Shows three ink colour buttons, with colours taken from theme attributes, stacked on one spot;
 * the selected one is raised with elevation. A tap on any of them while collapsed slides the
 * second and third buttons out to the right. A tap while expanded selects that button, reports its
 * colour to the listener and slides the buttons back. The expanded flag, the selected button and
 * the button-to-colour map are shared by onClick and setCurrentlySelectedColor, and the listener
 * is cleared once the view leaves the window.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;

import com.pspdfkit.PspdfkitResourceIds.AttrResources;
import com.pspdfkit.PspdfkitResourceIds.IdResources;
import com.pspdfkit.PspdfkitResourceIds.StyleResources;
import com.pspdfkit.PspdfkitResourceIds.StyleableResources;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides a way to select ink colors for signatures
 */
@SuppressLint("ViewConstructor")
public final class SignatureInkView extends ViewGroup implements View.OnClickListener {
    /**
     * Styleable array, default style attribute and default style resource passed together to
     * obtainStyledAttributes in the constructor.
     */
    private static final int[] signatureLayoutAttrs = StyleableResources.pspdf__SignatureLayout;
    private static final int defaultStyleAttr = AttrResources.pspdf__signatureLayoutStyle;
    private static final int defaultStyleRes = StyleResources.pspdf__SignatureLayout;


    /**
     * Listener for ink color selection events
     */
    public interface ColorSelectionListener {
        /**
         * Called when a color has been selected
         *
         * @param color The selected color
         */
        void onColorSelected(@ColorInt int color);
    }

    /** The listener for click events (if any is set) */
    @Nullable ColorSelectionListener listener;
    /** Keeps track of the presently selected button */
    ImageButton selectedButton;
    /** Mapping of buttons to their respective colors */
    private Map<ImageButton, Integer> buttonColors = new HashMap<>(3);
    /** The ink color buttons */
    private ImageButton primaryInkButton;
    private ImageButton secondaryInkButton;
    private ImageButton tertiaryInkButton;
    /** Whether the secondary and tertiary ink buttons are spread out */
    private boolean expanded = false;


    /**
     * Initializes the ink selection view
     *
     * @param context  The context to use
     * @param listener The listener to receive click events
     */
    public SignatureInkView(Context context, @NonNull ColorSelectionListener listener) {
        super(context);
        this.listener = listener;
        setId(IdResources.pspdf__signature_controller_view);

        // Read color attributes
        TypedArray attr = context.getTheme().obtainStyledAttributes(null, signatureLayoutAttrs, defaultStyleAttr, defaultStyleRes);
        // Each colour falls back to its default (black, red, blue, gray border) when the theme and
        // default style do not define the attribute.
        final int primaryColor = attr.getColor(StyleableResources.pspdf__SignatureLayout_pspdf__signatureInkColorPrimary, Color.BLACK);
        final int secondaryColor = attr.getColor(StyleableResources.pspdf__SignatureLayout_pspdf__signatureInkColorSecondary, Color.RED);
        final int tertiaryColor = attr.getColor(StyleableResources.pspdf__SignatureLayout_pspdf__signatureInkColorTertiary, Color.BLUE);
        final int borderColor = attr.getColor(StyleableResources.pspdf__SignatureLayout_pspdf__colorIconsBorderColor, Color.GRAY);
        // The TypedArray must not be read after recycle, so every colour is read into a local
        // first.
        attr.recycle();

        // Initialize the buttons themselves
        primaryInkButton = new ImageButton(context);
        applyRippleBackground(primaryInkButton);
        primaryInkButton.setImageDrawable(new CircleStateDrawable(context, borderColor, primaryColor, 24, 26));
        primaryInkButton.setOnClickListener(this);

        // Button-to-colour entries are what onClick reports and what setCurrentlySelectedColor
        // searches, so every button must be registered here.
        buttonColors.put(primaryInkButton, primaryColor);
        addView(primaryInkButton);

        secondaryInkButton = new ImageButton(context);
        applyRippleBackground(secondaryInkButton);
        secondaryInkButton.setImageDrawable(new CircleStateDrawable(context, borderColor, secondaryColor, 24, 26));
        secondaryInkButton.setOnClickListener(this);

        buttonColors.put(secondaryInkButton, secondaryColor);
        addView(secondaryInkButton);

        tertiaryInkButton = new ImageButton(context);
        applyRippleBackground(tertiaryInkButton);
        tertiaryInkButton.setImageDrawable(new CircleStateDrawable(context, borderColor, tertiaryColor, 24, 26));
        tertiaryInkButton.setOnClickListener(this);

        buttonColors.put(tertiaryInkButton, tertiaryColor);
        addView(tertiaryInkButton);

        // Primary starts as the selection and is the only button with elevation 1, which lifts it
        // above the others on the shared spot.
        selectedButton = primaryInkButton;
        ViewCompat.setElevation(selectedButton, 1.0f);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Place the buttons
        int nextLeft = getPaddingLeft();
        int nextTop = getPaddingTop();
        // The 56 dp button size is recomputed in onMeasure and onClick, and the three values must
        // stay equal for the slide-out offsets to line up.
        int buttonSize = ViewUtils.dpToPx(getContext(), 56);

        // All three buttons get the same rectangle, and expansion is done only with translationX,
        // so a new layout pass does not undo an open row.
        primaryInkButton.layout(nextLeft, nextTop, nextLeft + buttonSize, nextTop + buttonSize);
        secondaryInkButton.layout(nextLeft, nextTop, nextLeft + buttonSize, nextTop + buttonSize);
        tertiaryInkButton.layout(nextLeft, nextTop, nextLeft + buttonSize, nextTop + buttonSize);
    }

    @Override
    protected final void onMeasure(final int originalWidthMeasureSpec, final int originalHeightMeasureSpec) {
        super.onMeasure(originalWidthMeasureSpec, originalHeightMeasureSpec);

        // Calculate width and height
        int buttonSize = ViewUtils.dpToPx(getContext(), 56);
        // Width reserves a full row for every child even while collapsed; e.g. 3 children of 112
        // px (56 dp at density 2) plus 8 px padding on each side gives 352 px.
        int width = buttonSize * getChildCount() + getPaddingLeft() + getPaddingRight();
        int height = buttonSize + getPaddingTop() + getPaddingBottom();

        // resolveSizeAndState keeps the wanted size unless the parent's spec is exact or smaller;
        // state bits 0 mean no too-small flag is reported.
        setMeasuredDimension(resolveSizeAndState(width, originalWidthMeasureSpec, 0), resolveSizeAndState(height, originalHeightMeasureSpec, 0));
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the listener cleared, later clicks still move the buttons, but the null check in
        // onClick skips the callback.
        listener = null;
    }


    /**
     * Changes the background of a button to the borderless selectable item background of the theme
     *
     * @param view The button to change the background for
     */
    private void applyRippleBackground(@NonNull ImageButton view) {
        final int attr = AttrResources.selectableItemBackgroundBorderless;

        // One-attribute array, so the drawable is at index 0; if the theme lacks the attribute,
        // getDrawable returns null and setBackground removes the background.
        TypedArray backgroundAttrs = getContext().obtainStyledAttributes(new int[] { attr });
        Drawable rippleDrawable = backgroundAttrs.getDrawable(0);
        backgroundAttrs.recycle();

        view.setBackground(rippleDrawable);
    }


    @Override
    public final void onClick(View view) {
        ViewCompat.setElevation(selectedButton, 0.0f);

        if (view == primaryInkButton || view == secondaryInkButton || view == tertiaryInkButton) {
            // Expanded means this tap picks a colour; collapsed means any button tap only opens
            // the row and reports nothing.
            if (expanded) {
                selectedButton = (ImageButton) view;
                if (listener != null) {
                    listener.onColorSelected(buttonColors.get(view));
                }

                expanded = false;

                // Translation back to 0 returns the buttons onto the shared layout spot under the
                // raised selection.
                secondaryInkButton.animate().translationX(0.0f).setDuration(150).setInterpolator(new AccelerateInterpolator()).start();
                tertiaryInkButton.animate().translationX(0.0f).setDuration(150).setInterpolator(new AccelerateInterpolator()).start();
            } else {
                expanded = true;
                int buttonSize = ViewUtils.dpToPx(getContext(), 56);

                // Spread out the secondary and tertiary buttons
                secondaryInkButton.animate().translationX(buttonSize + getPaddingLeft()).setDuration(150).setInterpolator(new DecelerateInterpolator()).start();
                // Each step is one button plus the left padding; at 112 px and 8 px padding,
                // secondary moves 120 px and tertiary 240 px.
                tertiaryInkButton.animate().translationX(2 * (buttonSize + getPaddingLeft())).setDuration(150).setInterpolator(new DecelerateInterpolator()).start();
            }
        }

        ViewCompat.setElevation(selectedButton, 1.0f);
    }


    /**
     * Sets the currently selected color
     *
     * @param color The color to select
     */
    public final void setCurrentlySelectedColor(@ColorInt int color) {
        for (Map.Entry<ImageButton, Integer> entry : buttonColors.entrySet()) {
            // Integer is unboxed, so this compares values; without a match the selection stays,
            // and if several buttons share the colour the last one iterated wins. The listener and
            // the expanded state are not touched.
            if (entry.getValue() == color) {
                ViewCompat.setElevation(selectedButton, 0.0f);
                selectedButton = entry.getKey();
                ViewCompat.setElevation(selectedButton, 1.0f);
            }
        }
    }
}
