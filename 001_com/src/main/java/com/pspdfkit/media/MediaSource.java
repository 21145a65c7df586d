package com.pspdfkit.media;

import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * The target of a media link: what kind of content it is and how it is played. Playback options are read from the
 * query of the link's URI: {@code autoplay} ({@code true} or {@code 1}), {@code start} and {@code duration} (whole
 * seconds).
 */
public final class MediaSource {

    /**
     * The kind of content a link points to.
     */
    public enum Type {
        /** A video or sound file, played on the page. */
        MEDIA,
        /** Anything else, opened as a web page. */
        WEB
    }

    @NonNull private final MediaUri mediaUri;
    @NonNull private final Type type;
    @NonNull private final MediaOptions.StartOptions options;

    private MediaSource(@NonNull MediaUri mediaUri) {
        this.mediaUri = mediaUri;
        this.type = mediaUri.isMediaResource() ? Type.MEDIA : Type.WEB;
        final Uri uri = mediaUri.getUri();
        final boolean hierarchical = uri.isHierarchical();
        final String autoPlay = hierarchical ? uri.getQueryParameter("autoplay") : null;
        this.options = new MediaOptions.StartOptions("true".equalsIgnoreCase(autoPlay) || "1".equals(autoPlay),
                seconds(hierarchical ? uri.getQueryParameter("start") : null),
                seconds(hierarchical ? uri.getQueryParameter("duration") : null));
    }

    private static int seconds(String value) {
        if (value == null) {
            return 0;
        }
        try {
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
        return new MediaSource(MediaUri.parse(uriString));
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
}
