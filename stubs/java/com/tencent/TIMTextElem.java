/* Stand-in for the old IM SDK's TIMTextElem. */
package com.tencent;

/** Text element. */
public class TIMTextElem extends TIMElem {

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }

    private String mText = "";

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
