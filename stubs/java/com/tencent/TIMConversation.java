/* Stand-in for the old IM SDK's conversation of a message. */
package com.tencent;

/** Conversation (chat room) a message belongs to. */
public class TIMConversation {
    private final String mPeer;

    TIMConversation(String peer) {
        mPeer = peer;
    }

    public String getPeer() {
        return mPeer;
    }
}
