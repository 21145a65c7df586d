// Stand-in for the cloud content library: a user of the server.
package com.box.androidsdk.content.models;

import com.eclipsesource.json.JsonObject;

public class BoxUser extends BoxEntity {

    private static final long serialVersionUID = 1L;
    public static final String TYPE = "user";
    public static final String FIELD_NAME = "name";

    public BoxUser() {
        super();
    }

    public BoxUser(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getName() {
        return getPropertyAsString(FIELD_NAME);
    }
}
