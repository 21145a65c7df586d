package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pspdfkit.R;
import com.pspdfkit.annotations.stamps.StampItem;

import java.util.List;

/**
 * The view used for the stamp picker.
 */
@SuppressLint("ViewConstructor")
public final class StampPickerView extends LinearLayout implements View.OnClickListener {

    /** An interface that gets notified of stamp related events. */
    public interface StampPickerListener {
        /**
         * Gets called whenever the user selected a stamp.
         *
         * @param annotation The selected stamp.
         * @param directlyCreated Whether the selected stamp should be created directly.
         */
        void onStampSelected(@NonNull StampItem annotation, boolean directlyCreated);

        /** Gets called whenever the user hits the back button. */
        void onBackClicked();
    }

    /**
     * Gets the theme or resource styled attributes for the stamp picker.
     *
     * @param context The context to retrieve the attributes from.
     */
    @NonNull
    static TypedArray getStyledAttributes(@NonNull Context context) {
        // Passing a null attribute set means only the theme, the default style attribute and the
        // default style resource supply values; the caller must recycle the returned array.
        return context.getTheme().obtainStyledAttributes(null, styleAttrs, defStyleAttr, defStyleRes);
    }

    /** Style attributes used for the styled attributes. */
    private static final int[] styleAttrs = R.styleable.pspdf__StampPicker;
    /** Default style attribute used for the styled attributes. */
    private static final int defStyleAttr = R.attr.pspdf__stampPickerStyle;
    /** Default style resource used for the styled attributes. */
    private static final int defStyleRes = R.style.pspdf__StampPicker;

    /** The view for creating custom stamps. */
    @NonNull
    public CustomStampCreatorView customStampView;
    /** A grid view to select a stamp. */
    @NonNull
    public StampPickerGridView stampListView;
    /** The action menu view at the top. */
    @NonNull
    public ActionMenuHeaderView titleBar;
    /** Container for the content views. */
    @NonNull
    private FrameLayout contentContainer;
    /** Background color of the picker. */
    @ColorInt
    private int backgroundColor;
    /** The current view. Either {@link #customStampView} or {@link #stampListView}. */
    @NonNull
    public View currentView;
    @Nullable
    private final StampPickerListener listener;
    private boolean createStamp;
    private int cornerRadius;
    boolean fullscreen = false;

    /**
     * Create a new stamp picker view.
     *
     * @param context The context to use for retrieving styled attributes.
     * @param allowStampCreation {@code true} if the creation of a new stamp should be allowed.
     * @param listener Listener notified of stamp selection and back presses, may be {@code null}.
     */
    public StampPickerView(@NonNull final Context context, boolean allowStampCreation, @Nullable StampPickerListener listener) {
        // Wraps the context in the theme resolved from the stamp picker style attribute, so
        // children built from getContext() pick up the picker theme rather than the caller's.
        super(new ContextThemeWrapper(
                context, ThemeHelper.getAttrStyleResource(context, defStyleAttr, defStyleRes)));

        this.listener = listener;
        this.createStamp = allowStampCreation;

        // The dialog style is read from the wrapped context, so modal dialog attributes resolve
        // against the picker theme.
        final ModalDialogStyle dialogStyle = new ModalDialogStyle(getContext());
        cornerRadius = dialogStyle.getCornerRadius();
        TypedArray a = getStyledAttributes(getContext());
        // Falls back to white when neither the theme nor the default style defines a background
        // color.
        backgroundColor = a.getColor(R.styleable.pspdf__StampPicker_pspdf__backgroundColor, Color.WHITE);
        a.recycle();

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        contentContainer = new FrameLayout(getContext());
        contentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleBar = new ActionMenuHeaderView(getContext(), dialogStyle);
        titleBar.setBackButtonOnClickListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        addView(titleBar, 0);

        customStampView = new CustomStampCreatorView(getContext(), new CustomStampCreatorView.OnCustomStampAcceptListener() {
            @Override
            public void onStampAccepted(@NonNull StampItem annotation) {
                // The listener is optional, so every callback checks it before forwarding.
                if (StampPickerView.this.listener != null) {
                    // Stamps accepted from the creator are never created directly, whatever the
                    // stamp item says.
                    StampPickerView.this.listener.onStampSelected(annotation, false);
                }
            }
        });
        stampListView = new StampPickerGridView(getContext(), new StampPickerGridView.OnStampClickListener() {
            @Override
            public void onStampClicked(@NonNull final StampItem annotation) {
                if (StampPickerView.this.listener != null) {
                    // Grid selections pass on the item's own direct creation flag.
                    StampPickerView.this.listener.onStampSelected(annotation, annotation.isDirectlyCreated());
                }
            }
        });

        // With creation allowed the picker opens straight on the custom stamp creator with the
        // back button shown; otherwise it opens on the stamp grid.
        if (this.createStamp) {
            titleBar.setTitle(ResourceStrings.getString(getContext(), R.string.pspdf__create_stamp, this));
            titleBar.setBackButtonVisible(true, false);
            contentContainer.addView(customStampView);
            currentView = customStampView;
        } else {
            titleBar.setTitle(ResourceStrings.getString(getContext(), R.string.pspdf__annotation_type_stamp, this));
            contentContainer.addView(stampListView);
            currentView = stampListView;
        }
        // The title bar sits at index 0 and the content container at index 1, which keeps the
        // title on top in this vertical layout.
        addView(contentContainer, 1);

        // Runs last because it styles titleBar and customStampView, which must already exist; the
        // picker always starts in fullscreen mode.
        setFullscreen(true);
    }

