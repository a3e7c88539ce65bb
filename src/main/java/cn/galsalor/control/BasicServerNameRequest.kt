/*
 * Sends requestType over the connection and handles each reply. A ServiceNameReceivedBody that
 * arrives while timeoutJob is active cancels that job, is logged at debug level and is passed to
 * callback. All four properties must be set before invoke.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa
import cn.galsalor.medusa.codec.MedusaRequestBuilder
import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.basic.ServiceNameReceivedBody
import kotlinx.coroutines.Job

class BasicServerNameRequest : (Medusa.ClientConnection) -> Unit {

  lateinit var controller: BasicController
  lateinit var requestType: MedusaRequestBuilder
  lateinit var timeoutJob: Job
  lateinit var callback: (ReceivedMessage?) -> Unit

  override fun invoke(connection: Medusa.ClientConnection) {
    connection.sendRequest(requestType) {
      // Once the job is cancelled, any later reply fails this check and is dropped.
      if (it is ServiceNameReceivedBody && timeoutJob.isActive) {
        timeoutJob.cancel()
        controller.logDebug(BasicServerNameResultLabel(it))
        callback(it)
      }
    }
  }

}
