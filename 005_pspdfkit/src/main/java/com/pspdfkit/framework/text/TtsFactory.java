package com.pspdfkit.framework.text;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import rx.Observable;
import rx.functions.Func0;

/**
 * Creates an initialized {@link TextToSpeech} for the given {@link Context}, failing with
 * {@link Tts.TtsException} if the initialization fails.
 */
public final class TtsFactory implements Func0<Observable<TextToSpeech>> {

    final Context context;

    public TtsFactory( Context context ) {
        this.context = context;
    }

    @Override
    public Observable<TextToSpeech> call() {
        // Blocks the calling thread until the engine reports its initialization result.
        Tts.TtsInitializer tts = new Tts.TtsInitializer( context );
        if (tts.getTts() == null) {
            throw new Tts.TtsException();
        }
        // getTts does not block a second time; the condition stays open after onInit.
        return Observable.just( tts.getTts() );
    }
}
