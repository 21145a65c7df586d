/*
 * Maps an engine to an Observable that speaks the stored text only when subscribed;
 * SpeakOnSubscribe reads text from this object.
 */
package com.pspdfkit.framework.text;

import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;

import rx.Observable;
import rx.functions.Func1;

// Speaks given text.
public final class TtsSpeaker implements Func1<TextToSpeech, Observable<TextToSpeech>> {

  public TtsSpeaker(String text) {
    this.text = text;
  }

  @Override
  @NonNull
  public final Observable<TextToSpeech> call(@NonNull TextToSpeech speech) {
    return Observable.create(new SpeakOnSubscribe(this, speech));
  }

  final String text;
}
