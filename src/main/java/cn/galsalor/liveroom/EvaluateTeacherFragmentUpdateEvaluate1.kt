/*
 * Submits the teacher rating and comment for EvaluateTeacherFragment.updateEvaluate;
 * schoolController calls it with its controller. The request runs in the fragment's
 * lifecycleScope. Success closes the activity, while failure keeps it open and shows the error
 * text followed by result.msg.
 */
package cn.galsalor.liveroom

import app.evaluate.getErrorMessage
import cn.galsalor.classin.contextholder.EOContextHolder
import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.control.SchoolController
import cn.galsalor.utils.AccountUtils
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EvaluateTeacherFragmentUpdateEvaluate1(private val fragment: EvaluateTeacherFragment) : Function1<SchoolController, Job> {
    override fun invoke(controller: SchoolController): Job = fragment.lifecycleScope.launch {
        // The float rating is truncated, so 3.5 stars sends 3. Both views must exist, or the !!
        // throws.
        val result = controller.updateTeacherComment(
            fragment.schoolId,
            fragment.lessonId,
            AccountUtils.getCurrentLoginId(),
            fragment.ratingBar!!.rating.toInt(),
            fragment.commentInput!!.text.toString()
        )
        if (result.isSuccess) {
            fragment.activity?.finish()
        } else {
            ToastUtils.show(getErrorMessage(EOContextHolder.app(), result.result) + result.msg)
        }
    }
}
