/*
 * Supplies the activity's ViewModelStore as a function value, read again on every invocation.
 */
package cn.galsalor.liveroom

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * 一个获取默认的ViewModelStore的类
 */
class ViewModelStoreProvider(private val activity: ComponentActivity):() -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
