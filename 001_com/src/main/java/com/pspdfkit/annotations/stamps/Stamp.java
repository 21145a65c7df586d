/*
 * Describes a stamp either as text (name, localized subject, subtext, text color) or as a bitmap,
 * each with a width and height. Two builders fill in defaults and then call a private constructor
 * that rejects mixing a bitmap with the text-only fields. createAnnotation turns these values into
 * a StampAnnotation. The parcel constructor and writeToParcel carry the fields in one shared
 * order.
 */
package com.pspdfkit.annotations.stamps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.framework.ResourceStrings;

/**
 * Immutable class defining different stamp options.
 */
public class Stamp implements Parcelable {

    /**
     * The size defaults to a width of 210 with the height following the bitmap's aspect ratio.
     */
    public static BitmapStampBuilder fromBitmap(@NonNull final Bitmap bitmap) {
        return new BitmapStampBuilder(bitmap);
    }

    /**
     * Name, localized subject and the locked flag all come from the type. Only StampType.CUSTOM
     * yields a locked stamp.
     */
    public static TextStampBuilder fromType(@NonNull final Context context, @NonNull final StampType stampType) {
        return new TextStampBuilder(context, stampType);
    }

    /**
     * No type is set, so the subject stays null unless set later, and the stamp is never locked.
     */
    public static TextStampBuilder fromText(@NonNull final Context context, @NonNull final String name) {
        return new TextStampBuilder(context, name);
    }

    /**
     * Build appropriate stamp objects based on bitmap content (except width and height).
     */
    public static class BitmapStampBuilder {

        @NonNull
        final private Bitmap bitmap;
        private float width;
        private float height;

        private BitmapStampBuilder(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
            // For a 400x200 bitmap this gives 210 x (210*200/400) = 210x105. The division is done
            // in float, so a zero-width bitmap gives an infinite or NaN height rather than an
            // exception.
            setUniformWidth(210f);
        }

        @NonNull
        public BitmapStampBuilder setSize(float width, float height) {
            // Both dimensions are replaced independently; no aspect ratio is kept and no range is
            // checked.
            this.width = width;
            this.height = height;
            return this;
        }

        @NonNull
        public BitmapStampBuilder setUniformWidth(float width) {
            this.width = width;
            this.height = width * bitmap.getHeight() / bitmap.getWidth();
            return this;
        }

        @NonNull
        public Stamp build() {
            // Bitmap stamps get an empty name and null text fields, which satisfies the
            // constructor's bitmap checks. They are never locked.
            return new Stamp("", null, null, width, height, null, bitmap, false);
        }
    }

    /**
     * Build appropriate stamp objects based on text content (except width and height).
     */
    public static class TextStampBuilder {

        @NonNull private final String name;
        @NonNull private final Context context;

        /**
         * Boxed so that null means "not set yet"; build substitutes defaults while either one is
         * null.
         */
        private Float width = null;
        private Float height = null;

        @Nullable private StampType stampType;
        @Nullable private String localizedSubject;
        @Nullable private String subtext;
        @ColorInt private Integer textColor;

        private boolean custom;

        private TextStampBuilder(@NonNull Context context, @NonNull StampType stampType) {
            this.context = context;
            this.stampType = stampType;
            // The subject is resolved once, here, from the type's resource id. setLocalizedSubject
            // can still replace it before build.
            this.localizedSubject = ResourceStrings.getLocalizedString(context, stampType.getLocalizedSubjectResId(), null);
            this.name = stampType.getName();
            this.custom = stampType == StampType.CUSTOM;
        }

        private TextStampBuilder(@NonNull Context context, @NonNull String name) {
            this.context = context;
            this.name = name;
        }

        @NonNull
        public TextStampBuilder setSize(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        @NonNull
        public TextStampBuilder setUniformSize(float size) {
            this.width = size;
            this.height = size;
            return this;
        }

        @NonNull
        public TextStampBuilder setLocalizedSubject(@Nullable String localizedSubject) {
            this.localizedSubject = localizedSubject;
            return this;
        }

        @NonNull
        public TextStampBuilder setSubtext(@Nullable String subtext) {
            this.subtext = subtext;
            return this;
        }

        /**
         * The date or time text is captured when this is called, not at build. With both flags
         * false, any earlier subtext is kept rather than cleared.
         */
        @NonNull
        public TextStampBuilder setSubtextFromOptions(boolean includeDate, boolean includeTime) {
            if (includeDate && includeTime) {
                this.subtext = ResourceStrings.getDateTimeString(context);
            } else if (includeDate) {
                this.subtext = ResourceStrings.getDateString(context);
            } else if (includeTime) {
                this.subtext = ResourceStrings.getTimeString(context);
            }
            return this;
        }

        @NonNull
        public TextStampBuilder setTextColor(@ColorInt @Nullable Integer textColor) {
            this.textColor = textColor;
            return this;
        }

        @NonNull
        public Stamp build() {
            // Defaults apply only when no size was set. ACCEPTED or REJECTED with null or empty
            // subtext get 210x210. Every other case, including stamps from fromText (stampType
            // null), gets 210x70.
            if (width == null || height == null) {
                // Accepted and rejected stamps without subtext are square by default.
                if (stampType != null && TextUtils.isEmpty(subtext)
                        && (stampType == StampType.ACCEPTED || stampType == StampType.REJECTED)) {
                    setUniformSize(210f);
                } else {
                    setSize(210f, 70f);
                }
            }
            // A null textColor passes through as null, and createAnnotation then leaves the
            // annotation's color untouched.
            return new Stamp(name, localizedSubject, subtext, width, height, textColor, null, custom);
        }
    }

