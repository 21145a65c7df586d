// Stand-in for the cloud content library: the base of every result a request can give.
package com.box.androidsdk.content.models;

import com.eclipsesource.json.JsonObject;

public abstract class BoxObject extends BoxJsonObject {

    private static final long serialVersionUID = 1L;

    public BoxObject() {
        super();
    }

    public BoxObject(JsonObject jsonObject) {
        super(jsonObject);
    }
}
