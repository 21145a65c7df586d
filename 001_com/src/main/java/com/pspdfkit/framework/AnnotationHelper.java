/*
 * Holds fixed color palettes, note icon lookups and static helpers that read or change annotations
 * of mixed types. The icon-name map is built once in the static initializer and only read
 * afterwards. Most helpers switch on getType() and cast to the matching subtype only inside the
 * case that checks it. Unsupported types get a sentinel instead of an exception: -1, false, null,
 * an empty list or a generic resource. The delete helpers run provider removals on the computation
 * scheduler and call their listener on the main thread once removal completes. The visibility and
 * editability checks build on each other through annotation flags.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlag;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LinearAnnotation;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.PolylineAnnotation;
import com.pspdfkit.annotations.PolygonAnnotation;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.FormField;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Constants and helper methods for annotations.
 */
public final class AnnotationHelper {

    /**
     * Default color palette.
     */
    @ColorInt public static final int[] colorPalette = {
            Color.rgb(0xf4, 0x43, 0x36), Color.rgb(0x8b, 0xc3, 0x4a), Color.rgb(0x21, 0x96, 0xf3),
            Color.rgb(0xfc, 0xed, 0x8c), Color.rgb(0xe9, 0x1e, 0x63),

            Color.rgb(0xff, 0xff, 0xff), Color.rgb(0xe0, 0xe0, 0xe0), Color.rgb(0x9e, 0x9e, 0x9e),
            Color.rgb(0x42, 0x42, 0x42), Color.rgb(0x00, 0x00, 0x00)};

    /**
     * Ten entries. The first five match colorPalette, and index 5 is 0, which as an ARGB int has
     * zero alpha and equals Color.TRANSPARENT, the value getNoColor returns. The last four are
     * colorPalette's last five with the 0x42 gray left out.
     */
    @ColorInt public static final int[] paletteWithTransparent = {
            Color.rgb(0xf4, 0x43, 0x36), Color.rgb(0x8b, 0xc3, 0x4a), Color.rgb(0x21, 0x96, 0xf3),
            Color.rgb(0xfc, 0xed, 0x8c), Color.rgb(0xe9, 0x1e, 0x63),

            // Transparent entry.
            0, Color.rgb(0xff, 0xff, 0xff), Color.rgb(0xe0, 0xe0, 0xe0), Color.rgb(0x9e, 0x9e, 0x9e), Color.rgb(0x00, 0x00, 0x00)};

    /**
     * Nine entries. It matches colorPalette except that the third entry is Color.rgb(0x1e, 0x5a,
     * 0xff) and the 0xff, 0xff, 0xff entry is absent.
     */
    @ColorInt public static final int[] alternatePalette = {
            Color.rgb(0xf4, 0x43, 0x36), Color.rgb(0x8b, 0xc3, 0x4a), Color.rgb(0x1e, 0x5a, 0xff),
            Color.rgb(0xfc, 0xed, 0x8c), Color.rgb(0xe9, 0x1e, 0x63),

            Color.rgb(0xe0, 0xe0, 0xe0), Color.rgb(0x9e, 0x9e, 0x9e), Color.rgb(0x42, 0x42, 0x42),
            Color.rgb(0x00, 0x00, 0x00)};

    /**
     * Ten entries. The first five match colorPalette; the second row swaps colorPalette's first
     * and last entries for the 0xfa and 0x21 values.
     */
    @ColorInt public static final int[] lightPalette = {
            Color.rgb(0xf4, 0x43, 0x36), Color.rgb(0x8b, 0xc3, 0x4a), Color.rgb(0x21, 0x96, 0xf3),
            Color.rgb(0xfc, 0xed, 0x8c), Color.rgb(0xe9, 0x1e, 0x63),

            Color.rgb(0xfa, 0xfa, 0xfa), Color.rgb(0xe0, 0xe0, 0xe0), Color.rgb(0x9e, 0x9e, 0x9e),
            Color.rgb(0x42, 0x42, 0x42), Color.rgb(0x21, 0x21, 0x21)};

