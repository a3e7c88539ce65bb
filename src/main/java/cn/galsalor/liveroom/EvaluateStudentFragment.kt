/*
 * Shows a lesson's students, lets the teacher give checked students a star rating and a text
 * comment, and uploads all comments. onCreateView reads the lesson, course and school ids from the
 * arguments and restores comments from saved state. It then wires the views in initViews and asks
 * the view model for the student list only when nothing was restored. The shared comments list is
 * the single data source: the adapter renders it, the "OK" action writes into checked entries, and
 * "Send" uploads it. toggleEvaluateMode opens or closes the bottom panel and swaps the send
 * button's label, and that label decides which action a tap runs.
 */
package cn.galsalor.liveroom

import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.galsalor.classin.contextholder.EOContextHolder
import cn.galsalor.common.util.ScreenUtil
import cn.galsalor.common.wrapper.EOPref
import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.control.schoolController
import cn.galsalor.entity.StudentCommentInfo
import cn.galsalor.liveroom.adapter.EvaluateAdapter
import cn.galsalor.liveroom.base.BaseFragment
import cn.galsalor.liveroom.viewmodel.EvaluateViewModel
import cn.galsalor.liveroom.widget.RatingBar
import app.liveroom.observer.FragmentProgressObserver
import app.liveroom.observer.FragmentToastObserver
import app.evaluate.EvaluateObserver
import app.evaluate.getErrorMessage
import kotlinx.coroutines.launch

class EvaluateStudentFragment : BaseFragment(), RatingBar.OnRatingChangeListener {

    lateinit var rootView : View

    lateinit var adapter : EvaluateAdapter

    lateinit var rvEvaluate : RecyclerView

    lateinit var rlBottom : RelativeLayout

    lateinit var cbBeat : CheckBox

    lateinit var tvForms : TextView

    lateinit var ratingBar : RatingBar

    lateinit var tvLevel: TextView

    lateinit var etDialogEvaluate: EditText

    lateinit var tvTitle : TextView

    /**
     * Stays 0 until onCreateView reads it from the arguments.
     */
    var lessonId: Long = 0

    var courseId: Long = 0

    var schoolId: Long = 0

    /**
     * The adapter is built with this same list, so any change made here appears once
     * notifyDataSetChanged is called.
     */
    val comments: MutableList<StudentCommentInfo> = mutableListOf()

    lateinit var tvCancel: TextView
    lateinit var tvSend: TextView

    override fun releaseResources() {
    }

    fun initViews(view: View?) {
        view?.run {
            rvEvaluate = findViewById<RecyclerView>(R.id.rv_evaluate_students)!!
            adapter = EvaluateAdapter(comments)
            rvEvaluate.layoutManager = LinearLayoutManager(this@EvaluateStudentFragment.context, RecyclerView.VERTICAL, false)
            rvEvaluate.adapter = adapter

            rlBottom = findViewById<RelativeLayout>(R.id.ll_evaluate_bottom)!!
            cbBeat = findViewById<CheckBox>(R.id.cb__evaluate_select)!!
            tvForms = findViewById<TextView>(R.id.tv_hint_forms)!!
            ratingBar = findViewById<RatingBar>(R.id.rb_evaluate)!!
            tvLevel = findViewById<TextView>(R.id.tv_text_level)!!
            tvTitle = findViewById<TextView>(R.id.tv_title_evaluate)!!
            etDialogEvaluate = findViewById<EditText>(R.id.et_beat)!!

            tvCancel = findViewById<TextView>(R.id.tv_cancel)!!
            tvSend = findViewById<TextView>(R.id.tv_evaluate_send)!!

            // "OK" applies the rating to the checked students, "Send" uploads all comments
            tvSend.setOnClickListener {
                // The button label doubles as the mode flag: it reads "OK" only while the bottom
                // panel is open.
                if (tvSend.text.toString() == getString(R.string.ok) ) {
                    // A rating of 0 means no score was chosen, so the panel stays open and nothing
                    // is written.
                    if(ratingBar.rating <= 0) {
                        ToastUtils.show(this@EvaluateStudentFragment.resources.getString(R.string.class_evaluate_please_score))
                        return@setOnClickListener
                    }
                    for (comment in comments) {
                        if (comment.isChecked) {
                            // The Float rating is truncated, so 3.0 becomes 3. Every checked
                            // student gets the same text, even when the field is empty.
                            comment.starNum = ratingBar.rating.toInt()
                            comment.comment = etDialogEvaluate.text.toString()
                        }

                    }
                    adapter.notifyDataSetChanged()
                    // Closing the panel also clears every isChecked flag and the select-all box.
                    toggleEvaluateMode(false)
                    return@setOnClickListener
                }

                if (tvSend.text.toString() == getString(R.string.class_evaluate_send)) {
                    var result = false
                    // Upload only if at least one student has a nonzero star count. For example,
                    // stars 0, 0, 4 set result to true and stop the loop at the third entry.
                    if(comments.size != 0){
                        for (info in comments) {
                            if(info.starNum != 0){
                                result = true
                                break
                            }
                        }
                    }
                    if(result){
                        schoolController {
                            lifecycleScope.launch {
                                val result =
                                    updateStudentComment(
                                        schoolId,
                                        lessonId,
                                        comments
                                    )
                                // On success the hosting activity closes; on failure the error
                                // code in result.result becomes a toast message.
                                if (result.isSuccess) {
                                    activity?.finish()
                                }else{
                                    ToastUtils.show(
                                        getErrorMessage(
                                            EOContextHolder.app(),
                                            result.result
                                        )
                                    )
                                    return@launch
                                }
                            }
                        }
                        return@setOnClickListener
                    }
                    // Reached when the list is empty or every student still has 0 stars.
                    ToastUtils.show(getString(R.string.class_evaluate_please_score))
                }
            }
            tvCancel.setOnClickListener {
                // With the panel open, Cancel only closes it; otherwise it leaves the screen.
                if(rlBottom.visibility == View.VISIBLE) {
                    toggleEvaluateMode(false)
                } else {
                    activity?.finish()
                }
            }

            ratingBar.setOnRatingChangeListener(this@EvaluateStudentFragment)
            ratingBar.setStar(0F)
            // Replaces the layout manager assigned above with one built from the activity.
            rvEvaluate.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

            // Select-all marks or clears every comment and opens or closes the panel for each
            // entry. With an empty list the loop body never runs, so the panel does not open.
            cbBeat.setOnCheckedChangeListener { buttonView, isChecked ->
                for(comment in comments) {
                    if(isChecked) {
                        comment.isChecked = true
                        toggleEvaluateMode(true)
                    } else {
                        comment.isChecked = false
                        toggleEvaluateMode(false)

                    }
                    adapter.notifyDataSetChanged()
                }
            }

            val keySetLanguage = EOPref.getKeySetLanguage()
            // Any language key containing "en" shrinks the hint text to 10sp.
            if(keySetLanguage.contains("en")){
                tvForms.setTextSize(TypedValue.COMPLEX_UNIT_SP,10F)
            }
        }
    }

