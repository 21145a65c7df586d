/*
 * Implements PSPDFKitActivityConfiguration as an immutable holder of twenty activity settings.
 * These are the nested PSPDFKitConfiguration, the activity class name, extras and title, a layout
 * resource, switches for immersive mode, page number overlay, thumbnail bar, thumbnail grid,
 * search and outline, a search type, a page, and seven optional theme configurations. Only the
 * nested configuration must be non-null. equals and hashCode cover every field, and Parcelable
 * support writes and reads the fields in one fixed order, with the nested configuration parcelled
 * through its own CREATOR.
 */
package com.pspdfkit.configuration.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.configuration.PSPDFKitConfiguration;
import com.pspdfkit.configuration.theming.ActionBarIconsThemeConfiguration;
import com.pspdfkit.configuration.theming.DocumentThemeConfiguration;
import com.pspdfkit.configuration.theming.InlineSearchThemeConfiguration;
import com.pspdfkit.configuration.theming.ModularSearchThemeConfiguration;
import com.pspdfkit.configuration.theming.OutlineThemeConfiguration;
import com.pspdfkit.configuration.theming.ThumbnailBarThemeConfiguration;
import com.pspdfkit.configuration.theming.ThumbnailGridThemeConfiguration;

final class AutoParcel_PSPDFKitActivityConfiguration extends PSPDFKitActivityConfiguration {
    /**
     * Android looks this field up by name when unparcelling this class; createFromParcel delegates
     * to the private Parcel constructor.
     */
    public static final Parcelable.Creator<AutoParcel_PSPDFKitActivityConfiguration> CREATOR = new Parcelable.Creator<AutoParcel_PSPDFKitActivityConfiguration>() {
        @Override
        public AutoParcel_PSPDFKitActivityConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_PSPDFKitActivityConfiguration(in);
        }

