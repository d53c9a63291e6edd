package com.alvozo.client.ui.utils;

import com.alvozo.z.app.ZApplication;
import com.iflytek.cloud.SpeechSynthesizer;

/**
 * Reads text aloud with the speech synthesizer.
 */
public class SpeechUtils {

    /**
     * Starts reading text and returns the synthesizer, through which the caller pauses, resumes
     * and stops it.
     */
    public static SpeechSynthesizer speak(String text) {
        SpeechSynthesizer tts = SpeechSynthesizer.createSynthesizer(ZApplication.getAppContext(), null);
        tts.startSpeaking(text, null);
        return tts;
    }
}
