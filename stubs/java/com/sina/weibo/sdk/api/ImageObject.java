/* Stand-in for the old microblog SDK's ImageObject: the picture of a post to share. */
package com.sina.weibo.sdk.api;

/** The picture of a shared post, as a local file. */
public class ImageObject {
    public String imagePath;
}
