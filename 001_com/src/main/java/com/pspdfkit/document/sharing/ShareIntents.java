package com.pspdfkit.document.sharing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Builds the intents that hand a shared PDF to other apps.
 */
final class ShareIntents {
    static final String PDF_MIME_TYPE = "application/pdf";

    private ShareIntents() {
    }

    /**
     * @return The intent of the action for the document, without a target: the document is the stream sent, or the
     * data viewed; the receiver may read it.
     */
    @NonNull
    static Intent createIntent(@NonNull Uri uri, @NonNull SharingAction action) {
        final Intent intent = new Intent(action.getIntentAction());
        // SEND carries the document as EXTRA_STREAM. Other actions put it in the intent's data.
        if (action == SharingAction.SEND) {
            intent.setType(PDF_MIME_TYPE);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setDataAndType(uri, PDF_MIME_TYPE);
        }
        // Lets the receiving app read this Uri through the provider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * @return The intent for the target's activity, or {@code null} if the target is no longer installed.
     */
    @Nullable
    static Intent createTargetIntent(@NonNull Context context, @NonNull Uri uri, @NonNull ShareTarget target) {
        final Intent intent = createIntent(uri, target.getShareAction());
        intent.setClassName(target.getPackageName(), target.getActivityName());
        // resolveActivity gives null once the package or activity is gone, so a stale target
        // yields null instead of an intent that fails to start.
        return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
    }

    /**
     * @return When subscribed, on a background thread: one intent for each activity that handles the action for a PDF.
     */
    @NonNull
    static Single<List<Intent>> queryShareIntents(@NonNull final Context context, @NonNull final Uri uri, @NonNull final SharingAction action) {
        // The activity query runs on the io scheduler, not on the subscriber's thread.
        return Single.fromCallable(new Callable<List<Intent>>() {
            @Override
            public List<Intent> call() {
                final List<Intent> intents = new ArrayList<>();
                for (ResolveInfo info : queryActivities(context, action)) {
                    final Intent intent = createIntent(uri, action);
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    intents.add(intent);
                }
                return intents;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * @return A chooser offering all intents, or {@code null} if there are none.
     */
    @Nullable
    static Intent createChooserIntent(@NonNull List<Intent> intents, @Nullable String title) {
        if (intents.isEmpty()) {
            return null;
        }
        // The first intent is the chooser's main one and the rest go in EXTRA_INITIAL_INTENTS, so
        // each is offered once. A single intent gives an empty extra array.
        final Intent chooser = Intent.createChooser(intents.get(0), title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.subList(1, intents.size()).toArray(new Intent[0]));
        return chooser;
    }

    /**
     * @return The share targets of the action for a PDF, the apps' own activities left out.
     */
    @NonNull
    static List<ShareTarget> queryShareTargets(@NonNull Context context, @NonNull SharingAction action) {
        final PackageManager packageManager = context.getPackageManager();
        final List<ShareTarget> targets = new ArrayList<>();
        for (ResolveInfo info : queryActivities(context, action)) {
            // This app's own activities are left out, so it never offers sharing to itself.
            if (info.activityInfo.packageName.equals(context.getPackageName())) {
                continue;
            }
            targets.add(new ShareTarget(action, info.activityInfo.packageName, info.activityInfo.name,
                                        String.valueOf(info.loadLabel(packageManager)), info.loadIcon(packageManager)));
        }
        return targets;
    }

    @NonNull
    private static List<ResolveInfo> queryActivities(@NonNull Context context, @NonNull SharingAction action) {
        // The probe Uri is never opened. It only gives the intent the same shape as the real one
        // for matching.
        final Intent probe = createIntent(Uri.parse("content://probe/document.pdf"), action);
        // MATCH_DEFAULT_ONLY keeps only activities with CATEGORY_DEFAULT, the ones an implicit
        // startActivity can reach.
        return context.getPackageManager().queryIntentActivities(probe, PackageManager.MATCH_DEFAULT_ONLY);
    }
}
