/*
 * Fetches a class link from the school controller and shares it to the "wxsession" target as a web
 * page. The share only happens when the call succeeds and the activity's roomBasicInfo is set. The
 * page title is the class name, the description is an invite string naming the teacher, and the
 * thumbnail is the class photo URL if there is one, otherwise a bundled drawable. Only the success
 * callback does anything: it shows a toast and then calls openPictureAfter.
 */
package cn.galsalor.liveroom

import android.app.Activity
import android.text.TextUtils
import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.control.SchoolController
import ezy.sdk3rd.social.ShareSDK
import ezy.sdk3rd.social.sdk.OnCallback
import ezy.sdk3rd.social.share.ShareWeb
import ezy.sdk3rd.social.share.image.resource.ImageResource
import ezy.sdk3rd.social.share.image.resource.ResIdResource
import ezy.sdk3rd.social.share.image.resource.UrlResource

internal class ClassRoomActivityShareToWeChatSession1(private val activity: ClassRoomActivity) :
    Function1<SchoolController, Unit> {
    override fun invoke(schoolController: SchoolController) {
        // The result lambda drives everything; when isSuccess is false nothing is shared and no
        // message is shown.
        schoolController.getMeetingClassUrl(activity.schoolId, activity.courseId, activity.classId) {
            // Only roomBasicInfo is null-checked; classEntity is force-unwrapped below and throws
            // if it is null at this point.
            if (it.isSuccess && activity.roomBasicInfo != null) {
                val resId = R.drawable.meeting_avatar_icon
                var resource: ImageResource = ResIdResource(activity, resId, true)
                // isEmpty treats both null and "" as empty, so either case keeps the drawable
                // thumbnail.
                if (!TextUtils.isEmpty(activity.classEntity!!.photoUrl)) {
                    resource = UrlResource(activity.classEntity!!.photoUrl)
                }
                // data is asserted non-null once isSuccess is true; a success result without data
                // throws here.
                val shareUrl = ShareWeb(it.data!!.classUrl)
                // The text argument is null and the web content is passed, so a link card is
                // shared.
                ShareSDK(activity, null, shareUrl)
                    .apply {
                        data.let { options -> options.title = activity.classEntity!!.className }
                        data.let { options ->
                            options.description =
                                activity.getString(
                                    R.string.meeting_invite_member_title, activity.classEntity!!.teacherName
                                )
                        }
                        data.thumb = resource
                        share("wxsession", object : OnCallback<String> {
                            override fun onStarted(activity: Activity?) {}
                            // The qualified this is needed because the callback parameter named
                            // activity shadows the field and is nullable.
                            override fun onSucceed(activity: Activity?, result: String?) {
                                ToastUtils.show(
                                    this@ClassRoomActivityShareToWeChatSession1.activity.getString(
                                        R.string.meeting_share_ok
                                    )
                                )
                                this@ClassRoomActivityShareToWeChatSession1.activity.openPictureAfter()
                            }

                            // Failure is silent, so openPictureAfter runs only after a successful
                            // share.
                            override fun onFailed(activity: Activity?, type: Int, message: String?) {}
                            override fun onCompleted(activity: Activity?) {}
                        })
                    }
            }
        }
    }

}
