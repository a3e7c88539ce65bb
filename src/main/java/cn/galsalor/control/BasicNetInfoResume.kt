/*
 * Resumes a suspended coroutine with the received basic net info; continuation must be assigned
 * before invoke.
 */
package cn.galsalor.control

import cn.galsalor.protocol.basic.ClientNetInfoReceived
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 基础网关信息
 */
class BasicNetInfoResume : (ClientNetInfoReceived) -> Unit {

  lateinit var continuation: CancellableContinuation<ClientNetInfoReceived>

  override fun invoke(p1: ClientNetInfoReceived) {
    // Skips a continuation that is already cancelled or resumed, so it is not resumed a second
    // time.
    if (continuation.isActive) {
      continuation.resume(p1)
    }
  }

}
