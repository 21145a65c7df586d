// Stand-in for the cloud content library: a file of the account.
package com.box.androidsdk.content.models;

import com.eclipsesource.json.JsonObject;

public class BoxFile extends BoxItem {

    private static final long serialVersionUID = 1L;
    public static final String TYPE = "file";
    public static final String FIELD_SHA1 = "sha1";
    public static final String FIELD_FILE_VERSION = "file_version";

    /**
     * Every field the account's server gives for a file.
     */
    public static final String[] ALL_FIELDS = new String[]{
            FIELD_TYPE,
            FIELD_ID,
            FIELD_FILE_VERSION,
            FIELD_SHA1,
            FIELD_NAME,
            FIELD_SIZE,
            FIELD_PATH_COLLECTION,
            FIELD_MODIFIED_AT,
            "content_modified_at",
            "owned_by",
            FIELD_PARENT,
            "item_status",
            FIELD_PERMISSIONS,
            "extension"
    };

    public BoxFile() {
        super();
    }

    public BoxFile(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getSha1() {
        return getPropertyAsString(FIELD_SHA1);
    }

    public BoxFileVersion getFileVersion() {
        JsonObject version = getPropertyAsJsonObject(FIELD_FILE_VERSION);
        return version == null ? null : new BoxFileVersion(version);
    }
}
