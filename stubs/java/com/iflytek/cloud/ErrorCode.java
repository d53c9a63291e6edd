/* Stand-in for the speech SDK's ErrorCode. */
package com.iflytek.cloud;

/** Result codes of the speech calls. */
public class ErrorCode {
    public static final int SUCCESS = 0;
}
