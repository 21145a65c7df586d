// Stand-in for the cloud content library: the current version of a file.
package com.box.androidsdk.content.models;

import com.eclipsesource.json.JsonObject;

public class BoxFileVersion extends BoxEntity {

    private static final long serialVersionUID = 1L;
    public static final String TYPE = "file_version";

    public BoxFileVersion() {
        super();
    }

    public BoxFileVersion(JsonObject jsonObject) {
        super(jsonObject);
    }
}
