package com.pspdfkit.media;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Locale;

/**
 * The URI of a link's target, read for whether it names a media file (a video or a sound) that a page can play, and
 * for where the viewer shows it ({@link #getUriType()}). A link shows its target in the viewer's own media screens when
 * its URI begins with the pseudo scheme {@code pspdfkit://}; the rest is the target, whose scheme, if it has none, is
 * {@code http}.
 */
public final class MediaUri {

    /**
     * Where the viewer shows a link's target.
     */
    public enum UriType {
        /**
         * A YouTube video whose id the YouTube player reads from the {@code v} parameter (host {@code youtube.com}, a
         * subdomain of it, or {@code youtu.be}): the YouTube player.
         */
        VIDEO_YOUTUBE,
        /** An image: the media dialog's gallery. */
        GALLERY,
        /** Any other target of the pseudo scheme, a video file say: the media dialog's web view. */
        WEB,
        /** A URI without the pseudo scheme, or a YouTube link without a {@code v} parameter: the app that views it. */
        OTHER
    }

    /** The scheme of the links whose targets the viewer shows itself. */
    private static final String PSEUDO_SCHEME = "pspdfkit://";
    /** File extensions of the images the gallery shows. */
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};

    /** File extensions of the video files a page can play. */
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "m4v", "3gp", "webm", "mkv", "mov", "mpg", "mpeg"};
    /** File extensions of the sound files a page can play. */
    private static final String[] AUDIO_EXTENSIONS = {"mp3", "m4a", "aac", "wav", "ogg", "flac"};

    @NonNull private final Uri uri;
    /** Whether the link has the pseudo scheme. */
    private final boolean viewerTarget;

    private MediaUri(@NonNull Uri uri, boolean viewerTarget) {
        this.uri = uri;
        this.viewerTarget = viewerTarget;
    }

    /**
     * @param uriString The URI of a link, as written in the document.
     */
    @NonNull
    public static MediaUri parse(@NonNull String uriString) {
        // The string is trimmed first so that leading spaces do not hide the pseudo scheme.
        String target = uriString.trim();
        // The prefix is matched ignoring case, so an upper-case pseudo scheme counts too.
        final boolean viewerTarget = target.regionMatches(true, 0, PSEUDO_SCHEME, 0, PSEUDO_SCHEME.length());
        if (viewerTarget) {
            target = target.substring(PSEUDO_SCHEME.length());
            if (Uri.parse(target).getScheme() == null) {
                target = "http://" + target;
            }
        }
        // A URI without the pseudo scheme is kept as written, with or without a scheme.
        return new MediaUri(Uri.parse(target), viewerTarget);
    }

    /**
     * @return Where the viewer shows the target.
     */
    @NonNull
    public UriType getUriType() {
        if (!viewerTarget) {
            return UriType.OTHER;
        }
        // The host is lower-cased with a fixed locale so matching does not depend on the device
        // language. A URI without a host compares as empty and falls through to the extension
        // check.
        final String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.US);
        // The leading dot accepts subdomains such as m.youtube.com but not hosts like
        // notyoutube.com.
        if (host.equals("youtube.com") || host.endsWith(".youtube.com") || host.equals("youtu.be")) {
            return uri.getQueryParameter("v") != null ? UriType.VIDEO_YOUTUBE : UriType.OTHER;
        }
        final String extension = getExtension();
        for (String image : IMAGE_EXTENSIONS) {
            if (image.equals(extension)) {
                return UriType.GALLERY;
            }
        }
        return UriType.WEB;
    }

    /**
     * @return The target's URI as a string.
     */
    @NonNull
    public String getUriString() {
        return uri.toString();
    }

    /**
     * @return The lower case file extension of the URI's path, or {@code null} if it has none.
     */
    @Nullable
    String getExtension() {
        final String path = uri.getPath();
        // A dot anywhere in the path counts, even in a directory name. /a.b/c gives "b/c", which
        // matches no known extension.
        if (path == null || path.lastIndexOf('.') < 0) {
            return null;
        }
        // For example, /clip.MP4 gives mp4. The query is not part of the path, so ?x=1.png never
        // counts.
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }

    /**
     * @return The MIME type of the media file the URI names (by its file extension), or {@code null} if it names
     * none.
     */
    @Nullable
    String getMimeType() {
        final String extension = getExtension();
        if (extension == null) {
            return null;
        }
        // mov maps to video/quicktime and m4v to video/mp4. Other video extensions are used as
        // they are, so webm gives video/webm.
        for (String video : VIDEO_EXTENSIONS) {
            if (video.equals(extension)) {
                return "video/" + ("mov".equals(extension) ? "quicktime" : "m4v".equals(extension) ? "mp4" : extension);
            }
        }
        for (String audio : AUDIO_EXTENSIONS) {
            if (audio.equals(extension)) {
                // mp3 maps to audio/mpeg and m4a to audio/mp4. Other sound extensions are used as
                // they are, so flac gives audio/flac.
                return "audio/" + ("mp3".equals(extension) ? "mpeg" : "m4a".equals(extension) ? "mp4" : extension);
            }
        }
        return null;
    }

    /**
     * @return Whether the URI names a video or sound file.
     */
    public boolean isMediaResource() {
        return getMimeType() != null;
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
