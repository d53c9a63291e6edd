/* Stand-in for the old IM SDK's TIMFaceElem. */
package com.tencent;

/** Emoji element: its index and data. */
public class TIMFaceElem extends TIMElem {

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }

    public int getIndex() {
        return 0;
    }

    public byte[] getData() {
        return new byte[0];
    }
}
