/*
 * Logs a timeout for the @ message id request, then passes null to callback to signal that no
 * response arrived.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedMessage

class AtMessageIdsTimeout(private val controller: ChatController,
                           private val callback : (ReceivedMessage?) -> Unit) : () -> Unit {

                    override fun invoke () {
                        controller.logInfo("<= @消息ID集合 超时")
                        callback.invoke(null)
                    }
                }
