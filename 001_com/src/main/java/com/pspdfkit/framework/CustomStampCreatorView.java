/*
 * Lets the user build a custom stamp by typing a title, picking a text colour and switching a date
 * and a time subtitle on or off, and redraws a preview after each change. Every handler shares two
 * pieces of state: customStamp, the StampItem being built, and annotation, the StampAnnotation
 * that carries the chosen colour and draws the preview. Text changes flow through an RxJava chain.
 * They reach rebuildStamp at once and reach the accept button's visibility after a 200 ms pause.
 * Until setCustomStamp is called, customStamp is null and no preview is drawn.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.StampItem;
import com.pspdfkit.annotations.stamps.StampType;
import com.pspdfkit.ui.inspector.views.ColorPaletteInspectorView;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * View to create custom stamps.
 */
@SuppressLint("ViewConstructor")
public final class CustomStampCreatorView extends RelativeLayout {
    /**
     * Receives the stamp when the accept button is pressed while the stamp has a non-empty title.
     */
    public interface OnCustomStampAcceptListener {
        /**
         * Callback when the user accepts the current stamp
         *
         * @param stampItem that was accepted
         */
        void onStampAccepted(@NonNull StampItem stampItem);
    }

    /**
     * Optional; when it is null the accept button has no effect.
     */
    @Nullable private final OnCustomStampAcceptListener listener;
    /**
     * Created by createStampDrawable from customStamp and used to draw the preview. It also holds
     * the picked colour, which rebuildStamp copies into the next StampItem as its text colour.
     */
    @Nullable private StampAnnotation annotation;

    /**
     * Read from the stamp picker style, with white when the attribute is absent.
     */
    @ColorInt int backgroundColor;

    /**
     * Package-private so CreatorTextUpdater can read it. Each rebuildStamp replaces it with a new
     * StampItem. It is null until setCustomStamp runs, and it becomes null again after a rebuild
     * made while there is no annotation.
     */
    @Nullable StampItem customStamp;

    @NonNull private FloatingActionButton acceptButton;
    @NonNull private Switch dateSwitch;
    @NonNull private Switch timeSwitch;
    @NonNull private ImageView previewImage;
    @NonNull private ColorPaletteInspectorView colorPicker;
    @NonNull public EditText editText;

