/*
 * Sends the configuration through an Android Parcel: writeToParcel flattens every value in
 * constructor order, and CREATOR.createFromParcel reads them back in that same order into a new
 * instance built by the inherited constructor. Enums travel as their name strings, booleans as 1
 * or 0 ints, the nullable drawable as a flag int followed by the value only when one is present,
 * and lists through writeList and readArrayList. The two methods share only the Parcel's read
 * position, so their sequences must match; adding, removing or moving one write without its read
 * shifts every later value.
 */
package com.pspdfkit.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.page.FitMode;
import com.pspdfkit.configuration.page.LayoutMode;
import com.pspdfkit.configuration.page.PageTransition;
import com.pspdfkit.configuration.page.ScrollDirection;
import com.pspdfkit.configuration.theming.ThemeMode;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Final, and adds only the parcel code; storage, equality and hashing all come from
 * BaseConfiguration.
 */
final class ParcelableConfiguration extends BaseConfiguration {
    /**
     * Passes every argument to the base constructor unchanged, so unparceled data goes through the
     * same null checks.
     */
    ParcelableConfiguration(final ScrollDirection scrollDirection, final PageTransition scrollMode, final FitMode fitMode, final LayoutMode layoutMode,
                            final ThemeMode themeMode, final boolean firstPageAlwaysSingle, final boolean showGapBetweenPages,
                            final boolean scrollbarsEnabled, final int backgroundColor, final Integer loadingProgressDrawable,
                            final int memoryCacheSize, final int diskCacheSize, final boolean invertColors, final boolean toGrayscale,
                            final float startZoomScale, final float maxZoomScale, final boolean zoomOutBounce, final boolean textSelectionEnabled,
                            final boolean textSharingEnabled, final boolean formEditingEnabled, final boolean annotationEditingEnabled,
                            final List<AnnotationType> editableAnnotationTypes, final List<AnnotationTool> enabledAnnotationTools,
                            final boolean selectedAnnotationResizeEnabled, final boolean selectedAnnotationResizeGuidesEnabled,
                            final float resizeGuideSnapAllowance, final List<Float> guideLineIntervals, final boolean annotationInspectorEnabled,
                            final boolean signatureSavingEnabled, final boolean customerSignatureFeatureEnabled,
                            final ArrayList<AnnotationType> excludedAnnotationTypes, final boolean autosaveEnabled, final int pagePadding,
                            final boolean videoPlaybackEnabled, final boolean playingMultipleMediaInstancesEnabled,
                            final boolean lastViewedPageRestorationEnabled, final boolean automaticLinkGenerationEnabled) {
        super(scrollDirection, scrollMode, fitMode, layoutMode, themeMode, firstPageAlwaysSingle, showGapBetweenPages, scrollbarsEnabled,
            backgroundColor, loadingProgressDrawable, memoryCacheSize, diskCacheSize, invertColors, toGrayscale, startZoomScale, maxZoomScale, zoomOutBounce, textSelectionEnabled, textSharingEnabled,
            formEditingEnabled, annotationEditingEnabled, editableAnnotationTypes, enabledAnnotationTools,
            selectedAnnotationResizeEnabled, selectedAnnotationResizeGuidesEnabled, resizeGuideSnapAllowance, guideLineIntervals,
            annotationInspectorEnabled, signatureSavingEnabled, customerSignatureFeatureEnabled, excludedAnnotationTypes, autosaveEnabled,
            pagePadding, videoPlaybackEnabled, playingMultipleMediaInstancesEnabled, lastViewedPageRestorationEnabled, automaticLinkGenerationEnabled);
    }

