/*
 * A function object run with a client connection. Invoking it sends requestType and attaches a new
 * BasicNetInfoFilter whose outer points back here. requestType must be set before invoke, and the
 * filter reaches the remaining lateinit fields through outer.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.codec.MedusaRequestBuilder
import cn.galsalor.protocol.basic.ClientNetInfoReceived
import kotlinx.coroutines.Job

/**
 * 基础网关信息请求: sends the request on the connection; BasicNetInfoFilter hands the first
 * ClientNetInfoReceived before the timeout to callback.
 */
class BasicNetInfoRequest : (Medusa.ClientConnection) -> Unit {

  lateinit var controller: BasicController
  lateinit var requestType: MedusaRequestBuilder
  lateinit var timeout: Job
  lateinit var callback: (ClientNetInfoReceived?) -> Unit

  override fun invoke(connection: Medusa.ClientConnection) {
    connection.sendRequest(requestType, callback = BasicNetInfoFilter().also { it.outer = this })
  }

}
