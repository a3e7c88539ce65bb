/*
 * Resumes a waiting coroutine with the loaded class-member list, which may be empty.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.school.ClassMemberEntity

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/**
 * 课程成员
 */
class ClassMembersResumer(private val continuation: CancellableContinuation<List<ClassMemberEntity>>)
    : (List<ClassMemberEntity>) -> Unit {

    override fun invoke(list: List<ClassMemberEntity>) {
        // Skips the resume once the continuation is cancelled or already resumed.
        if (continuation.isActive) {
            continuation.resume(list)
        }
    }

}
