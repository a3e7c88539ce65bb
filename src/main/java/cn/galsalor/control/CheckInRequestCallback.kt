/*
 * Defers a check-in request: the request builder and body are captured now and sent on whichever
 * connection the callback later receives.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa.ClientConnection
import cn.galsalor.medusa.codec.MedusaRequestBuilder
import cn.galsalor.protocol.basic.CheckInSendBody

class CheckInRequestCallback(
        private val builder: MedusaRequestBuilder,
        private val body: CheckInSendBody
) : (ClientConnection) -> Unit {
    override fun invoke(p1: ClientConnection) {
        p1.sendRequest(builder, body)
    }
}
