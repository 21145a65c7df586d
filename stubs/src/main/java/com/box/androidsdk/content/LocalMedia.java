// Stand-in for the cloud content library: what the server reads from the audio and video files of the account.
package com.box.androidsdk.content;

import com.eclipsesource.json.JsonObject;
import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.apple.AppleCoverBox;
import org.mp4parser.tools.Path;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Tags and cover pictures come from the files themselves, through served readers: an MP3's ID3 tags and frames
 * (mp3agic), an MP4's boxes (isoparser). Nothing is decoded.
 */
final class LocalMedia {

    private LocalMedia() {
    }

    /**
     * Adds the tags of an MP3 file to its info: title and artist from its ID3 tags (version 2 before version 1;
     * absent when not tagged) and its duration in ms, as text, from its frames.
     *
     * @throws IOException when the file holds no MP3 frames
     */
    static JsonObject mp3Tags(JsonObject tags, File file) throws IOException {
        Mp3File mp3 = readMp3(file);
        ID3v1 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.hasId3v1Tag() ? mp3.getId3v1Tag() : null;
        if (tag != null && tag.getTitle() != null) {
            tags.add("title", tag.getTitle());
        }
        if (tag != null && tag.getArtist() != null) {
            tags.add("artist", tag.getArtist());
        }
        tags.add("duration", Long.toString(mp3.getLengthInMilliseconds()));
        return tags;
    }

    /**
     * The picture embedded in an MP3 (ID3v2 picture frame) or an MP4 (its "covr" item), or null when there is none.
     */
    static byte[] cover(File file, String extension) {
        try {
            if (extension.equals("mp3")) {
                Mp3File mp3 = readMp3(file);
                return mp3.hasId3v2Tag() ? mp3.getId3v2Tag().getAlbumImage() : null;
            } else if (extension.equals("mp4") && firstBoxFits(file)) {
                try (IsoFile mp4 = new IsoFile(file)) {
                    AppleCoverBox cover = Path.getPath(mp4, "moov/udta/meta/ilst/covr");
                    return cover == null ? null : cover.getCoverData();
                }
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return null;
    }

    /**
     * Whether the file can be an MP4: its first box (a 32-bit big-endian size, then the type) lies within the file.
     * The box reader would otherwise allocate whatever size the first bytes of another kind of file spell.
     */
    private static boolean firstBoxFits(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long size = in.readInt() & 0xFFFFFFFFL;
            return size >= 8 && size <= file.length();
        } catch (EOFException e) {
            return false;
        }
    }

    private static Mp3File readMp3(File file) throws IOException {
        try {
            return new Mp3File(file);
        } catch (InvalidDataException | UnsupportedTagException | IllegalArgumentException e) {
            throw new IOException("Not an MP3 file: " + file.getName(), e);
        }
    }
}
