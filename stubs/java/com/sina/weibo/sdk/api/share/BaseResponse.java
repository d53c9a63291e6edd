/* Stand-in for the old microblog SDK's BaseResponse: the result code and message of a share. */
package com.sina.weibo.sdk.api.share;

/** Answer of a microblog share: errCode 0 ok, 1 cancelled, 2 failed. */
public class BaseResponse {
    public int errCode;
    public String errMsg;
}
