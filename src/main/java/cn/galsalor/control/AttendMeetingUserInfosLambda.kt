/*
 * Fetches a meeting's attendee list through the controller, then resolves each member uid to user
 * info, one lookup after another.
 */
package cn.galsalor.control

import cn.galsalor.storage.database.entity.user.UserGeneralEntity

class AttendMeetingUserInfosLambda(
    private val controller: MeetingController,
    private val schoolId: Long, private val classId: Long, private val courseId: Long
) {
    suspend operator fun invoke(): List<UserGeneralEntity?> {
        val attendMembers = controller.attendMembers(schoolId, classId, courseId)
        return attendMembers.map {
            // Null lookups are kept, so positions match the member list.
            userControllerSuspend { user ->
                user.userInfo(it.memberUid)
            }
        }
    }
}
