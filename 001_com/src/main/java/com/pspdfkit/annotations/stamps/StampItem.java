package com.pspdfkit.annotations.stamps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.framework.ResourceStrings;

/**
 * A stamp shown in the stamp picker: its name, the title and subtitle written on it, its size in
 * PDF points, its text color, or a bitmap for image stamps.
 */
public final class StampItem implements Parcelable {

    @NonNull private final String name;
    @Nullable private final String title;
    @Nullable private final String subtitle;
    private final float width;
    private final float height;
    @Nullable @ColorInt private final Integer textColor;
    @Nullable private final Bitmap bitmap;
    private final boolean directlyCreated;

    private StampItem(@NonNull String name, @Nullable String title, @Nullable String subtitle, float width, float height,
                      @Nullable Integer textColor, @Nullable Bitmap bitmap, boolean directlyCreated) {
        this.name = name;
        this.title = title;
        this.subtitle = subtitle;
        this.width = width;
        this.height = height;
        this.textColor = textColor;
        this.bitmap = bitmap;
        this.directlyCreated = directlyCreated;
    }

    /**
     * Starts a stamp of the given type, titled with the type's localized subject and sized 210 by 70.
     */
    @NonNull
    public static Builder fromStampType(@NonNull Context context, @NonNull StampType stampType) {
        // Takes the Builder's default size of 210 by 70 points, with no subtitle and no color.
        // Only CUSTOM is marked as not created directly.
        return new Builder(stampType.getName())
                .title(ResourceStrings.getLocalizedString(context, stampType.getLocalizedSubjectResId(), null))
                .directlyCreated(stampType != StampType.CUSTOM);
    }

    /**
     * A picker item for a stamp of the stamp defaults. A locked (custom) stamp is not created
     * directly: picking it opens the custom stamp creator.
     */
    @NonNull
    public static StampItem fromStamp(@NonNull Stamp stamp) {
        // The stamp's bitmap is kept, so image stamps survive here. Items from the Builder never
        // have a bitmap.
        return new StampItem(stamp.getName(), stamp.getLocalizedSubject(), stamp.getSubtext(), stamp.getWidth(), stamp.getHeight(),
                stamp.getTextColor(), stamp.getBitmap(), !stamp.isLocked());
    }

    @NonNull public String getName() { return name; }

    @Nullable public String getTitle() { return title; }

    @Nullable public String getSubtitle() { return subtitle; }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    @Nullable public Integer getTextColor() { return textColor; }

    @Nullable public Bitmap getBitmap() { return bitmap; }

    /** @return {@code true} if picking this stamp places it at once. */
    public boolean isDirectlyCreated() { return directlyCreated; }

    @NonNull
    public StampItem copy() {
        // A shallow copy: both items hold the same Bitmap object.
        return new StampItem(name, title, subtitle, width, height, textColor, bitmap, directlyCreated);
    }

    /**
     * Creates a stamp annotation of this item's size at the page origin, in PDF coordinates.
     */
    @NonNull
    public StampAnnotation createStampAnnotation(@IntRange(from = 0) int pageIndex) {
        // RectF takes left, top, right and bottom. In PDF coordinates y grows upward, so the top
        // edge is at height and the bottom at 0. For 210 by 70 points the bounds are (0, 70, 210,
        // 0).
        final RectF bounds = new RectF(0, height, width, 0);
        // An image stamp ignores the name, title, subtitle and text color.
        if (bitmap != null) {
            return new StampAnnotation(pageIndex, bounds, bitmap);
        }
        final StampAnnotation annotation = new StampAnnotation(pageIndex, bounds, name);
        annotation.setTitle(title);
        annotation.setSubtitle(subtitle);
        // With no color set, the annotation keeps the color its constructor gave it.
        if (textColor != null) {
            annotation.setColor(textColor);
        }
        return annotation;
    }

    /** Builds stamp items. */
    public static final class Builder {
        @NonNull private final String name;
        @Nullable private String title;
        @Nullable private String subtitle;
        /**
         * Default size in PDF points, 210 wide by 70 high.
         */
        private float width = 210f;
        private float height = 70f;
        @Nullable private Integer textColor;
        private boolean directlyCreated = true;

        private Builder(@NonNull String name) {
            this.name = name;
        }

        @NonNull public Builder title(@Nullable String title) { this.title = title; return this; }

        @NonNull public Builder subtitle(@Nullable String subtitle) { this.subtitle = subtitle; return this; }

        @NonNull public Builder size(float width, float height) { this.width = width; this.height = height; return this; }

        @NonNull public Builder textColor(@ColorInt int textColor) { this.textColor = textColor; return this; }

        /**
         * Package-private, so only code in this package can mark an item as not created directly.
         */
        @NonNull Builder directlyCreated(boolean directlyCreated) { this.directlyCreated = directlyCreated; return this; }

        @NonNull
        public StampItem build() {
            // Items from the Builder never carry a bitmap.
            return new StampItem(name, title, subtitle, width, height, textColor, null, directlyCreated);
        }
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. A change to either side must
     * be made in both.
     */
    private StampItem(Parcel in) {
        name = in.readString();
        title = in.readString();
        subtitle = in.readString();
        width = in.readFloat();
        height = in.readFloat();
        // readValue restores a null color, which readInt could not.
        textColor = (Integer) in.readValue(Integer.class.getClassLoader());
        bitmap = (Bitmap) in.readValue(Bitmap.class.getClassLoader());
        // The flag travels as a single byte, 1 or 0.
        directlyCreated = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeValue(textColor);
        // The whole bitmap is written into the parcel itself.
        dest.writeValue(bitmap);
        dest.writeByte((byte) (directlyCreated ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StampItem> CREATOR = new Creator<StampItem>() {
        @Override
        public StampItem createFromParcel(Parcel in) {
            return new StampItem(in);
        }

        @Override
        public StampItem[] newArray(int size) {
            return new StampItem[size];
        }
    };
}
