package cn.galsalor.liveroom

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.Skin
import cn.galsalor.entity.SkinLiteInfo
import cn.galsalor.liveroom.entity.RoomBasicCompat
import room.skin.data.SkinStore

class SkinInfoCallback(private val classId: Long, private val callback: (Skin) -> Unit) :
    Function1<CallbackResult<SkinLiteInfo>, Unit> {

    override fun invoke(result: CallbackResult<SkinLiteInfo>) {
        SkinStore.logger.info("result = ${result.result}  ${result.msg}")
        // A failed result, missing data or skinId 0 all fall back to the local default skin.
        if (result.result != 1
            ||
            result.data == null
            ||
            result.data?.skinId == 0) {  //默认皮肤和网络错误  我们提供默认皮肤
            val localCallback = LocalSkinCallback(callback = {
                SkinStore.logger.info("loadLocalSkin = ")
                callback(it)
                SkinStore.cachedSkin = it
            })
            // With no current room or controller, no callback ever fires.
            RoomBasicCompat.helper.current()?.liveRoomController?.getLocalDefaultSkin(localCallback)
        } else {
            result.data?.run {
                val loadNetSkin =
                    NetSkinInfoCallback({
                        SkinStore.logger.info("loadNetSkinInfo = ")
                        callback(it)
                        SkinStore.cachedSkin = it
                    })

                // skinId must be non-null here or this throws.
                RoomBasicCompat.helper.current()?.liveRoomController?.getSkinInfo(
                    classId,
                    skinId!!,
                    loadNetSkin
                )
            }
        }

    }
}
