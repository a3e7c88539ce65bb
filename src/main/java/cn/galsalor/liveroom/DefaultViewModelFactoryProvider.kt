/*
 * Supplies the activity's default ViewModelProvider.Factory as a function value, reading it again
 * on each invocation.
 */
package cn.galsalor.liveroom

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * 一个provider用于获取默认的viewModelFactory
 */
class DefaultViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