    public static final Creator<Stamp> CREATOR = new Creator<Stamp>() {
        @Override
        public Stamp createFromParcel(Parcel parcel) {
            return new Stamp(parcel);
        }

        @Override
        public Stamp[] newArray(int size) {
            return new Stamp[size];
        }
    };

    @SuppressWarnings("NullableProblems") @NonNull private final String name;
    @SuppressWarnings("NullableProblems") @Nullable private final String localizedSubject;
    @SuppressWarnings("NullableProblems") @Nullable private final String subtext;
    private final @FloatRange(from = 0) float width;
    private final @FloatRange(from = 0) float height;
    @SuppressWarnings("NullableProblems") @Nullable @ColorInt private final Integer textColor;
    @SuppressWarnings("NullableProblems") @Nullable private final Bitmap bitmap;
    /**
     * This field is not final but is only assigned in the two constructors, so instances stay
     * unchanged after creation.
     */
    private boolean locked;

    private Stamp(@NonNull final String name, @Nullable final String localizedSubject, @Nullable final String subtext, @FloatRange(from = 0) final float width,
            @FloatRange(from = 0) final float height, @Nullable @ColorInt final Integer textColor, @Nullable final Bitmap bitmap, final boolean locked) {
        this.name = name;
        this.localizedSubject = localizedSubject;
        this.subtext = subtext;
        this.width = width;
        this.height = height;
        this.textColor = textColor;
        this.bitmap = bitmap;
        this.locked = locked;

        // The fields are assigned before these checks, but a failing check throws, so the caller
        // never receives the half-valid instance.
        if (bitmap != null && localizedSubject != null) {
            throw new IllegalArgumentException("Bitmap can't be used with localized subject");
        }
        if (bitmap != null && subtext != null) {
            throw new IllegalArgumentException("Bitmap can't be used with subtext");
        }
        if (bitmap != null && textColor != null) {
            throw new IllegalArgumentException("Bitmap can't be used with text color");
        }
    }

    @NonNull
    public String getName() {
        return this.name;
    }

    @Nullable
    public String getLocalizedSubject() {
        return this.localizedSubject;
    }

    @Nullable
    public String getSubtext() {
        return this.subtext;
    }

    public @FloatRange(from = 0) float getWidth() {
        return this.width;
    }

    public @FloatRange(from = 0) float getHeight() {
        return this.height;
    }

    @Nullable
    public Integer getTextColor() {
        return this.textColor;
    }

    @Nullable
    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Create an annotation that has the appearance of this stamp.
     * Use {@link Bitmap} resource if you need a specific appearance.
     *
     * @return New annotation of type {@link StampAnnotation}.
     */
    @NonNull
    public StampAnnotation createAnnotation(@IntRange(from = 0L) int pageIndex) {
        final StampAnnotation annotation;
        if (bitmap == null) {
            // The rect runs from top (0, height) to bottom (width, 0), with top holding the larger
            // y. A default 210x70 text stamp gives RectF(0, 70, 210, 0).
            annotation = new StampAnnotation(pageIndex, new RectF(0, getHeight(), getWidth(), 0), getName());
            annotation.setSubject(getLocalizedSubject());
            annotation.setStampContents(getSubtext());
            if (textColor != null) {
                annotation.setColor(textColor);
            }
        } else {
            // Only the bitmap and size are used here; the constructor guarantees that subject,
            // subtext and color are null for bitmap stamps.
            annotation = new StampAnnotation(pageIndex, new RectF(0, getHeight(), getWidth(), 0), bitmap);
        }
        return annotation;
    }

    /**
     * @return True if this stamp is locked, false otherwise.
     */
    public boolean isLocked() {
        return locked;
    }

    @NonNull
    public Stamp copy() {
        // The copy passes the same Bitmap reference, so both stamps share one bitmap object.
        return new Stamp(getName(), getLocalizedSubject(), getSubtext(), getWidth(), getHeight(), getTextColor(), getBitmap(), isLocked());
    }

    private Stamp(Parcel in) {
        name = in.readString();
        localizedSubject = in.readString();
        subtext = in.readString();
        width = in.readFloat();
        height = in.readFloat();
        // Parcel has no nullable int, so the color travels as a presence byte followed by the int
        // only when the byte is non-zero, mirroring writeToParcel.
        if (in.readByte() == 0) {
            textColor = null;
        } else {
            textColor = in.readInt();
        }
        // readValue returns whatever writeValue wrote, including null for text stamps.
        bitmap = (Bitmap) in.readValue(Bitmap.class.getClassLoader());
        locked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: name, subject, subtext, width, height,
        // color flag (plus int), bitmap, locked byte.
        dest.writeString(name);
        dest.writeString(localizedSubject);
        dest.writeString(subtext);
        dest.writeFloat(width);
        dest.writeFloat(height);
        if (textColor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(textColor);
        }
        dest.writeValue(bitmap);
        // Written as 1 or 0; on reading, any non-zero byte counts as locked.
        dest.writeByte((byte) (locked ? 1 : 0));
    }

}
