/*
 * Builds the property inspector views for an annotation type from the AnnotationDefaultsManager.
 * Each create method first asks whether the type supports the property, then fetches that
 * property's defaults object, and returns a configured view with a fixed id. It returns null when
 * the property is unsupported, the defaults are missing, or their palette, range or option list is
 * empty. The color pickers validate the current color against the palette before any view is
 * built, so a bad color ends in an exception rather than null. The stored context is used for
 * every view and for the localized titles, and listeners are passed straight through.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.defaults.BorderStyleDefaults;
import com.pspdfkit.annotations.defaults.AnnotationProperty;
import com.pspdfkit.annotations.defaults.ColorDefaults;
import com.pspdfkit.annotations.defaults.FillColorDefaults;
import com.pspdfkit.annotations.defaults.LineEndsDefaults;
import com.pspdfkit.annotations.defaults.SizeDefaults;
import com.pspdfkit.annotations.defaults.ThicknessDefaults;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.inspector.views.BorderStylePickerInspectorView;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.inspector.views.ColorPaletteInspectorView;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;
import com.pspdfkit.ui.inspector.views.LineEndTypePickerInspectorView;
import com.pspdfkit.ui.inspector.views.SliderPickerInspectorView;

import java.util.List;

public class BaseInspectorFactory {
    /**
     * Shared by all created views and used to resolve localized titles and units.
     */
    @NonNull public final Context context;
    @NonNull final CreatorStateManager preferences;
    /**
     * Source of both the per-type support checks and the typed defaults objects that size and fill
     * each view.
     */
    @NonNull public final AnnotationDefaultsManager defaults;

    public BaseInspectorFactory(
            @NonNull Context context,
            @NonNull CreatorStateManager preferences,
            @NonNull AnnotationDefaultsManager defaults) {
        this.context = context;
        this.preferences = preferences;
        this.defaults = defaults;
    }

    /**
     * Returns true as soon as one AnnotationProperty is supported for the type, and false if none
     * is. AnnotationInspectorFactory.supportsAnnotation relies on this to decide whether an
     * annotation gets an inspector at all.
     */
    protected final boolean hasAnyDefaultProperty(@NonNull AnnotationType annotationType) {
        for(AnnotationProperty property : AnnotationProperty.values()) {
            if(this.defaults.isPropertySupported(annotationType, property)) {
                return true;
            }
        }
        return false;
    }

    /*
     * Color Picker
     */

    @Nullable
    public final PropertyInspectorView createForegroundColorPicker(@NonNull AnnotationType annotationType, @ColorInt int color, @Nullable ColorPickerInspectorView.OnColorPickedListener listener) {
        // Types without COLOR support get null before the defaults are touched, so getDefaults is
        // only queried for supported properties.
        if (!this.defaults.isPropertySupported(annotationType, AnnotationProperty.COLOR)) {
            return null;
        }

        ColorDefaults defaultColorPicker;
        // The palette must be non-null and non-empty, as hasColors checks; a missing ColorDefaults
        // or an empty palette also yields null.
        if ((defaultColorPicker = this.defaults.getDefaults(annotationType, ColorDefaults.class)) != null && hasColors(defaultColorPicker)) {
            // Throws IllegalArgumentException before the view exists if the current color or any
            // palette entry fails the check.
            validateColor(color, defaultColorPicker.getColorPalette());
            // Each picker kind gets its own fixed view id, and createForegroundColorPalette reuses
            // this one.
            ColorPickerInspectorView colorPicker;
            (colorPicker = new ColorPickerInspectorView(this.context,
                    ResourceStrings.getLocalizedString(this.context, R.string.pspdf__edit_menu_color, null),
                    defaultColorPicker.getColorPalette(), color, listener)
            ).setId(R.id.pspdf__annotation_inspector_view_foreground_color_picker);
            return colorPicker;
        }

        return null;
    }

    /**
     * Same flow as the foreground picker, but keyed on FILL_COLOR and reading its palette from
     * FillColorDefaults. For example, an empty fill palette returns null instead of an empty
     * picker.
     */
    @Nullable
    public final PropertyInspectorView createFillColorPicker(@NonNull AnnotationType annotationType, @ColorInt int color, @Nullable ColorPickerInspectorView.OnColorPickedListener listener) {
        if(!this.defaults.isPropertySupported(annotationType, AnnotationProperty.FILL_COLOR)) {
            return null;
        }

        FillColorDefaults defaultColorPicker;
        if((defaultColorPicker = this.defaults.getDefaults(annotationType, FillColorDefaults.class)) != null && defaultColorPicker.getFillColorPalette() != null && defaultColorPicker.getFillColorPalette().length != 0) {
            validateColor(color, defaultColorPicker.getFillColorPalette());
            ColorPickerInspectorView colorPicker;
            (colorPicker = new ColorPickerInspectorView(this.context,
                    ResourceStrings.getLocalizedString(this.context, R.string.pspdf__edit_menu_fill_color, null),
                    defaultColorPicker.getFillColorPalette(), color, listener)
            ).setId(R.id.pspdf__annotation_inspector_view_fill_color_picker);
            return colorPicker;
        } else {
            return null;
        }
    }

    /**
     * Gated on LINE_ENDS_FILL_COLOR, yet it reuses the FillColorDefaults palette, so line-end fill
     * and area fill offer the same colors; only the title and view id differ.
     */
    @Nullable
    public final PropertyInspectorView createLineEndFillColorPicker(@NonNull AnnotationType annotationType, @ColorInt int color, @Nullable ColorPickerInspectorView.OnColorPickedListener listener) {
        if(!this.defaults.isPropertySupported(annotationType, AnnotationProperty.LINE_ENDS_FILL_COLOR)) {
            return null;
        }

        FillColorDefaults defaulColorPicker;
        if((defaulColorPicker = this.defaults.getDefaults(annotationType, FillColorDefaults.class)) != null && defaulColorPicker.getFillColorPalette() != null && defaulColorPicker.getFillColorPalette().length != 0) {
            validateColor(color, defaulColorPicker.getFillColorPalette());
            ColorPickerInspectorView colorPicker;
            (colorPicker = new ColorPickerInspectorView(this.context,
                    ResourceStrings.getLocalizedString(this.context, R.string.pspdf__picker_line_ends_fill_color, null),
                    defaulColorPicker.getFillColorPalette(), color, listener)
            ).setId(R.id.pspdf__annotation_inspector_view_line_end_fill_color_picker);
            return colorPicker;
        } else {
            return null;
        }
    }

    /**
     * Palette-style alternative to the foreground color picker, with the same COLOR gate, palette
     * and validation. The view is built without a title and with false as its last argument, and
     * the listener is attached through a setter.
     */
    @Nullable
    public final PropertyInspectorView createForegroundColorPalette(@NonNull AnnotationType annotationType, @ColorInt int color, @NonNull ColorPaletteInspectorView.OnColorPickedListener listener) {
        if(!this.defaults.isPropertySupported(annotationType, AnnotationProperty.COLOR)) {
            return null;
        }

        ColorDefaults defaultColor;
        if((defaultColor = this.defaults.getDefaults(annotationType, ColorDefaults.class)) != null && hasColors(defaultColor)) {
            validateColor(color, defaultColor.getColorPalette());
            ColorPaletteInspectorView colorPicker;
            (colorPicker = new ColorPaletteInspectorView(this.context, defaultColor.getColorPalette(), color, false)).setOnColorPickedListener(listener);
            colorPicker.setId(R.id.pspdf__annotation_inspector_view_foreground_color_picker);
            return colorPicker;
        } else {
            return null;
        }
    }

    /*
     * Slider
     */

    @Nullable
    public final PropertyInspectorView createThicknessPicker(@NonNull AnnotationType annotationType, @FloatRange(from = 1.0D) float step, @Nullable SliderPickerInspectorView.OnValuePickedListener listener) {
        if(!this.defaults.isPropertySupported(annotationType, AnnotationProperty.THICKNESS)) {
            return null;
        }

        ThicknessDefaults defaultThickness;
        // A real range is required: if the minimum is not below the maximum, the picker is
        // skipped. For example, min 1.0 and max 40.0 with step 1.0 give a slider from 1 to 40 in
        // steps of 1, while min and max both at 5.0 return null.
        if((defaultThickness = this.defaults.getDefaults(annotationType, ThicknessDefaults.class)) != null && !(defaultThickness.getMinimumThickness() >= defaultThickness.getMaximumThickness())) {
            // Bounds and step are truncated to int, so a minimum of 1.9 becomes 1 and a step of
            // 2.5 becomes 2.
            SliderPickerInspectorView picker;
            (picker = new SliderPickerInspectorView(this.context,
                    ResourceStrings.getLocalizedString(this.context, R.string.pspdf__picker_thickness, null),
                    ResourceStrings.getLocalizedString(this.context, R.string.pspdf__unit_pt, null),
                    (int)defaultThickness.getMinimumThickness(), (int)defaultThickness.getMaximumThickness(),
                    (int)step, listener)
            ).setId(R.id.pspdf__annotation_inspector_view_thickness_picker);
            return picker;
        } else {
            return null;
        }
    }

    /**
     * Mirrors the thickness picker, but uses the TEXT_SIZE gate, the SizeDefaults bounds and the
     * size title; the same range rule and int truncation apply.
     */
    @Nullable
    public final PropertyInspectorView createTextSizePicker(@NonNull AnnotationType annotationType, @FloatRange(from = 1.0D) float step, @Nullable SliderPickerInspectorView.OnValuePickedListener listener) {
        if(!this.defaults.isPropertySupported(annotationType, AnnotationProperty.TEXT_SIZE)) {
            return null;
        }

        SizeDefaults txtSizeDefault;
        if((txtSizeDefault = this.defaults.getDefaults(annotationType, SizeDefaults.class)) != null && !(txtSizeDefault.getMinimumTextSize() >= txtSizeDefault.getMaximumTextSize())) {
            SliderPickerInspectorView picker;
            (picker = new SliderPickerInspectorView(this.context,
                    ResourceStrings.getLocalizedString(this.context, R.string.pspdf__size, null),
                    ResourceStrings.getLocalizedString(this.context, R.string.pspdf__unit_pt, null),
                    (int)txtSizeDefault.getMinimumTextSize(), (int)txtSizeDefault.getMaximumTextSize(),
                    (int)step, listener)
            ).setId(R.id.pspdf__annotation_inspector_view_text_size_picker);
            return picker;
        } else {
            return null;
        }
    }

    /*
     * Options Picker
     */

    @Nullable
    public final PropertyInspectorView createBorderStylePicker(@NonNull AnnotationType annotationType, @NonNull BorderStyle borderStyle, @Nullable List<Integer> dashArray, @Nullable BorderStylePickerInspectorView.OnBorderStylePickedListener listener) {
        // Returns null when BORDER_STYLE is unsupported or when the preset list is null or empty.
        if(!this.defaults.isPropertySupported(annotationType, AnnotationProperty.BORDER_STYLE)) {
            return null;
        }

        BorderStyleDefaults borderStyleDefault;
        if((borderStyleDefault = this.defaults.getDefaults(annotationType, BorderStyleDefaults.class)) != null && borderStyleDefault.getBorderStyles() != null && !borderStyleDefault.getBorderStyles().isEmpty()) {
            List<BorderStylePreset> styles = borderStyleDefault.getBorderStyles();
            // The first preset is the fallback selection when no preset matches the current style
            // and dash array.
            BorderStylePreset selectedItem = styles.get(0);

            for(BorderStylePreset style : styles) {
                if(style.getBorderStyle() == borderStyle) {
                    final List<Integer> styleDashArray = style.getDashArray();
                    // Dash arrays match when both are the same reference, including both null, or
                    // are equal lists. For example, with presets [style S without dashes, style D
                    // with [3, 3]], a current style D with [3, 3] selects the second preset, while
                    // style D with [4, 2] falls back to the first.
                    if(dashArray == styleDashArray || styleDashArray != null && styleDashArray.equals(dashArray)) {
                        selectedItem = style;
                        break;
                    }
                }
            }

            BorderStylePickerInspectorView picker;
            (picker = new BorderStylePickerInspectorView(this.context,
                    ResourceStrings.getLocalizedString(this.context, R.string.pspdf__picker_line_style, null),
                    styles, selectedItem, listener)
            ).setId(R.id.pspdf__annotation_inspector_view_border_style_picker);
            return picker;
        } else {
            return null;
        }
    }

    /**
     * Builds either the start or the end picker, chosen by start, which also selects the view id;
     * the caller supplies the title and the currently selected type.
     */
    @Nullable
    public final PropertyInspectorView createLineEndPicker(@NonNull AnnotationType annotationType, @NonNull LineEndType selectedItem, @NonNull String title, boolean start, @Nullable LineEndTypePickerInspectorView.OnLineEndTypePickedListener listener) {
        if(!this.defaults.isPropertySupported(annotationType, AnnotationProperty.LINE_ENDS)) {
            return null;
        }

        LineEndsDefaults lineEndsDefault;
        // A non-empty list of line end types is required, otherwise the result is null.
        if((lineEndsDefault = this.defaults.getDefaults(annotationType, LineEndsDefaults.class)) != null && lineEndsDefault.getLineEndTypes() != null && !lineEndsDefault.getLineEndTypes().isEmpty()) {
            LineEndTypePickerInspectorView picker;
            (picker = new LineEndTypePickerInspectorView(this.context, title, lineEndsDefault.getLineEndTypes(), selectedItem, start, listener)
            ).setId(start?R.id.pspdf__annotation_inspector_view_line_start_picker:R.id.pspdf__annotation_inspector_view_line_end_picker);
            return picker;
        } else {
            return null;
        }
    }

    /*
    * Static helpers
    */

    private static boolean hasColors(@NonNull ColorDefaults item) {
        // True only for a non-null palette with at least one entry.
        if(item.getColorPalette() != null && item.getColorPalette().length > 0) {
            return true;
        }
        return false;
    }

    /**
     * Precondition for every color picker: both the palette and the current color must pass
     * ColorHelper.areOpaqueOrTransparent, otherwise IllegalArgumentException is thrown. The
     * current color is checked as a one-element array.
     */
    private static void validateColor(@ColorInt int color, @NonNull int[] availableColors) {
        if(ColorHelper.areOpaqueOrTransparent(availableColors) && ColorHelper.areOpaqueOrTransparent(new int[]{color})) {
            return;
        }
        throw new IllegalArgumentException("Annotation inspector does not support transparent colors other than android.graphics.Color.TRANSPARENT");
    }
}
