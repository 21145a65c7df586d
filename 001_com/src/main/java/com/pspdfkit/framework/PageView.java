/*
 * Describes one playable media item on an annotation: whether it autoplays, shows controls and how
 * long it runs, plus the temporary file its content was written to. create builds it from a media
 * annotation or from a link whose URI action names media, and returns null for anything else.
 * TempUriConsumer records the temp file URI and deleteTempFile removes that file for media
 * annotations; when deletion cannot happen yet or fails, deleteFailed is set so
 * DeleteTempFileAction retries it.
 */
package com.pspdfkit.framework;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.MediaAnnotation;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.RenditionFlags;
import com.pspdfkit.annotations.actions.UriAction;
import com.pspdfkit.media.MediaOptions;
import com.pspdfkit.media.MediaSource;

import java.io.File;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class PageView {
    @NonNull
    private final int kind;
    public final boolean autoPlay;
    public final boolean controlsEnabled;
    /**
     * Milliseconds; 0 for media annotations.
     */
    private final int duration;
    @NonNull
    final AtomicReference<Uri> tempUri;
    @NonNull
    final AtomicBoolean deleteFailed;
    @NonNull
    public final Annotation annotation;
    public boolean dirty;
    /** Whether a player is attached to this media within the number of players the device supports (RenderCache). */
    public boolean attached;

    static final class Kind {
        public static final int MEDIA_ANNOTATION = 1;
        public static final int MEDIA_LINK = 2;
        private static final int[] VALUES = {MEDIA_ANNOTATION, MEDIA_LINK};
    }

    @Nullable
    public static PageView create(@NonNull Annotation annotation) {
        PageView pageView;
        if(annotation instanceof MediaAnnotation) {
            EnumSet flags = ((MediaAnnotation)annotation).getActionTriggers();
            // Duration stays 0 here; autoplay and controls come from the annotation's action
            // triggers.
            pageView = new PageView(annotation, Kind.MEDIA_ANNOTATION, flags.contains(RenditionFlags.AUTO_PLAY), flags.contains(RenditionFlags.CONTROLS_ENABLED), 0);
        } else {
            MediaSource mediaSource;
            if(!(annotation instanceof LinkAnnotation) || (mediaSource = getMediaContent((LinkAnnotation)annotation)) == null) {
                return null;
            }
            MediaOptions.StartOptions options = mediaSource.getOptions();
            // Links always enable controls; seconds become milliseconds, e.g. 5 s gives 5000, and
            // values above 2,147,483 s overflow int.
            pageView = new PageView(annotation, Kind.MEDIA_LINK, options.autoPlay, true, options.durationSeconds * 1000);
        }

        return pageView;
    }

    private PageView(@NonNull Annotation annotation, @NonNull int kind, boolean autoPlay, boolean controlsEnabled, int duration) {
        this.tempUri = new AtomicReference<>(null);
        this.deleteFailed = new AtomicBoolean(false);
        this.dirty = false;
        this.annotation = annotation;
        this.kind = kind;
        this.autoPlay = autoPlay;
        this.controlsEnabled = controlsEnabled;
        this.duration = duration;
    }

    @Nullable
    public static MediaSource getMediaContent(@NonNull LinkAnnotation annotation) {
        Action action = annotation.getAction();
        // Only URI actions can carry media; the parsed source is kept only when its type is MEDIA.
        if(!(action instanceof UriAction)) return null;
        MediaSource mediaSource = MediaSource.parse(((UriAction)action).getUri());
        if(mediaSource.getType() == MediaSource.Type.MEDIA) {
            return mediaSource;
        } else {
            return null;
        }
    }

    public final void deleteTempFile() {
        // Link-based media is skipped; only media annotations manage a temp file here.
        if(this.kind == Kind.MEDIA_LINK) return;

        Uri uri = this.tempUri.get();
        // No URI yet: mark failure so a later DeleteTempFileAction run tries again.
        if(uri == null) {
            this.deleteFailed.set(true);
        } else {
            File file = new File(uri.getPath());
            // A path that is not an existing file leaves deleteFailed unchanged.
            if(file.isFile()) {
                new StringBuilder("Deleting temporary media file for annotation: ").append(this.annotation);
                this.deleteFailed.set(!file.delete());
            }
        }
    }
}
