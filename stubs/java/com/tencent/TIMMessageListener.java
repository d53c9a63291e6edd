/* Stand-in for the old IM SDK's TIMMessageListener. */
package com.tencent;

import java.util.List;

/** Receives new IM messages. */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
