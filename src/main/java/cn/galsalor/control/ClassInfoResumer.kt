/*
 * Resumes a waiting coroutine with the loaded class entity, which may be null when nothing was
 * found.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.school.ClassEntity

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/**
 * 课程信息
 */
class ClassInfoResumer(private val continuation: CancellableContinuation<ClassEntity?>) : (ClassEntity?) -> Unit {

    override fun invoke(entity: ClassEntity?) {
        // Guards against resuming a cancelled or already-resumed continuation.
        if (continuation.isActive) {
            continuation.resume(entity)
        }
    }


}
