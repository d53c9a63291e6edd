/* Stand-in for the old IM SDK's TIMCustomElem. */
package com.tencent;

/** App-defined element: data, description and extension. */
public class TIMCustomElem extends TIMElem {

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    private byte[] mData = new byte[0];
    private String mDesc = "";

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public byte[] getExt() {
        return new byte[0];
    }
}