    public CustomStampCreatorView(@NonNull Context context, @Nullable OnCustomStampAcceptListener listener) {
        super(context);

        this.listener = listener;

        // Every style attribute, the accept icon drawable included, is read before recycle()
        // below, because a TypedArray must not be used once it is recycled.
        TypedArray stampPickerStyle = StampPickerView.getStyledAttributes(getContext());
        backgroundColor = stampPickerStyle.getColor(R.styleable.pspdf__StampPicker_pspdf__backgroundColor, Color.WHITE);
        final int textColor = stampPickerStyle.getColor(R.styleable.pspdf__StampPicker_pspdf__textColor, ContextCompat.getColor(getContext(), R.color.pspdf__color_gray_dark));
        final int hintColor = stampPickerStyle.getColor(R.styleable.pspdf__StampPicker_pspdf__hintColor, ContextCompat.getColor(getContext(), R.color.pspdf__color_gray));
        int acceptIconColor = stampPickerStyle.getColor(R.styleable.pspdf__StampPicker_pspdf__acceptCustomStampIconColor, Color.WHITE);
        int acceptIconBackgroundColor = stampPickerStyle.getColor(R.styleable.pspdf__StampPicker_pspdf__acceptCustomStampIconBackgroundColor, ThemeHelper.getAttrColor(getContext(), R.attr.colorAccent));
        Drawable acceptIconDrawable = stampPickerStyle.getDrawable(R.styleable.pspdf__StampPicker_pspdf__acceptCustomStampIcon);
        // A style-supplied icon is tinted with the icon colour; without one, the built-in done
        // icon is tinted with that same colour.
        final Drawable acceptIcon = acceptIconDrawable == null ? ViewUtils.getTintedDrawable(getContext(), R.drawable.pspdf__ic_done, acceptIconColor) : ViewUtils.tintDrawable(acceptIconDrawable, acceptIconColor);
        stampPickerStyle.recycle();

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(backgroundColor);
        LayoutInflater.from(getContext()).inflate(R.layout.pspdf__custom_stamp_creator_layout, this, true);
        previewImage = (ImageView) findViewById(R.id.pspdf__custom_stamp_creator_dialog_image);
        editText = (EditText) findViewById(R.id.pspdf__custom_stamp_creator_dialog_text);
        // Titles are cut at 40 characters and must also pass the title filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40), TitleInputFilters.createFilter()});
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Any editor action, not only done, hides the keyboard and drops focus; returning true
            // consumes the action.
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                FocusManager.hideKeyboard(editText);
                editText.clearFocus();
                return true;
            }
        });

        final EditText editText = this.editText;
        // Each edit emits the whole current text. doOnNext runs CreatorTextUpdater on every
        // emission, so the preview follows each keystroke. debounce passes on only the last text
        // after 200 ms without edits, so the accept button toggles once per pause rather than on
        // every key.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<String> emitter) throws Exception {
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // afterTextChanged is used because by then the Editable holds the finished
                        // text of the edit.
                        emitter.onNext(s.toString());
                    }
                });
            }
        })
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .doOnNext(new CreatorTextUpdater(this))
                                 .debounce(200, TimeUnit.MILLISECONDS)
                                 .subscribe(new Consumer<String>() {
                                     @Override
                                     public void accept(@NonNull String input) throws Exception {
                                         final String text = input.trim();
                                         setAcceptButtonVisible(text, true);
                                     }
                                 });
        editText.setTextColor(textColor);
        editText.setHintTextColor(hintColor);

        // The picker uses the extended palette and starts with transparent selected.
        colorPicker = new ColorPaletteInspectorView(getContext(), AnnotationHelper.extendedPalette, Color.TRANSPARENT, false);
        colorPicker.setId(R.id.pspdf__custom_stamp_creator_dialog_color_picker);
        if (customStamp != null && customStamp.getTextColor() != null) {
            colorPicker.setSelectedColor(customStamp.getTextColor());
        }
        colorPicker.setShowSelectionIndicator(true);
        colorPicker.setOnColorPickedListener(new ColorPaletteInspectorView.OnColorPickedListener() {
            // The colour is stored on the annotation first because rebuildStamp takes the new
            // StampItem's text colour from annotation.getColor(). With no annotation yet there is
            // nothing to recolour.
            @Override
            public void onColorPicked(@NonNull ColorPaletteInspectorView picker, @ColorInt int color) {
                if (annotation == null) {
                    return;
                }

                annotation.setColor(color);
                CustomStampCreatorView.this.rebuildStamp(editText.getText().toString().trim(), customStamp.getSubtitle());
            }
        });

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A 16 dp margin on the left, top and right, with none at the bottom.
        final int marginInPx = ViewUtils.dpToPx(getContext(), 16);
        params.setMargins(marginInPx, marginInPx, marginInPx, 0);
        colorPicker.setLayoutParams(params);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.pspdf__custom_stamp_creator_dialog_linear_container);
        // Index 1 places the picker second among the container's children, after the first
        // inflated child.
        linearLayout.addView(colorPicker, 1);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            linearLayout.setPadding(0, 0, 0, ViewUtils.dpToPx(getContext(), 108));
        }

        dateSwitch = (Switch) findViewById(R.id.pspdf__custom_stamp_creator_dialog_color_date_switch);
        // Both switches start on, so the subtitle starts as the combined date and time string.
        // Each toggle recomputes the subtitle through refreshPreview.
        dateSwitch.setChecked(true);
        dateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshPreview();
            }
        });
        tintSwitch(dateSwitch, textColor);

        timeSwitch = (Switch) findViewById(R.id.pspdf__custom_stamp_creator_dialog_color_time_switch);
        timeSwitch.setChecked(true);
        timeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshPreview();
            }
        });
        tintSwitch(timeSwitch, textColor);

        acceptButton = (FloatingActionButton) findViewById(R.id.pspdf__custom_stamp_creator_dialog_floating_button);
        acceptButton.setBackgroundTintList(ColorStateList.valueOf(acceptIconBackgroundColor));
        acceptButton.setImageDrawable(acceptIcon);
        acceptButton.setOnClickListener(new OnClickListener() {
            // Nothing happens unless a listener exists and the stamp has a title. The listener
            // receives customStamp.copy() rather than the field itself, which the next rebuild
            // replaces.
            @Override
            public void onClick(View v) {
                if (listener != null && customStamp != null && !TextUtils.isEmpty(customStamp.getTitle())) {
                    listener.onStampAccepted(customStamp.copy());
                }
            }
        });
        // Set without animation so that the button starts in the state that matches the text
        // already present.
        setAcceptButtonVisible(editText.getText().toString().trim(), false);

        refreshPreview();
    }

    /**
     * Hides the accept button for an empty or null title and shows it otherwise, and does nothing
     * when the button is already in that state. An animated call hands the change to a 100 ms
     * ViewFadeCompletable subscribed on the main thread. A plain call cancels any running
     * animation and sets the visibility directly.
     */
    private void setAcceptButtonVisible(@Nullable String editTextContent, boolean animated) {
        if (TextUtils.isEmpty(editTextContent)) {
            if (acceptButton.getVisibility() != View.GONE) {
                if (animated) {
                    Completable.create(new ViewFadeCompletable(acceptButton, ViewFadeCompletable.VisibilityMode.visible, 100L))
                               .subscribeOn(AndroidSchedulers.mainThread())
                               .subscribe();
                } else {
                    acceptButton.clearAnimation();
                    acceptButton.setVisibility(View.GONE);
                }
            }
        } else {
            //New Stamp Title is not empty and the FAB is not visible
            if (acceptButton.getVisibility() != View.VISIBLE) {
                if (animated) {
                    Completable.create(new ViewFadeCompletable(acceptButton, ViewFadeCompletable.VisibilityMode.gone, 100L))
                               .subscribeOn(AndroidSchedulers.mainThread())
                               .subscribe();
                } else {
                    acceptButton.clearAnimation();
                    acceptButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Does nothing while customStamp is null. Otherwise it recomputes the subtitle from the two
     * switches and rebuilds the stamp with the current title and that subtitle. It then draws the
     * preview again from the rebuilt stamp. With both switches off, the subtitle becomes null.
     */
    private void refreshPreview() {
        if (customStamp != null) {
            final String date = getDate();
            rebuildStamp(customStamp.getTitle(), date);
            final StampDrawable stampDrawable = createStampDrawable(customStamp.getTitle(), customStamp.getSubtitle(), false);
            previewImage.setImageDrawable(stampDrawable);
        }
    }

    /**
     * Gives the switch label one colour in every state. A ColorStateList uses the first state set
     * that matches, and the empty set matches anything, so enabled and disabled switches get the
     * same colour.
     */
    private static void tintSwitch(Switch view, int color) {
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{},
        };

        final int[] colors = new int[]{
                color,
                color,
        };
        view.setTextColor(new ColorStateList(states, colors));
    }

    /**
     * Replaces customStamp with a fresh CUSTOM StampItem and redraws the preview. The new item
     * holds the given title and subtitle, the old stamp's width and height, and the annotation's
     * colour as its text colour. Both customStamp and annotation must already be set. If either is
     * missing, customStamp becomes null, createStampDrawable returns null, and the preview is
     * cleared.
     */
    void rebuildStamp(@Nullable String editTextContent, @Nullable String dateContent) {

        String currentDateTextContent = dateContent;

        if (customStamp != null && annotation != null) {
            customStamp = StampItem.fromStampType(this.getContext(), StampType.CUSTOM)
                                   .title(editTextContent)
                                   .subtitle(currentDateTextContent)
                                   .size(customStamp.getWidth(), customStamp.getHeight())
                                   .textColor(annotation.getColor())
                                   .build();
        } else {
            customStamp = null;
        }

        final StampDrawable stampDrawable = createStampDrawable(editTextContent, dateContent, false);
        previewImage.setImageDrawable(stampDrawable);
    }

    /**
     * Returns null when there is no stamp. Otherwise it reuses the annotation, or creates one from
     * customStamp when none exists or when createNewStampAnnotation is true. It writes the title
     * and subtitle into the annotation and sizes the drawable from its bounds. The bounds are
     * treated as dp and converted to whole pixels: a 200 by 60 box at density 2 gives 400 by 120.
     */
    private StampDrawable createStampDrawable(@Nullable String editTextContent, @Nullable String dateContent, boolean createNewStampAnnotation) {
        if (customStamp == null) {
            return null;
        }
        if (annotation == null || createNewStampAnnotation) {
            annotation = customStamp.createStampAnnotation(0);
        }
        annotation.setTitle(editTextContent);
        annotation.setSubtitle(dateContent);

        final StampDrawable stampDrawable = new StampDrawable(getContext(), annotation);
        final RectF boundingBox = annotation.getBounds();
        // sort() swaps reversed edges so that width() and height() are never negative.
        boundingBox.sort();
        stampDrawable.setIntrinsicSize((int) ViewUtils.dpToPxFloat(getContext(), boundingBox.width()), (int) ViewUtils.dpToPxFloat(getContext(), boundingBox.height()));
        return stampDrawable;
    }

    /**
     * Set a custom stamp to be displayed in this creator view.
     *
     * @param customStamp The stamp to set.
     */
    public final void setCustomStamp(@NonNull StampItem customStamp) {
        this.customStamp = customStamp;

        if (customStamp.getTextColor() != null) {
            colorPicker.setSelectedColor(customStamp.getTextColor());
        }

        // Passing true forces a new annotation built from the given stamp, so the colour or text
        // left on the previous annotation is not carried over.
        final StampDrawable stampDrawable = createStampDrawable(customStamp.getTitle(), customStamp.getSubtitle(), true);
        previewImage.setImageDrawable(stampDrawable);
        // Applies the current switch state to the subtitle before the title is copied into the
        // text field.
        refreshPreview();

        if (this.customStamp != null && this.customStamp.getTitle() != null) {
            // Setting the text fires the text watcher, so CreatorTextUpdater rebuilds the stamp
            // again with the trimmed title.
            editText.setText(this.customStamp.getTitle().trim());
        }

        // These calls trigger refreshPreview through the switch listeners only when a switch was
        // off, because a checked-change listener fires only on an actual change.
        dateSwitch.setChecked(true);
        timeSwitch.setChecked(true);

        setAcceptButtonVisible(editText.getText().toString().trim(), false);
    }

    /**
     * Get the stamp that will be created.
     *
     * @return Current stamp.
     */
    public final StampItem getCustomStamp() {
        // May be null before setCustomStamp is called, or after a rebuild made without an
        // annotation.
        return customStamp;
    }

    /**
     * Maps the two switches to a subtitle. Both off gives null, date only gives the date string,
     * time only gives the time string, and both on gives the combined date and time string.
     */
    @Nullable
    private String getDate() {
        if (!dateSwitch.isChecked() && !timeSwitch.isChecked()) {
            return null;
        }

        if (dateSwitch.isChecked() && !timeSwitch.isChecked()) {
            return ResourceStrings.getDateString(getContext());
        }

        if (!dateSwitch.isChecked() && timeSwitch.isChecked()) {
            return ResourceStrings.getTimeString(getContext());
        }

        return ResourceStrings.getDateTimeString(getContext());
    }

    /**
     * Check if the date switch is enabled.
     *
     * @return {@code true} if the date switch is on.
     */
    public final boolean getDateSwitchState() {
        return dateSwitch.isChecked();
    }

    /**
     * Check if the time switch is enabled.
     *
     * @return {@code true} if the time switch is on.
     */
    public final boolean getTimeSwitchState() {
        return timeSwitch.isChecked();
    }

    /**
     * Set the date switch state.
     *
     * @param isChecked {@code true} to enable it. {@code false} to disable it.
     */
    public final void setDateSwitchState(boolean isChecked) {
        // The switch listener calls refreshPreview when the state actually changes.
        dateSwitch.setChecked(isChecked);
    }

    /**
     * Set the time switch state.
     *
     * @param isChecked {@code true} = on, {@code false} = off.
     */
    public final void setTimeSwitchState(boolean isChecked) {
        timeSwitch.setChecked(isChecked);
    }
}
