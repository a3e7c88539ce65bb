/*
 * Lifecycle observer that mirrors a Boolean loading flag onto its activity. It logs each value,
 * shows the progress indicator on true, and dismisses it on false or null.
 */
package app.liveroom.observer;

import androidx.lifecycle.Observer;

import cn.galsalor.liveroom.base.BaseActivity;
import cn.galsalor.liveroom.base.BindProgressIsShown;

public final class ActivityProgressObserver<T> implements Observer {
    public final BaseActivity activity;

    public ActivityProgressObserver(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onChanged(Object t) {
        final Boolean bool = (Boolean) t;
        this.activity.logger.debug(new BindProgressIsShown(bool));
        if (bool == null || !bool) {
            this.activity.dismissLoading();
        } else {
            // Both arguments take their defaults (cancelable, the "please wait" text).
            this.activity.showProgress();
        }
    }
}
