// Stand-in for the cloud content library: a model with an id and a type.
package com.box.androidsdk.content.models;

import com.eclipsesource.json.JsonObject;

public abstract class BoxEntity extends BoxObject {

    private static final long serialVersionUID = 1L;
    public static final String FIELD_ID = "id";
    public static final String FIELD_TYPE = "type";

    public BoxEntity() {
        super();
    }

    public BoxEntity(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getId() {
        return getPropertyAsString(FIELD_ID);
    }

    public String getType() {
        return getPropertyAsString(FIELD_TYPE);
    }
}
