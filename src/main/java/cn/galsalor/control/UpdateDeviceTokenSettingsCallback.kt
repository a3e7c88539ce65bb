/*
 * Builds and sends a request changing one setting of a push platform token, pairing the token with
 * the setting byte and its value.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa.ClientConnection
import cn.galsalor.protocol.basic.PushPlatformTokenInfo
import cn.galsalor.protocol.basic.PushPlatformTokenSettingsInfo
import cn.galsalor.protocol.basic.UpdateDeviceTokenSettingsSend
import cn.galsalor.utils.AccountUtils

class UpdateDeviceTokenSettingsCallback(private val info: PushPlatformTokenInfo, private val settings: Byte, private val value: Int) : (ClientConnection) -> Unit {

    override fun invoke(p1: ClientConnection) {
        val settingsInfo = listOf(PushPlatformTokenSettingsInfo(info, settings, value))
        val body = UpdateDeviceTokenSettingsSend(AccountUtils.getCurrentLoginId(), settingsInfo)
        // The current login id is read twice, once for the body and once as call id, both at send
        // time.
        p1.sendRequest(50790436, callId = AccountUtils.getCurrentLoginId(), body = body)
    }
}
