/* Stand-in for the old IM SDK's sender profile of a message. */
package com.tencent;

/** Nickname and avatar of a message sender. */
public class TIMUserProfile {
    private final String mNickName;
    private final String mFaceUrl;

    TIMUserProfile(String nickName, String faceUrl) {
        mNickName = nickName;
        mFaceUrl = faceUrl;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getFaceUrl() {
        return mFaceUrl;
    }
}
