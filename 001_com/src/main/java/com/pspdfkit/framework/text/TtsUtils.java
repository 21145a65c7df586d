package com.pspdfkit.framework.text;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Text-to-speech helpers of the 1.5.0 viewer.
 */
public final class TtsUtils {

    /**
     * Starts the device's text-to-speech engine and waits (at most 5 s, off the main thread) for it to be ready.
     */
    public static final class EngineHolder implements TextToSpeech.OnInitListener {

        private final CountDownLatch ready = new CountDownLatch(1);
        /**
         * Volatile since onInit may write it on another thread than the one calling getEngine.
         */
        private volatile boolean started;
        @NonNull private final TextToSpeech engine;

        public EngineHolder(@NonNull Context context) {
            engine = new TextToSpeech(context, this);
            try {
                // The result of the wait is ignored: on timeout started stays false and getEngine
                // gives null.
                ready.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void onInit(int status) {
            // Only SUCCESS counts as started; any other status leaves the engine unusable.
            started = status == TextToSpeech.SUCCESS;
            ready.countDown();
        }

        /**
         * @return The engine once it started, else null (it is shut down).
         */
        @Nullable
        public TextToSpeech getEngine() {
            // A failed engine is shut down on each such call, so a caller must not keep using it.
            if (!started) {
                engine.shutdown();
                return null;
            }
            return engine;
        }
    }

    /**
     * Thrown when the device has no text-to-speech engine that starts.
     */
    public static final class EngineUnavailableException extends RuntimeException {
        public EngineUnavailableException() {
            super("No text-to-speech engine is available.");
        }
    }

    private TtsUtils() {
    }
}
