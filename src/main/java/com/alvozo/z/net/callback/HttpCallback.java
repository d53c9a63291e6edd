package com.alvozo.z.net.callback;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

/** xUtils request callback with empty defaults; subclasses override what they need. */
public class HttpCallback<T> implements Callback.CommonCallback<T> {

    @Override
    public void onSuccess(T result) {
    }

    /** Logs the error. */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtil.e(String.valueOf(ex.getMessage()), ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
