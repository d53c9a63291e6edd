/* Stand-in for the push SDK's JCommonService: an empty bound-less service the app subclasses. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Service the push SDK keeps alive; here it does nothing. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
