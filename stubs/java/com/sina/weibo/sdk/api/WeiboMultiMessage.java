/* Stand-in for the old microblog SDK's WeiboMultiMessage: the parts of a post to share. */
package com.sina.weibo.sdk.api;

/** A shared post: its text and its picture. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
