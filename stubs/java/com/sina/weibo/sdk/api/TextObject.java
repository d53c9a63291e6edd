/* Stand-in for the old microblog SDK's TextObject: the text of a post to share. */
package com.sina.weibo.sdk.api;

/** The text of a shared post. */
public class TextObject {
    public String text;
}
