/*
 * Passes a ClientNetInfoReceived to outer's callback and logs its result code, but only while
 * outer's timeout job is still active.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.basic.ClientNetInfoReceived

class BasicNetInfoFilter : (ReceivedMessage) -> Unit {

  lateinit var outer: BasicNetInfoRequest

  override fun invoke(msg: ReceivedMessage) {
    if (msg is ClientNetInfoReceived && outer.timeout.isActive) {
      // Cancelling first makes any later reply fail the check, so the callback runs once.
      outer.timeout.cancel()
      outer.controller.logInfo(StringBuilder("<- Basic网关信息 ").append(msg.resultCode).toString())
      outer.callback(msg)
    }
  }

}
