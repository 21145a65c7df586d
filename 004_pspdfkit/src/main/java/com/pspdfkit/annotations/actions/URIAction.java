package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;

/**
 * Action that launches a URI; the string is kept as given, so null or an empty value passes
 * through to the handler unchanged.
 */
public class URIAction extends Action {

    private final String uri;

    /**
     * @param uri to launch once the action is fired
     */
    public URIAction(String uri) {
        this.uri = uri;
    }

    /**
     * @return uri to launch once the action is fired
     */
    public String getUri() {
        return uri;
    }

    @NonNull
    @Override
    public String toString() {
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
