/*
 * Sends a connect request, passing only its request code.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa

object ConnectSendRequester : (Medusa.ClientConnection) -> Unit {
  override fun invoke(p1: Medusa.ClientConnection) {
    p1.sendRequest(android.R.string.cut)
  }
}
