/*
 * Hosts a StampPickerView in a dialog fragment, forwards picked stamps to a listener, and keeps
 * the picker's state across recreation. Saved state is read into fields in onCreateDialog and
 * applied to the new view in setupDialog. It is written in onSaveInstanceState, from the live view
 * when one exists. onStart sizes the window from the picker style and the screen, switching to
 * full screen on narrow screens. The static helpers find the instance by its fragment tag, and
 * because the listener lives only in a field, it is null after recreation until showStampPicker or
 * updateListener sets it again.
 */
package com.pspdfkit.framework;

import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.Gravity;
import android.view.WindowManager;

import com.pspdfkit.R;
import com.pspdfkit.annotations.stamps.StampItem;

import java.util.ArrayList;
import java.util.List;

/** A dialog showing a Stamp Picker. */
public final class StampPickerDialog extends AppCompatDialogFragment {
    /**
     * The tag under which the dialog is shown and later looked up by findInstance.
     */
    private static final String FRAGMENT_TAG = "com.pspdfkit.ui.dialog.stamps.StampPickerDialog.FRAGMENT_TAG";
    private static final String STATE_STAMPS_LIST = "STATE_STAMPS_LIST";
    private static final String STATE_DATE_SWITCH = "STATE_DATE_SWITCH";
    private static final String STATE_TIME_SWITCH = "STATE_TIME_SWITCH";
    private static final String STATE_STAMP_CREATOR_OPEN = "STATE_STAMP_CREATOR_OPEN";
    private static final String STATE_TOUCH_POINT = "STATE_TOUCH_POINT";
    private static final String STATE_PAGE_INDEX = "STATE_PAGE_INDEX";
    private static final String STATE_CUSTOM_STAMP = "STATE_CUSTOM_STAMP";

    /** Callback for listeners interested in stamp picked events. */
    public interface OnStampPickedListener {
        /**
         * Called when a stamp was selected in the picker.
         */
        void onStampPicked(@NonNull StampItem pickedItem, boolean customStampAccepted);
    }

    /**
     * Not written to the saved state.
     */
    @Nullable private OnStampPickedListener listener;
    @Nullable public StampPickerView pickerView;
    /**
     * Boxed so that null means no value was restored, in which case the view keeps its own switch
     * default.
     */
    @Nullable private Boolean dateSwitchOn;
    @Nullable private Boolean timeSwitchOn;
    /**
     * Restored flag that tells the new StampPickerView to open on the custom stamp creator.
     */
    private boolean stampCreatorOpen = false;
    @Nullable public List<StampItem> stamps;
    @Nullable public StampItem customStamp;
    @Nullable public PointF touchPoint;
    /**
     * -1 until set; it is saved and restored with the instance state.
     */
    public int pageIndex = -1;

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores fields before the view exists; setupDialog applies them to the picker
        // afterwards.
        if (savedInstanceState != null) {
            this.pageIndex = savedInstanceState.getInt(STATE_PAGE_INDEX, -1);
            this.touchPoint = savedInstanceState.getParcelable(STATE_TOUCH_POINT);
            this.customStamp = savedInstanceState.getParcelable(STATE_CUSTOM_STAMP);
            this.dateSwitchOn = savedInstanceState.getBoolean(STATE_DATE_SWITCH);
            this.timeSwitchOn = savedInstanceState.getBoolean(STATE_TIME_SWITCH);
            this.stamps = savedInstanceState.getParcelableArrayList(STATE_STAMPS_LIST);
            this.stampCreatorOpen = savedInstanceState.getBoolean(STATE_STAMP_CREATOR_OPEN);
        }
        // setStyle must come before super.onCreateDialog, which reads the style and theme when it
        // builds the dialog.
        setStyle(STYLE_NO_FRAME, R.style.pspdf__Dialog_Light_Panel_Dim);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(true);