    /**
     * Sixteen entries, mixing raw ARGB literals with Color.rgb values: five literals at indexes
     * 0-4, colorPalette's first five at 5-9, one more literal at 10, then four values at 11-15.
     */
    @ColorInt public static final int[] extendedPalette = {
            0xff7a000e, 0xff35581a, 0xff141b4f, 0xff32246d, 0xffc9a043, Color.rgb(0xf4, 0x43, 0x36),
            Color.rgb(0x8b, 0xc3, 0x4a), Color.rgb(0x21, 0x96, 0xf3), Color.rgb(0xfc, 0xed, 0x8c), Color.rgb(0xe9, 0x1e, 0x63),

            0xff58000a, Color.rgb(0xe0, 0xe0, 0xe0), Color.rgb(0x9e, 0x9e, 0x9e),
            Color.rgb(0x42, 0x42, 0x42), Color.rgb(0x00, 0x00, 0x00)};

    /**
     * Available note icon names.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "MS_MUTABLE_ARRAY", justification = "Only used in internal code, we should still be careful though.")
    public static final String[] iconNames = {
            "Comment", "RightPointer", "RightArrow", "Check", "Circle", "Cross", "Insert",
            "NewParagraph", "Note", "Paragraph", "Help",  "Star"
    };

    // Resource ids corresponding to the icon names listed.
    private static final Map<String, Integer> iconResIdsByName;

    static {
        // The twelve names here are the same twelve strings as iconNames, in the same order. A
        // name added to one list but not the other either gets no picker entry or falls back to
        // the Note drawable.
        CollectionUtils.Pair2[] iconPairs = {
                CollectionUtils.Pair2.of("Comment", R.drawable.pspdf__note_icon_comment),
                CollectionUtils.Pair2.of("RightPointer", R.drawable.pspdf__note_icon_right_pointer),
                CollectionUtils.Pair2.of("RightArrow", R.drawable.pspdf__note_icon_right_arrow),
                CollectionUtils.Pair2.of("Check", R.drawable.pspdf__note_icon_check),
                CollectionUtils.Pair2.of("Circle", R.drawable.pspdf__note_icon_circle),
                CollectionUtils.Pair2.of("Cross", R.drawable.pspdf__note_icon_cross),
                CollectionUtils.Pair2.of("Insert", R.drawable.pspdf__note_icon_insert),
                CollectionUtils.Pair2.of("NewParagraph", R.drawable.pspdf__note_icon_new_paragraph),
                CollectionUtils.Pair2.of("Note", R.drawable.pspdf__note_icon_note),
                CollectionUtils.Pair2.of("Paragraph", R.drawable.pspdf__note_icon_paragraph),
                CollectionUtils.Pair2.of("Help", R.drawable.pspdf__note_icon_help),
                CollectionUtils.Pair2.of("Star", R.drawable.pspdf__note_icon_star)};
        // A raw map is used because Pair2 is raw here, so first and second come out untyped. A
        // duplicate name would silently overwrite the earlier resource id.
        Map map = new HashMap<>(12);
        for (CollectionUtils.Pair2 pair : iconPairs) {
            map.put(pair.first, pair.second);
        }
        // Wrapping the map makes later put calls throw, so getNoteIconResource can rely on every
        // listed name staying present, including the "Note" fallback.
        iconResIdsByName = Collections.unmodifiableMap(map);
    }

    /**
     * Provides a drawable resource ID corresponding to the passed icon name, falling back to the "Note" icon.
     */
    @DrawableRes public static int getNoteIconResource(@NonNull String name) {
        // A name missing from the map gives null here. For example "Key" is not a key, so the id
        // for "Note" is returned instead; the method never returns a missing value for a listed
        // name.
        final Integer resId = iconResIdsByName.get(name);
        return resId != null ? resId : iconResIdsByName.get("Note");
    }

