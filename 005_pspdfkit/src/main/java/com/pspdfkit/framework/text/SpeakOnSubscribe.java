package com.pspdfkit.framework.text;

import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

final class SpeakOnSubscribe implements Observable.OnSubscribe<TextToSpeech> {

    final TextToSpeech tts;
    final SpeakFunction speakFunction;

    SpeakOnSubscribe( SpeakFunction speakFunction, TextToSpeech tts ) {
        this.speakFunction = speakFunction;
        this.tts = tts;
        this.speech = tts;
    }

    /** The engine under the 1.5.0 viewer's name (the same as {@link #tts}). */
    final TextToSpeech speech;

    /** Speaks the text of the 1.5.0 viewer's speaker. */
    SpeakOnSubscribe( TtsSpeaker speaker, TextToSpeech tts ) {
        this( new SpeakFunction( speaker.text ), tts );
    }

    @Override
    @SuppressWarnings("deprecation")
    public void call( Subscriber<? super TextToSpeech> subscriber ) {
        // Stops any ongoing speech before the listener is replaced.
        tts.stop();

        tts.setOnUtteranceProgressListener( new ProgressListener(this, subscriber) );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // QUEUE_FLUSH drops anything still queued, so only this text is spoken.
            tts.speak( speakFunction.text, TextToSpeech.QUEUE_FLUSH, null, "SpeakOnSubscribe");
        } else {
            // The progress listener is only told about utterances that carry an ID.
            HashMap<String, String> params = new HashMap<>();
            params.put( TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SpeakOnSubscribe" );
            tts.speak( speakFunction.text, TextToSpeech.QUEUE_FLUSH, params );
        }
    }
}
