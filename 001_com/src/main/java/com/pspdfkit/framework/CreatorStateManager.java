package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.PolylineAnnotation;
import com.pspdfkit.preferences.PSPDFKitPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The style new annotations get, per annotation type: the values the user chose last, as stored in
 * {@link PSPDFKitPreferences}, else the library's defaults (a default color per type, no fill,
 * thickness 10, text size 16, solid border without dashes, no line ends). The document view hands
 * one out to the creation tools.
 */
public final class CreatorStateManager {

    /**
     * These keys are stored per annotation type, so each type keeps its own last used style under
     * the same key name.
     */
    static final String COLOR = "color";
    static final String FILL_COLOR = "fill_color";
    static final String THICKNESS = "thickness";
    static final String TEXT_SIZE = "text_size";
    static final String BORDER_STYLE = "border_style";
    static final String DASH_ARRAY = "dash_array";
    static final String LINE_START = "line_start";
    static final String LINE_END = "line_end";
    static final String ICON_NAME = "icon_name";

    static final float DEFAULT_THICKNESS = 10f;
    static final float DEFAULT_TEXT_SIZE = 16f;

    @NonNull private final Context context;
    @NonNull private final PSPDFKitPreferences preferences;

    public CreatorStateManager(@NonNull Context context) {
        this.context = context;
        this.preferences = PSPDFKitPreferences.get(context);
    }

    /**
     * Returns the name written as author of new annotations, or {@code null} while the user has
     * not given one.
     */
    @Nullable
    public String getAnnotationCreator() {
        return preferences.getAnnotationCreator();
    }

    @ColorInt
    public int getColor(@NonNull AnnotationType type) {
        // Without a stored color, the type's default is resolved from the resources on every call.
        return preferences.getInt(type, COLOR, getDefaultColor(type));
    }

    /**
     * Remembers the color the user picked for new annotations of the type.
     */
    public void setColor(@NonNull AnnotationType type, @ColorInt int color) {
        preferences.putInt(type, COLOR, color);
    }

    /**
     * Remembers the icon the user picked for new annotations of the type (notes).
     */
    public void setIconName(@NonNull AnnotationType type, @NonNull String iconName) {
        preferences.putString(type, ICON_NAME, iconName);
    }

    /**
     * Returns the icon the user picked for new annotations of the type (notes), else {@code Note}.
     */
    @NonNull
    public String getIconName(@NonNull AnnotationType type) {
        return preferences.getString(type, ICON_NAME, "Note");
    }

    /**
     * Returns the fill color; 0 (transparent) means no fill.
     */
    @ColorInt
    public int getFillColor(@NonNull AnnotationType type) {
        // 0 is both the stored default and the value for no fill.
        return preferences.getInt(type, FILL_COLOR, 0);
    }

    public float getThickness(@NonNull AnnotationType type) {
        return preferences.getFloat(type, THICKNESS, DEFAULT_THICKNESS);
    }

    public float getTextSize(@NonNull AnnotationType type) {
        return preferences.getFloat(type, TEXT_SIZE, DEFAULT_TEXT_SIZE);
    }

    @NonNull
    public BorderStyle getBorderStyle(@NonNull AnnotationType type) {
        // The style is stored by enum name. A stored name that is no longer a constant makes
        // valueOf throw IllegalArgumentException.
        return BorderStyle.valueOf(preferences.getString(type, BORDER_STYLE, BorderStyle.SOLID.name()));
    }

    /**
     * Returns the dash pattern (dash and gap lengths), or {@code null} for a plain border. It is
     * stored as a comma separated list, e.g. {@code 3,3}.
     */
    @Nullable
    public List<Integer> getBorderDashArray(@NonNull AnnotationType type) {
        // Null and an empty string both mean a plain border.
        String stored = preferences.getString(type, DASH_ARRAY, null);
        if (stored == null || stored.isEmpty()) {
            return null;
        }
        List<Integer> dashArray = new ArrayList<>();
        // Each entry is trimmed, so "3, 3" gives [3, 3]. An entry that is not a number makes
        // parseInt throw NumberFormatException.
        for (String value : stored.split(",")) {
            dashArray.add(Integer.parseInt(value.trim()));
        }
        // A new read-only list is made on every call.
        return Collections.unmodifiableList(dashArray);
    }

    @NonNull
    public Pair<LineEndType, LineEndType> getLineEnds(@NonNull AnnotationType type) {
        // Both ends are stored by enum name and default to NONE, so a type never given line ends
        // gets none.
        return new Pair<>(
                LineEndType.valueOf(preferences.getString(type, LINE_START, LineEndType.NONE.name())),
                LineEndType.valueOf(preferences.getString(type, LINE_END, LineEndType.NONE.name())));
    }

    /**
     * Gives a new annotation the creator name and the style of its type. Thickness, border and
     * dashes go only to drawn annotations (ink, lines and shapes), line ends only to lines, and a
     * transparent fill color is not written.
     */
    public void applyStyleTo(@NonNull Annotation annotation) {
        AnnotationType type = annotation.getType();
        String creator = getAnnotationCreator();
        // Without a creator name, the annotation's author is left as it was.
        if (creator != null) {
            annotation.setAuthor(creator);
        }
        annotation.setColor(getColor(type));
        int fillColor = getFillColor(type);
        // A fill color of 0 leaves the annotation's own fill color untouched.
        if (fillColor != 0) {
            annotation.setFillColor(fillColor);
        }
        // Only these drawn types take thickness, border and dashes. Text markup, notes and free
        // text keep their own values.
        switch (type) {
            case INK:
            case LINE:
            case SQUARE:
            case CIRCLE:
            case POLYGON:
            case POLYLINE:
                annotation.setLineWidth(getThickness(type));
                annotation.setBlendMode(getBorderStyle(type));
                annotation.setBorderDashArray(getBorderDashArray(type));
                break;
            default:
                break;
        }
        // Line ends are read for every type but set only on line and polyline annotations.
        Pair<LineEndType, LineEndType> lineEnds = getLineEnds(type);
        if (annotation instanceof LineAnnotation) {
            ((LineAnnotation) annotation).setLineEndings(lineEnds.first, lineEnds.second);
        } else if (annotation instanceof PolylineAnnotation) {
            ((PolylineAnnotation) annotation).setLineEndings(lineEnds.first, lineEnds.second);
        }
    }

    /**
     * Text markup types and free text each have their own default color, ink, lines and shapes
     * share one, and any other type uses the highlight color.
     */
    @ColorInt
    private int getDefaultColor(@NonNull AnnotationType type) {
        int colorRes;
        switch (type) {
            case STRIKEOUT:
                colorRes = R.color.pspdf__color_default_strikeout;
                break;
            case UNDERLINE:
                colorRes = R.color.pspdf__color_default_underline;
                break;
            case SQUIGGLY:
                colorRes = R.color.pspdf__color_default_squiggle;
                break;
            case FREETEXT:
                colorRes = R.color.pspdf__color_default_freetext;
                break;
            case INK:
            case LINE:
            case SQUARE:
            case CIRCLE:
            case POLYGON:
            case POLYLINE:
                colorRes = R.color.pspdf__color_default_ink;
                break;
            default:
                colorRes = R.color.pspdf__color_default_highlight;
                break;
        }
        // ContextCompat resolves the color resource on API levels before 23 as well, where
        // Context.getColor does not exist.
        return ContextCompat.getColor(context, colorRes);
    }
}
