package com.alvozo.client.ui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives incoming SMS (android.provider.Telephony.SMS_RECEIVED) and hands the verification code
 * found in them (4 to 6 digits) to the screen that waits for one.
 */
public class SmsReciver extends BroadcastReceiver {

    /**
     * A screen that fills in a received verification code.
     */
    public interface CodeCallback {
        void onGetCode(String code);
    }

    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    private static CodeCallback sCallback;

    /**
     * The screen to receive codes; null when none waits.
     */
    public static void setCallback(CodeCallback callback) {
        sCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (sCallback == null) {
            return;
        }
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            Matcher m = CODE.matcher(message.getMessageBody());
            if (m.find()) {
                sCallback.onGetCode(m.group());
                return;
            }
        }
    }
}
