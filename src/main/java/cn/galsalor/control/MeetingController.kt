/*
 * Gives meeting screens suspend access to meeting lists, attendees and online counts through the
 * school controller, and calls the remote meeting repository for minutes-class ids and share-link
 * entry methods. A null school-controller result becomes an empty list. The current user id is
 * read at construction and again in onInit.
 */
package cn.galsalor.control

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.MeetingEnterMethod
import cn.galsalor.entity.OnlineCountInfo
import cn.galsalor.http.RemoteRepositoryManager
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.school.ClassMemberEntity
import cn.galsalor.utils.AccountUtils

class MeetingController : BaseController() {
    /**
     * MeetingMinuteLessonsLambda reads this when fetching class ids; only this class can change
     * it.
     */
    internal var currentUserId: Long = AccountUtils.getCurrentLoginId()
        private set

    override fun onInit() {
        // Re-read so the id reflects the login at init time, not only at construction.
        currentUserId = AccountUtils.getCurrentLoginId()
        logInfo("Contacts Controller initialized with User $currentUserId")
    }

    @Deprecated(message = "废弃", replaceWith = ReplaceWith(expression = "attendMembers"))
    suspend fun getAttendMeetingMembers(
        schoolId: Long, classId: Long, courseId: Long
    ): List<ClassMemberEntity> {
        return schoolControllerSuspend {
            classMembers(
                schoolId, classId, courseId, 0
            )
        } ?: emptyList()
    }

    suspend fun getMeetingOnlineCountInfo(
        schoolId: Long, classId: Long, courseId: Long
    ) :OnlineCountInfo? {
        // Unlike the other methods, this calls the stored school controller directly, so the
        // result is null when none is set.
        return ControlFactory.mSchoolController?.getClassOnlineCountInfo(schoolId, classId, courseId)
    }

    suspend fun effectiveMeetings(): List<ClassEntity> =
        schoolControllerSuspend { effectiveMeetings() } ?: emptyList()

    suspend fun historyMeetings(
        anchorCid: Long,
        limit: Long
    ): List<ClassEntity> = schoolControllerSuspend {
        historyMeetings(anchorCid, limit)
    } ?: emptyList()

    suspend fun attendMembers(
        schoolId: Long, classId: Long, courseId: Long
    ): List<ClassMemberEntity> {
        return schoolControllerSuspend {
            classMembers(
                schoolId, classId, courseId, 0
            )
        } ?: emptyList()
    }

    suspend fun  fetchClassIds(userId: Long,classIds:String) : CallbackResult<List<Long>>{
        // classIds holds a JSON-encoded id array, as built in MeetingMinuteLessonsLambda.
        return RemoteRepositoryManager.meetingRepository.getMeetingMinutesClass(userId,classIds)
    }

    /**
     * 会议入会方式 (分享链接)
     */
    fun getMeetingEnterMethod(sid: Long, courseId: Long, cid: Long, callback: (CallbackResult<MeetingEnterMethod>) -> Unit) {
        RemoteRepositoryManager.meetingRepository.getMeetingEnterMethod(sid, courseId, cid, callback)
    }

}
