package com.pspdfkit.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The target of a media link: what kind of content it is and how it is played. Playback options are read from the
 * query of the link's URI: {@code autoplay} ({@code true} or {@code 1}), {@code start} and {@code duration} (whole
 * seconds). It is handed to the media screens in their intents, as a parcel of the link's URI.
 */
public final class MediaSource implements Parcelable {

    /**
     * The kind of content a link points to.
     */
    public enum Type {
        /** A video or sound file, played on the page. */
        MEDIA,
        /** A YouTube video, played by the YouTube player. */
        VIDEO_YOUTUBE,
        /** An image, shown in the media dialog's gallery. */
        GALLERY,
        /** Anything else, opened as a web page. */
        WEB
    }

    /** The link's URI as written in the document. */
    @NonNull private final String uriString;
    @NonNull private final MediaUri mediaUri;
    @NonNull private final Type type;
    @NonNull private final MediaOptions.StartOptions options;

    /**
     * Only the raw string is parcelled. Type and options are always derived again from it, so both
     * sides of a parcel agree.
     */
    private MediaSource(@NonNull String uriString) {
        this.uriString = uriString;
        this.mediaUri = MediaUri.parse(uriString);
        switch (mediaUri.getUriType()) {
            case VIDEO_YOUTUBE:
                this.type = Type.VIDEO_YOUTUBE;
                break;
            case GALLERY:
                this.type = Type.GALLERY;
                break;
            case WEB:
                this.type = Type.WEB;
                break;
            // Only OTHER reaches this branch. Such a URI is MEDIA only when its extension maps to
            // a video or sound MIME type, and a web page otherwise.
            default:
                this.type = mediaUri.isMediaResource() ? Type.MEDIA : Type.WEB;
        }
        final Uri uri = mediaUri.getUri();
        // getQueryParameter throws on opaque URIs such as mailto:, so queries are read only from
        // hierarchical ones. Otherwise autoplay is off and both times are 0.
        final boolean hierarchical = uri.isHierarchical();
        final String autoPlay = hierarchical ? uri.getQueryParameter("autoplay") : null;
        // autoplay=TRUE or autoplay=1 turn playback on at once. yes, 0 or a missing value leave it
        // off.
        this.options = new MediaOptions.StartOptions("true".equalsIgnoreCase(autoPlay) || "1".equals(autoPlay),
                seconds(hierarchical ? uri.getQueryParameter("start") : null),
                seconds(hierarchical ? uri.getQueryParameter("duration") : null));
    }

    private static int seconds(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Negative values clamp to 0, and anything that is not a whole int falls back to 0.
            // For example, " 15 " gives 15, "-3" gives 0, and "1.5" or an overflowing number gives
            // 0.
            return Math.max(0, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @param uriString The URI of a link, as written in the document.
     */
    @NonNull
    public static MediaSource parse(@NonNull String uriString) {
        return new MediaSource(uriString);
    }

    @NonNull
    public Type getType() {
        return type;
    }

    @NonNull
    public MediaOptions.StartOptions getOptions() {
        return options;
    }

    @NonNull
    public Uri getUri() {
        return mediaUri.getUri();
    }

    /**
     * @return The address of the target.
     */
    @NonNull
    public String getUrl() {
        return mediaUri.getUriString();
    }

    /**
     * @return The MIME type of the target by its file extension, or {@code null} if it names no known media file.
     */
    @Nullable
    public String getMimeType() {
        return mediaUri.getMimeType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uriString);
    }

    public static final Creator<MediaSource> CREATOR = new Creator<MediaSource>() {
        @Override
        public MediaSource createFromParcel(Parcel source) {
            // The stored string is parsed again, which gives the same type and options as the
            // source that was written.
            return new MediaSource(source.readString());
        }

        @Override
        public MediaSource[] newArray(int size) {
            return new MediaSource[size];
        }
    };
}
