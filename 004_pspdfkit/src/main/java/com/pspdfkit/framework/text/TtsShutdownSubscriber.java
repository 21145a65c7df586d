/*
 * Shuts down each engine it receives and logs any error at level 6 under the TTS tag.
 */
package com.pspdfkit.framework.text;

import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;

import com.pspdfkit.framework.utilities.LogUtils;

import rx.Subscriber;

public final class TtsShutdownSubscriber extends Subscriber<TextToSpeech> {

  @Override
  public final void onCompleted() {
  }

  @Override
  public final void onError(@NonNull Throwable throwable) {
    // The throwable goes in as a format argument, not as a Throwable, so no stack trace is
    // appended.
    LogUtils.e(6, "PSPDFKit.TTS", "Speaking failed: " + throwable.getMessage(), new Object[]{ throwable });
  }

  @Override
  public final void onNext(@NonNull TextToSpeech obj) {
    obj.shutdown();
  }
}
