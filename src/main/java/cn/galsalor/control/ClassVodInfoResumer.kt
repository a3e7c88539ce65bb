/*
 * Resumes a waiting coroutine with the loaded on-demand class entity or null.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.school.ClassVodEntity

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/**
 * 课程点播信息
 */
class ClassVodInfoResumer(private val continuation: CancellableContinuation<ClassVodEntity?>)
    : (ClassVodEntity?) -> Unit {

    override fun invoke(entity: ClassVodEntity?) {
        // Guard so a call after cancellation or a second call does not throw.
        if (continuation.isActive) {
            continuation.resume(entity)
        }
    }

}
