/*
 * Hands a freshly built default skin info to the callback on the main dispatcher.
 */
package cn.galsalor.control

import cn.galsalor.entity.SkinInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun getLocalDefaultSkin(callback: (skin: SkinInfo?) -> Unit) {
    val skinInfo = SkinInfo()

    // The callback runs on Main and never gets null here.
    withContext(Dispatchers.Main) {
        callback.invoke(skinInfo)
    }
}
