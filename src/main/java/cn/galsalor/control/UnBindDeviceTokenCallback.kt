/*
 * Sends a request to unbind one push platform token, wrapped as a single-element list, on the
 * connection passed in.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa.ClientConnection
import cn.galsalor.protocol.basic.PushPlatformTokenInfo
import cn.galsalor.protocol.basic.UnBindDeviceTokenSend
import cn.galsalor.utils.AccountUtils

class UnBindDeviceTokenCallback(private val info: PushPlatformTokenInfo) : (ClientConnection) -> Unit {
    override fun invoke(p1: ClientConnection) {
        val body = UnBindDeviceTokenSend(listOf(info))
        // The call id is the login id read at send time, not when the callback was built.
        p1.sendRequest(50790434, callId = AccountUtils.getCurrentLoginId(), body = body)
    }
}
