/* Stand-in for the old IM SDK's sender profile of a message. */
package com.tencent;

/** Nickname and avatar of a message sender. */
public class TIMUserProfile {

    public String getNickName() {
        return "";
    }

    public String getFaceUrl() {
        return "";
    }
}
