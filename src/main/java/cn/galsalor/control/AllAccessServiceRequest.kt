/*
 * Sends a request with accessRequest as its body and asks for a reply; accessRequest must be set
 * before the connection invokes this.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.protocol.basic.AllAccessServiceSend

/**
 * 请求全部接入服务
 */
class AllAccessServiceRequest : (Medusa.ClientConnection) -> Unit {

  lateinit var accessRequest: AllAccessServiceSend

  override fun invoke(p1: Medusa.ClientConnection) {
    p1.sendRequest(android.R.style.Theme_Black_NoTitleBar, needResponse = true, body = accessRequest)
  }

}