        @Override
        public AutoParcel_PSPDFKitActivityConfiguration[] newArray(int size) {
            return new AutoParcel_PSPDFKitActivityConfiguration[size];
        }
    };
    /**
     * Passed to every readValue call so that the nested PSPDFKitConfiguration and the theme
     * configuration objects can be resolved to their classes while reading.
     */
    private static final ClassLoader CL = AutoParcel_PSPDFKitActivityConfiguration.class.getClassLoader();
    /**
     * Nested general viewer settings, parcelled as one whole value, so its own internal field
     * order is independent of this class's.
     */
    private final PSPDFKitConfiguration configuration;
    private final String activityClass;
    /**
     * The constructor stores the Bundle reference passed in, so later changes to that Bundle are
     * visible through getActivityExtras.
     */
    private final Bundle activityExtras;
    private final String activityTitle;
    private final int layout;
    private final boolean immersiveMode;
    private final boolean showPageNumberOverlay;
    private final boolean thumbnailBarEnabled;
    private final boolean thumbnailGridEnabled;
    private final boolean searchEnabled;
    /**
     * A plain int with no range check; equals compares it numerically and hashCode XORs it in
     * directly.
     */
    private final int searchType;
    private final boolean outlineEnabled;
    private final int page;
    private final ActionBarIconsThemeConfiguration actionBarIconsThemeConfiguration;
    private final InlineSearchThemeConfiguration inlineSearchThemeConfiguration;
    private final ModularSearchThemeConfiguration modularSearchThemeConfiguration;
    private final OutlineThemeConfiguration outlineThemeConfiguration;
    private final ThumbnailBarThemeConfiguration thumbnailBarThemeConfiguration;
    private final ThumbnailGridThemeConfiguration thumbnailGridThemeConfiguration;
    private final DocumentThemeConfiguration documentThemeConfiguration;

    /**
     * Package-private, so code outside this package cannot call it directly; CREATOR reaches it
     * through the Parcel constructor. Apart from the configuration check, every argument is stored
     * unchanged, so null strings, extras and themes, and any int for layout, searchType and page,
     * are accepted.
     */
    AutoParcel_PSPDFKitActivityConfiguration(
            PSPDFKitConfiguration configuration,
            String activityClass,
            Bundle activityExtras,
            String activityTitle,
            int layout,
            boolean immersiveMode,
            boolean showPageNumberOverlay,
            boolean thumbnailBarEnabled,
            boolean thumbnailGridEnabled,
            boolean searchEnabled,
            int searchType,
            boolean outlineEnabled,
            int page,
            ActionBarIconsThemeConfiguration actionBarIconsThemeConfiguration,
            InlineSearchThemeConfiguration inlineSearchThemeConfiguration,
            ModularSearchThemeConfiguration modularSearchThemeConfiguration,
            OutlineThemeConfiguration outlineThemeConfiguration,
            ThumbnailBarThemeConfiguration thumbnailBarThemeConfiguration,
            ThumbnailGridThemeConfiguration thumbnailGridThemeConfiguration,
            DocumentThemeConfiguration documentThemeConfiguration) {
        // Rejecting null here is what lets equals, hashCode and toString use the configuration
        // without guarding it.
        if (configuration == null) {
            throw new NullPointerException("Null getConfiguration");
        }
        this.configuration = configuration;
        this.activityClass = activityClass;
        this.activityExtras = activityExtras;
        this.activityTitle = activityTitle;
        this.layout = layout;
        this.immersiveMode = immersiveMode;
        this.showPageNumberOverlay = showPageNumberOverlay;
        this.thumbnailBarEnabled = thumbnailBarEnabled;
        this.thumbnailGridEnabled = thumbnailGridEnabled;
        this.searchEnabled = searchEnabled;
        this.searchType = searchType;
        this.outlineEnabled = outlineEnabled;
        this.page = page;
        this.actionBarIconsThemeConfiguration = actionBarIconsThemeConfiguration;
        this.inlineSearchThemeConfiguration = inlineSearchThemeConfiguration;
        this.modularSearchThemeConfiguration = modularSearchThemeConfiguration;
        this.outlineThemeConfiguration = outlineThemeConfiguration;
        this.thumbnailBarThemeConfiguration = thumbnailBarThemeConfiguration;
        this.thumbnailGridThemeConfiguration = thumbnailGridThemeConfiguration;
        this.documentThemeConfiguration = documentThemeConfiguration;
    }

    @Override
    @NonNull
    public final PSPDFKitConfiguration getConfiguration() {
        return this.configuration;
    }

    @Override
    @Nullable
    public final String getActivityClass() {
        return this.activityClass;
    }

    @Override
    @Nullable
    public final Bundle getActivityExtras() {
        return this.activityExtras;
    }

    @Override
    @Nullable
    public final String getActivityTitle() {
        return this.activityTitle;
    }

    @Override
    @LayoutRes
    public final int getLayout() {
        return this.layout;
    }

    @Override
    public final boolean isImmersiveMode() {
        return this.immersiveMode;
    }

    @Override
    public final boolean isShowPageNumberOverlay() {
        return this.showPageNumberOverlay;
    }

    @Override
    public final boolean isThumbnailBarEnabled() {
        return this.thumbnailBarEnabled;
    }

    @Override
    public final boolean isThumbnailGridEnabled() {
        return this.thumbnailGridEnabled;
    }

    @Override
    public final boolean isSearchEnabled() {
        return this.searchEnabled;
    }

    @Override
    public final int getSearchType() {
        return this.searchType;
    }

    @Override
    public final boolean isOutlineEnabled() {
        return this.outlineEnabled;
    }

    @Override
    public final int page() {
        return this.page;
    }

    @Override
    @Nullable
    public final ActionBarIconsThemeConfiguration getActionBarIconsThemeConfiguration() {
        return this.actionBarIconsThemeConfiguration;
    }

    @Override
    @Nullable
    public final InlineSearchThemeConfiguration getInlineSearchThemeConfiguration() {
        return this.inlineSearchThemeConfiguration;
    }

    @Override
    @Nullable
    public final ModularSearchThemeConfiguration getModularSearchThemeConfiguration() {
        return this.modularSearchThemeConfiguration;
    }

    @Override
    @Nullable
    public final OutlineThemeConfiguration getOutlineThemeConfiguration() {
        return this.outlineThemeConfiguration;
    }

    @Override
    @Nullable
    public final ThumbnailBarThemeConfiguration getThumbnailBarThemeConfiguration() {
        return this.thumbnailBarThemeConfiguration;
    }

    @Override
    @Nullable
    public final ThumbnailGridThemeConfiguration getThumbnailGridThemeConfiguration() {
        return this.thumbnailGridThemeConfiguration;
    }

    @Override
    @Nullable
    public final DocumentThemeConfiguration getDocumentThemeConfiguration() {
        return this.documentThemeConfiguration;
    }

    /**
     * Labels use the getter names, and nested objects print through their own toString, so the
     * whole nested configuration appears inside this string.
     */
    @Override
    public final String toString() {
        return "PSPDFKitActivityConfiguration{"
                + "getConfiguration=" + this.configuration + ", "
                + "getActivityClass=" + this.activityClass + ", "
                + "getActivityExtras=" + this.activityExtras + ", "
                + "getActivityTitle=" + this.activityTitle + ", "
                + "getLayout=" + this.layout + ", "
                + "isImmersiveMode=" + this.immersiveMode + ", "
                + "isShowPageNumberOverlay=" + this.showPageNumberOverlay + ", "
                + "isThumbnailBarEnabled=" + this.thumbnailBarEnabled + ", "
                + "isThumbnailGridEnabled=" + this.thumbnailGridEnabled + ", "
                + "isSearchEnabled=" + this.searchEnabled + ", "
                + "getSearchType=" + this.searchType + ", "
                + "isOutlineEnabled=" + this.outlineEnabled + ", "
                + "page=" + this.page + ", "
                + "getActionBarIconsThemeConfiguration=" + this.actionBarIconsThemeConfiguration + ", "
                + "getInlineSearchThemeConfiguration=" + this.inlineSearchThemeConfiguration + ", "
                + "getModularSearchThemeConfiguration=" + this.modularSearchThemeConfiguration + ", "
                + "getOutlineThemeConfiguration=" + this.outlineThemeConfiguration + ", "
                + "getThumbnailBarThemeConfiguration=" + this.thumbnailBarThemeConfiguration + ", "
                + "getThumbnailGridThemeConfiguration=" + this.thumbnailGridThemeConfiguration + ", "
                + "getDocumentThemeConfiguration=" + this.documentThemeConfiguration
                + "}";
    }

    /**
     * Accepts any PSPDFKitActivityConfiguration and reads the other side's values through its
     * getters, so equality does not depend on the concrete class.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PSPDFKitActivityConfiguration) {
            final PSPDFKitActivityConfiguration that = (PSPDFKitActivityConfiguration) o;
            // The conditions are joined with &&, so the comparison stops at the first field that
            // differs. Each nullable field uses the null-safe ternary, where two nulls count as
            // equal and null against a non-null value counts as different.
            return (this.configuration.equals(that.getConfiguration()))
                    && (this.activityClass == null ? that.getActivityClass() == null : this.activityClass.equals(that.getActivityClass()))
                    && (this.activityExtras == null ? that.getActivityExtras() == null : this.activityExtras.equals(that.getActivityExtras()))
                    && (this.activityTitle == null ? that.getActivityTitle() == null : this.activityTitle.equals(that.getActivityTitle()))
                    && (this.layout == that.getLayout())
                    && (this.immersiveMode == that.isImmersiveMode())
                    && (this.showPageNumberOverlay == that.isShowPageNumberOverlay())
                    && (this.thumbnailBarEnabled == that.isThumbnailBarEnabled())
                    && (this.thumbnailGridEnabled == that.isThumbnailGridEnabled())
                    && (this.searchEnabled == that.isSearchEnabled())
                    && (this.searchType == that.getSearchType())
                    && (this.outlineEnabled == that.isOutlineEnabled())
                    && (this.page == that.page())
                    && (this.actionBarIconsThemeConfiguration == null ? that.getActionBarIconsThemeConfiguration() == null : this.actionBarIconsThemeConfiguration.equals(that.getActionBarIconsThemeConfiguration()))
                    && (this.inlineSearchThemeConfiguration == null ? that.getInlineSearchThemeConfiguration() == null : this.inlineSearchThemeConfiguration.equals(that.getInlineSearchThemeConfiguration()))
                    && (this.modularSearchThemeConfiguration == null ? that.getModularSearchThemeConfiguration() == null : this.modularSearchThemeConfiguration.equals(that.getModularSearchThemeConfiguration()))
                    && (this.outlineThemeConfiguration == null ? that.getOutlineThemeConfiguration() == null : this.outlineThemeConfiguration.equals(that.getOutlineThemeConfiguration()))
                    && (this.thumbnailBarThemeConfiguration == null ? that.getThumbnailBarThemeConfiguration() == null : this.thumbnailBarThemeConfiguration.equals(that.getThumbnailBarThemeConfiguration()))
                    && (this.thumbnailGridThemeConfiguration == null ? that.getThumbnailGridThemeConfiguration() == null : this.thumbnailGridThemeConfiguration.equals(that.getThumbnailGridThemeConfiguration()))
                    && (this.documentThemeConfiguration == null ? that.getDocumentThemeConfiguration() == null : this.documentThemeConfiguration.equals(that.getDocumentThemeConfiguration()));
        }
        // Reached for null and for objects of any other type, since instanceof is false for null.
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same folding scheme as the general configuration: start at 1 and, for each
        // field in declaration order, multiply by 1000003 and then XOR in that field's hash. For
        // example, when every boolean is true, each of the six flags mixes in 1231 at its own
        // step.
        int h = 1;
        h *= 1000003;
        // The nested configuration's own hashCode is folded in, so a difference in any of its
        // fields usually changes this hash too.
        h ^= this.configuration.hashCode();
        h *= 1000003;
        // A null field contributes 0, in step with equals treating two nulls as equal.
        h ^= (this.activityClass == null) ? 0 : this.activityClass.hashCode();
        h *= 1000003;
        h ^= (this.activityExtras == null) ? 0 : this.activityExtras.hashCode();
        h *= 1000003;
        h ^= (this.activityTitle == null) ? 0 : this.activityTitle.hashCode();
        h *= 1000003;
        // Ints such as layout, searchType and page are XOR-ed in as their raw value, which is also
        // what Integer.hashCode returns for them.
        h ^= this.layout;
        h *= 1000003;
        h ^= this.immersiveMode ? 1231 : 1237;
        h *= 1000003;
        h ^= this.showPageNumberOverlay ? 1231 : 1237;
        h *= 1000003;
        h ^= this.thumbnailBarEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= this.thumbnailGridEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= this.searchEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= this.searchType;
        h *= 1000003;
        h ^= this.outlineEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= this.page;
        h *= 1000003;
        h ^= (this.actionBarIconsThemeConfiguration == null) ? 0 : this.actionBarIconsThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= (this.inlineSearchThemeConfiguration == null) ? 0 : this.inlineSearchThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= (this.modularSearchThemeConfiguration == null) ? 0 : this.modularSearchThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= (this.outlineThemeConfiguration == null) ? 0 : this.outlineThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= (this.thumbnailBarThemeConfiguration == null) ? 0 : this.thumbnailBarThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= (this.thumbnailGridThemeConfiguration == null) ? 0 : this.thumbnailGridThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= (this.documentThemeConfiguration == null) ? 0 : this.documentThemeConfiguration.hashCode();
        // Overflow during the multiplications wraps around silently, which is harmless for a hash
        // code.
        return h;
    }

    /**
     * Mirrors writeToParcel field for field: twenty readValue calls in the same order, each cast
     * to the type written at that position. Integers and Booleans are unboxed when passed to the
     * main constructor, and the nested configuration goes back through its null check.
     */
    private AutoParcel_PSPDFKitActivityConfiguration(Parcel in) {
        this(
                (PSPDFKitConfiguration) in.readValue(CL),
                (String) in.readValue(CL),
                (Bundle) in.readValue(CL),
                (String) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Integer) in.readValue(CL),
                (ActionBarIconsThemeConfiguration) in.readValue(CL),
                (InlineSearchThemeConfiguration) in.readValue(CL),
                (ModularSearchThemeConfiguration) in.readValue(CL),
                (OutlineThemeConfiguration) in.readValue(CL),
                (ThumbnailBarThemeConfiguration) in.readValue(CL),
                (ThumbnailGridThemeConfiguration) in.readValue(CL),
                (DocumentThemeConfiguration) in.readValue(CL)
        );
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // writeValue stores the nested configuration as a Parcelable together with its class name,
        // which readValue later uses with CL to locate that class's CREATOR.
        dest.writeValue(this.configuration);
        dest.writeValue(this.activityClass);
        // The extras are written as a Bundle value; a null field is written as a null marker, so
        // readValue returns null for it.
        dest.writeValue(this.activityExtras);
        dest.writeValue(this.activityTitle);
        // From here the primitives are autoboxed, and their positions must match the Integer and
        // Boolean casts in the Parcel constructor.
        dest.writeValue(this.layout);
        dest.writeValue(this.immersiveMode);
        dest.writeValue(this.showPageNumberOverlay);
        dest.writeValue(this.thumbnailBarEnabled);
        dest.writeValue(this.thumbnailGridEnabled);
        dest.writeValue(this.searchEnabled);
        dest.writeValue(this.searchType);
        dest.writeValue(this.outlineEnabled);
        dest.writeValue(this.page);
        dest.writeValue(this.actionBarIconsThemeConfiguration);
        dest.writeValue(this.inlineSearchThemeConfiguration);
        dest.writeValue(this.modularSearchThemeConfiguration);
        dest.writeValue(this.outlineThemeConfiguration);
        dest.writeValue(this.thumbnailBarThemeConfiguration);
        dest.writeValue(this.thumbnailGridThemeConfiguration);
        // This is the last value written and matches the last cast in the Parcel constructor; a
        // new field must be added at the same position in both methods.
        dest.writeValue(this.documentThemeConfiguration);
    }

    /**
     * Returns 0, declaring no file descriptors in this object's own parcelled form.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

}
