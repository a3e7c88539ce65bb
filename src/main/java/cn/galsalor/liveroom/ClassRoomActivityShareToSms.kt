/*
 * Works as a function on MeetingController: it fetches the class's meeting entry method and opens
 * an SMS composer with an invite holding the class name, formatted start time, teacher name and
 * meeting URL. Nothing happens when code is not 1, method is null or classEntity is null.
 */
package cn.galsalor.liveroom

import android.content.Intent
import android.net.Uri

import cn.galsalor.common.util.LanguageUtils
import cn.galsalor.control.MeetingController

import java.text.SimpleDateFormat
import java.util.Date

class ClassRoomActivityShareToSms(
    private val activity: ClassRoomActivity
) : (MeetingController) -> Unit {

    override fun invoke(controller: MeetingController) {
        controller.getMeetingEnterMethod(
            activity.schoolId,
            activity.courseId,
            activity.classId
        ) invoke@{ (code, _, method) ->
            if (code != 1 || method == null) return@invoke
            val entity = activity.classEntity ?: return@invoke
            // A default language of "zh" (any case) selects the first pattern, and every other
            // language gets the dashed one; both include the weekday (E) and 24-hour time.
            val pattern = if ("zh".equals(LanguageUtils.getDefaultLang(activity), true)) {
                "yyyy\u5e74MM\u6708dd\u65e5 (E)  HH:mm"
            } else {
                "yyyy-MM-dd (E)  HH:mm"
            }
            // The locale comes from getCurrentLanguage, which is separate from the getDefaultLang
            // check that chose the pattern.
            val format = SimpleDateFormat(pattern, LanguageUtils.getCurrentLanguage(activity))
            // startTimeText is the class's start time (seconds), in the current language's locale.
            val startTime = Date(entity.startTime * 1000L)
            val startTimeText = format.format(startTime).replace("\u661f\u671f", "\u5468")

            val shareInvite = activity.getString(
                R.string.invite_other_text,
                entity.className,
                startTimeText,
                entity.teacherName,
                method.meetingUrl
            )
            // ACTION_SENDTO with a bare "smsto:" uri opens a messaging app with no recipient, and
            // the "sms_body" extra pre-fills the text.
            val uri = Uri.parse("smsto:")
            val intent = Intent(Intent.ACTION_SENDTO, uri)
            intent.putExtra("sms_body", shareInvite)
            activity.startActivity(intent)
        }
    }
}
