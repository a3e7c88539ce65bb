/*
 * Resumes the suspended set-disturb call with the returned config or null, and only while its
 * continuation is still active, so a cancelled caller is left alone.
 */
package cn.galsalor.control

import cn.galsalor.protocol.basic.UserDisturbReceived
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class SetDisturbConfigCallback(
    private val continuation: CancellableContinuation<UserDisturbReceived?>
) : (UserDisturbReceived?) -> Unit {

    override fun invoke(tokens: UserDisturbReceived?) {
        continuation.run {
            if (isActive) resume(tokens)
        }
    }
}
