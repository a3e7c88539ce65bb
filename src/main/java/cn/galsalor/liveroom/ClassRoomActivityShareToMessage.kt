/*
 * Works as a function on SchoolController: it requests the meeting class URL for the activity's
 * school, course and class. When the call succeeds with data, it shares a text holding the teacher
 * name and the URL through the ShareSDK "sms" channel. In every other case it shows result.msg as
 * a toast.
 */
package cn.galsalor.liveroom

import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.control.SchoolController

import ezy.sdk3rd.social.ShareSDK
import ezy.sdk3rd.social.sdk.DefaultCallback

class ClassRoomActivityShareToMessage(
    private val activity: ClassRoomActivity,
    private val shareText: String
) : (SchoolController) -> Unit {

    override fun invoke(controller: SchoolController) {
        controller.getMeetingClassUrl(
            activity.schoolId,
            activity.courseId,
            activity.classId
        ) invoke@{ result ->
            val data = result.data
            if (result.isSuccess && data != null) {
                val entity = activity.classEntity
                // A null classEntity falls through to the toast even when the request succeeded;
                // return@invoke skips the toast only after a share.
                if (entity != null) {
                    val string = activity.getString(R.string.meeting_in_link, entity.teacherName, data.classUrl)
                    val share = ShareSDK(activity, string, null)
                    share.share("sms", DefaultCallback(null, null))
                    return@invoke
                }
            }
            ToastUtils.show(result.msg)
        }
    }
}
