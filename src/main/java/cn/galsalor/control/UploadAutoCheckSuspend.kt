/*
 * Sends an auto-check record through the client repository, combining the current login id with
 * the course, room, check and status fields fixed at construction.
 */
package cn.galsalor.control

import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.utils.AccountUtils
import kotlinx.coroutines.CoroutineScope

class UploadAutoCheckSuspend(
    private val courseType: Int,
    private val courseId: Long,
    private val roomType: Int,
    private val roomName: String,
    private val checkType: Int,
    private val checkValue: String,
    private val status: Int,
    private val remark: String
) {
    /**
     * The login id is read on each call, so it reflects whoever is logged in when the upload runs,
     * not when the object was built.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val repository = RemoteRepositoryManager.clientRepository
        val result = repository.uploadAutoCheck(
            AccountUtils.getCurrentLoginId(),
            courseType,
            courseId,
            roomType,
            roomName,
            checkType,
            checkValue,
            status,
            remark
        )
    }
}
