/*
 * Unsubscribing stops speech and shuts the engine down; isUnsubscribed always reports false, even
 * after that.
 */
package com.pspdfkit.framework.text;

import rx.Subscription;

final class SpeechSubscription implements Subscription {

  SpeechSubscription(SpeakOnSubscribe speakOnSubscribe) {
    owner = speakOnSubscribe;
  }

  @Override
  public final void unsubscribe() {
    owner.speech.stop();
    owner.speech.shutdown();
  }

  @Override
  public final boolean isUnsubscribed() {
    return false;
  }

  final SpeakOnSubscribe owner;
}
