/*
 * Hosts the lesson evaluation screen: it reads the viewer's identity and the lesson, course and
 * school ids, keeps them across recreation, and shows a teacher or student evaluation fragment in
 * R.id.content_framlayout. On first creation the ids come from the Intent that launcher.start
 * builds. After recreation they come from the saved Bundle, because onSaveInstanceState writes the
 * same keys that onCreate reads back. Immersive full-screen flags are set in onCreate and again on
 * each focus change, and onDestroy clears view references that InputMethodManager still holds.
 */
package cn.galsalor.liveroom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cn.galsalor.liveroom.base.BaseActivity
import cn.galsalor.liveroom.base.BaseFragment
import androidx.fragment.app.FragmentTransaction
import java.lang.reflect.Field

class EvaluateActivity : BaseActivity() {
    var identity: Byte = 0    //1老师，其他为学生
    var lessonId: Long = 0
    var schoolId: Long = 0
    var courseId: Long = 0
    /**
     * Taken when the activity is constructed; every transaction in showFragment goes through this
     * manager.
     */
    private val fragmentManager: FragmentManager = supportFragmentManager
    /**
     * Uses the fragment's class name as its tag, so at most one fragment per class is looked up.
     * If the manager already holds one under that tag, as after recreation, that instance is put
     * back and the passed fragment, with its arguments, is not used. commit() schedules the
     * replace rather than running it at once.
     */
    fun showFragment(baseFragment: BaseFragment) {
        val transaction: FragmentTransaction
        val classTag: String = baseFragment.javaClass.name
        val fragmentByTag: Fragment? = fragmentManager.findFragmentByTag(classTag)
        if (fragmentByTag == null) {
            transaction = fragmentManager.beginTransaction()
            transaction.replace(
                R.id.content_framlayout,
                baseFragment,
                classTag
            )
        } else {
            transaction = fragmentManager.beginTransaction()
            transaction.replace(
                R.id.content_framlayout,
                fragmentByTag,
                classTag
            )
        }
        transaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flags are applied before super.onCreate and setContentView, and the same set is
        // applied again in onWindowFocusChanged.
        this.window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluate)
        // On first launch the Intent extras are read, and any missing extra defaults to 0. On
        // recreation the values come from the keys written in onSaveInstanceState. The school id
        // travels under "sid" here but is handed to the fragments as "schoolId".
        if (null == savedInstanceState) {
            val intent: Intent = getIntent()
            identity = intent.getByteExtra("identity", 0)
            lessonId = intent.getLongExtra("lessonId", 0L)
            courseId = intent.getLongExtra("courseId", 0L)
            schoolId = intent.getLongExtra("sid", 0L)
        } else {
            identity = savedInstanceState.getByte("identity")
            lessonId = savedInstanceState.getLong("lessonId")
            schoolId = savedInstanceState.getLong("sid")
            courseId = savedInstanceState.getLong("courseId")
        }
        // Only identity 1 selects the teacher fragment; 0, 2 or any other byte gets the student
        // one. Both fragments receive the same three ids as arguments.
        if (identity.toInt() == 1) {
            val bundle = Bundle()
            bundle.putLong("lessonId", lessonId)
            bundle.putLong("courseId", courseId)
            bundle.putLong("schoolId", schoolId)
            val fragment = EvaluateTeacherFragment()
            fragment.arguments = bundle
            showFragment(fragment)
        } else {
            val bundle = Bundle()
            bundle.putLong("lessonId", lessonId)
            bundle.putLong("courseId", courseId)
            bundle.putLong("schoolId", schoolId)
            val fragment = EvaluateStudentFragment()
            fragment.arguments = bundle
            showFragment(fragment)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Each named field is looked up by reflection on the manager's own class. If a field does
        // not exist or cannot be read, the error is printed and the loop moves on to the next
        // name.
        val arr: Array<String> = arrayOf<String>("mCurRootView", "mServedView", "mNextServedView", "mLastSrvView")
        val temp: Array<String> = arr
        val length: Int = arr.size
        var k = 0
        while (k < length) {
            val param = temp[k]
            try {
                val f: Field = imm.javaClass.getDeclaredField(param)
                if (!f.isAccessible()) {
                    f.setAccessible(true)
                }
                val obj: Any? = f.get(imm)
                if (null != obj && obj is View) {
                    if (obj.getContext() === this) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null) // 置空，破坏掉path to gc节点
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            k++
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putByte("identity", identity)
        outState.putLong("sid", schoolId)
        outState.putLong("lessonId", lessonId)
        outState.putLong("courseId", courseId)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus change, whether focus is gained or lost, and uses the same flag set
        // as onCreate.
        this.window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    /**
     * The context must be an Activity: it is cast to one after startActivity to set the fade
     * transition, so any other Context throws ClassCastException there.
     */
    companion object launcher {
        @JvmStatic
        fun start(context: Context, identity: Byte, lessonId: Long, courseId: Long, sid: Long) {
            val intent = Intent(context, EvaluateActivity::class.java)
            intent.putExtra("sid", sid) //机构sid
            intent.putExtra("lessonId", lessonId) //课ID
            intent.putExtra("courseId", courseId) //课程ID
            intent.putExtra("identity", identity) //1老师，其他为学生
            context.startActivity(intent)
            val mActivity = context as Activity
            //设置切换动画
            mActivity.overridePendingTransition(R.anim.boxing_fade_in, R.anim.boxing_fade_out)
        }
    }
}
