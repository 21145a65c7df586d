// Stand-in for the cloud content library: a representation of a file ("representation", "content.url_template").
package com.box.androidsdk.content.models;

import com.eclipsesource.json.JsonObject;

public class BoxRepresentation extends BoxJsonObject {

    private static final long serialVersionUID = 1L;
    public static final String FIELD_REPRESENTATION = "representation";
    public static final String FIELD_CONTENT = "content";

    public BoxRepresentation() {
        super();
    }

    public BoxRepresentation(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getRepresentationType() {
        return getPropertyAsString(FIELD_REPRESENTATION);
    }

    public BoxRepContent getContent() {
        JsonObject content = getPropertyAsJsonObject(FIELD_CONTENT);
        return content == null ? null : new BoxRepContent(content);
    }

    /**
     * Where the bytes of a representation are fetched from.
     */
    public static class BoxRepContent extends BoxJsonObject {

        private static final long serialVersionUID = 1L;
        public static final String FIELD_URL_TEMPLATE = "url_template";

        public BoxRepContent(JsonObject jsonObject) {
            super(jsonObject);
        }

        public String getUrl() {
            return getPropertyAsString(FIELD_URL_TEMPLATE);
        }
    }
}