    /**
     * Opening acts only when the panel is hidden. Closing always clears the checks but hides the
     * panel only if it is visible. Both slide the panel over 500 ms: up from 60dp below when
     * opening, down by 37dp when closing.
     */
    fun toggleEvaluateMode(check : Boolean) {
        // Keeps the comment field as wide as the title.
        etDialogEvaluate.setWidth(tvTitle.width)
        if(check) {
            if(rlBottom.visibility == View.GONE) {
                tvSend.text = getString(R.string.ok)
                rlBottom.visibility = View.VISIBLE
                // Places the cursor after any text already in the field.
                etDialogEvaluate.setSelection(etDialogEvaluate.text.toString().length)
                val height = ScreenUtil.dip2Px(60).toFloat()
                val translateAnimation = TranslateAnimation(0F, 0F, height, 0F)
                translateAnimation.duration = 500
                rlBottom.animation = translateAnimation
            }
        } else {
            for(info in comments) {
                info.isChecked = false
            }
            adapter.notifyDataSetChanged()
            // If the box was checked, this fires its listener, which calls back here with false.
            // By then the box is already unchecked, so the nested call does not loop.
            cbBeat.isChecked = false
            if(rlBottom.visibility == View.VISIBLE) {
                tvSend.setText(R.string.class_evaluate_send)
                val height = ScreenUtil.dip2Px(37).toFloat()
                val translateAnimation = TranslateAnimation(0F, 0F, 0F, height)
                translateAnimation.duration = 500
                rlBottom.animation = translateAnimation
                rlBottom.visibility = View.GONE
            }

        }
    }
    val viewModel by viewModels<EvaluateViewModel>()

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_evaluate_to_student, container, false).apply {
        // Keeps the inflated root for initViews.
        this@EvaluateStudentFragment.rootView = this
        viewModel.toast.observe(this@EvaluateStudentFragment, FragmentToastObserver<String>(this@EvaluateStudentFragment))
        viewModel.progress.observe(this@EvaluateStudentFragment, FragmentProgressObserver<Boolean>(this@EvaluateStudentFragment))
        // The arguments must be present; the !! throws if they are absent.
        lessonId = arguments!!.getLong("lessonId")
        courseId = arguments!!.getLong("courseId")
        schoolId = arguments!!.getLong("schoolId")

        // Restores the list written by onSaveInstanceState under the same key, keeping ratings
        // that were in progress.
        if (savedInstanceState != null) {
            (savedInstanceState.getParcelableArrayList<StudentCommentInfo>("TEMP_EVALUATE_STUDENT_SAVE_KEY"))?.let { list ->
                comments.addAll(list)
            }

        }


        initViews(rootView)
        viewModel.studentList.observe(viewLifecycleOwner, EvaluateObserver<List<StudentCommentInfo>>(this@EvaluateStudentFragment))

        // Loads from the view model only when nothing was restored, so restored ratings are not
        // replaced.
        if (comments.size == 0) {
            viewModel.loadStudentList(schoolId, courseId, lessonId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the store drops the view model, so a new view gets a fresh EvaluateViewModel.
        viewModelStore.clear()
    }

    /**
     * Whole values 1 to 4 map to their own texts; any other nonzero value, such as 5 or 2.5, maps
     * to level 5. Zero uses the lighter color.
     */
    override fun onRatingChange(ratingCount: Float) {
        tvLevel.setTextColor(activity!!.getColor(R.color.color_666))
        if(ratingCount == 0F) {
            tvLevel.text = getString(R.string.class_evaluate_level_0)
            tvLevel.setTextColor(activity!!.getColor(R.color.color_999))
        }else{
            tvLevel.text = getString(when {
                ratingCount == 1F -> R.string.class_evaluate_level_1
                ratingCount == 2F -> R.string.class_evaluate_level_2
                ratingCount == 3F -> R.string.class_evaluate_level_3
                ratingCount == 4F -> R.string.class_evaluate_level_4
                else -> R.string.class_evaluate_level_5
            })
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            // The cast relies on mutableListOf returning an ArrayList on the JVM. The ids are
            // saved too, though onCreateView reads them from the arguments.
            putParcelableArrayList("TEMP_EVALUATE_STUDENT_SAVE_KEY", comments as ArrayList<out Parcelable>)
            putLong("lessonId", lessonId)
            putLong("courseId", courseId)
            putLong("schoolId", schoolId)
        }
    }
}
