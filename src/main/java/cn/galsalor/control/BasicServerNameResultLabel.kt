/*
 * Builds a log line with the result code of a service name reply; any other message type makes the
 * cast throw.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.basic.ServiceNameReceivedBody

class BasicServerNameResultLabel(private val message: ReceivedMessage) : () -> String {

  override fun invoke(): String {
    val p = message as ServiceNameReceivedBody
    return StringBuilder("<- 接入服务名称 ").append(p.resultCode).toString()
  }

}
