package com.box.androidsdk.preview.ext;

import com.box.androidsdk.content.models.BoxFile;

/**
 * A BoxFile with the ID3 metadata of its audio: title, artist and duration.
 */
public class BoxAudioFile extends BoxFile {
    /**
     * Keys passed to set and getPropertyAsString; setTitle and the getters below share them.
     */
    public final static String FIELD_TITLE = "title";
    public final static String FIELD_ARTIST = "artist";
    public final static String FIELD_DURATION = "duration";

    /**
     * Empty, to be read from JSON.
     */
    public BoxAudioFile() {
        super();
    }

    /**
     * Built from boxFile's JSON, so it carries every field boxFile has.
     */
    public BoxAudioFile(BoxFile boxFile) {
        // The implicit super() runs first, then boxFile's JSON fills every field, including any
        // audio fields boxFile already has.
        this.createFromJson(boxFile.toJson());
    }

    /**
     * Returns this so calls can be chained.
     */
    public BoxAudioFile setTitle(String title) {
        set(FIELD_TITLE, title);
        return this;
    }

    public String getTitle() {
        return getPropertyAsString(FIELD_TITLE);
    }

    public String getArtist() {
        return getPropertyAsString(FIELD_ARTIST);
    }

    /**
     * @return the duration in milliseconds, as a string holding an int, or null when unknown
     */
    public String getDuration() {
        // This stays a string, so callers parse it themselves and must handle null.
        return getPropertyAsString(FIELD_DURATION);
    }
}
