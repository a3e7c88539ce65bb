/*
 * Refreshes EvaluateStudentFragment whenever the observed value changes. It treats the value as a
 * list of StudentCommentInfo, hides tvSend when the list is empty, replaces fragment.comments,
 * attaches a new EvaluateCheckListener, and then redraws the adapter.
 */
package app.evaluate

import android.view.View

import androidx.lifecycle.Observer

import cn.galsalor.entity.StudentCommentInfo
import cn.galsalor.liveroom.EvaluateStudentFragment

class EvaluateObserver<T>(@JvmField val fragment: EvaluateStudentFragment) : Observer<Any?> {
    override fun onChanged(list: Any?) {
        // The value is cast unchecked to a list of student comments.
        val it1=list as List<StudentCommentInfo>?
        if(it1==null || it1.size==0){
            fragment.tvSend.visibility = View.INVISIBLE
        }
        fragment.comments.clear()
        fragment.comments.addAll(it1!!)
        fragment.adapter.checkedListener =
            EvaluateCheckListener(
                this
            )
        fragment.adapter.notifyDataSetChanged()
    }
}
