/*
 * Resolves each attendee uid of one meeting to user info in turn, like the nullable variant, but
 * returns only found users.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.user.UserGeneralEntity

class AttendUsersLambda(
    private val controller: MeetingController,
    private val schoolId: Long, private val classId: Long, private val courseId: Long
) {
    suspend operator fun invoke(): List<UserGeneralEntity> {
        val attendMembers = controller.attendMembers(schoolId, classId, courseId)
        // Attendees whose lookup yields null are dropped, so result indexes may not line up with
        // members.
        return attendMembers.map {
            userControllerSuspend { user ->
                user.userInfo(it.memberUid)
            }
        }.mapNotNull { it }
    }
}
