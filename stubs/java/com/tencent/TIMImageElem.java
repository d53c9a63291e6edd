/* Stand-in for the old IM SDK's TIMImageElem. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Image element: the image in its sizes. */
public class TIMImageElem extends TIMElem {

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    public List<TIMImage> getImageList() {
        return new ArrayList<>();
    }
}
