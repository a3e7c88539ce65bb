/*
 * Asks the meeting controller how to enter this class and, when the result code is 1 and a body is
 * present, shares a plain-text invite to the "wxsession" target. The invite holds the class name,
 * the formatted start time, the teacher name and the meeting URL. The date pattern depends on the
 * default language. The formatter and calendar use the current language locale. Every callback
 * except onStarted calls openPictureAfter, so it runs whatever the share outcome.
 */
package cn.galsalor.liveroom

import android.app.Activity
import cn.galsalor.common.util.LanguageUtils
import cn.galsalor.control.MeetingController
import ezy.sdk3rd.social.sdk.OnCallback
import java.text.SimpleDateFormat
import java.util.Calendar
import ezy.sdk3rd.social.ShareSDK

internal class ClassRoomActivityShareToWeChatSession2(private val activity: ClassRoomActivity) :
    Function1<MeetingController, Unit> {
    override fun invoke(meetingController: MeetingController) {
        // The result is destructured into code, an unused middle component and the body; any code
        // other than 1 ends the call silently.
        meetingController.getMeetingEnterMethod(activity.schoolId, activity.courseId, activity.classId) { (resultCode, _, retBody) ->
            if (resultCode == 1 && retBody != null) {
                val dataParten =
                    if (LanguageUtils.getDefaultLang(activity).equals("zh", true)) "yyyy年MM月dd日 (E)  HH:mm" else "yyyy-MM-dd (E)  HH:mm"
                val sdf = SimpleDateFormat(dataParten, LanguageUtils.getCurrentLanguage(activity))
                val cal: Calendar = Calendar.getInstance(LanguageUtils.getCurrentLanguage(activity))
                // startTime is in seconds; multiplying by 1000L gives a Long in milliseconds, e.g.
                // 1700000000 becomes 1700000000000.
                cal.timeInMillis = activity.classEntity!!.startTime * 1000L
                var date: String = sdf.format(cal.time)
                // This shortens a Chinese weekday such as 星期二 to 周二; if the formatter already
                // gives the short form, nothing changes.
                date = date.replace("星期", "周", false)
                val shareText = activity.getString(
                    R.string.invite_other_text,
                    activity.classEntity!!.className,
                    date,
                    activity.classEntity!!.teacherName,
                    retBody.meetingUrl
                )
                // Text is passed and web content is null, so the invite is shared as text with the
                // class name as title.
                ShareSDK(activity, shareText, null)
                    .apply {
                        data.let { options -> options.title = activity.classEntity!!.className }
                        share("wxsession", object : OnCallback<String> {
                            override fun onStarted(activity: Activity?) {}
                            override fun onSucceed(activity: Activity?, result: String?) {
                                this@ClassRoomActivityShareToWeChatSession2.activity.openPictureAfter()
                            }

                            override fun onFailed(activity: Activity?, type: Int, message: String?) {
                                this@ClassRoomActivityShareToWeChatSession2.activity.openPictureAfter()
                            }

                            override fun onCompleted(activity: Activity?) {
                                this@ClassRoomActivityShareToWeChatSession2.activity.openPictureAfter()
                            }
                        })
                    }
            }
        }
    }

}
