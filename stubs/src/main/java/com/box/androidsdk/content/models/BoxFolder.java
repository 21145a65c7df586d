// Stand-in for the cloud content library: a folder of the account.
package com.box.androidsdk.content.models;

import com.eclipsesource.json.JsonObject;

public class BoxFolder extends BoxItem {

    private static final long serialVersionUID = 1L;
    public static final String TYPE = "folder";
    public static final String FIELD_ITEM_COLLECTION = "item_collection";
    public static final String FIELD_HAS_COLLABORATIONS = "has_collaborations";
    public static final String FIELD_IS_EXTERNALLY_OWNED = "is_externally_owned";

    public BoxFolder() {
        super();
    }

    public BoxFolder(JsonObject jsonObject) {
        super(jsonObject);
    }

    /**
     * A folder that holds only its id and type.
     */
    public static BoxFolder createFromId(String id) {
        JsonObject json = new JsonObject();
        json.add(FIELD_ID, id);
        json.add(FIELD_TYPE, TYPE);
        return new BoxFolder(json);
    }

    public Boolean getHasCollaborations() {
        return getPropertyAsBoolean(FIELD_HAS_COLLABORATIONS);
    }

    public Boolean getIsExternallyOwned() {
        return getPropertyAsBoolean(FIELD_IS_EXTERNALLY_OWNED);
    }

    public BoxIteratorItems getItemCollection() {
        JsonObject items = getPropertyAsJsonObject(FIELD_ITEM_COLLECTION);
        return items == null ? null : new BoxIteratorItems(items);
    }
}
