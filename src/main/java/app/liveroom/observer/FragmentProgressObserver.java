/*
 * Lifecycle observer that mirrors a Boolean loading flag onto the activity hosting its fragment.
 * True shows progress, and false or null dismisses it.
 */
package app.liveroom.observer;

import androidx.lifecycle.Observer;

import cn.galsalor.liveroom.base.BaseActivity;
import cn.galsalor.liveroom.base.BaseFragment;

public final class FragmentProgressObserver<T> implements Observer {
    public final BaseFragment fragment;

    public FragmentProgressObserver(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void onChanged(Object t) {
        final Boolean bool = (Boolean) t;
        if (bool == null || !bool) {
            // The fragment may have no activity, for example when it is not attached. In that case
            // the value is ignored.
            BaseActivity activity = this.fragment.getBaseActivity();
            if (activity != null) {
                activity.dismissLoading();
            }
        } else {
            BaseActivity activity = this.fragment.getBaseActivity();
            if (activity != null) {
                activity.showProgress();
            }
        }
    }
}
