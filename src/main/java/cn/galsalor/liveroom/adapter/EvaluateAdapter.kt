/*
 * Binds one editable evaluation row per StudentCommentInfo: name, comment, selection checkbox,
 * star rating, award count and attendance. The comment, checkbox and rating each get a listener
 * object built from this adapter and the holder, so edits are routed back through the adapter to
 * the row being bound.
 */
package cn.galsalor.liveroom.adapter

import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import app.cluster.EvaluateCheckListener
import app.cluster.EvaluateTextWatcher
import app.cluster.RatingChangeListener
import cn.galsalor.entity.StudentCommentInfo
import cn.galsalor.liveroom.R
import cn.galsalor.liveroom.widget.RatingBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EvaluateAdapter(list: MutableList<StudentCommentInfo>): BaseQuickAdapter<StudentCommentInfo, BaseViewHolder>(R.layout.item_evaluate, list) {
    @JvmField
    var checkedListener:OnCheckedListener? = null


    override fun convert(holder: BaseViewHolder, entity: StudentCommentInfo) {
        holder.setText(R.id.tv_evaluate_student_name, entity.userNick)
        // The previous watcher is kept in the view's tag and removed first, so setting the
        // recycled EditText's text does not fire a watcher left over from an earlier bind.
        val commentView = holder.getView<View>(R.id.tv_evaluate_comment) as EditText
        (commentView.getTag(R.id.tv_evaluate_comment) as? TextWatcher)?.let { commentView.removeTextChangedListener(it) }
        holder.setText(R.id.tv_evaluate_comment, entity.comment)
        (holder.getView<View>(R.id.tv_evaluate_comment)as EditText).setSelection(entity.comment.length)
        val commentWatcher = EvaluateTextWatcher(this@EvaluateAdapter, holder)
        (holder.getView<View>(R.id.tv_evaluate_comment)as EditText).addTextChangedListener(commentWatcher)
        // Stored in the tag so the next bind of this recycled view can detach it.
        commentView.setTag(R.id.tv_evaluate_comment, commentWatcher)

        holder.getView<CheckBox>(R.id.cb__evaluate_select).run {
            isChecked = entity.isChecked
            setOnCheckedChangeListener(EvaluateCheckListener(this@EvaluateAdapter, holder))
        }

        holder.getView<RatingBar>(R.id.rb_evaluate).run {
            setStar(entity.starNum.toFloat())
            setOnRatingChangeListener(RatingChangeListener(this@EvaluateAdapter, holder))
        }
        holder.setText(R.id.tv_evaluate_award, entity.awardNum.toString())

        // Attendance shows the yes string only when online equals 1; any other value shows no.
        holder.setText(R.id.tv_evaluate_attendance,
            context.getString(if (entity.online.toInt() == 1) R.string.class_evaluate_yes else R.string.class_evaluate_no))
    }

    companion object {
        /**
         * Exposes the adapter's context as a static method for callers outside the adapter.
         */
        @JvmStatic
        fun getAdapterContext(adapter: EvaluateAdapter) = adapter.context
    }

    interface OnCheckedListener{
        fun onAllChecked(allChecked: Boolean)
    }
}
