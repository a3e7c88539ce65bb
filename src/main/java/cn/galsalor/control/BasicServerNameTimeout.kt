/*
 * Handles a service name timeout by logging a warning and passing null to callback, which marks
 * that no reply came.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedMessage

class BasicServerNameTimeout : () -> Unit {

  lateinit var controller: BasicController
  lateinit var callback: (ReceivedMessage?) -> Unit

  override fun invoke() {
    controller.logWarn("<- 接入服务名称 超时")
    callback(null)
  }

}
