package cn.galsalor.liveroom

import android.app.Activity
import android.text.TextUtils
import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.control.SchoolController
import ezy.sdk3rd.social.sdk.OnCallback
import ezy.sdk3rd.social.share.image.resource.ImageResource
import k.a.a.b

/**
 * Runs with a SchoolController to fetch the class URL and share it to "wxsession"; nothing happens
 * unless the request succeeds and roomBasicInfo is set.
 */
internal class ClassRoomActivityShareToWeChatSession1(private val activity: ClassRoomActivity) :
    Function1<SchoolController, Unit> {
    override fun invoke(schoolController: SchoolController) {
        schoolController.getMeetingClassUrl(activity.schoolId, activity.courseId, activity.classId) {
            // classEntity is read with !! below, so it must be non-null whenever roomBasicInfo is
            // non-null, or this callback throws.
            if (it.isSuccess && activity.roomBasicInfo != null) {
                val resId = R.drawable.meeting_avatar_icon
                // Drawable fallback, replaced below when the class has a non-empty photoUrl.
                var resource: ImageResource = k.a.a.e.b.b.b(activity, resId, true)
                if (!TextUtils.isEmpty(activity.classEntity!!.photoUrl)) {
                    resource = k.a.a.e.b.b.c(activity.classEntity!!.photoUrl)
                }
                val shareUrl = k.a.a.e.c.b(it.data!!.classUrl)
                b(activity, null, shareUrl)
                    .apply {
                        a_3.let { options -> options.b = activity.classEntity!!.className }
                        a_3.let { options ->
                            options.c =
                                activity.getString(
                                    R.string.meeting_invite_member_title, activity.classEntity!!.teacherName
                                )
                        }
                        a_3.d = resource
                        b("wxsession", object : OnCallback<String> {
                            override fun onStarted(activity: Activity?) {}
                            // Only success gives feedback: the toast plus openPictureAfter.
                            // Failure and completion do nothing.
                            override fun onSucceed(activity: Activity?, result: String?) {
                                ToastUtils.show(
                                    this@ClassRoomActivityShareToWeChatSession1.activity.getString(
                                        R.string.meeting_share_ok
                                    )
                                )
                                this@ClassRoomActivityShareToWeChatSession1.activity.openPictureAfter()
                            }

                            override fun onFailed(activity: Activity?, type: Int, message: String?) {}
                            override fun onCompleted(activity: Activity?) {}
                        })
                    }
            }
        }
    }

}
