/*
 * Resumes a suspended caller with the SchoolEntity once it is delivered, dropping it if the
 * continuation was cancelled or already resumed.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.school.SchoolEntity

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class SchoolInfoResumer(private val continuation: CancellableContinuation<SchoolEntity>) : (SchoolEntity) -> Unit {

    override fun invoke(entity: SchoolEntity) {
        if(continuation.isActive) {
            continuation.resume(entity)
        }
    }
}
