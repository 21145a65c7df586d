/*
 * Bridges text-to-speech progress callbacks to an Rx subscriber: a finished or a failed utterance
 * both emit the engine and complete the stream, and speech that starts after the subscriber has
 * gone is stopped.
 */
package com.pspdfkit.framework.text;

import android.speech.tts.UtteranceProgressListener;

import rx.Subscriber;

final class ProgressListener extends UtteranceProgressListener {

    final Subscriber subscriber;
    final SpeakOnSubscribe speakOnSubscribe;

    ProgressListener(SpeakOnSubscribe speakOnSubscribe, Subscriber subscriber) {
        this.speakOnSubscribe = speakOnSubscribe;
        this.subscriber = subscriber;
    }

    @Override
    public void onStart( String utteranceId ) {
        // Nobody is listening any more, so playback is halted as soon as it begins.
        if (subscriber.isUnsubscribed()) {
            speakOnSubscribe.tts.stop();
        }
    }

    @Override
    public void onDone( String utteranceId ) {
        subscriber.onNext( speakOnSubscribe.tts );
        subscriber.onCompleted();
    }

    @Override
    public void onError( String utteranceId ) {
        // Errors end the stream normally instead of through onError, so downstream cleanup that
        // runs on onNext, such as shutting the engine down, still happens.
        subscriber.onNext( speakOnSubscribe.tts );
        subscriber.onCompleted();
    }

}
