/*
 * The start command (see README): runs the app in Robolectric against the stand-in servers, as another
 * app would start it. It starts RoomServer and HttpStandIn with the account and lesson given as system
 * properties, sends the Open intent to ClassRoomServiceActivity, creates each activity the app starts,
 * and prints the activities, toasts, dialogs and the app's log as they come, then the result the
 * service activity ends with.
 *
 *   mvn -q -B test -Dtest=Start -Dtest.redirect=false -Dclassroom.account=13800000001 -Dclassroom.nickname=Ann \
 *       -Dclassroom.lessonName="Maths 1" [-Dclassroom.identity=3] [-Dclassroom.seconds=30]
 */
package standin

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import cn.galsalor.classroom.ClassRoomServiceActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class Start {
    private fun prop(name: String, default: String) = System.getProperty("classroom.$name") ?: default

    @Test
    fun start() {
        ShadowLog.stream = System.out
        val account = prop("account", "13800000001")
        val schoolId = prop("schoolId", "3").toLong()
        val courseId = prop("courseId", "2").toLong()
        val lessonId = prop("lessonId", "4").toLong()
        val http = HttpStandIn().start()
        val server = RoomServer(cdnBaseUrl = http.baseUrl)
            .addAccount(RoomServer.Account(account, prop("uid", "1001").toLong(), prop("nickname", "Ann"),
                identity = prop("identity", "3").toByte()))
            .addLesson(RoomServer.Lesson(schoolId, courseId, lessonId, prop("lessonName", "Lesson $lessonId")))
            .start()
        System.setProperty("classroom.lbServers", "127.0.0.1")
        System.setProperty("classroom.lbPorts", server.port.toString())
        System.setProperty("classroom.apiServerHost", http.baseUrl)
        val open = Intent("cn.galsalor.classroom.Open").apply {
            putExtra("account", account)
            putExtra("schoolId", schoolId)
            putExtra("courseId", courseId)
            putExtra("lessonId", lessonId)
            putExtra("nickname", prop("nickname", "Ann"))
        }
        println("> open ${open.extras}")
        val service = Robolectric.buildActivity(ClassRoomServiceActivity::class.java, open).setup()
        val started = mutableListOf<ActivityController<out Activity>>(service)
        var toast: CharSequence? = null
        var dialog: Dialog? = null
        val end = System.currentTimeMillis() + prop("seconds", "30").toLong() * 1000
        while (!service.get().isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { intent ->
                println("> activity ${intent.component?.className} ${intent.extras ?: ""}")
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<out Activity>
                started += Robolectric.buildActivity(cls, intent).setup()
            }
            ShadowToast.getTextOfLatestToast()?.takeIf { it != toast }?.let { toast = it; println("> toast $it") }
            ShadowDialog.getLatestDialog()?.takeIf { it !== dialog && it.isShowing }?.let {
                dialog = it
                val texts = mutableListOf<String>()
                fun collect(v: android.view.View) {
                    if (v is TextView && v.text.isNotEmpty()) texts += v.text.toString()
                    if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
                }
                it.window?.decorView?.let(::collect)
                println("> dialog $texts")
            }
            Thread.sleep(20)
        }
        val result = shadowOf(service.get())
        println("> result ${result.resultCode} ${result.resultIntent?.extras ?: "(none: still running)"}")
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
        http.stop()
    }
}
