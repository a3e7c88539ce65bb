/*
 * Lifecycle observer that shows each emitted String as a toast. The activity is stored but not
 * used in onChanged.
 */
package app.liveroom.observer;

import androidx.lifecycle.Observer;

import cn.galsalor.commonview.utils.ToastUtils;
import cn.galsalor.liveroom.base.BaseActivity;

public final class ActivityToastObserver<T> implements Observer {
    public final BaseActivity activity;

    public ActivityToastObserver(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onChanged(Object t) {
        String message = (String) t;
        ToastUtils.show(message);
    }
}
