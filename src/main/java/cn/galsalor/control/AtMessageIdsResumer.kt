/*
 * Resumes a suspended coroutine with the member id list response it is given; continuation must be
 * assigned before invoke.
 */
package cn.galsalor.control

import cn.galsalor.protocol.cluster.ClusterMemberIdListResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class AtMessageIdsResumer : (ClusterMemberIdListResponse) -> Unit {

                        lateinit var continuation : CancellableContinuation<ClusterMemberIdListResponse>

                        override fun invoke (response: ClusterMemberIdListResponse) {
                            // Resuming twice throws IllegalStateException, and this check keeps a
                            // late or repeated response from doing that.
                            if (continuation.isActive) { // 注意，此处需要判断协程是否是激活的
                                continuation.resume(response)
                            }
                        }
                    }
