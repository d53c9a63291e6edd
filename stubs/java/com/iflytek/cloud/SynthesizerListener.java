/* Stand-in for the speech SDK's SynthesizerListener. */
package com.iflytek.cloud;

/** Told when a text has been spoken; error is null on success. */
public interface SynthesizerListener {
    void onCompleted(SpeechError error);
}
