/* Stand-in for the speech SDK's SpeechConstant: parameter names for SpeechSynthesizer.setParameter. */
package com.iflytek.cloud;

/** Synthesizer parameter names and values. */
public class SpeechConstant {
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String PITCH = "pitch";
    public static final String VOLUME = "volume";
}
