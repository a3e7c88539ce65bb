/*
 * Chooses between the local default skin and a network skin, based on a SkinLiteInfo result. In
 * both paths the loaded skin is passed to the callback first and then stored in
 * ChatSettings.cachedSkin. The actual loading goes through the current room's liveRoomController.
 */
package cn.galsalor.liveroom

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.Skin
import cn.galsalor.entity.SkinLiteInfo
import cn.galsalor.liveroom.entity.RoomBasicCompat
import app.evaluate.ChatSettings

class SkinInfoCallback(private val schoolId: Long, private val callback: (Skin) -> Unit) :
    Function1<CallbackResult<SkinLiteInfo>, Unit> {

    override fun invoke(result: CallbackResult<SkinLiteInfo>) {
        ChatSettings.logger.info("result = ${result.result}  ${result.msg}")
        // Falls back to the local default when the result code is not 1, data is null or skinId is
        // 0.
        if (result.result != 1
            ||
            result.data == null
            ||
            result.data?.skinId == 0) {  //默认皮肤和网络错误  我们提供默认皮肤
            val localCallback = LocalSkinCallback(callback = {
                ChatSettings.logger.info("loadLocalSkin = ")
                callback(it)
                ChatSettings.cachedSkin = it
            })
            // If there is no current room or controller, nothing loads and the callback never
            // fires.
            RoomBasicCompat.current()?.liveRoomController?.getLocalDefaultSkin(localCallback)
        } else {
            result.data?.run {
                val loadNetSkin =
                    NetSkinInfoCallback({
                        ChatSettings.logger.info("loadNetSkinInfo = ")
                        callback(it)
                        ChatSettings.cachedSkin = it
                    })

                // skinId must be non-null here, or the !! throws.
                RoomBasicCompat.current()?.liveRoomController?.getSkinInfo(
                    schoolId,
                    skinId!!,
                    loadNetSkin
                )
            }
        }

    }
}
