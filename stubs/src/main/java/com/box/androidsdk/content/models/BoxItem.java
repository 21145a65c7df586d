// Stand-in for the cloud content library: a file, folder or web link of the account.
package com.box.androidsdk.content.models;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Date;
import java.util.EnumSet;

public abstract class BoxItem extends BoxEntity {

    private static final long serialVersionUID = 1L;
    public static final String FIELD_NAME = "name";
    public static final String FIELD_SIZE = "size";
    public static final String FIELD_MODIFIED_AT = "modified_at";
    public static final String FIELD_PARENT = "parent";
    public static final String FIELD_PATH_COLLECTION = "path_collection";
    public static final String FIELD_PERMISSIONS = "permissions";

    /**
     * What the signed-in user may do with an item; each is a boolean of the "permissions" object.
     */
    public enum Permission {
        CAN_DOWNLOAD("can_download"),
        CAN_PREVIEW("can_preview"),
        CAN_UPLOAD("can_upload"),
        CAN_COMMENT("can_comment"),
        CAN_RENAME("can_rename"),
        CAN_DELETE("can_delete"),
        CAN_SHARE("can_share"),
        CAN_SET_SHARE_ACCESS("can_set_share_access"),
        CAN_INVITE_COLLABORATOR("can_invite_collaborator");

        private final String mValue;

        Permission(String value) {
            mValue = value;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    public BoxItem() {
        super();
    }

    public BoxItem(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getName() {
        return getPropertyAsString(FIELD_NAME);
    }

    public Long getSize() {
        return getPropertyAsLong(FIELD_SIZE);
    }

    public Date getModifiedAt() {
        return getPropertyAsDate(FIELD_MODIFIED_AT);
    }

    public BoxFolder getParent() {
        JsonObject parent = getPropertyAsJsonObject(FIELD_PARENT);
        return parent == null ? null : new BoxFolder(parent);
    }

    public BoxIterator<BoxFolder> getPathCollection() {
        JsonObject path = getPropertyAsJsonObject(FIELD_PATH_COLLECTION);
        return path == null ? null : new BoxIterator<BoxFolder>(path);
    }

    /**
     * Returns the permissions set to true, or null when the item came without "permissions".
     */
    public EnumSet<Permission> getPermissions() {
        JsonObject permissions = getPropertyAsJsonObject(FIELD_PERMISSIONS);
        if (permissions == null) {
            return null;
        }
        EnumSet<Permission> set = EnumSet.noneOf(Permission.class);
        for (Permission permission : Permission.values()) {
            JsonValue value = permissions.get(permission.toString());
            if (value != null && value.isBoolean() && value.asBoolean()) {
                set.add(permission);
            }
        }
        return set;
    }

    /**
     * Builds the model matching the "type" of an item's JSON, or returns null for any other type.
     */
    public static BoxItem createBoxItemFromJson(JsonObject json) {
        String type = json.getString(FIELD_TYPE, "");
        if (BoxFile.TYPE.equals(type)) {
            return new BoxFile(json);
        } else if (BoxFolder.TYPE.equals(type)) {
            return new BoxFolder(json);
        } else if (BoxBookmark.TYPE.equals(type)) {
            return new BoxBookmark(json);
        }
        return null;
    }
}
