package com.pspdfkit.ui.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pspdfkit.R;
import com.pspdfkit.ui.LocalizedTextView;

/**
 * A mode picker item is a view that is meant to represent the modes of the settings picker. It is a button-like UI component that has a label and an icon.
 * <p>
 * The view supports the following XML attributes:
 * <ul>
 * <li><b>pspdf__buttonIcon</b> - The icon to be shown on this item. Supported reference is a drawable.
 * <li><b>pspdf__label</b> - The text to be shown on this item.
 * <li><b>pspdf__activated</b> - Whether or not this item is activated.
 * <li><b>pspdf__itemTint</b> - The tint of the item.
 * </ul>
 * </p>
 * <p>
 * To set or retrieve a property in code use: {@link #getIcon()}, {@link #setActivated(boolean)}.
 * </p>
 */
public class SettingsModePickerItem extends RelativeLayout {

    /** The icon element. */
    private ImageView iconView;

    /** The label element. */
    private LocalizedTextView labelView;

    /** The tint of the item. */
    private ColorStateList itemTint;

    /**
     * Instantiates a new mode picker item.
     *
     * @param context the context
     */
    public SettingsModePickerItem(Context context) {
        super(context, null, R.attr.pspdf__settingsModePickerItemStyle);

        // With no attribute set this reads only the theme's values for the styleable.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(R.styleable.pspdf__SettingsModePickerItem);
        applyAttributes(typedArray);
    }

    /**
     * Instantiates a new mode picker item.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public SettingsModePickerItem(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.pspdf__settingsModePickerItemStyle);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.pspdf__SettingsModePickerItem, R.attr.pspdf__settingsModePickerItemStyle, 0);
        applyAttributes(typedArray);
    }

    /**
     * Instantiates a new mode picker item.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public SettingsModePickerItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.pspdf__SettingsModePickerItem, defStyle, 0);
        applyAttributes(typedArray);
    }

    /**
     * Reads the layout parameters from the TypedArray.
     *
     * @param typedArray the typed array
     */
    private void applyAttributes(TypedArray typedArray) {
        // Inflate view hierarchy.
        LayoutInflater.from(getContext()).inflate(R.layout.pspdf__view_settings_mode_picker_item, this, true);
        // Retrieve some internal views.
        iconView = (ImageView) findViewById(R.id.pspdf__icon);
        labelView = (LocalizedTextView) findViewById(R.id.pspdf__label);
        // Make sure we're focusable.
        setFocusable(true);
        // Read our activated state.
        setActivated(typedArray.getBoolean(R.styleable.pspdf__SettingsModePickerItem_pspdf__activated, false));
        // Read our tint color
        ColorStateList tintFromAttributes = typedArray.getColorStateList(R.styleable.pspdf__SettingsModePickerItem_pspdf__itemTint);
        if (tintFromAttributes != null) {
            itemTint = tintFromAttributes;
        } else {
            // When the attributes give no tint, the library's default color state list is used.
            itemTint = ContextCompat.getColorStateList(getContext(), R.color.pspdf__settings_mode_picker_item);
        }

        // Get the icon from our styleable.
        int iconResourceId = typedArray.getResourceId(R.styleable.pspdf__SettingsModePickerItem_pspdf__buttonIcon, -1);
        if (iconResourceId != -1) {
            // The icon is mutated before it is tinted, so the tint does not spread to other users
            // of the same drawable resource.
            Drawable icon = AppCompatResources.getDrawable(getContext(), iconResourceId);
            if (icon != null) {
                icon.mutate();
                icon = DrawableCompat.wrap(icon);
                DrawableCompat.setTintList(icon, itemTint);
                iconView.setImageDrawable(icon);
            }
        }

        // The label uses the same tint list as the icon, so both follow the same states.
        labelView.setTextColor(itemTint);

        // Get the label from our styleable.
        CharSequence labelText = typedArray.getText(R.styleable.pspdf__SettingsModePickerItem_pspdf__label);
        if (labelText != null) {
            labelView.setText(labelText);
        }

        // The typed array is recycled here, so none of the constructors may use it after
        // applyAttributes returns.
        typedArray.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The enabled state is passed down to the children so that their tint lists show the
        // disabled state.
        iconView.setEnabled(enabled);
        labelView.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * Returns the view showing the icon of this item.
     *
     * @return The image view showing the icon.
     */
    public ImageView getIcon() {
        return iconView;
    }

    /**
     * Sets icon that should be displayed within this view.
     *
     * @param icon Icon that should be applied to this view.
     */
    public void setIcon(@NonNull Drawable icon) {
        // Applies the same mutate, wrap and tint steps as applyAttributes, so icons set in code
        // match icons set through XML.
        icon.mutate();
        icon = DrawableCompat.wrap(icon);
        DrawableCompat.setTintList(icon, itemTint);
        iconView.setImageDrawable(icon);
    }

}
