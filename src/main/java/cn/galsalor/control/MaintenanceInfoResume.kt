/*
 * Resumes the suspended coroutine with the received maintenance info; an inactive continuation is
 * skipped, so a cancelled or finished wait is not resumed again.
 */
package cn.galsalor.control

import cn.galsalor.protocol.basic.MaintenanceInfoReceived
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class MaintenanceInfoResume : (MaintenanceInfoReceived) -> Unit {

  lateinit var continuation: CancellableContinuation<MaintenanceInfoReceived>

  override fun invoke(p1: MaintenanceInfoReceived) {
    if (continuation.isActive) { continuation.resume(p1) }
  }

}
