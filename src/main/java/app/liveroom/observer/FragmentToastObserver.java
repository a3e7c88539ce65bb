/*
 * Lifecycle observer that shows each emitted String as a toast. The fragment is stored but not
 * used in onChanged.
 */
package app.liveroom.observer;

import androidx.lifecycle.Observer;

import cn.galsalor.commonview.utils.ToastUtils;
import cn.galsalor.liveroom.base.BaseFragment;

public final class FragmentToastObserver<T> implements Observer {
    public final BaseFragment fragment;

    public FragmentToastObserver(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void onChanged(Object t) {
        String message = (String) t;
        ToastUtils.show(message);
    }
}
