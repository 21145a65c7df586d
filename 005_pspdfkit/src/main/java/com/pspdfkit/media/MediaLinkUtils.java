package com.pspdfkit.media;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Reads the playback options a media link carries in front of its path, as in
 * {@code [autoplay:true,offset:30]youtube.com/watch?v=ID}: a bracketed list of {@code name:value} pairs.
 */
public final class MediaLinkUtils {

    private MediaLinkUtils() {
    }

    /**
     * How a video starts.
     */
    public static final class VideoSettings {
        /** Whether playback starts at once. */
        public boolean autoplay;
        /** Where playback starts, in seconds. */
        public int offset;
    }

    /**
     * Splits a link into its options and its path.
     *
     * @return The options (without brackets, empty if the link has none) at index 0 and the path at index 1.
     */
    @NonNull
    public static String[] extractOptionsAndPath(@NonNull String link) {
        // Trimming first lets a link with leading spaces still open with '['; the path is trimmed
        // again after the ']'.
        final String trimmed = link.trim();
        // The first ']' closes the option list, so an option value can never contain ']'. A ']'
        // before a missing '[' is ignored by the check below.
        final int end = trimmed.indexOf(']');
        if (trimmed.startsWith("[") && end > 0) {
            // Example: "[autoplay:true] clip" gives {"autoplay:true", "clip"}, and "[]clip" gives
            // {"", "clip"}.
            return new String[] { trimmed.substring(1, end), trimmed.substring(end + 1).trim() };
        }
        // A '[' with no ']' is not an option list: the whole trimmed link becomes the path.
        return new String[] { "", trimmed };
    }

    /**
     * Reads the {@code autoplay} ({@code true} or {@code 1}) and {@code offset} (whole seconds) options; options
     * missing or unreadable keep their defaults (no autoplay, offset 0).
     */
    @NonNull
    public static VideoSettings getVideoSettingsFromOptions(@Nullable String options) {
        final VideoSettings settings = new VideoSettings();
        if (options == null) {
            return settings;
        }
        // An empty options string yields one empty entry, which fails the pair check and leaves
        // the defaults.
        for (String option : options.split(",")) {
            // The limit 2 keeps any further ':' in the value: "offset:1:2" gives the value "1:2",
            // which does not parse. An entry without ':' is skipped.
            final String[] pair = option.split(":", 2);
            if (pair.length != 2) {
                continue;
            }
            final String name = pair[0].trim();
            final String value = pair[1].trim();
            if ("autoplay".equalsIgnoreCase(name)) {
                // A later duplicate wins: "autoplay:true,autoplay:no" ends with no autoplay.
                settings.autoplay = "true".equalsIgnoreCase(value) || "1".equals(value);
            } else if ("offset".equalsIgnoreCase(name)) {
                try {
                    // Negative offsets clamp to 0 ("offset:-5" gives 0). "30.5" and values beyond
                    // the int range throw, and the offset keeps its earlier value.
                    settings.offset = Math.max(0, Integer.parseInt(value));
                } catch (NumberFormatException ignored) {
                    // Keeps the start.
                }
            }
        }
        return settings;
    }
}
