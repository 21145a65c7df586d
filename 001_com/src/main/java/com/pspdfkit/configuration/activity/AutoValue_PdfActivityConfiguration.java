package com.pspdfkit.configuration.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.search.SearchConfiguration;
import com.pspdfkit.configuration.settings.SettingsOption;

import java.util.EnumSet;

/**
 * The parcelable form of {@link PdfActivityConfiguration}, as built by {@link PdfActivityConfiguration.Builder}.
 */
final class AutoValue_PdfActivityConfiguration extends BasePdfActivityConfiguration {

    /**
     * The argument order is the field order of writeToParcel, and createFromParcel relies on it.
     */
    AutoValue_PdfActivityConfiguration(PdfConfiguration configuration, String activityTitle, int layout,
            int theme, int darkTheme, boolean immersiveMode, boolean showPageNumberOverlay, boolean showPageLabels,
            boolean showDocumentTitleOverlayEnabled, boolean showNavigationButtonsEnabled,
            ThumbnailBarMode thumbnailBarMode, boolean thumbnailGridEnabled, boolean documentEditorEnabled,
            boolean searchEnabled, boolean settingsItemEnabled, EnumSet<SettingsOption> settingsMenuItemShown,
            int searchType, boolean printingEnabled, HudViewMode hudViewMode,
            boolean hideUserInterfaceWhenCreatingAnnotations, boolean annotationListEnabled,
            EnumSet<AnnotationType> listedAnnotationTypes, boolean outlineEnabled, boolean bookmarkListEnabled,
            boolean bookmarkEditingEnabled, boolean shareEnabled, int page,
            SearchConfiguration searchConfiguration) {
        super(configuration, activityTitle, layout, theme, darkTheme, immersiveMode, showPageNumberOverlay, showPageLabels,
                showDocumentTitleOverlayEnabled, showNavigationButtonsEnabled, thumbnailBarMode, thumbnailGridEnabled,
                documentEditorEnabled, searchEnabled, settingsItemEnabled, settingsMenuItemShown, searchType, printingEnabled,
                hudViewMode, hideUserInterfaceWhenCreatingAnnotations, annotationListEnabled, listedAnnotationTypes,
                outlineEnabled, bookmarkListEnabled, bookmarkEditingEnabled, shareEnabled, page, searchConfiguration);
    }

    /**
     * Each read must match writeToParcel in position and type. A new field goes in at the same
     * place on both sides.
     */
    public static final Parcelable.Creator<AutoValue_PdfActivityConfiguration> CREATOR = new Parcelable.Creator<AutoValue_PdfActivityConfiguration>() {

        // Booleans come back as readInt() == 1, so any value other than 1 reads as false. Enums
        // come back by name, so a renamed or removed constant makes valueOf throw
        // IllegalArgumentException.
        @Override
        @SuppressWarnings("unchecked")
        public AutoValue_PdfActivityConfiguration createFromParcel(Parcel in) {
            // Reads follow the order of writeToParcel; the arguments are evaluated left to right.
            return new AutoValue_PdfActivityConfiguration(
                    (PdfConfiguration) in.readParcelable(PdfConfiguration.class.getClassLoader()),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt(),
                    in.readInt(),
                    in.readInt(),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    ThumbnailBarMode.valueOf(in.readString()),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    (EnumSet<SettingsOption>) in.readSerializable(),
                    in.readInt(),
                    in.readInt() == 1,
                    HudViewMode.valueOf(in.readString()),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    (EnumSet<AnnotationType>) in.readSerializable(),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt(),
                    (SearchConfiguration) in.readParcelable(SearchConfiguration.class.getClassLoader()));
        }

        @Override
        public AutoValue_PdfActivityConfiguration[] newArray(int size) {
            return new AutoValue_PdfActivityConfiguration[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested parcelables are read back with their own class loader.
        dest.writeParcelable(getConfiguration(), flags);
        // 1 marks a missing title, 0 is followed by its value.
        if (getActivityTitle() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getActivityTitle());
        }
        dest.writeInt(getLayout());
        dest.writeInt(getTheme());
        dest.writeInt(getDarkTheme());
        // Booleans are written as 1 or 0.
        dest.writeInt(isImmersiveMode() ? 1 : 0);
        dest.writeInt(isShowPageNumberOverlay() ? 1 : 0);
        dest.writeInt(isShowPageLabels() ? 1 : 0);
        dest.writeInt(isShowDocumentTitleOverlayEnabled() ? 1 : 0);
        dest.writeInt(isShowNavigationButtonsEnabled() ? 1 : 0);
        // Written by name. Reading depends on the constant still existing, not on its ordinal.
        dest.writeString(getThumbnailBarMode().name());
        dest.writeInt(isThumbnailGridEnabled() ? 1 : 0);
        dest.writeInt(isDocumentEditorEnabled() ? 1 : 0);
        dest.writeInt(isSearchEnabled() ? 1 : 0);
        dest.writeInt(isSettingsItemEnabled() ? 1 : 0);
        // The EnumSet goes through Java serialization and is cast back unchecked when read.
        dest.writeSerializable(getSettingsMenuItemShown());
        dest.writeInt(getSearchType());
        dest.writeInt(isPrintingEnabled() ? 1 : 0);
        // Written by name, like the thumbnail bar mode.
        dest.writeString(getHudViewMode().name());
        dest.writeInt(isHideUserInterfaceWhenCreatingAnnotations() ? 1 : 0);
        dest.writeInt(isAnnotationListEnabled() ? 1 : 0);
        // Serialized like the settings menu set.
        dest.writeSerializable(getListedAnnotationTypes());
        dest.writeInt(isOutlineEnabled() ? 1 : 0);
        dest.writeInt(isBookmarkListEnabled() ? 1 : 0);
        dest.writeInt(isBookmarkEditingEnabled() ? 1 : 0);
        dest.writeInt(isShareEnabled() ? 1 : 0);
        dest.writeInt(getPage());
        dest.writeParcelable(getSearchConfiguration(), flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
