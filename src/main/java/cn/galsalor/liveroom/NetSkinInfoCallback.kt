/*
 * Unwraps a CallbackResult of SkinInfo and forwards the skin only when data is non-null; otherwise
 * the callback is never invoked.
 */
package cn.galsalor.liveroom

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.Skin
import cn.galsalor.entity.SkinInfo

class NetSkinInfoCallback(private val callback: (Skin) -> Unit) :
    Function1<CallbackResult<SkinInfo>, Unit> {

    override fun invoke(skinResult: CallbackResult<SkinInfo>) {
        skinResult.data?.let {
            callback(it.skin)
        }
    }
}
