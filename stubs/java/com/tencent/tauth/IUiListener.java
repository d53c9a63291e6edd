/* Stand-in for the social sign-in SDK's IUiListener: the answer callback of login, user info and share calls. */
package com.tencent.tauth;

/** Receives the answer of a sign-in request. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
