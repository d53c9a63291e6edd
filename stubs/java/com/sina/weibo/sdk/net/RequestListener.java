/* Stand-in for the old microblog SDK's RequestListener: the answer callback of a microblog API request. */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/** Receives the answer (a JSON string) of a microblog request, or its failure. */
public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