    /**
     * Set whether the date should always be included.
     *
     * @param switchChecked {@code true} if the date should always be included.
     */
    public final void setDateSwitchState(boolean switchChecked) {
        customStampView.setDateSwitchState(switchChecked);
    }

    /**
     * Set whether the time should always be included.
     *
     * @param switchChecked {@code true} if the time should always be included.
     */
    public final void setTimeSwitchState(boolean switchChecked) {
        customStampView.setTimeSwitchState(switchChecked);
    }

    /**
     * Sets the stamps shown in the stamp list.
     *
     * @param items The stamps to show.
     */
    public final void setItems(List<StampItem> items) {
        stampListView.setItems(items);
    }

    /**
     * Gets the current stamp list.
     *
     * @return The current stamp list.
     */
    public final List<StampItem> getItems() {
        return stampListView.getItems();
    }

    /**
     * Sets the base stamp to use for creating custom stamps.
     *
     * @param base A base stamp to use.
     */
    public final void setCustomStampAnnotation(StampItem base) {
        customStampView.setCustomStamp(base);
    }

    /**
     * Gets the base stamp used when creating custom stamps.
     *
     * @return The base stamp.
     */
    public final StampItem getCustomStampAnnotation() {
        return customStampView.getCustomStamp();
    }

    /**
     * Returns if the date should always be included.
     *
     * @return {@code true} if the date should always be included.
     */
    public final boolean getDateSwitchState() {
        return customStampView.getDateSwitchState();
    }

    /**
     * Returns if the time should always be included.
     *
     * @return {@code true} if the time should always be included.
     */
    public final boolean getTimeSwitchState() {
        return customStampView.getTimeSwitchState();
    }

    /**
     * Removes a view with a slide animation.
     *
     * @param view The view to remove.
     * @param direction The direction to animate - one of the {@link SlideDirection} values.
     */
    public final void removeViewAnimated(@NonNull final View view, @NonNull final int direction) {
        // Any running animation is cancelled first so a half-finished add animation cannot fight
        // this one.
        view.animate().cancel();
        ViewCompat.animate(view).setInterpolator(new DecelerateInterpolator()).setDuration(200);
        // The view slides half the picker width; before layout the width is 0, so only the fade is
        // visible.
        final int distanceX = getWidth() / 2;
        view.setTranslationX(0);
        // LEFT moves the view right while it fades out, matching addViewAnimated, where LEFT
        // brings a view in from the left.
        ViewCompat.animate(view).translationX(direction == SlideDirection.LEFT ? distanceX : -distanceX);
        view.setAlpha(1);
        ViewCompat.animate(view).alpha(0);
        // The view is only removed from the container after the animation ends, so it stays a
        // child until then.
        ViewCompat.animate(view).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                contentContainer.removeView(view);
            }
        });
    }

    /**
     * Adds a view with a slide animation.
     *
     * @param view The view to add.
     * @param direction The direction to animate - one of the {@link SlideDirection} values.
     */
    public final void addViewAnimated(@NonNull final View view, @NonNull final int direction) {
        // The view must be added before animating; adding a view that still has a parent throws,
        // so a view being removed must finish first.
        contentContainer.addView(view);
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);

        ViewCompat.animate(view).setInterpolator(new DecelerateInterpolator()).setDuration(200);
        final int distanceX = getWidth() / 2;
        // Starts half the width off to the side, for example 540 px left of its place for LEFT in
        // a 1080 px wide picker, then slides back to 0.
        view.setTranslationX(direction == SlideDirection.LEFT ? -distanceX : distanceX);
        ViewCompat.animate(view).translationX(0);
        view.setAlpha(0);
        ViewCompat.animate(view).alpha(1);
    }

    /**
     * Whether the custom stamp creator is currently visible or not.
     *
     * @return {@code true} if the custom stamp creator is visible, {@code false} otherwise.
     */
    public final boolean isCustomStampVisible() {
        return currentView == customStampView;
    }

    public final void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // In a non-fullscreen dialog the back button stays only while the creator is the current
        // view.
        titleBar.setBackButtonVisible(fullscreen || isCustomStampVisible(), false);
        if (!fullscreen) {
            // Outside fullscreen the system top inset no longer applies, so the title bar padding
            // is cleared; fitSystemWindows only sets it while fullscreen.
            titleBar.setTopInset(0);
        }
        ModalDialogStyle.applyRoundedBackground(this, titleBar, backgroundColor, cornerRadius, fullscreen);
        if (fullscreen) {
            customStampView.setBackgroundColor(customStampView.backgroundColor);
        } else {
            // Only the bottom corners are rounded: the eight values are x/y radii for top left,
            // top right, bottom right, bottom left.
            ViewUtils.setRoundedBackground(customStampView, customStampView.backgroundColor,
                    new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        }
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        if (fullscreen) {
            titleBar.setTopInset(insets.top);
        }
        return super.fitSystemWindows(insets);
    }

    @Override
    public final boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Both down and up events of the back key are consumed so parents never see it, but the
        // listener is notified only once, on down.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && listener != null) {
                listener.onBackClicked();
            }
            // Stop propagation to parent views.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onClick(View v) {
        if (v == titleBar.getBackButton()) {
            if (listener != null) {
                listener.onBackClicked();
            }
        }
    }

    public static final class SlideDirection {
        public static final int LEFT = 1;
        public static final int RIGHT = 2;

        /**
         * Lists the valid direction values; any other value is treated like RIGHT by the animation
         * methods.
         */
        private static final int[] DIRECTIONS = {LEFT, RIGHT};

        private SlideDirection() {
        }
    }
}
