package com.pspdfkit.framework.text;

import android.speech.tts.TextToSpeech;

import com.pspdfkit.framework.utilities.Logger;

import rx.Subscriber;

/**
 * Releases the resources held by the {@link TextToSpeech} after its work is done.
 */
public final class TtsSubscriber extends Subscriber<TextToSpeech> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        final String tag = "PSPDFKit.TTS";
        Logger.errorWithThrowable( tag, e, "Speaking failed: " + e.getMessage() );
    }

    @Override
    public void onNext( TextToSpeech tts ) {
        // Shuts the engine down after each utterance; the instance cannot be used afterwards.
        tts.shutdown();
    }
}
