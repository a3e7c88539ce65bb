/*
 * Turns the reply to the all-members stage setting update into a Boolean for the callback.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.UpdateDefaultSettingsReceived

/**
 * 设置全体上麦设置
 */
internal class LiveRoomControllerSetAllStage1(private val callback:(Boolean)->Unit):(UpdateDefaultSettingsReceived?)->Unit  {
    override fun invoke(it: UpdateDefaultSettingsReceived?) {
        // Null replies are dropped without a callback; otherwise the result is true only when
        // resultCode equals SUCCESS_CODE.
        it?.let {
            callback.invoke(it.resultCode == it.SUCCESS_CODE)
        }
    }
}