    /**
     * Provides the annotation icon corresponding to the passed annotation.
     */
    @SuppressWarnings("incomplete-switch")
    @Nullable
    @DrawableRes
    public static Integer getAnnotationIcon(final Annotation annotation) {
        // Starts as null so that any type without a case below leaves the method returning null,
        // which the @Nullable return allows.
        Integer annotationDrawable = null;

        // Set the correct drawable for the annotation.
        switch (annotation.getType()) {
            case NOTE:
                NoteAnnotation noteAnnotation = (NoteAnnotation) annotation;
                // Goes through getNoteIconResource, so a note with an unknown icon name still gets
                // the Note drawable rather than null.
                annotationDrawable = getNoteIconResource(noteAnnotation.getIconName());
                break;
            case HIGHLIGHT:
                annotationDrawable = R.drawable.pspdf__ic_highlight;
                break;
            case STRIKEOUT:
                annotationDrawable = R.drawable.pspdf__ic_strikeout;
                break;
            case UNDERLINE:
                annotationDrawable = R.drawable.pspdf__ic_underline;
                break;
            case FREETEXT:
                annotationDrawable = R.drawable.pspdf__ic_freetext;
                break;
            case SQUIGGLY:
                annotationDrawable = R.drawable.pspdf__ic_squiggly;
                break;
            case INK:
                annotationDrawable = R.drawable.pspdf__ic_stylus;
                break;
            case LINK:
                annotationDrawable = R.drawable.pspdf__ic_link;
                break;
            case CIRCLE:
                annotationDrawable = R.drawable.pspdf__ic_circle;
                break;
            case LINE:
                annotationDrawable = R.drawable.pspdf__ic_line;
                break;
            case STAMP:
                annotationDrawable = R.drawable.pspdf__ic_stamp;
                break;
            case CARET:
                annotationDrawable = R.drawable.pspdf__ic_caret;
                break;
            case RICHMEDIA:
            // Rich media and screen annotations fall through to the same drawable.
            case SCREEN:
                annotationDrawable = R.drawable.pspdf__ic_richmedia;
                break;
            case WIDGET:
                annotationDrawable = R.drawable.pspdf__ic_widget;
                break;
            case FILE:
                annotationDrawable = R.drawable.pspdf__ic_file;
                break;
            case SQUARE:
                annotationDrawable = R.drawable.pspdf__ic_square;
                break;
            case SOUND:
                annotationDrawable = R.drawable.pspdf__ic_sound;
                break;
            case POLYGON:
                annotationDrawable = R.drawable.pspdf__ic_polygon;
                break;
            case POLYLINE:
                annotationDrawable = R.drawable.pspdf__ic_polyline;
                break;
        }

        return annotationDrawable;
    }

    /**
     * Provides the string resource for a given annotation type.
     */
    @StringRes
    public static int getAnnotationTypeStringRes(@NonNull AnnotationType type) {
        // Only the listed types get their own label; every other type, NOTE and LINK included,
        // falls to the generic annotations string.
        switch (type) {
            case HIGHLIGHT: return R.string.pspdf__edit_menu_highlight;
            case STRIKEOUT: return R.string.pspdf__edit_menu_strikeout;
            case UNDERLINE: return R.string.pspdf__edit_menu_underline;
            case FREETEXT: return R.string.pspdf__edit_menu_freetext;
            case SQUIGGLY: return R.string.pspdf__edit_menu_squiggly;
            case INK: return R.string.pspdf__edit_menu_ink;
            case CIRCLE: return R.string.pspdf__annotation_type_circle;
            case LINE: return R.string.pspdf__annotation_type_line;
            case STAMP: return R.string.pspdf__annotation_type_stamp;
            case SQUARE: return R.string.pspdf__annotation_type_square;
            case POLYGON: return R.string.pspdf__annotation_type_polygon;
            case POLYLINE: return R.string.pspdf__annotation_type_polyline;
            default: return R.string.pspdf__annotations;
        }
    }

    /**
     * Provides the default color for the provided annotation type.
     */
    @ColorInt
    public static int getDefaultAnnotationColor(@NonNull Context context, @NonNull AnnotationType type) {
        int color;
        // Each case reads the color resource through ContextCompat, so the value can vary with the
        // context's resources.
        switch (type) {
            case HIGHLIGHT:
                color = ContextCompat.getColor(context, R.color.pspdf__color_default_highlight);
                break;
            case STRIKEOUT:
                color = ContextCompat.getColor(context, R.color.pspdf__color_default_strikeout);
                break;
            case UNDERLINE:
                color = ContextCompat.getColor(context, R.color.pspdf__color_default_underline);
                break;
            case FREETEXT:
                color = ContextCompat.getColor(context, R.color.pspdf__color_default_freetext);
                break;
            case SQUIGGLY:
                color = ContextCompat.getColor(context, R.color.pspdf__color_default_squiggle);
                break;
            // Ink and the shape types (circle, line, square, polygon, polyline) all share the ink
            // default color.
            case INK:
            case CIRCLE:
            case LINE:
            case SQUARE:
            case POLYGON:
            case POLYLINE:
                color = ContextCompat.getColor(context, R.color.pspdf__color_default_ink);
                break;
            // Types without their own default reuse the highlight color rather than failing.
            default:
                color = ContextCompat.getColor(context, R.color.pspdf__color_default_highlight);
        }
        return color;
    }

