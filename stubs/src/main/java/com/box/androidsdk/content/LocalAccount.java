// Stand-in for the cloud content library: the signed-in user's account, read from a local folder.
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxJsonObject;
import com.box.androidsdk.content.utils.SdkUtils;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

/**
 * The folder named by the system property {@value #FOLDER_PROPERTY} is the account: its root is the folder "0",
 * every other visible file or folder has the id CRC32(path relative to the account folder, "/"-separated) in decimal.
 * Hidden entries (a name starting with ".") are not part of the account. Item JSON is built from the files: name,
 * size, sha1 of the content, modified_at from the mtime, parent, path_collection, permissions (all allowed) and
 * file_version (its id derived from the sha1).
 */
public final class LocalAccount {

    public static final String FOLDER_PROPERTY = "box.account.folder";
    public static final String ROOT_FOLDER_ID = "0";
    static final String ROOT_FOLDER_NAME = "All Files";
    private static final String USER_WITHOUT_FOLDER = "local";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String[] PERMISSIONS = {"can_download", "can_preview", "can_upload", "can_comment",
            "can_rename", "can_delete", "can_share", "can_set_share_access", "can_invite_collaborator"};
    /** The sha1 of a file, by path, length and mtime, so a file is read once while it is unchanged. */
    private static final ConcurrentHashMap<String, String> SHA1_CACHE = new ConcurrentHashMap<String, String>();

    private final File mRoot;

    private LocalAccount(File root) {
        mRoot = root.getAbsoluteFile();
    }

    /**
     * Returns the account the setting names (read now), or null when it is unset or names no folder.
     */
    public static LocalAccount fromSetting() {
        String path = System.getProperty(FOLDER_PROPERTY);
        if (SdkUtils.isBlank(path) || !new File(path).isDirectory()) {
            return null;
        }
        return new LocalAccount(new File(path));
    }

    /**
     * The user of the account the setting names: the name is the folder's name ("local" when the setting is unset),
     * the id the CRC32 of that name.
     */
    public static JsonObject userJson() {
        String path = System.getProperty(FOLDER_PROPERTY);
        String name = SdkUtils.isBlank(path) ? USER_WITHOUT_FOLDER : new File(path).getAbsoluteFile().getName();
        JsonObject user = new JsonObject();
        user.add("type", "user");
        user.add("id", crc32(name));
        user.add("name", name);
        return user;
    }

    public String getId(File item) {
        return item.equals(mRoot) ? ROOT_FOLDER_ID : crc32(relativePath(item));
    }

    /**
     * Returns the visible file with this id, or null.
     */
    public File findFile(String id) {
        File item = find(id);
        return item != null && item.isFile() ? item : null;
    }

    /**
     * Returns the folder with this id ("0" is the account folder itself), or null.
     */
    public File findFolder(String id) {
        File item = find(id);
        return item != null && item.isDirectory() ? item : null;
    }

    public String getSha1(File file) throws IOException {
        String key = file.getPath() + "|" + file.length() + "|" + file.lastModified();
        String sha1 = SHA1_CACHE.get(key);
        if (sha1 == null) {
            sha1 = computeSha1(file);
            SHA1_CACHE.put(key, sha1);
        }
        return sha1;
    }

    /**
     * The id of a file's version: the first 60 bits of its sha1 in decimal.
     */
    public String getFileVersionId(File file) throws IOException {
        return Long.toString(Long.parseLong(getSha1(file).substring(0, 15), 16));
    }

    public JsonObject fileJson(File file) throws IOException {
        JsonObject json = miniJson(file);
        json.add("size", file.length());
        addCommon(json, file);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        json.add("extension", dot < 0 ? "" : name.substring(dot + 1));
        return json;
    }

    /**
     * The folder's JSON; with {@code withItems} it also holds "item_collection", its items in short form.
     */
    public JsonObject folderJson(File folder, boolean withItems) throws IOException {
        JsonObject json = miniJson(folder);
        json.add("size", folderSize(folder));
        addCommon(json, folder);
        json.add("has_collaborations", false);
        json.add("is_externally_owned", false);
        if (withItems) {
            List<File> children = children(folder);
            JsonArray entries = new JsonArray();
            for (File child : children.subList(0, Math.min(children.size(), 100))) {
                entries.add(miniJson(child));
            }
            json.add("item_collection", page(entries, children.size(), 0, 100));
        }
        return json;
    }

    /**
     * A page of the folder's items (folders first, then by name), each in full or reduced to {@code fields}.
     */
    public JsonObject itemsJson(File folder, String fields, int offset, int limit) throws IOException {
        List<File> children = children(folder);
        boolean withItems = fields != null && Arrays.asList(fields.split(",")).contains("item_collection");
        JsonArray entries = new JsonArray();
        for (int i = offset; i < children.size() && i < offset + limit; i++) {
            File child = children.get(i);
            JsonObject full = child.isDirectory() ? folderJson(child, withItems) : fileJson(child);
            entries.add(select(full, fields));
        }
        return page(entries, children.size(), offset, limit);
    }

