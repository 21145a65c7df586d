package com.box.androidsdk.preview.cache;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.utils.BoxLogUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Disk cache of one session's previews, in the application's cache folder. Each file has a folder
 * named by its id: metadata is kept there by tag ("file_info", "doc", "id3"), and previews and
 * thumbnails in a sub-folder named by the file's sha1, so a changed file never shows an old
 * preview. A label (such as a size, "256") keeps several previews or thumbnails of one file apart.
 */
public class PreviewStorage implements Serializable {

    private static final String TAG = PreviewStorage.class.getSimpleName();
    private static final String PREVIEW = "preview";
    private static final String THUMBNAIL = "thumbnail";

    private final File root;

    public PreviewStorage(BoxSession session) {
        // Sessions without a user share the "unknown" folder.
        String user = session.getUser() == null ? "unknown" : session.getUser().getId();
        root = new File(new File(session.getApplicationContext().getCacheDir(), "box_preview"), user);
    }

    private File getFileFolder(BoxItem item) {
        return new File(root, item.getId());
    }

    private File getContentFile(BoxFile file, String kind, String label) {
        String version = file.getSha1() == null ? "unknown" : file.getSha1();
        // With no label the name is just "preview" or "thumbnail".
        return new File(new File(getFileFolder(file), version), label == null ? kind : kind + "_" + label);
    }

    /**
     * The file is opened, and so emptied, only when the first bytes are written: a request that
     * is built but never sent leaves the cached copy as it was.
     */
    private static OutputStream createOutputStream(final File target) {
        return new OutputStream() {
            private OutputStream out;

            private OutputStream open() throws IOException {
                if (out == null) {
                    // Folders are made only on the first write, so a stream that is never written
                    // creates nothing.
                    target.getParentFile().mkdirs();
                    out = new FileOutputStream(target);
                }
                return out;
            }

            @Override
            public void write(int b) throws IOException {
                open().write(b);
            }

            @Override
            public void write(byte[] bytes, int offset, int length) throws IOException {
                open().write(bytes, offset, length);
            }

            @Override
            public void flush() throws IOException {
                if (out != null) {
                    out.flush();
                }
            }

            @Override
            public void close() throws IOException {
                // Closing a stream that was never written leaves the target absent or unchanged.
                if (out != null) {
                    out.close();
                }
            }
        };
    }

    private static InputStream openIfPresent(File file) {
        // An empty file counts as absent, such as a download that opened the file but wrote no
        // bytes.
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public void cacheMetadata(BoxItem item, String tag) {
        // Metadata sits beside the sha1 folders, so each tag keeps one copy whatever the file's
        // version.
        File target = new File(getFileFolder(item), tag);
        target.getParentFile().mkdirs();
        // The existing copy is overwritten. A failed write can leave a partial file, and
        // getMetadata then returns null for it.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(target))) {
            out.writeObject(item);
        } catch (IOException e) {
            BoxLogUtils.e(TAG, "cacheMetadata", e);
        }
    }

    /**
     * @return the item cached under the tag, or null when there is none
     */
    public BoxItem getMetadata(BoxItem item, String tag) {
        File source = new File(getFileFolder(item), tag);
        if (!source.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(source))) {
            return (BoxItem) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            BoxLogUtils.e(TAG, "getMetadata", e);
            return null;
        }
    }

    public void clearCacheForFile(BoxFile file) {
        delete(getFileFolder(file));
    }

    /**
     * Children are deleted first because File.delete fails on a folder that is not empty. Failures
     * are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public OutputStream createPreviewOutputStream(BoxFile file) {
        return createPreviewOutputStream(file, null);
    }

    public OutputStream createPreviewOutputStream(BoxFile file, String label) {
        return createOutputStream(getCachedPreviewFile(file, label));
    }

    public OutputStream createThumbnailOutputStream(BoxFile file, String label) {
        return createOutputStream(getCachedThumbnailFile(file, label));
    }

    public InputStream getCachedPreview(BoxFile file) {
        return getCachedPreview(file, null);
    }

    public InputStream getCachedPreview(BoxFile file, String label) {
        return openIfPresent(getCachedPreviewFile(file, label));
    }

    public File getCachedPreviewFile(BoxFile file, String label) {
        return getContentFile(file, PREVIEW, label);
    }

    /**
     * @return the file's thumbnail: the one without a label, else one cached under a label (such
     * as "256"), or null when there is none
     */
    public InputStream getCachedThumbnail(BoxFile file) {
        return openIfPresent(findThumbnailFile(file));
    }

    public InputStream getCachedThumbnail(BoxFile file, String label) {
        return openIfPresent(getCachedThumbnailFile(file, label));
    }

    public File getCachedThumbnailFile(BoxFile file, String label) {
        return getContentFile(file, THUMBNAIL, label);
    }

    /**
     * @return whether the file has a thumbnail, with or without a label
     */
    public boolean isThumbnailFilePresent(BoxFile file) {
        File thumbnail = findThumbnailFile(file);
        return thumbnail.isFile() && thumbnail.length() > 0;
    }

    /**
     * The thumbnail without a label when it is cached, else the first labelled one by name, else
     * the path of the one without a label.
     */
    private File findThumbnailFile(BoxFile file) {
        File thumbnail = getCachedThumbnailFile(file, null);
        // length() is 0 for a missing file as well as an empty one.
        if (thumbnail.length() == 0) {
            File[] labelled = thumbnail.getParentFile().listFiles(new FileFilter() {
                @Override
                public boolean accept(File candidate) {
                    return candidate.getName().startsWith(THUMBNAIL + "_") && candidate.length() > 0;
                }
            });
            if (labelled != null && labelled.length > 0) {
                // Files are sorted by path text, so "thumbnail_1024" comes before "thumbnail_256".
                Arrays.sort(labelled);
                return labelled[0];
            }
        }
        // The returned path may not exist; callers check isFile and length.
        return thumbnail;
    }

    public boolean isThumbnailFilePresent(BoxFile file, String label) {
        File thumbnail = getCachedThumbnailFile(file, label);
        return thumbnail.isFile() && thumbnail.length() > 0;
    }
}
