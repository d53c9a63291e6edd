/*
 * Extends the JPush common service with no added or overridden behaviour.
 */
package com.alvozo.client.ui.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
