/*
 * Resumes the waiting coroutine with the received LB net info, but only while the continuation is
 * active; set continuation before invoking.
 */
package cn.galsalor.control

import cn.galsalor.protocol.basic.ClientNetInfoReceived
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class LbNetInfoResume : (ClientNetInfoReceived) -> Unit {

  lateinit var continuation: CancellableContinuation<ClientNetInfoReceived>

  override fun invoke(p1: ClientNetInfoReceived) {
    if (continuation.isActive) {
      continuation.resume(p1)
    }
  }

}
