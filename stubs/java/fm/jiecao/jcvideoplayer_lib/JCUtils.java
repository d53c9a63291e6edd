/* Stand-in for the list video player library's JCUtils. */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;

/** Size helpers of the video player. */
public class JCUtils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
