/* Stand-in for the social sign-in SDK's UiError: the error given to IUiListener.onError. */
package com.tencent.tauth;

/** Error of a sign-in request. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
