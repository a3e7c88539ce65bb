/*
 * Takes an OnlineCountInfo on whatever thread delivers it and passes it to the optional callback
 * inside a coroutine launched on the Main dispatcher of the SchoolController scope.
 */
package cn.galsalor.control

import cn.galsalor.entity.OnlineCountInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 得到在线人数后切换到主线程回调
 */
class OnlineCountLauncher(
    private val controller: SchoolController,
    private val callback: ((OnlineCountInfo) -> Unit)?
): (OnlineCountInfo)->Unit {
    override fun invoke(info: OnlineCountInfo) {
        // A null callback still launches a coroutine, which then does nothing.
        controller.launch(Dispatchers.Main) {
            callback?.invoke(info)
        }
    }
}
