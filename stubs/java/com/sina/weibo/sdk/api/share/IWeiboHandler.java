/* Stand-in for the old microblog SDK's IWeiboHandler: holds the share-answer callback type. */
package com.sina.weibo.sdk.api.share;

/** Microblog share handlers. */
public interface IWeiboHandler {

    /** Receives the answer of a microblog share. */
    interface Response {
        void onResponse(BaseResponse response);
    }
}
