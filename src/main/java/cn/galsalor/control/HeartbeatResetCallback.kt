/*
 * Zeroes the heartbeat count on any reply or when not checked in; a null reply while checked in
 * leaves the count unchanged.
 */
package cn.galsalor.control

import cn.galsalor.protocol.basic.ServiceNameReceivedBody

class HeartbeatResetCallback(private val timer: HeartbeatTimer) : (ServiceNameReceivedBody?) -> Unit {

  override fun invoke(p1: ServiceNameReceivedBody?) {
    // 未签到或收到应答时重置计数
    if (!timer.controller.isCheckIn() || p1 != null) {
      timer.controller.heartbeatCount.set(0)
    }
  }

}