    /**
     * @return transparent color
     */
    @ColorInt
    public static int getNoColor() {
        // Same int value, 0, as the transparent entry in paletteWithTransparent, so a color picked
        // from that palette compares equal to this result.
        return Color.TRANSPARENT;
    }

    /**
     * Provides the display name for a given annotation.
     * <p>
     * Note and freetext annotations use their contents, link annotations their name, if set.
     * Otherwise the name of the annotation type is used; for unknown types the annotation name or
     * an empty string is returned.
     *
     * @return The display name or empty string if no display name can be found.
     */
    @SuppressWarnings("incomplete-switch")
    @NonNull
    public static String getAnnotationDisplayName(@NonNull Context context, Annotation annotation) {
        switch (annotation.getType()) {
            case NOTE:
                // Only null contents trigger the fallback. An empty string is returned as is, so a
                // note with contents "" gets a blank display name rather than the type label.
                return annotation.getContents() != null ? annotation.getContents()
                        : ResourceStrings.getLocalizedString(context, R.string.pspdf__annotation_type_note, null);
            case HIGHLIGHT:
                return ResourceStrings.getLocalizedString(context, R.string.pspdf__annotation_type_highlight, null);
            case STRIKEOUT:
                return ResourceStrings.getLocalizedString(context, R.string.pspdf__annotation_type_strikeout, null);
            case UNDERLINE:
                return ResourceStrings.getLocalizedString(context, R.string.pspdf__annotation_type_underline, null);
            case FREETEXT:
                // Same rule as for notes: any non-null contents, even empty, win over the type
                // label.
                return annotation.getContents() != null ? annotation.getContents()
                        : ResourceStrings.getLocalizedString(context, R.string.pspdf__annotation_type_freetext, null);
            case SQUIGGLY:
                return ResourceStrings.getLocalizedString(context, R.string.pspdf__annotation_type_squiggly, null);
            case INK:
                return ResourceStrings.getLocalizedString(context, R.string.pspdf__annotation_type_ink, null);
            case LINK:
                // Link annotations use getName() rather than getContents() as their custom text.
                return annotation.getName() != null ? annotation.getName()
                        : ResourceStrings.getLocalizedString(context, R.string.pspdf__annotation_type_link, null);
            case CIRCLE:
                return ResourceStrings.getLocalizedString(context, R.string.pspdf__annotation_type_circle, null);
            case LINE:
                return ResourceStrings.getLocalizedString(context, R.string.pspdf__annotation_type_line, null);
            case STAMP:
                return ResourceStrings.getLocalizedString(context, R.string.pspdf__annotation_type_stamp, null);
            case RICHMEDIA:
                return ResourceStrings.getLocalizedString(context, R.string.pspdf__annotation_type_rich_media, null);
            case SCREEN:
                return ResourceStrings.getLocalizedString(context, R.string.pspdf__annotation_type_screen, null);
            case SQUARE:
                return ResourceStrings.getLocalizedString(context, R.string.pspdf__annotation_type_square, null);
            case SOUND:
                return ResourceStrings.getLocalizedString(context, R.string.pspdf__annotation_type_sound, null);
            case POLYGON:
                return ResourceStrings.getLocalizedString(context, R.string.pspdf__annotation_type_polygon, null);
            case POLYLINE:
                return ResourceStrings.getLocalizedString(context, R.string.pspdf__annotation_type_polyline, null);
        }
        // Reached by every type without a case, such as CARET, WIDGET or FILE. These show their
        // name, or "" when it is null, which keeps the @NonNull promise.
        return annotation.getName() != null ? annotation.getName() : "";
    }

    /**
     * Retrieves a document title used to show to users.
     *
     * @return The document title if available or a default fallback String.
     */
    public static String getDocumentTitle(@NonNull Context context, @NonNull PdfDocument document) {
        String title = document.getDocumentTitle();
        // Only a null title is replaced; an empty title string is returned unchanged.
        if (title == null) {
            return ResourceStrings.getLocalizedString(context, R.string.pspdf__activity_title_unnamed_document, null);
        }
        return title;
    }

