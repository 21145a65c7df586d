/*
 * Maps a text-to-speech engine to an observable that speaks this fixed text through
 * SpeakOnSubscribe on each subscription and emits the engine when the utterance ends.
 */
package com.pspdfkit.framework.text;

import android.speech.tts.TextToSpeech;

import rx.Observable;
import rx.functions.Func1;

public final class SpeakFunction implements Func1<TextToSpeech, Observable<TextToSpeech>> {

    final String text;

    public SpeakFunction( String text ) {
        this.text = text;
    }

    @Override
    public Observable<TextToSpeech> call( TextToSpeech tts ) {
        return Observable.create( new SpeakOnSubscribe( this, tts ) );
    }
}
