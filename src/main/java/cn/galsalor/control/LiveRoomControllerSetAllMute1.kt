/*
 * Turns the reply to an all-members mute default-settings update into a success flag for the
 * caller's callback.
 */
package cn.galsalor.control

import cn.galsalor.protocol.liveroom.UpdateDefaultSettingsReceived

internal class LiveRoomControllerSetAllMute1(private val callback: Function1<Boolean,Unit>) : (UpdateDefaultSettingsReceived?)->Unit {
    override fun invoke(it: UpdateDefaultSettingsReceived?) {
        // A null reply never reaches the callback, so the caller gets no answer in that case.
        if (it != null) {
            callback.invoke(it.resultCode == it.SUCCESS_CODE);
        }
    }
}
