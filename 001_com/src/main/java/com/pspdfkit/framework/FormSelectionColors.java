/*
 * Reads the colors used to highlight form elements from the context's theme, once, in the
 * constructor. Each color is looked up through the form-selection styleable attributes, together
 * with a default style attribute and style resource. Where the theme gives no value, a per-color
 * color resource is used, or transparent for the item highlight. All fields are final, so an
 * instance is a fixed snapshot of the theme at construction.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.pspdfkit.PspdfkitResourceIds;

public final class FormSelectionColors {

    /**
     * The styleable set, the default style attribute and the default style resource are passed
     * together to obtainStyledAttributes.
     */
    private static final int[] styleAttributes = PspdfkitResourceIds.StyleableResources.pspdf__FormSelection;
    private static final int defStyleAttr = PspdfkitResourceIds.AttrResources.pspdf__formSelectionStyle;
    private static final int defStyleRes = PspdfkitResourceIds.StyleResources.pspdf__FormSelection;

    @ColorInt
    public final int highlightColor;
    @ColorInt
    public final int itemHighlightColor;
    @ColorInt
    public final int touchedHighlightColor;
    @ColorInt
    public final int selectedTextBackgroundColor;
    @ColorInt
    public final int selectedTextBorderColor;
    @ColorInt
    public final int requiredTextBorderColor;

    public FormSelectionColors(@NonNull Context context) {
        Resources.Theme theme = context.getTheme();

        // With a null attribute set, only the theme and the two defaults are consulted.
        final TypedArray a = theme.obtainStyledAttributes(null, styleAttributes, defStyleAttr, defStyleRes);
        highlightColor = a.getColor(PspdfkitResourceIds.StyleableResources.pspdf__FormSelection_pspdf__highlightColor, ContextCompat.getColor(context, PspdfkitResourceIds.ColorResources.pspdf__form_highlight_color));
        // The item highlight has no resource fallback and is transparent when the theme leaves it
        // unset.
        itemHighlightColor = a.getColor(PspdfkitResourceIds.StyleableResources.pspdf__FormSelection_pspdf__itemHighlightColor, Color.TRANSPARENT);
        selectedTextBackgroundColor = a.getColor(PspdfkitResourceIds.StyleableResources.pspdf__FormSelection_pspdf__selectedTextElementBackgroundColor, ContextCompat.getColor(context, PspdfkitResourceIds.ColorResources.pspdf__selected_text_form_element_background_color));
        touchedHighlightColor = a.getColor(PspdfkitResourceIds.StyleableResources.pspdf__FormSelection_pspdf__touchedFormElementHighlightColor, ContextCompat.getColor(context, PspdfkitResourceIds.ColorResources.pspdf__touched_form_element_highlight_color));
        selectedTextBorderColor = a.getColor(PspdfkitResourceIds.StyleableResources.pspdf__FormSelection_pspdf__selectedTextElementBorderColor, ContextCompat.getColor(context, PspdfkitResourceIds.ColorResources.pspdf__selected_text_form_element_border_color));
        requiredTextBorderColor = a.getColor(PspdfkitResourceIds.StyleableResources.pspdf__FormSelection_pspdf__requiredTextElementBorderColor, ContextCompat.getColor(context, PspdfkitResourceIds.ColorResources.pspdf__required_text_form_element_border_color));
        // Returns the typed array for reuse; no color may be read from it after this call.
        a.recycle();
    }

}
