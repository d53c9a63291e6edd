package com.alvozo.z.common;

import android.content.Context;
import android.content.Intent;

/** Restarts the app: KillSelfService relaunches it after this process is killed. */
public class RestartAppTool {

    public static void restartAPP(Context context) {
        Intent intent = new Intent(context, KillSelfService.class);
        intent.putExtra("PackageName", context.getPackageName());
        intent.putExtra("Delayed", 2000L);
        context.startService(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
