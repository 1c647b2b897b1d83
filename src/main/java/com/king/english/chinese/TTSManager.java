/*
 * Wraps one TextToSpeech engine. init must be called first, and any text passed to initQueue
 * before the engine reports success is dropped rather than held.
 */
package com.king.english.chinese;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speaks translations aloud, one after another, once the engine is ready.
 */
public class TTSManager {

    private TextToSpeech text_to_speech;
    private boolean is_ready = false;

    public void init(Context context) {
        text_to_speech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // A failed start leaves is_ready false, so every later request to speak is
                // ignored.
                is_ready = status == TextToSpeech.SUCCESS;
            }
        });
    }

    public boolean isSpeaking() {
        return text_to_speech.isSpeaking();
    }

    public void stop() {
        text_to_speech.stop();
    }

    public void initQueue(String text) {
        if (is_ready) {
            // QUEUE_ADD plays the text after anything already speaking instead of cutting it off.
            text_to_speech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
        }
    }
}
