package cn.galsalor.liveroom

import android.app.Activity
import android.content.Intent
import android.os.Looper
import cn.galsalor.classroom.ClassRoomServiceActivity
import cn.galsalor.control.ControlFactory
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.HttpStandIn
import standin.RoomServer
import java.time.Duration

/**
 * Opens lesson [CID] through the start chain (the host app's Open intent to ClassRoomServiceActivity,
 * ClassRoomProxyActivity, the /room/classroom route) against the stand-in servers, creating each
 * activity the app starts. The user is a lecturer unless [identity] says otherwise.
 */
class ClassroomFixture(identity: Byte = 3, httpPort: Int = 0) {
    /** A test class that opens several classrooms passes one [httpPort]: the app keeps its first API host for the process. */
    val http = HttpStandIn(httpPort).start()
    val server = RoomServer(cdnBaseUrl = http.baseUrl)
        .addAccount(RoomServer.Account(ACCOUNT, UID, "Teacher", identity = identity))
        .addLesson(RoomServer.Lesson(SID, COURSE, CID, TITLE, teacherUid = UID, teacherName = "Teacher"))
        .start()
    lateinit var service: ActivityController<ClassRoomServiceActivity>
    /**
     * Controllers of the activities built in pump, oldest first; service is kept apart from them.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()

    fun open(): ClassRoomActivity {
        org.robolectric.shadows.ShadowLog.stream = System.out // the app's log in the test's output file
        launch()
        // The first unfinished ClassRoomActivity among those that pump built.
        return waitFor("the classroom") {
            started.map { it.get() }.filterIsInstance<ClassRoomActivity>().firstOrNull { !it.isFinishing }
        }
    }

    /** The activities the app started so far, oldest first. */
    val activities: List<Activity> get() = started.map { it.get() }

    /** Sends the host app's Open intent to ClassRoomServiceActivity. */
    fun launch() {
        // The app reads its load-balancer host and port and its API host from these properties, so
        // they are set before the Open intent.
        System.setProperty("classroom.lbServers", "127.0.0.1")
        System.setProperty("classroom.lbPorts", server.port.toString())
        System.setProperty("classroom.apiServerHost", http.baseUrl)
        val open = Intent("cn.galsalor.classroom.Open").putExtra("account", ACCOUNT).putExtra("schoolId", SID)
            .putExtra("courseId", COURSE).putExtra("lessonId", CID).putExtra("nickname", "Teacher")
        service = Robolectric.buildActivity(ClassRoomServiceActivity::class.java, open).setup()
    }

    /** Runs the main looper (its clock kept near real time) and creates the activities the app started. */
    fun pump() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // Takes one pending started intent per call; any others wait for later pumps.
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { intent ->
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            val existing = started.firstOrNull { it.get().javaClass == cls && !it.get().isFinishing }
            // An intent with an action goes to an unfinished activity of the same class through
            // newIntent; otherwise a new activity is built and set up.
            if (existing != null && intent.action != null) existing.newIntent(intent)
            else started += Robolectric.buildActivity(cls, intent).setup()
        }
    }

    fun <T : Any> waitFor(what: String, value: () -> T?): T {
        // 20 s deadline. The value is tried after each pump, and check throws
        // IllegalStateException once the deadline has passed.
        val end = System.currentTimeMillis() + 20000
        while (true) {
            pump()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Sleeping 20 ms for the 20 ms of looper clock per pump keeps the looper's clock near
            // real time.
            Thread.sleep(20)
        }
    }

    fun close() {
        // Newest first. runCatching keeps one failed teardown from stopping the rest, or the
        // release and server stops after it.
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        ControlFactory.release()
        server.stop()
        http.stop()
    }

    companion object {
        const val ACCOUNT = "13800000001"
        const val UID = 1001L
        const val SID = 3L
        const val COURSE = 2L
        const val CID = 4L
        const val TITLE = "Maths 1"
    }
}
