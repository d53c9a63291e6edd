package com.alvozo.client.ui.main1;

import com.alvozo.client.ui.main2.NoticeActivity;

/**
 * The user's messages from the account screen: the push notice list of NoticeActivity.
 */
public class MessageActivity extends NoticeActivity {
}
