/* Stand-in for the old IM SDK's TIMCustomElem. */
package com.tencent;

/** App-defined element: data, description and extension. */
public class TIMCustomElem extends TIMElem {

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    public byte[] getData() {
        return new byte[0];
    }

    public String getDesc() {
        return "";
    }

    public byte[] getExt() {
        return new byte[0];
    }
}
