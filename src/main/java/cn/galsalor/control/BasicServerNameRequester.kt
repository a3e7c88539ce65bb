/*
 * Sends the access service name request with no body and asks for a reply.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa

object BasicServerNameRequester : (Medusa.ClientConnection) -> Unit {

  override fun invoke(p1: Medusa.ClientConnection) {
    p1.sendRequest(android.R.string.selectAll, needResponse = true)
  }
}
