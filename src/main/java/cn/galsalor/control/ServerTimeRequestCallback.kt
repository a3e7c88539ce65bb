package cn.galsalor.control

import cn.galsalor.medusa.Medusa.ClientConnection
import cn.galsalor.protocol.basic.ServiceTimeSend

/**
 * Stateless, so one shared instance serves every call, and each request goes out encrypted.
 */
object ServerTimeRequestCallback : (ClientConnection) -> Unit {
    override fun invoke(p1: ClientConnection) {
        // the command id is the raw value of this resource constant
        p1.sendRequest(cmd = android.R.string.VideoView_error_text_unknown, body = ServiceTimeSend())
    }
}
