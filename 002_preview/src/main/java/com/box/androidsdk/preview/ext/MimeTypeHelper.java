package com.box.androidsdk.preview.ext;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.preview.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Sorts files into preview kinds by their extension (as BoxPreviewUtils.getExtension returns it,
 * without the dot). Each check compares the whole extension, ignoring case, so a whole file name
 * such as "photo.png" matches no kind.
 */
public class MimeTypeHelper {

    /**
     * Kinds overlap: key, odp, ppt and pptx are in PRESENTATION, MULTI_PAGE and DOCUMENT. Callers
     * decide by the order they check in.
     */
    private static final Set<String> IMAGE = set("bmp", "jpeg", "jpg", "png", "webp");
    private static final Set<String> WEB_IMAGE = set("gif", "svg");
    private static final Set<String> VIDEO = set("3g2", "3gp", "avi", "flv", "m4v", "mkv", "mov", "mp4",
            "mpeg", "mpg", "webm", "wmv");
    private static final Set<String> AUDIO = set("aac", "aif", "aiff", "flac", "m4a", "mid", "midi", "mp3",
            "oga", "ogg", "wav", "wma");
    private static final Set<String> CODE = set("as", "bat", "c", "cc", "cpp", "cs", "css", "cxx", "diff",
            "go", "groovy", "h", "hpp", "htm", "html", "ini", "java", "js", "json", "kt", "log", "m", "md",
            "php", "pl", "properties", "py", "rb", "rs", "scala", "sh", "sql", "swift", "ts", "txt",
            "xhtml", "xml", "yaml", "yml");
    private static final Set<String> PRESENTATION = set("key", "odp", "ppt", "pptx");
    private static final Set<String> MULTI_PAGE = set("doc", "docx", "key", "odp", "odt", "pages", "pdf",
            "ppt", "pptx", "rtf");
    private static final Set<String> DOCUMENT = set("csv", "doc", "docx", "key", "numbers", "odp", "ods", "odt",
            "pages", "pdf", "ppt", "pptx", "rtf", "tsv", "xls", "xlsx");
    private static final Set<String> DICOM = set("dcm", "dicm", "dicom");

    private static Set<String> set(String... extensions) {
        return new HashSet<String>(Arrays.asList(extensions));
    }

    private static boolean is(Set<String> kind, String extension) {
        // A null extension matches nothing. Locale.ENGLISH keeps the lowering the same under every
        // default locale, e.g. "MIDI" gives "midi" even where "I" lowers differently.
        return extension != null && kind.contains(extension.toLowerCase(Locale.ENGLISH));
    }

    public static boolean isImageExtension(String extension) {
        return is(IMAGE, extension);
    }

    public static boolean isWebImageExtension(String extension) {
        return is(WEB_IMAGE, extension);
    }

    public static boolean isVideoExtension(String extension) {
        return is(VIDEO, extension);
    }

    public static boolean isAudioExtension(String extension) {
        return is(AUDIO, extension);
    }

    public static boolean isCodeExtension(String extension) {
        return is(CODE, extension);
    }

    public static boolean isDocumentExtension(String extension) {
        return is(DOCUMENT, extension);
    }

    public static boolean isPresentationExtension(String extension) {
        return is(PRESENTATION, extension);
    }

    public static boolean isMultiPagePreviewableExtension(String extension) {
        return is(MULTI_PAGE, extension);
    }

    public static boolean isDicomExtension(String extension) {
        return is(DICOM, extension);
    }

    public static boolean isAudioFile(BoxFile file) {
        // A null file is not audio; this returns false instead of throwing.
        return file != null && isAudioExtension(BoxPreviewUtils.getExtension(file));
    }

    /**
     * @param fileName name of the file
     * @return the icon of the file's kind, or the generic file icon
     */
    public static int getBestDrawableRes(String fileName) {
        String extension = "";
        // index > 0 means a name with no dot, or only a leading dot such as ".profile", keeps the
        // empty extension, which no kind holds. "a.b.txt" gives "txt".
        int index = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (index > 0) {
            extension = fileName.substring(index + 1);
        }
        // The order decides the icon. Presentations get the document icon through DOCUMENT, and
        // DICOM gets the generic icon.
        if (isImageExtension(extension) || isWebImageExtension(extension)) {
            return R.drawable.ic_box_previewsdk_file_image;
        } else if (isVideoExtension(extension)) {
            return R.drawable.ic_box_previewsdk_file_video;
        } else if (isAudioExtension(extension)) {
            return R.drawable.ic_box_previewsdk_file_audio;
        } else if (isCodeExtension(extension)) {
            return R.drawable.ic_box_previewsdk_file_code;
        } else if (isDocumentExtension(extension)) {
            return R.drawable.ic_box_previewsdk_file_document;
        }
        return R.drawable.ic_box_previewsdk_file;
    }
}
