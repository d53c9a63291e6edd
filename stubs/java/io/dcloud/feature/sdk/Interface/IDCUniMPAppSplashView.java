/* Stand-in for the mini-program SDK's IDCUniMPAppSplashView: the splash view a host app supplies. */
package io.dcloud.feature.sdk.Interface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Builds the splash shown while a mini program starts, and removes it afterwards. */
public interface IDCUniMPAppSplashView {
    View getSplashView(Context context, String s, String s1, String s2);

    void onCloseSplash(ViewGroup viewGroup);
}
