/* Stand-in for the old IM SDK's TIMCallBack. */
package com.tencent;

/** Result of an IM operation. */
public interface TIMCallBack {
    void onSuccess();

    void onError(int code, String desc);
}
