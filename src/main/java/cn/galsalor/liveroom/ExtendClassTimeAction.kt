/*
 * Submits resultInfo through schoolController.editClass for the activity's school and course.
 * Success hides the extend view and its prompt. Failure shows a toast with the mapped error
 * message and logs the server message.
 */
package cn.galsalor.liveroom

import android.view.View
import app.evaluate.getErrorMessage
import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.control.SchoolController

/**
 * 延长课时
 *
 * @property resultInfo String
 */
class ExtendClassTimeAction(private val activity: ClassRoomActivity, private val resultInfo: String) : (SchoolController) -> Unit {

    override fun invoke(schoolController: SchoolController) {
       schoolController.editClass(activity.schoolId,activity.courseId,resultInfo){ result ->
           if (result.isSuccess) {
               activity. logger.info("extendClassRoomTime 修改成功 = $resultInfo")
               activity.stateViewController?.apply {
                   this.extendView.visibility =View.GONE
                   this.extendListener?.hideExtendPrompt()
               }
           } else {
               // Result 104 is shown with the message for 10424; any other code is passed on
               // unchanged.
               val error = if (result.result == 104) 10424 else result.result
               val message = getErrorMessage(activity, error)
               ToastUtils.show(message)
               activity.logger.info("extendClassRoomTime->${result.msg}")
           }
       }
    }
}
