/*
 * Builds a log line from a received message's result code; the message must be a
 * ClientNetInfoReceived, or the cast throws.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.basic.ClientNetInfoReceived

class BasicNetInfoLogLabel(private val message: ReceivedMessage) : () -> String {

  override fun invoke(): String {
    val body = message as ClientNetInfoReceived
    return StringBuilder("<- Basic网关信息 ").append(body.resultCode).toString()
  }

}
