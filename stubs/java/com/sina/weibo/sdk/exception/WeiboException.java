/* Stand-in for the old microblog SDK's WeiboException. */
package com.sina.weibo.sdk.exception;

/** Failure of a microblog request. */
public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
