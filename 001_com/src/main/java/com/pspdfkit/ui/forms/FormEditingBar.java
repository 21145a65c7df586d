package com.pspdfkit.ui.forms;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pspdfkit.PspdfkitResourceIds.AttrResources;
import com.pspdfkit.PspdfkitResourceIds.ColorResources;
import com.pspdfkit.PspdfkitResourceIds.DimenResources;
import com.pspdfkit.PspdfkitResourceIds.DrawableResources;
import com.pspdfkit.PspdfkitResourceIds.IdResources;
import com.pspdfkit.PspdfkitResourceIds.LayoutResources;
import com.pspdfkit.PspdfkitResourceIds.StyleResources;
import com.pspdfkit.PspdfkitResourceIds.StyleableResources;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.framework.LockManager;
import com.pspdfkit.framework.ObservableList;
import com.pspdfkit.framework.SystemUiController;
import com.pspdfkit.framework.ThemeHelper;
import com.pspdfkit.framework.ViewUtils;
import com.pspdfkit.ui.special_mode.controller.FormController;
import com.pspdfkit.ui.special_mode.manager.FormElementSpecialModeManager.FormElementEditingModeChangeListener;
import com.pspdfkit.ui.special_mode.manager.FormElementSpecialModeManager.FormElementUpdatedListener;

/**
 * A bar that is shown at the bottom when editing forms.
 * <p>
 * This bar contains buttons for clearing the form field, for finishing editing and for moving to
 * the previous and next fields when available.
 * <p>
 * It can be attached to a given {@link FormController} using the {@link #attachController(FormController)}
 * method.
 * <p>
 * It is also possible to customize this bar by registering an {@link FormEditingBarListener}
 * instance with {@link #addListener(FormEditingBarListener)}.
 */
@SuppressWarnings("unused") // Public API.
public class FormEditingBar extends FrameLayout implements View.OnClickListener, FormElementEditingModeChangeListener, FormElementUpdatedListener {

    /**
     * Shared by the show and hide animations so both directions take the same time.
     */
    private static final int ANIMATION_DURATION_MS = 250;

    @NonNull private ImageButton previousButton;
    @NonNull private ImageButton nextButton;
    @NonNull private TextView clearButton;
    @NonNull private TextView doneButton;

    @Nullable private Drawable prevIconDrawable;
    @Nullable private Drawable nextIconDrawable;

    @ColorInt private int backgroundColor;
    @ColorInt private int textColor;
    @ColorInt private int iconsColor;

    @DrawableRes private int prevIcon;
    @DrawableRes private int nextIcon;

    /**
     * True from the start of showBar until the start of hideBar, so it changes before either
     * animation ends; onMeasure and both show and hide methods rely on it.
     */
    private boolean shown;

    @NonNull private ObservableList<FormEditingBarListener> listeners = new ObservableList<>();
    @Nullable private FormController formController;
    /**
     * Held only while the bar is shown, so the hide animation's end action can release it once and
     * set it back to null.
     */
    @Nullable private SystemUiController.UiVisibilityToken keyboardLockToken;


    public FormEditingBar(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public FormEditingBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public FormEditingBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FormEditingBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs once from every constructor, before any setter can be called, so the button fields are
     * set by the time the setters use them.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        final View view = LayoutInflater.from(context).inflate(LayoutResources.pspdf__form_editing_bar, this, true);
        // The elevation attribute is read only on API 21 and later, where the four-argument
        // obtainStyledAttributes exists. If the layout gives no value, the dimension resource is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The array holds a single attribute, so index 0 below refers to elevation.
            final TypedArray attrArray =  context.obtainStyledAttributes(attrs, new int[] {android.R.attr.elevation}, defStyleAttr, defStyleRes);
            final int elevation = attrArray.getDimensionPixelOffset(0, context.getResources().getDimensionPixelOffset(DimenResources.pspdf__form_editing_bar_elevation));
            attrArray.recycle();
            ViewCompat.setElevation(this, elevation);
        }