    /**
     * Keeps "type", "id" and the named fields (a comma-separated list); a null list keeps everything.
     */
    public static JsonObject select(JsonObject full, String fields) {
        if (fields == null) {
            return full;
        }
        JsonObject json = new JsonObject();
        json.add("type", full.get("type"));
        json.add("id", full.get("id"));
        for (String field : fields.split(",")) {
            String name = field.trim();
            if (full.get(name) != null && json.get(name) == null) {
                json.add(name, full.get(name));
            }
        }
        return json;
    }

    private void addCommon(JsonObject json, File item) {
        String modified = BoxJsonObject.formatDate(new Date(item.lastModified()));
        json.add("modified_at", modified);
        json.add("content_modified_at", modified);
        List<File> ancestors = ancestors(item);
        JsonArray path = new JsonArray();
        for (File ancestor : ancestors) {
            path.add(folderMiniJson(ancestor));
        }
        json.add("path_collection", page(path, ancestors.size(), 0, ancestors.size()));
        json.add("parent", ancestors.isEmpty() ? Json.NULL : folderMiniJson(ancestors.get(ancestors.size() - 1)));
        json.add("owned_by", userJson());
        json.add("item_status", "active");
        JsonObject permissions = new JsonObject();
        for (String permission : PERMISSIONS) {
            permissions.add(permission, true);
        }
        json.add("permissions", permissions);
    }

    private JsonObject miniJson(File item) throws IOException {
        if (item.isDirectory()) {
            return folderMiniJson(item);
        }
        JsonObject json = new JsonObject();
        json.add("type", "file");
        json.add("id", getId(item));
        JsonObject version = new JsonObject();
        version.add("type", "file_version");
        version.add("id", getFileVersionId(item));
        version.add("sha1", getSha1(item));
        json.add("file_version", version);
        json.add("sha1", getSha1(item));
        json.add("name", item.getName());
        return json;
    }

    private JsonObject folderMiniJson(File folder) {
        JsonObject json = new JsonObject();
        json.add("type", "folder");
        json.add("id", getId(folder));
        json.add("name", folder.equals(mRoot) ? ROOT_FOLDER_NAME : folder.getName());
        return json;
    }

    private static JsonObject page(JsonArray entries, int totalCount, int offset, int limit) {
        JsonObject json = new JsonObject();
        json.add("total_count", totalCount);
        json.add("entries", entries);
        json.add("offset", offset);
        json.add("limit", limit);
        return json;
    }

    /** The folders from the account folder down to the item's parent; empty for the account folder. */
    private List<File> ancestors(File item) {
        List<File> ancestors = new ArrayList<File>();
        File parent = item.equals(mRoot) ? null : item.getParentFile();
        while (parent != null) {
            ancestors.add(0, parent);
            parent = parent.equals(mRoot) ? null : parent.getParentFile();
        }
        return ancestors;
    }

    private long folderSize(File folder) {
        long size = 0;
        for (File child : children(folder)) {
            size += child.isDirectory() ? folderSize(child) : child.length();
        }
        return size;
    }

    /** The visible files and folders of a folder, folders first, then by name. */
    private static List<File> children(File folder) {
        File[] listed = folder.listFiles();
        List<File> children = new ArrayList<File>();
        if (listed != null) {
            for (File child : listed) {
                if (!child.getName().startsWith(".") && !child.isHidden() && (child.isFile() || child.isDirectory())) {
                    children.add(child);
                }
            }
        }
        Collections.sort(children, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                int byName = a.getName().toLowerCase(Locale.ROOT).compareTo(b.getName().toLowerCase(Locale.ROOT));
                return byName != 0 ? byName : a.getName().compareTo(b.getName());
            }
        });
        return children;
    }

    /** Walks the account folder for the visible item with this id. */
    private File find(String id) {
        if (ROOT_FOLDER_ID.equals(id)) {
            return mRoot;
        }
        Deque<File> folders = new ArrayDeque<File>();
        Set<String> visited = new HashSet<String>();
        folders.add(mRoot);
        while (!folders.isEmpty()) {
            File folder = folders.poll();
            if (!visited.add(canonicalPath(folder))) {
                continue;
            }
            for (File child : children(folder)) {
                if (getId(child).equals(id)) {
                    return child;
                }
                if (child.isDirectory()) {
                    folders.add(child);
                }
            }
        }
        return null;
    }

    private String relativePath(File item) {
        return item.getPath().substring(mRoot.getPath().length() + 1).replace(File.separatorChar, '/');
    }

    private static String canonicalPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    private static String crc32(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(UTF_8));
        return Long.toString(crc.getValue());
    }

    private static String computeSha1(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return hex.toString();
    }
}
