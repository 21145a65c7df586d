package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;

/**
 * URI action is triggered by annotations that reference a URI.
 */
public class URIAction extends Action {
    private final String uri;

    /**
     * The URI is stored as given without parsing or a null check, so getUri may return null or a
     * malformed string.
     */
    public URIAction(final String uri) {
        this.uri = uri;
    }

    /**
     * @return URI contained in this action.
     */
    public String getUri() {
        return this.uri;
    }

    @Override
    public String toString() {
        // A null uri is printed as the text null inside the quotes.
        final StringBuilder sb = new StringBuilder("URIAction{");
        sb.append("uri='").append(uri).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.URI;
    }

}