        // Lookup subviews.
        previousButton = (ImageButton) view.findViewById(IdResources.pspdf__forms_navigation_button_previous);
        nextButton = (ImageButton) view.findViewById(IdResources.pspdf__forms_navigation_button_next);
        clearButton = (TextView) view.findViewById(IdResources.pspdf__forms_clear_field_button);
        doneButton = (TextView) view.findViewById(IdResources.pspdf__forms_done_button);

        // Register listeners.
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        final Resources.Theme theme = context.getTheme();
        // Styled values come from the theme through the bar style attribute and its default style,
        // not from the XML attrs passed to this view.
        final TypedArray customAttributes = theme.obtainStyledAttributes(null, StyleableResources.pspdf__FormEditingBar, AttrResources.pspdf__formEditingBarStyle, StyleResources.pspdf__FormEditingBar);
        // The accent color is the fallback for both the text and the icon colors.
        final int defaultColorAccent = ThemeHelper.getAttrColorOrDefault(context, AttrResources.colorAccent, ColorResources.pspdf__color_dark);
        @ColorInt final int defaultBackgroundColor = ThemeHelper.getAttrColorOrDefault(context, android.R.attr.colorBackground, ColorResources.pspdf__color_gray_light);
        @ColorInt final int customBackgroundColor = customAttributes.getColor(StyleableResources.pspdf__FormEditingBar_pspdf__backgroundColor, defaultBackgroundColor);
        @ColorInt final int customTextColor = customAttributes.getColor(StyleableResources.pspdf__FormEditingBar_pspdf__textColor, defaultColorAccent);
        @ColorInt final int customIconsColor = customAttributes.getColor(StyleableResources.pspdf__FormEditingBar_pspdf__iconsColor, defaultColorAccent);
        @DrawableRes final int defaultPrevIconDrawable = DrawableResources.pspdf__ic_chevron_left;
        @DrawableRes final int customPrevIconDrawable = customAttributes.getResourceId(StyleableResources.pspdf__FormEditingBar_pspdf__prevIconDrawable, defaultPrevIconDrawable);
        @DrawableRes final int defaultNextIconDrawable = DrawableResources.pspdf__ic_chevron_right;
        @DrawableRes final int customNextIconDrawable = customAttributes.getResourceId(StyleableResources.pspdf__FormEditingBar_pspdf__nextIconDrawable, defaultNextIconDrawable);

        // Every value is read out before recycling, because the array must not be touched
        // afterwards.
        customAttributes.recycle();

        // Apply custom attributes.
        setIconsColor(customIconsColor);
        setBackgroundColor(customBackgroundColor);
        setTextColor(customTextColor);
        setPrevIcon(customPrevIconDrawable);
        setNextIcon(customNextIconDrawable);

