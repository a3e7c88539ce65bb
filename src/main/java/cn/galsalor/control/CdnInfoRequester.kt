/*
 * Sends a CDN info request with no body and asks for a reply.
 */
package cn.galsalor.control

import cn.galsalor.medusa.Medusa

object CdnInfoRequester : (Medusa.ClientConnection) -> Unit {
  override fun invoke(p1: Medusa.ClientConnection) {
    p1.sendRequest(android.R.string.search_go, needResponse = true)
  }
}
