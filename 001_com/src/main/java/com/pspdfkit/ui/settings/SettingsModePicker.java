/*
 * A card-style settings panel lets the user pick page transition, page layout, scroll direction
 * and theme, plus an optional keep-screen-awake switch. The host passes in current values through
 * the public set methods. These update the buttons' activated state without notifying anyone.
 * Button taps go through the same apply methods with notification turned on, so the registered
 * listener hears only changes the user makes. Each apply method stores a value only when it
 * differs, then re-runs the continuous-mode check, which disables the layout buttons and shows
 * AUTO while the transition is continuous. setItemsVisibility reads the stored screen timeout, so
 * call it after setScreenTimeoutMode.
 */
package com.pspdfkit.ui.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.pspdfkit.PspdfkitResourceIds;
import com.pspdfkit.configuration.page.LayoutMode;
import com.pspdfkit.configuration.page.PageTransition;
import com.pspdfkit.configuration.page.ScrollDirection;
import com.pspdfkit.configuration.settings.SettingsOption;
import com.pspdfkit.configuration.theming.ThemeMode;
import com.pspdfkit.framework.CircleStateDrawable;
import com.pspdfkit.framework.Logger;
import com.pspdfkit.ui.LocalizedSwitch;

import java.util.EnumSet;

/**
 * View providing controls for changing page transition, layout, scroll direction and theme modes and
 * optional screen timeout setting.
 */
public class SettingsModePicker extends CardView {

    /**
     * What log tag should be used for the messages reporting some errors etc.
     */
    private static final String LOG_TAG = "PSPDFKit.SettingsModePicker";

    /**
     * Values that SettingsModePicker can display for the screen timeout option.
     */
    private static final long SCREEN_AWAKE_TIMEOUT_DISABLED = 0;
    /**
     * Only these two timeouts map onto the switch: 0 means unchecked and Long.MAX_VALUE means
     * checked. Any other value hides the switch row.
     */
    private static final long SCREEN_AWAKE_TIMEOUT_INFINITY = Long.MAX_VALUE;

    /**
     * Listener type that can be registered to get updates about mode changes.
     */
    public interface OnModeChangedListener {
        /**
         * Called when page transition mode changes.
         */
        void onTransitionModeChanged(@NonNull final PageTransition pageTransitionMode);

        /**
         * Called when current page layout mode changes.
         */
        void onPageLayoutModeChanged(@NonNull final LayoutMode pageLayoutMode);

        /**
         * Called when current scroll mode changes.
         */
        void onScrollModeChanged(@NonNull final ScrollDirection scrollDirection);

        /**
         * Called when current theme mode changes.
         */
        void onThemeModeChanged(@NonNull final ThemeMode themeMode);

        /**
         * Called when current screen timeout changes.
         *
         * @param timeout time after which the screen should be turned off. {@code 0} to disable the screen awake feature.
         */
        void onScreenTimeoutChanged(final long timeout);
    }

    // Our layout views:
    @NonNull private SettingsModePickerItem transitionJumpButton;
    /**
     * Each mode button is looked up once in initViews and kept so its activated and enabled state
     * can be toggled. Every constructor assigns them before any other method can run.
     */
    @NonNull private SettingsModePickerItem transitionContinuousButton;
    @NonNull private SettingsModePickerItem layoutSingleButton;
    @NonNull private SettingsModePickerItem layoutDoubleButton;
    @NonNull private SettingsModePickerItem layoutAutoButton;
    @NonNull private SettingsModePickerItem scrollHorizontalButton;
    @NonNull private SettingsModePickerItem scrollVerticalButton;
    @NonNull private SettingsModePickerItem themeDefaultButton;
    @NonNull private SettingsModePickerItem themeNightButton;
    /**
     * The separator and the container are always shown or hidden together with the switch row.
     */
    @NonNull private View screenAwakeSeparator;
    @NonNull private LinearLayout screenAwakeContainer;
    @NonNull private LocalizedSwitch screenAwakeSwitch;
    /**
     * Stays null until setOnModeChangedListener is called. Every notification checks it first, so
     * with no listener a tap only updates the view.
     */
    @Nullable private OnModeChangedListener modeChangedListener;

