/*
 * Resumes a waiting coroutine with a received class-member response.
 */
package cn.galsalor.control

import cn.galsalor.medusa.codec.ReceivedMessage
import cn.galsalor.protocol.school.ClassMemberResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/**
 * 课程集合信息
 */
class ClassInfosResumer(private val continuation: CancellableContinuation<ReceivedMessage?>)
    : (ReceivedMessage?) -> Unit {

    override fun invoke(answer: ReceivedMessage?) {
        // Only a ClassMemberResponse resumes the coroutine; null or any other message leaves it
        // suspended until cancellation or a later matching call.
        if (answer is ClassMemberResponse) {
            if (continuation.isActive) {
                continuation.resume(answer)
            }
        }
    }

}
