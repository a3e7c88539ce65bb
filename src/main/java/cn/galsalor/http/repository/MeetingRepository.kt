/*
 * Builds log messages for meeting requests and sends those requests through MeetingApi2. Each
 * request has message holder classes that implement () -> String, so logger.debug receives an
 * object, and the text is assembled only when invoke runs. A method first fills a holder and logs
 * it, then issues its call. getMeetingMinutesClass suspends on awaitResult for its answer, while
 * getMeetingEnterMethod passes its call and callback to enqueueRequest.
 */
package cn.galsalor.http.repository

import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.MeetingEnterMethod
import cn.galsalor.http.api.MeetingApi
import cn.galsalor.http.api.MeetingApi2
import cn.galsalor.http.api.MeetingRecordApi

/**
 * 会议通联接口
 */
class MeetingRepository(
    api: MeetingApi,
    recordApi: MeetingRecordApi,
    private val meetingApi: MeetingApi2
) : BaseRepository() {

    /**
     * Message holder for creating a meeting; sessionId defaults to 0, so a holder logged without
     * setting it reads "创建会议 sid:0". Its fields are mutable, so a fresh instance per log call, as
     * getMeetingEnterMethod creates, keeps one request's values out of another's message.
     */
    class CreateMeeting1 : () -> String {
        var sessionId: Long = 0
        override fun invoke() = "创建会议 sid:$sessionId"
    }

    /**
     * Produces exactly the same text as CreateMeeting1.
     */
    class CreateMeeting3 : () -> String {
        var sessionId: Long = 0
        override fun invoke() = "创建会议 sid:$sessionId"
    }

    /**
     * Carries both session and course ids and prints them in that order, e.g. 3 and 4 give "sid:3
     * courseId:4".
     */
    class GetMeetingMaxMemberNumber1 : () -> String {
        var sessionId: Long = 0
        var courseId: Long = 0
        override fun invoke() = "获取会议最大参会人数 sid:$sessionId courseId:$courseId"
    }

    class GetMeetingMaxMemberNumber3 : () -> String {
        var sessionId: Long = 0
        var courseId: Long = 0
        override fun invoke() = "获取会议最大参会人数 sid:$sessionId courseId:$courseId"
    }

    /**
     * Declared as an object because the message has no parameters, so one shared instance serves
     * every call without carrying values between them.
     */
    object GetMeetingMinutesClass1 : () -> String {
        override fun invoke(): String = "获取有会议纪要的课节"
    }

    object GetMeetingMinutesClass3 : () -> String {
        override fun invoke(): String = "获取有会议纪要的课节"
    }

    /**
     * 获取有会议纪要的课节
     *
     * @param sessionId
     * @param operatorUid
     * @return
     */
    suspend fun getMeetingMinutesClass(
        sessionId: Long,
        operatorUid: String
    ): CallbackResult<List<Long>> {
        // The holder is logged before the API call expression is evaluated, so the message appears
        // even if creating the call throws.
        logger.debug(GetMeetingMinutesClass3)
        // The call built here is handed to awaitResult, which this function suspends on, returning
        // its CallbackResult holding a list of Long ids.
        return awaitResult(meetingApi.getMeetingMinutesClass(sessionId, operatorUid))
    }

    class DelMeeting1 : () -> String {
        var sessionId: Long = 0
        var courseId: Long = 0
        /**
         * classJson is nullable; left unset, it prints as "classJson:null" because Kotlin string
         * templates render null as the text null.
         */
        var classJson: String? = null
        override fun invoke() =
            "删除会议 sid:$sessionId courseId:$courseId classJson:$classJson"
    }

    class DelMeeting3 : () -> String {
        var sessionId: Long = 0
        var courseId: Long = 0
        var classJson: String? = null
        override fun invoke() =
            "删除会议 sid:$sessionId courseId:$courseId classJson:$classJson"
    }

    class EditMeeting1 : () -> String {
        var sessionId: Long = 0
        override fun invoke() = "编辑会议 sid:$sessionId"
    }

    class EditMeeting3 : () -> String {
        var sessionId: Long = 0
        override fun invoke() = "编辑会议 sid:$sessionId"
    }

    /**
     * Three ids, each defaulting to 0, filled in by getMeetingEnterMethod before logging.
     */
    class GetMeetingEnterMethod1 : () -> String {
        var sessionId: Long = 0
        var courseId: Long = 0
        var classId: Long = 0
        override fun invoke() =
            "获取会议报名方式 sid:$sessionId courseId:$courseId cid:$classId"
    }

    /**
     * 获取会议入会方式
     * @param sessionId 机构ID
     * @param courseId 课程ID
     * @param classId 课节ID
     */
    fun getMeetingEnterMethod(
        sessionId: Long,
        courseId: Long,
        classId: Long,
        callback: (CallbackResult<MeetingEnterMethod>) -> Unit
    ) {
        // also sets the ids on a new holder and returns that same holder to logger.debug, so the
        // fields are filled before any invoke; ids 5, 7 and 9 yield "获取会议报名方式 sid:5 courseId:7
        // cid:9".
        logger.debug(GetMeetingEnterMethod1().also {
            it.sessionId = sessionId
            it.courseId = courseId
            it.classId = classId
        })
        // The same three ids go to the API in the same order as in the log, and the callback is
        // passed on unchanged, typed for a MeetingEnterMethod result.
        enqueueRequest(meetingApi.getMeetingEnterMethod(sessionId, courseId, classId), callback)
    }

    class GetMeetingEnterMethod3 : () -> String {
        var sessionId: Long = 0
        var courseId: Long = 0
        var classId: Long = 0
        override fun invoke() =
            "获取会议报名方式 sid:$sessionId courseId:$courseId cid:$classId"
    }

    /**
     * operatorUid is a Long here, while getMeetingMinutesClass takes operatorUid as a String, so a
     * String uid must be converted before it can fill this holder.
     */
    class GetMeetingMinutes1 : () -> String {
        var sessionId: Long = 0
        var operatorUid: Long = 0
        var classId: Long = 0
        override fun invoke() =
            "获取会议纪要 sid:$sessionId operatorUid:$operatorUid cid:$classId"
    }

    class GetMeetingMinutes3 : () -> String {
        var sessionId: Long = 0
        var operatorUid: Long = 0
        var classId: Long = 0
        override fun invoke() =
            "获取会议纪要 sid:$sessionId operatorUid:$operatorUid cid:$classId"
    }

    /**
     * content is placed into the message whole, so the log line grows with the length of the
     * minutes text.
     */
    class AddMeetingMinutes1 : () -> String {
        var sessionId: Long = 0
        var operatorUid: Long = 0
        var classId: Long = 0
        var content: String? = null
        override fun invoke() =
            "添加会议纪要 sid:$sessionId operatorUid:$operatorUid cid:$classId content:$content"
    }

    class AddMeetingMinutes3 : () -> String {
        var sessionId: Long = 0
        var operatorUid: Long = 0
        var classId: Long = 0
        var content: String? = null
        override fun invoke() =
            "添加会议纪要 sid:$sessionId operatorUid:$operatorUid cid:$classId content:$content"
    }

    /**
     * Logs only session and class ids, with no course id.
     */
    class DelMeetingMinutes1 : () -> String {
        var sessionId: Long = 0
        var classId: Long = 0
        override fun invoke() = "删除会议纪要 sid$sessionId cid:$classId"
    }

    class DelMeetingMinutes3 : () -> String {
        var sessionId: Long = 0
        var classId: Long = 0
        override fun invoke() = "删除会议纪要 sid$sessionId cid:$classId"
    }

    /**
     * fileId and token are nullable Strings and print as "null" when unset.
     */
    class CheckMeetingMinutesToken1 : () -> String {
        var sessionId: Long = 0
        var fileId: String? = null
        var token: String? = null
        override fun invoke() =
            "检查会议纪要 sid:$sessionId fileId:$fileId token:$token"
    }

    class CheckMeetingMinutesToken3 : () -> String {
        var sessionId: Long = 0
        var fileId: String? = null
        var token: String? = null
        override fun invoke() =
            "检查会议纪要 sid:$sessionId fileId:$fileId token:$token"
    }

    /**
     * The message puts a line break before visitorInfo, so the visitor details start on a line of
     * their own below the ids; if visitorInfo is unset, that line reads " null".
     */
    class AddMeetingVisitor1 : () -> String {
        var sessionId: Long = 0
        var courseId: Long = 0
        var classId: Long = 0
        var visitorInfo: String? = null
        override fun invoke() =
            "添加会议游客 sid:$sessionId courseId:$courseId cid:$classId \n $visitorInfo"
    }

    class AddMeetingVisitor3 : () -> String {
        var sessionId: Long = 0
        var courseId: Long = 0
        var classId: Long = 0
        var visitorInfo: String? = null
        override fun invoke() =
            "添加会议游客 sid:$sessionId courseId:$courseId cid:$classId \n $visitorInfo"
    }

    /**
     * Same layout as the add-visitor message, differing only in the leading action text.
     */
    class DelMeetingVisitor1 : () -> String {
        var sessionId: Long = 0
        var courseId: Long = 0
        var classId: Long = 0
        var visitorInfo: String? = null
        override fun invoke() =
            "删除会议游客 sid:$sessionId courseId:$courseId cid:$classId \n $visitorInfo"
    }

    class DelMeetingVisitor3 : () -> String {
        var sessionId: Long = 0
        var courseId: Long = 0
        var classId: Long = 0
        var visitorInfo: String? = null
        override fun invoke() =
            "删除会议游客 sid:$sessionId courseId:$courseId cid:$classId \n $visitorInfo"
    }

    /**
     * memberInfo is taken as an already formed String and printed after the line break, below the
     * ids.
     */
    class AddMeetingMember1 : () -> String {
        var sessionId: Long = 0
        var courseId: Long = 0
        var classId: Long = 0
        var memberInfo: String? = null
        override fun invoke() =
            "添加会议成员 sid:$sessionId courseId:$courseId cid:$classId \n $memberInfo"
    }

    class AddMeetingMember3 : () -> String {
        var sessionId: Long = 0
        var courseId: Long = 0
        var classId: Long = 0
        var memberInfo: String? = null
        override fun invoke() =
            "添加会议成员 sid:$sessionId courseId:$courseId cid:$classId \n $memberInfo"
    }

    /**
     * Same layout as the add-member message, with the delete action text.
     */
    class DelMeetingMember1 : () -> String {
        var sessionId: Long = 0
        var courseId: Long = 0
        var classId: Long = 0
        var memberInfo: String? = null
        override fun invoke() =
            "删除会议成员 sid:$sessionId courseId:$courseId cid:$classId \n $memberInfo"
    }

    class DelMeetingMember3 : () -> String {
        var sessionId: Long = 0
        var courseId: Long = 0
        var classId: Long = 0
        var memberInfo: String? = null
        override fun invoke() =
            "删除会议成员 sid:$sessionId courseId:$courseId cid:$classId \n $memberInfo"
    }

    /**
     * This pair of holders is the only one that also carries a memberUid, which is printed after
     * the three ids.
     */
    class GetLivePlaybackInfo1 : () -> String {
        var sessionId: Long = 0
        var courseId: Long = 0
        var classId: Long = 0
        var memberUid: Long = 0
        override fun invoke() =
            "获取会议直播回放信息 sid:$sessionId courseId:$courseId cid:$classId memberUid:$memberUid"
    }

    class GetLivePlaybackInfo3 : () -> String {
        var sessionId: Long = 0
        var courseId: Long = 0
        var classId: Long = 0
        var memberUid: Long = 0
        override fun invoke() =
            "获取会议直播回放信息 sid:$sessionId courseId:$courseId cid:$classId memberUid:$memberUid"
    }
}
