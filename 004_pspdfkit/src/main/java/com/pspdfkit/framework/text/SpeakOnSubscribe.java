/*
 * On each subscription it stops any current speech and binds a progress listener to that
 * subscriber. It registers a SpeechSubscription, so unsubscribing stops and shuts down the engine,
 * and then it speaks the speaker's text.
 */
package com.pspdfkit.framework.text;

import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

final class SpeakOnSubscribe implements Observable.OnSubscribe<TextToSpeech> {

  SpeakOnSubscribe(TtsSpeaker speaker, TextToSpeech speech) {
    this.speaker = speaker;
    this.speech = speech;
  }

  @Override
  public final void call(@NonNull Subscriber<? super TextToSpeech> textToSpeechSubscriber) {
    speech.stop();
    speech.setOnUtteranceProgressListener(new SpeechProgressListener(this, textToSpeechSubscriber));
    textToSpeechSubscriber.add(new SpeechSubscription(this));
    // The progress listener only receives callbacks for utterances that carry an ID.
    String utteranceId = "SpeakOnSubscribe";
    
    // API 21 added the speak overload that takes a Bundle and an utterance ID; older releases take
    // the ID in a HashMap of engine parameters. Queue mode 0 flushes any queued speech.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      speech.speak(speaker.text, 0, null, utteranceId);
    }
    else
    {
      HashMap<String, String> params = new HashMap<String, String>();
      params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
      speech.speak(speaker.text, 0, params);
    }
  }

  final TextToSpeech speech;
  final TtsSpeaker speaker;
}
