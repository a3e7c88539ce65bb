/*
 * Resumes a waiting coroutine with the list of effective meeting entities.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.school.ClassEntity

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/**
 * 有效会议
 */
class EffectiveMeetingsResumer(private val continuation: CancellableContinuation<List<ClassEntity>>)
    : (List<ClassEntity>) -> Unit {

    override fun invoke(list: List<ClassEntity>) {
        // Skips the resume when the continuation is no longer active.
        if (continuation.isActive) {
            continuation.resume(list)
        }
    }

}