    /**
     * Android finds this field by its name when unparceling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<ParcelableConfiguration> CREATOR = new Parcelable.Creator<ParcelableConfiguration>() {

        public ParcelableConfiguration createFromParcel(final Parcel in) {
            // Java evaluates arguments left to right, so the reads run in exactly the written
            // order. valueOf throws IllegalArgumentException for an unknown name. For the
            // drawable, a 0 flag makes the ternary read one more int, e.g. 0 then 42 gives 42,
            // while a 1 flag gives null and reads nothing more.
            return new ParcelableConfiguration(ScrollDirection.valueOf(in.readString()), PageTransition.valueOf(in.readString()),
                FitMode.valueOf(in.readString()), LayoutMode.valueOf(in.readString()), ThemeMode.valueOf(in.readString()),
                in.readInt() == 1, in.readInt() == 1, in.readInt() == 1, in.readInt(), in.readInt() == 0 ? Integer.valueOf(in.readInt()) : null,
                in.readInt(), in.readInt(), in.readInt() == 1, in.readInt() == 1,
                in.readFloat(), in.readFloat(), in.readInt() == 1, in.readInt() == 1, in.readInt() == 1, in.readInt() == 1, in.readInt() == 1,
                in.readArrayList(AnnotationType.class.getClassLoader()), in.readArrayList(AnnotationTool.class.getClassLoader()),
                in.readInt() == 1, in.readInt() == 1, in.readFloat(), in.readArrayList(Float.class.getClassLoader()),
                in.readInt() == 1, in.readInt() == 1, in.readInt() == 1, in.readArrayList(AnnotationType.class.getClassLoader()),
                in.readInt() == 1, in.readInt(), in.readInt() == 1, in.readInt() == 1, in.readInt() == 1, in.readInt() == 1);
        }

        // Part of the Parcelable.Creator contract; returns an array of nulls of the requested
        // size.
        public ParcelableConfiguration[] newArray(final int size) {
            return new ParcelableConfiguration[size];
        }
    };

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Enums are written with name(), which createFromParcel turns back with valueOf; the
        // constructor has already ensured they are non-null.
        dest.writeString(getScrollDirection().name());
        dest.writeString(getScrollMode().name());
        dest.writeString(getFitMode().name());
        dest.writeString(getLayoutMode().name());
        dest.writeString(getThemeMode().name());

        // Booleans become 1 for true and 0 for false; the reader treats only 1 as true.
        dest.writeInt(isFirstPageAlwaysSingle() ? 1 : 0);
        dest.writeInt(showGapBetweenPages() ? 1 : 0);
        dest.writeInt(isScrollbarsEnabled() ? 1 : 0);
        dest.writeInt(getBackgroundColor());
        // 1 marks a missing drawable, 0 is followed by its value
        if (getLoadingProgressDrawable() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(getLoadingProgressDrawable());
        }

        dest.writeInt(getMemoryCacheSize());
        dest.writeInt(getDiskCacheSize());
        dest.writeInt(isInvertColors() ? 1 : 0);
        dest.writeInt(isToGrayscale() ? 1 : 0);

        // Zoom scales are floats, so the reader must use readFloat at the same position.
        dest.writeFloat(getStartZoomScale());
        dest.writeFloat(getMaxZoomScale());
        dest.writeInt(shouldZoomOutBounce() ? 1 : 0);
        dest.writeInt(isTextSelectionEnabled() ? 1 : 0);
        dest.writeInt(isTextSharingEnabled() ? 1 : 0);
        dest.writeInt(isFormEditingEnabled() ? 1 : 0);
        dest.writeInt(isAnnotationEditingEnabled() ? 1 : 0);
        // writeList records each element along with its type, and readArrayList rebuilds an
        // ArrayList with the given class loader, keeping element order.
        dest.writeList(getEditableAnnotationTypes());
        dest.writeList(getEnabledAnnotationTools());

        dest.writeInt(getSelectedAnnotationResizeEnabled() ? 1 : 0);
        dest.writeInt(getSelectedAnnotationResizeGuidesEnabled() ? 1 : 0);
        dest.writeFloat(getResizeGuideSnapAllowance());
        dest.writeList(getGuideLineIntervals());

        dest.writeInt(isAnnotationInspectorEnabled() ? 1 : 0);
        dest.writeInt(isSignatureSavingEnabled() ? 1 : 0);
        dest.writeInt(isCustomerSignatureFeatureEnabled() ? 1 : 0);
        dest.writeList(getExcludedAnnotationTypes());
        dest.writeInt(isAutosaveEnabled() ? 1 : 0);
        dest.writeInt(getPagePadding());

        dest.writeInt(isVideoPlaybackEnabled() ? 1 : 0);
        dest.writeInt(isPlayingMultipleMediaInstancesEnabled() ? 1 : 0);
        dest.writeInt(isLastViewedPageRestorationEnabled() ? 1 : 0);
        dest.writeInt(isAutomaticLinkGenerationEnabled() ? 1 : 0);
    }

    /**
     * 0 declares that no file descriptors are among the written contents.
     */
    @Override
    public final int describeContents() {
        return 0;
    }
}
