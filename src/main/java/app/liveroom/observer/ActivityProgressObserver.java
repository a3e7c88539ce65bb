package app.liveroom.observer;

import androidx.lifecycle.Observer;

import cn.galsalor.liveroom.base.BaseActivity;
import cn.galsalor.liveroom.base.BaseActivity$bindProgress$1$1;

/**
 * Drives the host activity's loading indicator from a Boolean LiveData value.
 */
public final class ActivityProgressObserver<T> implements Observer {
    public final BaseActivity activity;

    public ActivityProgressObserver(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onChanged(Object t) {
        final Boolean bool = (Boolean) t;
        this.activity.logger.debug(new BaseActivity$bindProgress$1$1(bool));
        if (bool == null || !bool) {
            // A null value counts as false, so the indicator is dismissed.
            this.activity.dismissLoading();
        } else {
            // Mask 3 makes both leading arguments take their defaults, so false and null are
            // placeholders.
            BaseActivity.showProgress$default(this.activity, false, null, 3, null);
        }
    }
}
