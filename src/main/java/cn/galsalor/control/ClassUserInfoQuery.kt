/*
 * Fetches general user info for every record in an attendance list response by collecting each
 * record's uid into one LongArray for a single UserController call.
 */
package cn.galsalor.control

import cn.galsalor.protocol.school.AttendanceListResponse
import cn.galsalor.storage.database.entity.user.UserGeneralEntity

class ClassUserInfoQuery(
    private val response: AttendanceListResponse,
) : (UserController) -> List<UserGeneralEntity> {
    override fun invoke(controller: UserController): List<UserGeneralEntity> {
        return controller.getUserGeneralInfo(response.records.map { it.uid }.toLongArray())
    }
}
