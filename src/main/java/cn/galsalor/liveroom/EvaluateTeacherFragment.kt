/*
 * Lets a viewer give the teacher a star rating and a comment, loads any comment already stored,
 * and sends the new one on submit. onCreateView reads the ids from the arguments EvaluateActivity
 * builds and restores the draft rating and text after recreation. Only on first creation does it
 * ask schoolController for the saved comment, inside lifecycleScope. onRatingChange maps the star
 * count to a level label and onSaveInstanceState keeps the draft. updateEvaluate hands the submit
 * work to EvaluateTeacherFragmentUpdateEvaluate1, which reads ratingBar and commentInput directly.
 */
package cn.galsalor.liveroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.evaluate.EvaluateSubmitClickListener
import app.evaluate.EvaluateSubmitListener
import app.evaluate.getErrorMessage
import cn.galsalor.classin.contextholder.EOContextHolder
import cn.galsalor.commonview.utils.ToastUtils
import cn.galsalor.control.schoolController
import cn.galsalor.liveroom.base.BaseFragment
import cn.galsalor.liveroom.widget.RatingBar
import cn.galsalor.utils.AccountUtils
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class EvaluateTeacherFragment : BaseFragment(), RatingBar.OnRatingChangeListener {
    lateinit var rootView : View
    var ratingBar: RatingBar? = null
    var levelText: TextView? = null
    public var commentInput: EditText? = null
    var ratingCount = 0f
    var evaluateString: String? = ""
    lateinit var cancelView : TextView
    lateinit var sendView : TextView
    var lessonId: Long = 0
    var courseId: Long = 0
    var schoolId: Long = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_evaluate_to_teacher, container, false)
        // The arguments must be set before the view is created, as EvaluateActivity does. The ids
        // are read from them on every creation, not from the saved state.
        lessonId = arguments!!.getLong("lessonId")
        courseId = arguments!!.getLong("courseId")
        schoolId = arguments!!.getLong("schoolId")
        if (savedInstanceState != null) {
            ratingCount = savedInstanceState.getFloat("ratingCount")
            evaluateString = savedInstanceState.getString("evaluateString")
        }
        ratingBar = rootView.findViewById(R.id.rb_evaluate) as RatingBar?
        levelText = rootView.findViewById(R.id.tv_text_level) as TextView?
        commentInput = rootView.findViewById(R.id.et_to_teacher) as EditText?
        cancelView = rootView.findViewById<TextView>(R.id.tv_cancel)!!
        sendView = rootView.findViewById<TextView>(R.id.tv_evaluate_send)!!
        sendView.setOnClickListener(EvaluateSubmitListener(this))
        cancelView.setOnClickListener(EvaluateSubmitClickListener(this))
        // The listener is registered before setStar, so any callback that setStar fires already
        // updates levelText.
        if (ratingBar != null) {
            ratingBar!!.setOnRatingChangeListener(this)
        }
        if (ratingBar != null) {
            ratingBar!!.setStar(ratingCount)
        }
        if (commentInput != null) {
            commentInput!!.setText(evaluateString)
        }
        // Stored values are fetched only on first creation, so a draft restored after recreation
        // is not overwritten by the server copy.
        if(savedInstanceState == null){
            schoolController {
                this@EvaluateTeacherFragment.lifecycleScope.launch {
                    val result = getTeacherComment(schoolId, lessonId, AccountUtils.getCurrentLoginId())
                    if(result.isSuccess){
                        // Missing data gives an empty comment and 0 stars, and the cursor is moved
                        // to the end of the loaded text.
                        commentInput?.setText(result.data?.comment?:"")
                        commentInput?.setSelection(result.data?.comment?.length?:0)
                        ratingBar?.setStar((result.data?.starNum ?: 0).toFloat())
                    } else {
                        // A failed fetch shows the error and closes the whole activity, not just
                        // this fragment.
                        ToastUtils.show(getErrorMessage(EOContextHolder.app(), result.result))
                        activity?.finish()
                    }
                }
            }
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The level text follows exact star values: 0 gives level_0 in the lighter color_999, 1 to 4
     * give level_1 to level_4, and any other value, such as 5 or 3.5, gives level_5. activity!!
     * requires the fragment to be attached.
     */
    override fun onRatingChange(ratingCount: Float) {
        levelText!!.setTextColor(activity!!.getColor(R.color.color_666))
        if (ratingCount == 0f) {
            levelText!!.setText(getString(R.string.class_evaluate_level_0))
            levelText!!.setTextColor(activity!!.getColor(R.color.color_999))
        } else {
            levelText!!.setText(getString(if (ratingCount == 1f) R.string.class_evaluate_level_1 else if (ratingCount == 2f) R.string.class_evaluate_level_2 else if (ratingCount == 3f) R.string.class_evaluate_level_3 else if (ratingCount == 4f) R.string.class_evaluate_level_4 else R.string.class_evaluate_level_5))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The rating falls back to 0 and the text to empty when the views are missing. The ids
        // written here are not read back by onCreateView.
        outState.putFloat("ratingCount", if (ratingBar != null) ratingBar!!.rating else 0f)
        outState.putString("evaluateString", commentInput?.text?.toString() ?: "")
        outState.putLong("lessonId", lessonId)
        outState.putLong("courseId", courseId)
        outState.putLong("schoolId", schoolId)
    }

    /** Sends the rating and the comment (EvaluateSubmitListener has checked that a star is given). */
    fun updateEvaluate() {
        // Once the controller is supplied, the helper launches the request in this fragment's
        // lifecycleScope.
        schoolController(EvaluateTeacherFragmentUpdateEvaluate1(this))
    }

    override fun releaseResources() {

    }

    /**
     * finishActivity does nothing when the fragment is no longer attached to an activity.
     */
    companion object {
        @JvmStatic
        fun finishActivity(fragment: EvaluateTeacherFragment) {
            fragment.activity?.finish()
        }
    }
}
