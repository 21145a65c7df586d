/*
 * Lets a caller wait for the engine's asynchronous initialization. TtsInitializer starts the
 * engine, onInit records a failure by dropping the engine and opens a latch, and getTts blocks on
 * that latch. TtsFactory throws TtsException when the engine it gets is null.
 */
package com.pspdfkit.framework.text;

import android.content.Context;
import android.os.ConditionVariable;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class Tts {
    public static final class TtsException extends RuntimeException {}

    static final class TtsInitializer implements TextToSpeech.OnInitListener {
        @Nullable
        private TextToSpeech tts;

        @NonNull
        private final ConditionVariable ready;

        public TtsInitializer(Context context) {
            ready = new ConditionVariable(false);
            tts = new TextToSpeech(context, this);
        }

        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.ERROR) {
                tts = null;
            }
            // Release waiting callers in both cases so that a failed initialization is reported.
            ready.open();
        }

        @Nullable
        public TextToSpeech getTts() {
            // Blocks until onInit has run, then returns null if initialization failed.
            ready.block();
            return tts;
        }
    }
}
