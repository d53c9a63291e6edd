/* Stand-in for the speech SDK's InitListener. */
package com.iflytek.cloud;

/** Told when the synthesizer is ready; code is ErrorCode.SUCCESS on success. */
public interface InitListener {
    void onInit(int code);
}
