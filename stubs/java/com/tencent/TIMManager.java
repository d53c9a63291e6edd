/* Stand-in for the old IM SDK's TIMManager: no IM service behind it; a test hands messages to deliver() as the service would. */
package com.tencent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** IM entry point; init does nothing, listeners are kept for deliver(). */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    private final List<TIMMessageListener> mListeners = new ArrayList<>();

    public void addMessageListener(TIMMessageListener listener) {
        mListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        mListeners.remove(listener);
    }

    /** Hands new messages to every listener, as the IM service does when they arrive. */
    public void deliver(List<TIMMessage> msgs) {
        for (TIMMessageListener listener : new ArrayList<>(mListeners)) {
            listener.onNewMessages(msgs);
        }
    }
}