        // The bar starts hidden and only becomes visible in showBar, which attachController calls.
        setVisibility(GONE);
    }

    /**
     * Returns the background color of this form editing bar.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets the background color of this form editing bar.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        super.setBackgroundColor(backgroundColor);
    }

    /**
     * Returns the text color of this form editing bar.
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * Sets the text color of this form editing bar.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        applyTextColor(clearButton, textColor);
        applyTextColor(doneButton, textColor);
    }

    /**
     * Returns the color of icons of this form editing bar.
     */
    public int getIconsColor() {
        return iconsColor;
    }

    /**
     * Sets the color of icons of this form editing bar.
     */
    public void setIconsColor(int iconsColor) {
        this.iconsColor = iconsColor;
    }

    /**
     * Returns the drawable of the previous icon of this form editing bar.
     */
    public int getPrevIcon() {
        return prevIcon;
    }

    /**
     * Sets the drawable of the previous icon of this form editing bar.
     */
    public void setPrevIcon(int prevIcon) {
        this.prevIcon = prevIcon;
        prevIconDrawable = ViewUtils.getDrawable(getContext(), prevIcon);
        // If no drawable could be loaded, the button is given null and no tint is applied.
        if (prevIconDrawable != null) {
            prevIconDrawable = ViewUtils.tintDrawable(prevIconDrawable, iconsColor);
        }
        previousButton.setImageDrawable(prevIconDrawable);
    }

    /**
     * Returns the drawable of the next icon of this form editing bar.
     */
    public int getNextIcon() {
        return nextIcon;
    }

    /**
     * Sets the drawable of the next icon of this form editing bar.
     */
    public void setNextIcon(int nextIcon) {
        this.nextIcon = nextIcon;
        nextIconDrawable = ViewUtils.getDrawable(getContext(), nextIcon);
        if (nextIconDrawable != null) {
            nextIconDrawable = ViewUtils.tintDrawable(nextIconDrawable, iconsColor);
        }
        nextButton.setImageDrawable(nextIconDrawable);
    }

    /**
     * Helper method for applying the text color to the enabled state of a {@code TextView}
     * while keeping its current default text color for all other states.
     */
    private void applyTextColor(@NonNull TextView textView, @ColorInt int color) {
        // EMPTY_STATE_SET picks the view's default color, which becomes the disabled color. If the
        // view has no color list, the new color is used for both states.
        final int disabledTextColor = textView.getTextColors() != null ? textView.getTextColors().getColorForState(EMPTY_STATE_SET, color) : color;

        // The enabled entry comes first because a ColorStateList uses the first state set that
        // matches. The empty set matches every state and so catches the disabled case.
        final ColorStateList colorStateList = new ColorStateList(new int[][] {{android.R.attr.state_enabled}, EMPTY_STATE_SET}, new int[] {color, disabledTextColor});
        textView.setTextColor(colorStateList);
    }

    @Override
    public void onClick(View v) {
        // There is no form controller configured, so ignore button presses.
        if (formController == null) return;

        if (v == previousButton) {
            formController.selectPreviousFormElement();
        } else if (v == nextButton) {
            formController.selectNextFormElement();
        } else if (v == doneButton) {
            formController.exitFormMode();
        } else if (v == clearButton) {
            formController.clearValue();
        }
    }

    /**
     * Adds a listener that allows customization of how this form editing bar works.
     * <p>
     * Listener can be removed by invoking {@link #removeListener(FormEditingBarListener)}.
     */
    public void addListener(@NonNull FormEditingBarListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes a listener that allows customization of how this form editing bar works.
     */
    public void removeListener(@NonNull FormEditingBarListener listener) {
        listeners.remove(listener);
    }

    /**
     * Attaches this form editing bar to a given {@link FormController}.
     *
     * @param formController a form controller this form editing bar should be attached to.
     */
    public void attachController(@NonNull FormController formController) {
        this.formController = formController;
        this.formController.getManager().registerFormElementUpdatedListener(this);
        this.formController.getManager().registerFormElementEditingModeChangeListener(this);

        // The enabled states are set before showBar, so the bar never appears with stale buttons.
        updateButtonStates();
        showBar();
    }

    /**
     * Detaches the currently attached form controller from this form editing bar.
     * <p>
     * This hides the editing bar and removes the registered listeners from form controller.
     * The controller can be reattached by invoking {@link #attachController(FormController)}.
     */
    public void detachController() {
        if (formController != null) {
            formController.getManager().unregisterFormElementUpdatedListener(this);
            formController.getManager().unregisterFormElementEditingModeChangeListener(this);
        }
        formController = null;
        // formController is already null here, so the exitFormMode call inside hideBar is skipped
        // on this path.
        hideBar();
    }

    @Override
    public void onEditingModeEntered(@NonNull FormController formController) {}

    /**
     * A mode change may move to another field, which changes whether previous and next are
     * available.
     */
    @Override
    public void onEditingModeChanged(@NonNull FormController formController) {
        updateButtonStates();
    }

    @Override
    public void onEditingModeExited(@NonNull FormController formController) {}

    /**
     * An updated element can change whether the field can be cleared.
     */
    @Override
    public void onFormElementUpdated(@NonNull FormElement formElement) {
        updateButtonStates();
    }

    /**
     * Updates the state of the buttons in the form editing bar.
     */
    private void updateButtonStates() {
        if (formController == null) {
            return;
        }

        // Dim the previous and next icons while their buttons are disabled.
        if (prevIconDrawable != null) {
            // 255 is fully opaque and 128 is about half. The dimming is applied to the drawable
            // because the tint alone would not show the disabled state.
            prevIconDrawable.setAlpha(formController.hasPreviousFormElement() ? 255 : 128);
        }
        previousButton.setEnabled(formController.hasPreviousFormElement());
        if (nextIconDrawable != null) {
            nextIconDrawable.setAlpha(formController.hasNextFormElement() ? 255 : 128);
        }
        nextButton.setEnabled(formController.hasNextFormElement());
        clearButton.setEnabled(formController.hasValue());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The view has just been measured and we should slide it down for the animation to start at correct location.
        // No translation will be applied if the editing bar is already shown.
        if (!shown) {
            setTranslationY(getMeasuredHeight());
        }
    }

    /**
     * This returns early when already shown, so listeners get only one onShowing per show and the
     * lock is taken only once.
     */
    private void showBar() {
        if (shown) return;
        shown = true;

        // The view is made visible before animating, so the animation has something to draw. Its
        // start offset comes from the translation set in onMeasure.
        setVisibility(VISIBLE);

        animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(1.5f))
                .setDuration(ANIMATION_DURATION_MS)
                .withEndAction(new Runnable() {
                    @Override public void run() {
                        // Notify listeners once the bar is shown.
                        for (FormEditingBarListener listener : listeners) {
                            listener.onShown(FormEditingBar.this);
                        }
                    }
                });

        // Hold a UI visibility token while the bar is shown.
        keyboardLockToken = LockManager.acquireViewportLock(getContext(), keyboardLockToken);

        // Notify listeners that the bar is about to be shown.
        for (FormEditingBarListener listener : listeners) {
            listener.onShowing(FormEditingBar.this);
        }
    }

    /**
     * This returns early when already hidden. The lock token is released only when the slide-out
     * animation ends.
     */
    private void hideBar() {
        if (!shown) return;
        shown = false;

        // Start the hide animation from the shown position.
        setTranslationY(0);

        animate()
                .translationY(getHeight())
                .setInterpolator(new AccelerateInterpolator(1.5f))
                .setDuration(ANIMATION_DURATION_MS)
                .withEndAction(new Runnable() {
                    @Override public void run() {
                        if (keyboardLockToken != null) {
                            LockManager.releaseViewportLock(getContext(), keyboardLockToken);
                            keyboardLockToken = null;
                        }
                    }
                });

        // The controller is still set when hideBar is reached from a path other than
        // detachController.
        if (formController != null) {
            formController.exitFormMode();
        }

        // Notify listeners that the bar is hiding.
        for (FormEditingBarListener listener : listeners) {
            listener.onHiding(FormEditingBar.this);
        }
    }

    /**
     * Returns whether the form editing bar is shown.
     */
    public boolean isEditingBarShown() {
        return shown;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        setPadding(insets.left, 0, insets.right, insets.bottom);
        return false;
    }

    /**
     * Used to access this {@link FormEditingBar} lifecycles events.
     * <p>
     * These events allow customizing how and where {@code FormEditingBar} is displayed.
     */
    @SuppressWarnings("unused") // Public API.
    public interface FormEditingBarListener {

        /**
         * Invoked when this editing bar is about to be displayed on the screen.
         * This happens when {@link FormEditingBar#attachController(FormController)} is invoked.
         */
        void onShowing(@NonNull FormEditingBar bar);

        /**
         * Invoked when this editing bar is shown on the screen.
         * This method is invoked after the show animation finishes.
         */
        void onShown(@NonNull FormEditingBar bar);

        /**
         * Invoked when this editing bar is about to be hidden from the screen.
         * This happens when {@link FormEditingBar#detachController()} is invoked.
         */
        void onHiding(@NonNull FormEditingBar bar);
    }
}