        return dialog;
    }

    @Override
    public final void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // The restored creator flag decides whether the view opens on the custom stamp creator or
        // on the grid.
        pickerView = new StampPickerView(getContext(), stampCreatorOpen, new StampPickerView.StampPickerListener() {
            @Override
            public void onStampSelected(@NonNull StampItem stampItem, boolean newStamp) {
                // Selections are dropped while no listener is set.
                if (listener != null) {
                    listener.onStampPicked(stampItem, newStamp);
                }
            }

            @Override
            public void onBackClicked() {
                if (pickerView != null) {
                    // Back first returns from the creator to the stamp grid, and dismisses the
                    // dialog only when the grid is already showing.
                    if (pickerView.isCustomStampVisible()) {
                        // Switch back from the custom stamp creator to the stamp grid.
                        final StampPickerView view = pickerView;
                        // The currentView check skips the transition when the grid is already
                        // current. The grid is brought to the front before the slide animations
                        // start.
                        if (view.currentView != view.stampListView) {
                            view.currentView = view.stampListView;
                            view.stampListView.bringToFront();
                            view.removeViewAnimated(view.customStampView, StampPickerView.SlideDirection.LEFT);
                            view.addViewAnimated(view.stampListView, StampPickerView.SlideDirection.LEFT);
                            view.titleBar.setBackButtonVisible(view.fullscreen, true);
                            view.titleBar.setTitle(R.string.pspdf__annotation_type_stamp);
                        }
                    } else {
                        dismiss();
                    }
                }
            }
        });

        // Applies each restored value to the new view, but only when one was saved.
        if (dateSwitchOn != null) {
            pickerView.setDateSwitchState(dateSwitchOn);
        }
        if (timeSwitchOn != null) {
            pickerView.setTimeSwitchState(timeSwitchOn);
        }
        if (stamps != null) {
            pickerView.setItems(stamps);
        }
        if (customStamp != null) {
            pickerView.setCustomStampAnnotation(customStamp);
        }

        dialog.setContentView(pickerView);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        // The style's maximum width and height default to 480 dp and 560 dp, and both are read
        // before recycle().
        final TypedArray stampPickerStyle = StampPickerView.getStyledAttributes(getContext());
        int dialogHeight = stampPickerStyle.getDimensionPixelSize(R.styleable.pspdf__StampPicker_pspdf__maxHeight, ViewUtils.dpToPx(getContext(), 560));
        final int dialogWidth = stampPickerStyle.getDimensionPixelSize(R.styleable.pspdf__StampPicker_pspdf__maxWidth, ViewUtils.dpToPx(getContext(), 480));
        stampPickerStyle.recycle();

        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        final int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // A screen narrower than the maximum width makes the dialog full screen. For example, with
        // a 480 dp maximum width, a 360 dp wide screen gives MATCH_PARENT for both width and
        // height. A screen that is only shorter than the maximum height gets a MATCH_PARENT height
        // and keeps the fixed width.
        final boolean isFullscreen = screenWidth < dialogWidth;
        final boolean isLandscape = screenHeight < dialogHeight;
        final int width = isFullscreen ? WindowManager.LayoutParams.MATCH_PARENT : dialogWidth;
        if (isLandscape) {
            dialogHeight = WindowManager.LayoutParams.MATCH_PARENT;
        }
        final int height = isFullscreen ? WindowManager.LayoutParams.MATCH_PARENT : dialogHeight;

        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setGravity(Gravity.CENTER);

        // The translucent status bar is added only in full screen and only from API 19 on, where
        // the flag exists.
        if (isFullscreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // A transparent window background leaves the picker view's own background as the only one
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        //Notify the view if it is displayed fullscreen
        if (pickerView != null) {
            pickerView.setFullscreen(isFullscreen);
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Page index and touch point are carried through unchanged.
        outState.putInt(STATE_PAGE_INDEX, this.pageIndex);
        if (this.touchPoint != null) {
            outState.putParcelable(STATE_TOUCH_POINT, this.touchPoint);
        }

        // A live view holds the current state. The fields are used only when no view was created,
        // and in that case the switch and creator flags are not written. Items are copied into an
        // ArrayList because the bundle takes that type.
        if (pickerView != null) {
            outState.putBoolean(STATE_DATE_SWITCH, pickerView.getDateSwitchState());
            outState.putBoolean(STATE_TIME_SWITCH, pickerView.getTimeSwitchState());
            outState.putBoolean(STATE_STAMP_CREATOR_OPEN, pickerView.isCustomStampVisible());
            outState.putParcelable(STATE_CUSTOM_STAMP, pickerView.getCustomStampAnnotation());
            outState.putParcelableArrayList(STATE_STAMPS_LIST, new ArrayList<>(pickerView.getItems()));
        } else {
            if (customStamp != null) {
                outState.putParcelable(STATE_CUSTOM_STAMP, customStamp);
            }
            if (stamps != null) {
                outState.putParcelableArrayList(STATE_STAMPS_LIST, new ArrayList<>(stamps));
            }
        }
    }

    /**
     * Shows the stamp picker dialog.
     *
     * @param fragmentManager A fragmentManager for attaching the dialog.
     * @param listener Listener for picked stamps.
     * @return Attached dialog.
     */
    @NonNull
    public static StampPickerDialog showStampPicker(@NonNull FragmentManager fragmentManager, @NonNull OnStampPickedListener listener) {
        // Try to find existing instance of the dialog.
        StampPickerDialog stampPickerDialog = findInstance(fragmentManager);

        // If the dialog is not yet created, create a new one.
        if (stampPickerDialog == null) {
            stampPickerDialog = new StampPickerDialog();
            // A new instance gets an empty argument bundle.
            stampPickerDialog.setArguments(new Bundle());
        }

        // The listener is set on a reused instance too, replacing any earlier one.
        stampPickerDialog.listener = listener;

        // An instance that is already added is not shown a second time.
        if (!stampPickerDialog.isAdded()) {
            stampPickerDialog.show(fragmentManager, FRAGMENT_TAG);
        }

        return stampPickerDialog;
    }

    /**
     * Try to update the attached dialog with a new listener.
     *
     * @param fragmentManager FragmentManager to find the dialog.
     * @param listener New listener.
     * @return Found dialog or {@code null}.
     */
    @Nullable
    public static StampPickerDialog updateListener(@NonNull FragmentManager fragmentManager, @NonNull OnStampPickedListener listener) {
        // Try to find existing instance of the dialog.
        StampPickerDialog stampPickerDialog = findInstance(fragmentManager);

        // When no dialog is attached under the tag, nothing changes and null is returned.
        if (stampPickerDialog != null) {
            stampPickerDialog.listener = listener;
        }
        return stampPickerDialog;
    }

    /**
     * Find the stamp picker instance in the fragment manager.
     *
     * @param fragmentManager FragmentManager to search.
     * @return Dialog or {@code null}.
     */
    @Nullable
    public static StampPickerDialog findInstance(@NonNull FragmentManager fragmentManager) {
        return (StampPickerDialog) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
    }
}
