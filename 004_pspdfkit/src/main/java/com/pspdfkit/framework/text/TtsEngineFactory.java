/*
 * Creates a fresh engine holder on each call and emits its engine as a single item.
 */
package com.pspdfkit.framework.text;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;

import rx.Observable;
import rx.functions.Func0;

public final class TtsEngineFactory implements Func0<Observable<TextToSpeech>> {

  public TtsEngineFactory(Context context) {
    this.context = context;
  }

  @Override
  @NonNull
  public final Observable<TextToSpeech> call() {
    TtsUtils.EngineHolder holder = new TtsUtils.EngineHolder(context);
    // A null engine throws EngineUnavailableException from call itself instead of returning an
    // error Observable.
    if (holder.getEngine() == null) {
      throw new TtsUtils.EngineUnavailableException();
    }
    return Observable.just(holder.getEngine());
  }

  final Context context;
}