    /**
     * Removes the passed {@link Annotation}.
     * The deletion is reported to the {@link SpecialModeListener}.
     */
    public static void deleteAnnotation(
            @NonNull final AnnotationSession session,
            @NonNull final SpecialModeListener listener,
            @NonNull final Annotation annotation)
    {
        // Both branches end up with the same scheduler setup, so the single subscribe below covers
        // notes and other types alike.
        Completable completable;

        // Notes skip the analytics step. The listener is still called on the main
        // thread.
        if (annotation.getType() == AnnotationType.NOTE) {
            // Removal is subscribed on the computation scheduler, and its completion is delivered
            // on the Android main thread, where the listener runs.
            completable = session.annotationProvider.removeAnnotationAsync(annotation)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
        } else {
            Completable removal = session.annotationProvider.removeAnnotationAsync(annotation);
            // The event is sent on the calling thread during this method, before the removal is
            // subscribed, so it is recorded whether or not the removal later succeeds.
            Analytics.getInstance().event("delete_annotation").addAnnotationData(annotation).send();
            completable = removal
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
        }

        // Subscribing starts the removal. Only the completion action is supplied, so the listener
        // is called only if removal completes; a failure never reaches it.
        completable.subscribe(new Action() {
            @Override
            public void run() {
                // The deletion is reported through onAnnotationUpdated with the removed annotation
                // instance, on the main thread because of observeOn above.
                listener.onAnnotationUpdated(annotation);
            }
        });
    }

    /**
     * Overload for callers holding a fragment; it forwards the document's internal object to the
     * session-based overload.
     */
    public static void deleteAnnotation(
            @NonNull final PdfFragment fragment,
            @NonNull final SpecialModeListener listener,
            @NonNull final Annotation annotation)
    {
        // With no document loaded, nothing is removed and the listener is never called.
        if (fragment.getDocument() == null) {
            return;
        }

        deleteAnnotation(fragment.getDocument().getInternalDocument(), listener, annotation);
    }

