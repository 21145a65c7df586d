package com.pspdfkit.annotations.actions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Action that resolves a URI.
 *
 */
public final class UriAction extends Action {
    /**
     * May be null; equals and hashCode handle that case.
     */
    private final String uri;

    /**
     * @param uri the uri to be resolved when the action is triggered
     */
    public UriAction(String uri) {
        // Uses the no-argument base constructor, so sub-actions start as an empty list.
        this.uri = uri;
    }

    /**
     * @param uri        - URI to be resolved when the action is triggered
     * @param subActions - list of sub actions
     */
    public UriAction(String uri, @Nullable List<Action> subActions) {
        super(subActions);
        this.uri = uri;
    }

    /**
     * @return Returns the uri.
     */
    public final String getUri() {
        return uri;
    }

    @NonNull
    @Override
    public final ActionType getType() {
        return ActionType.URI;
    }

    /**
     * Only the URI is compared; two null URIs are equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UriAction uriAction = (UriAction) o;

        return uri != null ? uri.equals(uriAction.uri) : uriAction.uri == null;

    }

    @Override
    public final int hashCode() {
        // A null URI hashes to 0, consistent with equals.
        return uri != null ? uri.hashCode() : 0;
    }

    @NonNull
    @Override
    public final String toString() {
        return "UriAction{" +
                "uri='" + uri + '\'' +
                '}';
    }
}
