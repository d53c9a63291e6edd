/* Stand-in for the old IM SDK's TIMImage: no download happens. */
package com.tencent;

/** One size of an image of a message. */
public class TIMImage {

    public TIMImageType getType() {
        return TIMImageType.Original;
    }

    public String getUuid() {
        return "";
    }

    /** Would download the image to path; nothing is fetched and the callback is not called. */
    public void getImage(String path, TIMCallBack callBack) {
    }
}
