/* Stand-in for the old IM SDK's TIMMessage: a message with its chat room, sender and elements. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** An IM message: its conversation, sender and elements. */
public class TIMMessage {
    private static long sNextId;
    private final long mId = ++sNextId;
    private final TIMConversation mConversation;
    private final TIMUserProfile mSender;
    private final List<TIMElem> mElems = new ArrayList<>();

    public TIMMessage() {
        this("", "", "");
    }

    /** A message received in the chat room peer from the sender of that nickname and avatar. */
    public TIMMessage(String peer, String nickName, String faceUrl) {
        mConversation = new TIMConversation(peer);
        mSender = new TIMUserProfile(nickName, faceUrl);
    }

    public int addElement(TIMElem elem) {
        mElems.add(elem);
        return 0;
    }

    public TIMConversation getConversation() {
        return mConversation;
    }

    public int getElementCount() {
        return mElems.size();
    }

    public TIMElem getElement(int i) {
        return mElems.get(i);
    }

    public String getMsgId() {
        return String.valueOf(mId);
    }

    public long getMsgUniqueId() {
        return mId;
    }

    public TIMUserProfile getSenderProfile() {
        return mSender;
    }
}
