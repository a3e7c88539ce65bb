/*
 * Submit handler for a teacher evaluation: a rating of zero or less shows a prompt toast, and any
 * positive rating calls the fragment's updateEvaluate.
 */
package app.evaluate

import android.view.View
import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.liveroom.EvaluateTeacherFragment
import cn.galsalor.liveroom.R

/**
 * 老师评价点击提交评价监听
 */
class EvaluateSubmitListener(
    val fragment:EvaluateTeacherFragment
): View.OnClickListener {


    override fun onClick(v: View?) {
        if (fragment.ratingBar?.rating!! <= 0) {
            ToastUtils.show(fragment.resources.getString(R.string.class_evaluate_please_score))
        } else {
            fragment.updateEvaluate()
        }
    }
}