    // Our current mode values:
    @Nullable private PageTransition transitionMode;
    /**
     * These mode fields start as null, so every == comparison in the update methods is false and
     * no button is activated until a value is set. The first set of each mode therefore always
     * passes the differs check.
     */
    @Nullable private LayoutMode pageLayoutMode;
    @Nullable private ScrollDirection scrollMode;
    @Nullable private ThemeMode themeMode;
    /**
     * Starts at 0, the disabled value. Until setScreenTimeoutMode is called, setItemsVisibility
     * treats the timeout as standard and can show the switch.
     */
    private long screenTimeout = 0;

    /**
     * Each constructor defers to CardView and then builds the child views, so all view fields are
     * filled before any public method is used.
     */
    public SettingsModePicker(@NonNull Context context) {
        super(context);
        initViews();
    }

    public SettingsModePicker(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SettingsModePicker(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Initializes the views of this view.
     */
    private void initViews() {
        // Inflate all views and process attributes.
        LayoutInflater.from(getContext()).inflate(PspdfkitResourceIds.LayoutResources.pspdf__view_settings_mode_picker, this, true);
        // The casts assume the inflated layout holds views of these types under these ids. If an
        // id is absent, findViewById gives null and the listener setup below throws a
        // NullPointerException.
        transitionJumpButton = (SettingsModePickerItem) findViewById(PspdfkitResourceIds.IdResources.pspdf__transition_jump_button);
        transitionContinuousButton = (SettingsModePickerItem) findViewById(PspdfkitResourceIds.IdResources.pspdf__transition_continuous_button);
        layoutSingleButton = (SettingsModePickerItem) findViewById(PspdfkitResourceIds.IdResources.pspdf__layout_single_button);
        layoutDoubleButton = (SettingsModePickerItem) findViewById(PspdfkitResourceIds.IdResources.pspdf__layout_double_button);
        layoutAutoButton = (SettingsModePickerItem) findViewById(PspdfkitResourceIds.IdResources.pspdf__layout_auto_button);
        scrollHorizontalButton = (SettingsModePickerItem) findViewById(PspdfkitResourceIds.IdResources.pspdf__scroll_horizontal_button);
        scrollVerticalButton = (SettingsModePickerItem) findViewById(PspdfkitResourceIds.IdResources.pspdf__scroll_vertical_button);
        themeDefaultButton = (SettingsModePickerItem) findViewById(PspdfkitResourceIds.IdResources.pspdf__theme_default_button);
        themeNightButton = (SettingsModePickerItem) findViewById(PspdfkitResourceIds.IdResources.pspdf__theme_night_button);
        screenAwakeSeparator = findViewById(PspdfkitResourceIds.IdResources.pspdf__screen_awake_separator);
        screenAwakeContainer = (LinearLayout) findViewById(PspdfkitResourceIds.IdResources.pspdf__screen_awake_container);
        screenAwakeSwitch = (LocalizedSwitch) findViewById(PspdfkitResourceIds.IdResources.pspdf__screen_awake_switch);

        // Add listeners to all buttons.
        transitionJumpButton.setOnClickListener(createTransitionClickListener(PageTransition.PER_PAGE));
        // Each click listener captures one fixed enum value and calls the apply method with
        // notification on. A tap therefore updates the selection and reaches the listener.
        transitionContinuousButton.setOnClickListener(createTransitionClickListener(PageTransition.CONTINUOUS));
        layoutSingleButton.setOnClickListener(createPageLayoutClickListener(LayoutMode.SINGLE));
        layoutDoubleButton.setOnClickListener(createPageLayoutClickListener(LayoutMode.DOUBLE));
        layoutAutoButton.setOnClickListener(createPageLayoutClickListener(LayoutMode.AUTO));
        scrollHorizontalButton.setOnClickListener(createScrollModeClickListener(ScrollDirection.HORIZONTAL));
        scrollVerticalButton.setOnClickListener(createScrollModeClickListener(ScrollDirection.VERTICAL));
        themeDefaultButton.setOnClickListener(createThemeClickListener(ThemeMode.DEFAULT));
        themeNightButton.setOnClickListener(createThemeClickListener(ThemeMode.NIGHT));

        // A drawable supplied by the layout is kept. Only an empty icon receives the generated
        // circle drawable.
        if (themeDefaultButton.getIcon().getDrawable() == null) {
            StateListDrawable initialThemePickerIcon = createThemeDrawable(ThemeMode.DEFAULT);
            themeDefaultButton.getIcon().setImageDrawable(initialThemePickerIcon);
        }
        if (themeNightButton.getIcon().getDrawable() == null) {
            StateListDrawable initialThemePickerIcon = createThemeDrawable(ThemeMode.NIGHT);
            themeNightButton.getIcon().setImageDrawable(initialThemePickerIcon);
        }

        // This is the same kind of listener that setScreenTimeoutMode detaches and reattaches
        // around its own setChecked calls.
        screenAwakeSwitch.setOnCheckedChangeListener(getOnScreenTimeoutChangeListener());
    }

    /**
     * Construct the theme drawable icons.
     */
    @Nullable
    private StateListDrawable createThemeDrawable(@NonNull ThemeMode theme) {
        // Both colors are resolved on every call and shared by the two state entries of the chosen
        // theme.
        int selectedColor = ContextCompat.getColor(getContext(), PspdfkitResourceIds.ColorResources.pspdf__settings_mode_picker_item_activated);
        int defaultColor = ContextCompat.getColor(getContext(), PspdfkitResourceIds.ColorResources.pspdf__settings_mode_picker_item_default);

        StateListDrawable stateListDrawable = new StateListDrawable();
        switch (theme) {
            case DEFAULT:
                // StateListDrawable uses the first entry whose states match. The activated entry
                // must therefore come before the empty state set, which matches any state; in the
                // reverse order the activated look would never show. The white or black argument
                // is what tells the two themes apart.
                stateListDrawable.addState(new int[] {android.R.attr.state_activated}, new CircleStateDrawable(getContext(), selectedColor, Color.WHITE));
                stateListDrawable.addState(new int[] {}, new CircleStateDrawable(getContext(), defaultColor, Color.WHITE));
                break;
            case NIGHT:
                stateListDrawable.addState(new int[] {android.R.attr.state_activated}, new CircleStateDrawable(getContext(), selectedColor, Color.BLACK));
                stateListDrawable.addState(new int[] {}, new CircleStateDrawable(getContext(), defaultColor, Color.BLACK));
                break;
            // Reached only for a ThemeMode constant other than DEFAULT or NIGHT. The method then
            // returns null, and the caller sets the icon to no drawable.
            default:
                Logger.log(Log.ASSERT, LOG_TAG, "Theme %s mode not handled", theme);
                return null;
        }
        return stateListDrawable;
    }

    /**
     * Create theme mode click listener.
     */
    @NonNull
    private OnClickListener createThemeClickListener(@NonNull final ThemeMode themeMode) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                applyThemeMode(themeMode, true);
            }
        };
    }

    /**
     * Create scroll direction click listener.
     */
    @NonNull
    private OnClickListener createScrollModeClickListener(@NonNull final ScrollDirection scrollMode) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                applyScrollMode(scrollMode, true);
            }
        };
    }

    /**
     * Create page layout mode click listener.
     */
    @NonNull
    private OnClickListener createPageLayoutClickListener(@NonNull final LayoutMode pageLayoutMode) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                applyPageLayoutMode(pageLayoutMode, true);
            }
        };
    }

    /**
     * Create page transition mode click listener.
     */
    @NonNull
    private OnClickListener createTransitionClickListener(@NonNull final PageTransition pageTransitionMode) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                applyTransitionMode(pageTransitionMode, true);
            }
        };
    }

    /**
     * Create listener for screen timeout changes.
     */
    @NonNull
    private CompoundButton.OnCheckedChangeListener getOnScreenTimeoutChangeListener() {
        // Builds a new listener instance on every call. The listener keeps no state of its own and
        // reads modeChangedListener only when the switch changes.
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (modeChangedListener != null) {
                    // Checked maps to Long.MAX_VALUE and unchecked maps to 0. The screenTimeout
                    // field is not updated here; only the listener is told.
                    modeChangedListener.onScreenTimeoutChanged(isChecked ? SCREEN_AWAKE_TIMEOUT_INFINITY : SCREEN_AWAKE_TIMEOUT_DISABLED);
                }
            }
        };
    }

    /**
     * Updates page transition mode selection UI items.
     */
    private void updateTransitionSelection() {
        // Comparing against a possibly null field leaves both buttons off when no transition has
        // been set yet.
        transitionJumpButton.setActivated(transitionMode == PageTransition.PER_PAGE);
        transitionContinuousButton.setActivated(transitionMode == PageTransition.CONTINUOUS);
    }

    /**
     * Updates page layout mode selection UI items.
     */
    private void updatePageLayoutSelection() {
        layoutSingleButton.setActivated(pageLayoutMode == LayoutMode.SINGLE);
        layoutDoubleButton.setActivated(pageLayoutMode == LayoutMode.DOUBLE);
        layoutAutoButton.setActivated(pageLayoutMode == LayoutMode.AUTO);
        // Re-enabling here undoes any earlier continuous-mode lock. The caller then runs
        // updateContinuousModeState, which locks the buttons again if the transition is
        // continuous.
        layoutSingleButton.setEnabled(true);
        layoutDoubleButton.setEnabled(true);
        layoutAutoButton.setEnabled(true);
    }

    /**
     * Updates scroll mode selection UI items.
     */
    private void updateScrollModeSelection() {
        scrollHorizontalButton.setActivated(scrollMode == ScrollDirection.HORIZONTAL);
        scrollVerticalButton.setActivated(scrollMode == ScrollDirection.VERTICAL);
    }

    /**
     * Updates theme selection UI items.
     */
    private void updateThemeSelection() {
        themeDefaultButton.setActivated(themeMode == ThemeMode.DEFAULT);
        themeNightButton.setActivated(themeMode == ThemeMode.NIGHT);
    }

    /**
     * Check if currently is enabled continuous page transition mode
     * and based on this disable page layout controls or not.
     *
     * @return true if continuous mode is enabled
     */
    private boolean updateContinuousModeState() {
        // While the transition is continuous, the layout row always shows AUTO as activated and
        // all three buttons as disabled, whatever pageLayoutMode holds. The stored layout value
        // itself is left untouched.
        final boolean isContinuousModeEnabled = transitionMode == PageTransition.CONTINUOUS;
        if (isContinuousModeEnabled) {
            layoutSingleButton.setActivated(false);
            layoutDoubleButton.setActivated(false);
            layoutAutoButton.setActivated(true);
            layoutSingleButton.setEnabled(false);
            layoutDoubleButton.setEnabled(false);
            layoutAutoButton.setEnabled(false);
        }
        // Only applyTransitionMode uses the result, to decide whether to re-enable the layout
        // buttons.
        return isContinuousModeEnabled;
    }

    /**
     * Configures page transition selection to the specified mode.
     *
     * @param pageTransitionMode the transition mode.
     */
    public void setTransitionMode(@NonNull final PageTransition pageTransitionMode) {
        // Programmatic changes never notify the listener, so a host syncing the view from its own
        // state does not get its own value echoed back.
        applyTransitionMode(pageTransitionMode, false);
    }

    /**
     * Example: with PER_PAGE stored, a tap on the continuous button stores CONTINUOUS, flips the
     * two transition buttons, notifies, and locks the layout row on AUTO. A later tap on PER_PAGE
     * notifies again and re-enables the layout buttons.
     */
    private void applyTransitionMode(@NonNull final PageTransition pageTransitionMode, final boolean notifyListener) {
        // An unchanged value skips both the UI refresh and the notification, so tapping the
        // already selected button reports nothing. The continuous check below still runs.
        if (transitionMode != pageTransitionMode) {
            transitionMode = pageTransitionMode;
            updateTransitionSelection();
            if (notifyListener && modeChangedListener != null) {
                modeChangedListener.onTransitionModeChanged(transitionMode);
            }
        }
        // Only the enabled state is restored here. Which layout button looks activated changes
        // only when updatePageLayoutSelection runs on a later layout change.
        if (!updateContinuousModeState()) {
            layoutSingleButton.setEnabled(true);
            layoutDoubleButton.setEnabled(true);
            layoutAutoButton.setEnabled(true);
        }
    }

    /**
     * Configures the view to use the specified page layout mode.
     *
     * @param pageLayoutMode the layout mode.
     */
    public void setPageLayoutMode(@NonNull final LayoutMode pageLayoutMode) {
        applyPageLayoutMode(pageLayoutMode, false);
    }

    private void applyPageLayoutMode(@NonNull final LayoutMode pageLayoutMode, final boolean notifyListener) {
        // The same change-only rule applies: a repeated layout value neither refreshes the buttons
        // nor notifies.
        if (this.pageLayoutMode != pageLayoutMode) {
            this.pageLayoutMode = pageLayoutMode;
            updatePageLayoutSelection();
            if (notifyListener && modeChangedListener != null) {
                modeChangedListener.onPageLayoutModeChanged(this.pageLayoutMode);
            }
        }
        // This runs after updatePageLayoutSelection may have re-enabled and re-activated the
        // layout buttons. It puts the continuous lock back over them.
        updateContinuousModeState();
    }

    /**
     * Configures the view to use the specified scroll mode.
     *
     * @param scrollMode the scroll mode.
     */
    public void setScrollMode(@NonNull final ScrollDirection scrollMode) {
        applyScrollMode(scrollMode, false);
    }

    private void applyScrollMode(@NonNull final ScrollDirection scrollMode, final boolean notifyListener) {
        if (this.scrollMode != scrollMode) {
            this.scrollMode = scrollMode;
            // The continuous transition button's icon follows the scroll direction. HORIZONTAL
            // gets the horizontal image and any other direction gets the vertical one. The icon
            // only changes when the direction changes.
            if (this.scrollMode == ScrollDirection.HORIZONTAL) {
                transitionContinuousButton.setIcon(ContextCompat.getDrawable(getContext(), PspdfkitResourceIds.DrawableResources.pspdf__ic_settings_continuous_horizontal));
            } else {
                transitionContinuousButton.setIcon(ContextCompat.getDrawable(getContext(), PspdfkitResourceIds.DrawableResources.pspdf__ic_settings_continuous_vertical));
            }

            updateScrollModeSelection();
            if (notifyListener && modeChangedListener != null) {
                modeChangedListener.onScrollModeChanged(this.scrollMode);
            }
        }
        // Scroll changes leave the layout buttons alone, but the continuous lock is re-applied
        // here as in the other apply methods.
        updateContinuousModeState();
    }

    /**
     * Configures the view to use the specified theme mode.
     *
     * @param themeMode the theme mode.
     */
    public void setThemeMode(@NonNull final ThemeMode themeMode) {
        // Like the other public setters, this passes notifyListener as false.
        applyThemeMode(themeMode, false);
    }

    /**
     * Configures the view to use the specified screen timeout mode.
     */
    public void setScreenTimeoutMode(final long screenTimeout) {
        // The value is stored before the branches, so setItemsVisibility can check it later even
        // when this call hides the row.
        this.screenTimeout = screenTimeout;
        // Both standard values make the row visible regardless of any earlier setItemsVisibility
        // call. That method has to run after this one to keep the row hidden.
        if (screenTimeout == SCREEN_AWAKE_TIMEOUT_DISABLED) {
            screenAwakeSeparator.setVisibility(VISIBLE);
            screenAwakeContainer.setVisibility(VISIBLE);
            // The listener is detached around setChecked so this programmatic change is not
            // reported back as a user timeout change. It is reattached afterwards so later taps
            // still report.
            screenAwakeSwitch.setOnCheckedChangeListener(null);
            screenAwakeSwitch.setChecked(false);
            screenAwakeSwitch.setOnCheckedChangeListener(getOnScreenTimeoutChangeListener());
        } else if (screenTimeout == SCREEN_AWAKE_TIMEOUT_INFINITY) {
            screenAwakeSeparator.setVisibility(VISIBLE);
            screenAwakeContainer.setVisibility(VISIBLE);
            screenAwakeSwitch.setOnCheckedChangeListener(null);
            screenAwakeSwitch.setChecked(true);
            screenAwakeSwitch.setOnCheckedChangeListener(getOnScreenTimeoutChangeListener());
        } else {
            // Any other timeout, for example 30000, hides the row. The switch is left without a
            // change listener until a standard value is set again.
            screenAwakeSeparator.setVisibility(GONE);
            screenAwakeContainer.setVisibility(GONE);
            screenAwakeSwitch.setOnCheckedChangeListener(null);
        }
    }

    /**
     * The theme buttons do not depend on the transition, yet the continuous lock is still
     * re-applied after a theme change.
     */
    private void applyThemeMode(@NonNull final ThemeMode themeMode, final boolean notifyListener) {
        if (this.themeMode != themeMode) {
            this.themeMode = themeMode;
            updateThemeSelection();
            if (notifyListener && modeChangedListener != null) {
                modeChangedListener.onThemeModeChanged(themeMode);
            }
        }
        updateContinuousModeState();
    }

    /**
     * Configures a listener that will be notified about settings mode changes.
     *
     * @param listener Listener that should be notified. Pass null to remove any previously set listener.
     */
    public void setOnModeChangedListener(@Nullable final OnModeChangedListener listener) {
        // This replaces any earlier listener rather than adding one, so at most one listener is
        // notified.
        this.modeChangedListener = listener;
    }

    /**
     * Displays only the items included in the list.
     *
     * @param items set of options that should be shown.
     */
    public void setItemsVisibility(@NonNull final EnumSet<SettingsOption> items) {
        // Each section is a header, a button container and a separator view, and all three are
        // shown or hidden together.
        if (items.contains(SettingsOption.PAGE_TRANSITION)) {
            findViewById(PspdfkitResourceIds.IdResources.pspdf__transition_header).setVisibility(VISIBLE);
            findViewById(PspdfkitResourceIds.IdResources.pspdf__transition_container).setVisibility(VISIBLE);
            findViewById(PspdfkitResourceIds.IdResources.pspdf__layout_separator).setVisibility(VISIBLE);
        } else {
            findViewById(PspdfkitResourceIds.IdResources.pspdf__transition_header).setVisibility(GONE);
            findViewById(PspdfkitResourceIds.IdResources.pspdf__transition_container).setVisibility(GONE);
            findViewById(PspdfkitResourceIds.IdResources.pspdf__layout_separator).setVisibility(GONE);
        }

        // Both this block and the transition block set the layout separator. Overall it stays
        // visible only when both PAGE_TRANSITION and PAGE_LAYOUT are in the set. Example: with
        // only PAGE_LAYOUT, the transition block has hidden it and nothing here shows it again.
        if (items.contains(SettingsOption.PAGE_LAYOUT)) {
            findViewById(PspdfkitResourceIds.IdResources.pspdf__layout_header).setVisibility(VISIBLE);
            findViewById(PspdfkitResourceIds.IdResources.pspdf__layout_container).setVisibility(VISIBLE);
            if (items.contains(SettingsOption.PAGE_TRANSITION)) {
                findViewById(PspdfkitResourceIds.IdResources.pspdf__layout_separator).setVisibility(VISIBLE);
            }
        } else {
            findViewById(PspdfkitResourceIds.IdResources.pspdf__layout_header).setVisibility(GONE);
            findViewById(PspdfkitResourceIds.IdResources.pspdf__layout_container).setVisibility(GONE);
            findViewById(PspdfkitResourceIds.IdResources.pspdf__layout_separator).setVisibility(GONE);
        }

        if (items.contains(SettingsOption.SCROLL_DIRECTION)) {
            findViewById(PspdfkitResourceIds.IdResources.pspdf__scroll_header).setVisibility(VISIBLE);
            findViewById(PspdfkitResourceIds.IdResources.pspdf__scroll_container).setVisibility(VISIBLE);
            findViewById(PspdfkitResourceIds.IdResources.pspdf__scroll_separator).setVisibility(VISIBLE);
        } else {
            findViewById(PspdfkitResourceIds.IdResources.pspdf__scroll_header).setVisibility(GONE);
            findViewById(PspdfkitResourceIds.IdResources.pspdf__scroll_container).setVisibility(GONE);
            findViewById(PspdfkitResourceIds.IdResources.pspdf__scroll_separator).setVisibility(GONE);
        }

        if (items.contains(SettingsOption.THEME)) {
            findViewById(PspdfkitResourceIds.IdResources.pspdf__theme_header).setVisibility(VISIBLE);
            findViewById(PspdfkitResourceIds.IdResources.pspdf__theme_container).setVisibility(VISIBLE);
            findViewById(PspdfkitResourceIds.IdResources.pspdf__theme_separator).setVisibility(VISIBLE);
        } else {
            findViewById(PspdfkitResourceIds.IdResources.pspdf__theme_header).setVisibility(GONE);
            findViewById(PspdfkitResourceIds.IdResources.pspdf__theme_container).setVisibility(GONE);
            findViewById(PspdfkitResourceIds.IdResources.pspdf__theme_separator).setVisibility(GONE);
        }

        // True when the stored timeout is neither 0 nor Long.MAX_VALUE, the only values the switch
        // can represent.
        final boolean hasNoStandardScreenAwakeMode = screenTimeout != SCREEN_AWAKE_TIMEOUT_DISABLED && screenTimeout != SCREEN_AWAKE_TIMEOUT_INFINITY;
        // The switch row appears only when SCREEN_AWAKE is requested and the timeout fits the
        // switch. For example, SCREEN_AWAKE with a stored timeout of 30000 still hides it.
        if (items.contains(SettingsOption.SCREEN_AWAKE) && !hasNoStandardScreenAwakeMode) {
            screenAwakeContainer.setVisibility(VISIBLE);
            screenAwakeSeparator.setVisibility(VISIBLE);
        } else {
            screenAwakeContainer.setVisibility(GONE);
            screenAwakeSeparator.setVisibility(GONE);
        }
    }

}
