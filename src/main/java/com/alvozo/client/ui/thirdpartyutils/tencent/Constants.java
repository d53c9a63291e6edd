/*
 * Holds shared string keys and the QQ and WeChat package names as mutable public static fields.
 */
package com.alvozo.client.ui.thirdpartyutils.tencent;

public class Constants {


    public static String SHARE_KEY = "alvozo_news_share";


    public static String TITLES_REFRESH = "titles_refresh";


    public static String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

    public static String WECHAT_PACKAGE_NAME = "com.tencent.mm";

}
