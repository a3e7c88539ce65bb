/*
 * Adapts a SkinInfo result into a plain Skin callback by passing its skin field straight through.
 */
package cn.galsalor.liveroom

import cn.galsalor.entity.Skin
import cn.galsalor.entity.SkinInfo

class LocalSkinCallback(private val callback: (Skin) -> Unit) : Function1<SkinInfo, Unit> {


    override fun invoke(localInfo: SkinInfo) {
        val skin = localInfo.skin
        callback(skin)
    }

}
