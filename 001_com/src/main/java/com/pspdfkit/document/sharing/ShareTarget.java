package com.pspdfkit.document.sharing;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * An app activity a document can be shared with, for one sharing action.
 */
public final class ShareTarget {
    /**
     * The action the target was queried for. createTargetIntent builds its intent from this
     * action.
     */
    @NonNull private final SharingAction shareAction;
    @NonNull private final String packageName;
    @NonNull private final String activityName;
    @NonNull private final String label;
    /**
     * Loaded once from the package manager when the target was queried.
     */
    @NonNull private final Drawable icon;

    /**
     * Built by ShareIntents.queryShareTargets from the package manager's results.
     */
    public ShareTarget(@NonNull SharingAction shareAction, @NonNull String packageName, @NonNull String activityName,
                       @NonNull String label, @NonNull Drawable icon) {
        this.shareAction = shareAction;
        this.packageName = packageName;
        this.activityName = activityName;
        this.label = label;
        this.icon = icon;
    }

    @NonNull
    public SharingAction getShareAction() {
        return shareAction;
    }

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    /** @return The class name of the target's activity. */
    @NonNull
    public String getActivityName() {
        return activityName;
    }

    /** @return The name of the target shown to the user. */
    @NonNull
    public String getLabel() {
        return label;
    }

    @NonNull
    public Drawable getIcon() {
        return icon;
    }
}
