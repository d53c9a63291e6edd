/* Stand-in for the old IM SDK's TIMMessage; no message ever arrives, so none is built. */
package com.tencent;

/** An IM message: its conversation, sender and elements (an empty message here). */
public class TIMMessage {

    public TIMConversation getConversation() {
        return new TIMConversation();
    }

    public int getElementCount() {
        return 0;
    }

    public TIMElem getElement(int i) {
        return null;
    }

    public String getMsgId() {
        return "";
    }

    public long getMsgUniqueId() {
        return 0;
    }

    public TIMUserProfile getSenderProfile() {
        return new TIMUserProfile();
    }
}
