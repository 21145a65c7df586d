package com.pspdfkit.media;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Locale;

/**
 * The URI of a link's target, read for whether it names a media file (a video or a sound) that a page can play.
 */
public final class MediaUri {

    /** File extensions of the video files a page can play. */
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "m4v", "3gp", "webm", "mkv", "mov", "mpg", "mpeg"};
    /** File extensions of the sound files a page can play. */
    private static final String[] AUDIO_EXTENSIONS = {"mp3", "m4a", "aac", "wav", "ogg", "flac"};

    @NonNull private final Uri uri;

    private MediaUri(@NonNull Uri uri) {
        this.uri = uri;
    }

    /**
     * @param uriString The URI of a link, as written in the document.
     */
    @NonNull
    public static MediaUri parse(@NonNull String uriString) {
        return new MediaUri(Uri.parse(uriString.trim()));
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
    private String getMimeType() {
        final String path = uri.getPath();
        if (path == null || path.lastIndexOf('.') < 0) {
            return null;
        }
        final String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        for (String video : VIDEO_EXTENSIONS) {
            if (video.equals(extension)) {
                return "video/" + ("mov".equals(extension) ? "quicktime" : "m4v".equals(extension) ? "mp4" : extension);
            }
        }
        for (String audio : AUDIO_EXTENSIONS) {
            if (audio.equals(extension)) {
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
