/*
 * Watches incoming messages for a cluster member id list response and ignores every other type.
 * job, controller and callback are lateinit and must be set before invoke.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.cluster.ClusterMemberIdListResponse
import kotlinx.coroutines.Job

class AtMessageIdsListener : (ReceivedMessage) -> Unit {

                        lateinit var job : Job

                        lateinit var controller: ChatController

                        lateinit var callback : (ReceivedMessage?) -> Unit

                        override fun invoke (message: ReceivedMessage) {

                            if (message !is ClusterMemberIdListResponse) {
                                return
                            }

                            // The listener only acts while job is active. Cancelling job here
                            // means any later duplicate response is dropped.
                            if (job.isActive) {

                                controller.logInfo("<= @消息ID集合 code:${message.getResultCode()}")

                                job.cancel()
                                callback.invoke(message as ClusterMemberIdListResponse)

                            }
                        }
                    }
