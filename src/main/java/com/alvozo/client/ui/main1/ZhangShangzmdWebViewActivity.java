package com.alvozo.client.ui.main1;

import com.alvozo.client.ui.main.WebViewActivity;

/**
 * The mobile portal opened from the home modules: a web page with the "title" and "url" extras, as WebViewActivity.
 */
public class ZhangShangzmdWebViewActivity extends WebViewActivity {
}
