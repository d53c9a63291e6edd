/* Stand-in for the old IM SDK's TIMElem: one part of a message. */
package com.tencent;

/** One element of an IM message. */
public abstract class TIMElem {
    public abstract TIMElemType getType();
}