    /**
     * Clears the passed form elements and reports each of them to the {@link FormModeListener}.
     */
    @SuppressWarnings({"Convert2streamapi", "unchecked"})
    public static void deleteFormElements(
            @NonNull final PdfFragment fragment,
            @NonNull final FormModeListener listener,
            @NonNull final FormField formElements)
    {
        // Returns early, without calling the listener, when no document is loaded or the field has
        // no elements.
        if (fragment.getDocument() == null || formElements.getFormElements().isEmpty()) {
            return;
        }

        // Gather the annotations that we want to delete.
        final Set annotations;
        // A single element is read through getFormElement() and wrapped in an immutable singleton
        // set, skipping the HashSet allocation.
        if (formElements.getFormElements().size() == 1) {
            annotations = Collections.singleton(formElements.getFormElement().getAnnotation());
        } else {
            // A set is used so that an annotation returned by more than one element, as judged by
            // its equals and hashCode, is removed only once.
            annotations = new HashSet<>();
            for (FormElement formElement : formElements.getFormElements()) {
                    annotations.add(formElement.getAnnotation());
            }
        }

        final List<Completable> removals = new ArrayList<>();
        for (Object annotation : annotations) {
            // The cast is needed because the set is raw. Each removal here is only built, not
            // started, until the merged Completable below is subscribed.
            removals.add(fragment.getDocument().getAnnotationProvider().removeAnnotationAsync((Annotation) annotation));
        }
        // merge subscribes to all removals together and completes only after every one completes.
        // If any removal fails, the merged Completable fails and the listener loop never runs.
        Completable removal = Completable.merge(removals);
        removal
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        // Iterates the elements rather than the deduplicated annotations, so each
                        // element is reported once even when several shared one annotation.
                        for (FormElement formElement : formElements.getFormElements()) {
                            listener.onFormElementDeselected2(formElement);
                        }
                    }
                });
    }

    /**
     * Finds the annotation tool for the given annotation type, or {@link AnnotationTool#NONE} if there is none.
     */
    @SuppressWarnings("Convert2streamapi")
    @NonNull
    public static AnnotationTool getSpecialModeForType(@Nullable AnnotationType type) {
        // A null type maps to NONE before the loop, so callers can pass an unknown type directly.
        if (type == null) {
            return AnnotationTool.NONE;
        }

        // Scans tools in enum declaration order and returns the first whose annotation type
        // matches. If several tools share a type, only the earliest is ever returned.
        for (AnnotationTool t : AnnotationTool.values()) {
            if (t.getAnnotationType() == type) {
                return t;
            }
        }

        return AnnotationTool.NONE;
    }

    /**
     * Provides the line thickness for an annotation. Returns -1 for annotations that don't support
     * line thickness.
     */
    @SuppressWarnings("incomplete-switch")
    public static int getLineWidth(@NonNull Annotation annotation) {
        switch (annotation.getType()) {
            case INK:
                // The float width is truncated toward zero, so 2.7f is reported as 2. Callers that
                // need fractional widths cannot get them here.
                return (int) ((InkAnnotation) annotation).getLineWidth();
            case CIRCLE:
            case SQUARE:
                // Circles and squares use the base Annotation accessor; ink and the linear types
                // go through their subtypes.
                return (int) annotation.getLineWidth();
            case LINE:
            case POLYGON:
            case POLYLINE:
                return (int) ((LinearAnnotation) annotation).getLineWidth();
        }
        // -1 is the sentinel for any type outside the cases above, including FREETEXT and NOTE.
        return -1;
    }

    /**
     * Sets the line thickness of an annotation. Returns false for annotations that don't support
     * line thickness.
     */
    @SuppressWarnings("incomplete-switch")
    public static boolean setLineWidth(@NonNull Annotation annotation, int width) {
        // Accepts only whole-number widths, converted to float, so a width read from getLineWidth
        // can be written back unchanged.
        switch (annotation.getType()) {
            case INK:
                ((InkAnnotation) annotation).setLineWidth((float) width);
                return true;
            case CIRCLE:
            case SQUARE:
                annotation.setLineWidth((float) width);
                return true;
            case LINE:
            case POLYGON:
            case POLYLINE:
                ((LinearAnnotation) annotation).setLineWidth((float) width);
                return true;
        }
        // Returns false without touching the annotation when its type has no line width; callers
        // must check the result.
        return false;
    }

    /**
     * Provides the color of an annotation. In the case of stamp annotations, the method will
     * infer the color based on the stamp type.
     */
    @ColorInt
    public static int getAnnotationColor(@NonNull Annotation annotation) {
        // Stamps get their color from StampColors based on the stamp annotation; all other types
        // return their stored color.
        if (annotation.getType() == AnnotationType.STAMP) {
            return StampColors.getColor((StampAnnotation) annotation);
        } else {
            return annotation.getColor();
        }
    }

    /**
     * Method for setting the font size of a free text annotation.
     */
    public static boolean setFreeTextSize(@NonNull Annotation annotation, int size) {
        // The int size is widened to float, so only whole point sizes can be set through this
        // helper.
        if (annotation.getType() == AnnotationType.FREETEXT) {
            ((FreeTextAnnotation) annotation).setTextSize((float) size);
            return true;
        }
        return false;
    }

    /**
     * Provides the font size of a free text annotation. Returns -1 if the annotation is not of
     * the freetext type.
     */
    public static int getFreeTextSize(@NonNull Annotation annotation) {
        if (annotation.getType() == AnnotationType.FREETEXT) {
            // Truncates like getLineWidth: a text size of 12.5f is returned as 12. Non-freetext
            // annotations get -1.
            return (int) ((FreeTextAnnotation) annotation).getTextSize();
        }

        return -1;
    }

    /**
     * Sets the line endpoints of a line or a polyline annotation.
     */
    @SuppressWarnings("incomplete-switch")
    public static boolean setLineEndpoints(
            @NonNull Annotation annotation,
            @NonNull LineEndType start,
            @NonNull LineEndType end)
    {
        // Only line and polyline annotations take endings; polygons and every other type return
        // false and stay unchanged.
        switch (annotation.getType()) {
            case LINE:
                ((LineAnnotation) annotation).setLineEndings(start, end);
                return true;
            case POLYLINE:
                ((PolylineAnnotation) annotation).setLineEndings(start, end);
                return true;
        }
        return false;
    }

    /**
     * Provides the line endpoints of a line or a polyline annotation.
     *
     * @return Pair containing the endpoint types for the start and end of the annotation, or null
     * we can't retrieve the line endpoints for the annotation (e.g. it's not a LineAnnotation).
     */
    @SuppressWarnings("incomplete-switch")
    @Nullable
    public static Pair<LineEndType, LineEndType> getLineEndpoints(@NonNull Annotation annotation) {
        // Returns null, not a default pair, for every type other than LINE and POLYLINE, so
        // callers must null-check.
        switch (annotation.getType()) {
            case LINE:
                return ((LineAnnotation) annotation).getLineEndings();
            case POLYLINE:
                return ((PolylineAnnotation) annotation).getLineEndings();
        }
        return null;
    }

    /**
     * The && short-circuits, so the StampAnnotation cast runs only after the type check has
     * passed.
     */
    public static boolean isStampWithoutAppearance(@NonNull Annotation annotation) {
        // A standard stamp (drawn from its type, with no image of its own) counts; other types never do.
        return annotation.getType() == AnnotationType.STAMP && ((StampAnnotation) annotation).getStampType() != null;
    }

    public static boolean isResizable(@NonNull Annotation annotation) {
        // Lines are never reported as resizable, even when the annotation itself says it is.
        return annotation.isResizable() && annotation.getType() != AnnotationType.LINE;
    }

    public static boolean isNotLine(@NonNull Annotation annotation) {
        return annotation.getType() != AnnotationType.LINE;
    }

    /**
     * Provides the points of a line, polygon or polyline annotation.
     *
     * @return List of points describing the line of the annotation. Returns empty list if
     * the annotation is not a type of line.
     */
    @SuppressWarnings("incomplete-switch")
    @NonNull
    public static List<PointF> getLinePoints(@NonNull Annotation annotation) {
        switch (annotation.getType()) {
            case LINE:
                Pair<PointF, PointF> points = ((LineAnnotation) annotation).getLine();
                // Builds a two-element list in start, end order from the line pair. Arrays.asList
                // gives a fixed-size list, so callers cannot add or remove points.
                return Arrays.asList(points.first, points.second);
            case POLYGON:
                List<PointF> polygonPoints = ((PolygonAnnotation) annotation).getVertices();
                // A null vertex list is replaced by an immutable empty list, keeping the @NonNull
                // contract.
                return polygonPoints != null ? polygonPoints : Collections.<PointF>emptyList();
            case POLYLINE:
                List<PointF> polyLinePoints = ((PolylineAnnotation) annotation).getVertices();
                return polyLinePoints != null ? polyLinePoints : Collections.<PointF>emptyList();
        }

        // Any type that is not linear gets an immutable empty list rather than null.
        return Collections.emptyList();
    }

    /**
     * Sets the points of a line, polygon or polyline annotation. For a line annotation the list must
     * contain at least two points representing the ends of the line.
     */
    @SuppressWarnings("incomplete-switch")
    public static boolean setLinePoints(@NonNull Annotation annotation, @NonNull List<PointF> points) {
        switch (annotation.getType()) {
            case LINE:
                // With fewer than two points the line is left unchanged. With more than two, only
                // the first two are used; for example, three points set the line from points 0 to
                // 1 and ignore point 2.
                if (points.size() < 2) {
                    return false;
                }
                ((LineAnnotation) annotation).setLine(points.get(0), points.get(1));
                return true;
            case POLYGON:
                ((PolygonAnnotation) annotation).setPoints(points);
                return true;
            case POLYLINE:
                ((PolylineAnnotation) annotation).setPoints(points);
                return true;
        }
        // Returns false, with nothing changed, for any type other than line, polygon or polyline.
        return false;
    }

    public static boolean isVisible(@Nullable Annotation annotation) {
        // An annotation counts as visible only when it is non-null and has neither the HIDDEN nor
        // the NOVIEW flag.
        return annotation != null && !annotation.hasFlag(AnnotationFlag.HIDDEN) && !annotation.hasFlag(AnnotationFlag.NOVIEW);
    }

    public static boolean isEditable(@Nullable Annotation annotation) {
        // Adds the READONLY check on top of isVisible, so any hidden annotation is also never
        // editable.
        return annotation != null && isVisible(annotation) && !annotation.hasFlag(AnnotationFlag.READONLY);
    }

    public static boolean isContentEditable(@NonNull Annotation annotation) {
        // Freetext and note annotations always get false. For other types, a read-only annotation
        // still counts when it has non-empty contents; for example, a read-only highlight with
        // contents "x" returns true.
        return annotation.getType() != AnnotationType.FREETEXT &&
                annotation.getType() != AnnotationType.NOTE &&
                (isEditable(annotation) || !TextUtils.isEmpty(annotation.getContents()));
    }

    public static boolean isEditableFormElement(@Nullable FormElement formElement) {
        // Both the form element and its annotation must allow editing. A null annotation makes
        // isEditable return false.
        return formElement != null && !formElement.isReadOnly() && isEditable(formElement.getAnnotation());
    }
}
