/*
 * Carries out a rendition action on the screen annotation it targets: it finds the matching media
 * key in the page tile, or wraps the screen annotation anew, then maps the action type onto the
 * tile's start, stop or pause calls. An empty target is logged and ignored.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.ScreenAnnotation;
import com.pspdfkit.annotations.actions.RenditionAction;
import com.pspdfkit.utils.Optional;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public final class RenditionActionConsumer implements Consumer<Optional<ScreenAnnotation>> {
    final PageTile pageTile;
    final RenditionAction rendition;

    public RenditionActionConsumer(PageTile pageTile, RenditionAction rendition) {
        this.pageTile = pageTile;
        this.rendition = rendition;
    }

    public final void accept(@NonNull Optional<ScreenAnnotation> screenAnnotation) throws Exception {
        ScreenAnnotation screen = screenAnnotation.get();

        if (screen == null) {
            Logger.e("PSPDFKit.MediaAnnotation", "Trying to execute Rendition action not pointing to any Screen annotation.");
            return;
        }

        PageView annotationToPlay = null;
        // Matching is by identity of the wrapped annotation, so a screen that is already
        // registered reuses its entry and any existing view.
        for (PageView key : pageTile.mediaViews.keySet()) {
            if (key != null && key.annotation == screen) {
                annotationToPlay = key;
                break;
            }
        }
        if (annotationToPlay == null) {
            // A fresh wrapper is not put into the map here; getOrCreateMediaView adds it when it
            // builds a view, while stopPlayback on an unregistered wrapper does nothing.
            annotationToPlay = PageView.create(screen);
        }

        if (annotationToPlay != null) {
            switch (rendition.getActionType()) {
                case PLAY:
                    pageTile.startPlayback(annotationToPlay);
                    return;
                case STOP:
                    pageTile.stopPlayback(annotationToPlay);
                    return;
                case PAUSE:
                    pageTile.pausePlayback(annotationToPlay);
                    return;
                case RESUME:
                    // RESUME behaves like PLAY; startPlayback acts only when the player is not
                    // already playing.
                    pageTile.startPlayback(annotationToPlay);
                    return;
                case PLAY_STOP: {
                    // Toggle between playing and stopped.
                    MediaView view = pageTile.getOrCreateMediaView(annotationToPlay);
                    if (view != null) {
                        if (view.player.isPlaying()) {
                            pageTile.stopPlayback(annotationToPlay);
                        } else {
                            pageTile.startPlayback(annotationToPlay);
                        }
                    }
                    return;
                }
                // Other action types are ignored.
                default: return;
            }
        }
    }
}
