/*
 * Reads text aloud with the platform TextToSpeech engine and tracks one active Speaker in a static
 * field so that it can be stopped. A Speaker normalizes its text and starts the engine. Once the
 * engine reports ready, it speaks the whole text, and when the utterance finishes it stops and
 * shuts the engine down. stopSpeaking cancels the pending completion, stops and shuts down the
 * active Speaker's engine, and clears the field.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.pspdfkit.R;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

public final class TextToSpeechHelper {
    /**
     * The Speaker held here owns an engine created with the caller's context; stopSpeaking clears
     * this field.
     */
    @SuppressLint({"StaticFieldLeak"}) @Nullable public static Speaker activeSpeaker;

    public static final class Speaker implements TextToSpeech.OnInitListener {
        @Nullable private Disposable subscription;
        @NonNull private String textToSpeak;
        @NonNull private final Context appContext;
        @NonNull private TextToSpeech tts;

        public Speaker(@NonNull Context context, @NonNull String text) {
            // The application context is kept for the error toast, so the toast does not depend on
            // the caller's context.
            this.appContext = context.getApplicationContext();
            // Engine startup is asynchronous, and speaking begins only in onInit.
            this.tts = new TextToSpeech(context, this);
            this.textToSpeak = StringUtils.normalize(text);
        }

        public final void onInit(int status) {
            // -1 is TextToSpeech.ERROR: a short toast is shown, and nothing is spoken or
            // subscribed.
            if (status == -1) {
                Toast.makeText(this.appContext, R.string.pspdf__tts_not_available, 0).show();
            } else {
                Completable create = Completable.create(new CompletableOnSubscribe() {
                    public final void subscribe(final CompletableEmitter e) throws Exception {
                        // The listener is set before speak so that the end of this utterance
                        // reaches the emitter; start and error callbacks are ignored.
                        Speaker.this.tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            public final void onStart(String utteranceId) {
                            }

                            public final void onError(String utteranceId) {
                            }

                            public final void onDone(String utteranceId) {
                                e.onComplete();
                            }
                        });
                        // API 21 added the speak overload that takes a Bundle and an utterance id,
                        // and older versions use the HashMap overload; queue mode 0 is
                        // QUEUE_FLUSH, which drops anything queued earlier.
                        if (Build.VERSION.SDK_INT >= 21) {
                            Speaker.this.tts.speak(Speaker.this.textToSpeak, 0, null, null);
                        } else {
                            Speaker.this.tts.speak(Speaker.this.textToSpeak, 0, null);
                        }
                    }
                });
                Analytics.ensureInitialized();
                // Subscribing on the computation scheduler runs the speak call off the init
                // callback's thread, and the action releases the engine after speech ends.
                this.subscription = create.subscribeOn(Schedulers.computation()).subscribe(new Action() {
                    public final void run() {
                        // This null check is needed because stopSpeaking may already have disposed
                        // and cleared the subscription.
                        if (Speaker.this.subscription != null) {
                            Speaker.this.subscription.dispose();
                            Speaker.this.subscription = null;
                        }
                        Speaker.this.tts.stop();
                        Speaker.this.tts.shutdown();
                    }
                });
            }
        }
    }

    public static void stopSpeaking() {
        // Does nothing when no speaker is active; otherwise it disposes the subscription first so
        // the completion action no longer runs, then stops and shuts down the engine.
        if (activeSpeaker != null) {
            if (activeSpeaker.subscription != null) {
                activeSpeaker.subscription.dispose();
                activeSpeaker.subscription = null;
            }
            activeSpeaker.tts.stop();
            activeSpeaker.tts.shutdown();
            activeSpeaker = null;
        }
    }
}
