/*
 * Starts HttpStandIn and a RoomServer holding two accounts and a school, then joins ControlFactory
 * to them in MODE_APP and logs in as UID. This runs once, when the StandInSession object is first
 * used. waitFor polls a condition while idling Robolectric's main looper, so callbacks posted to
 * the main thread get to run. await turns a callback-style controller call into a blocking value
 * for the tests. The session's init depends on its order: servers first, then init, connect,
 * check-in and login.
 */
package cn.galsalor.control

import android.os.Looper
import cn.galsalor.config.DeployType
import cn.galsalor.config.MedusaConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.HttpStandIn
import standin.RoomServer

/**
 * One logged-in session per test JVM (surefire forks a JVM per test class): the stand-in servers,
 * ControlFactory joined to them in MODE_APP, connected and logged in as [UID]. Built on first use.
 */
/** Idles the main looper until [condition] holds, for at most [seconds]; starts no session. */
fun waitFor(what: String, seconds: Int = 20, condition: () -> Boolean) {
    // Deadline in wall-clock milliseconds. For example, the default of 20 seconds gives now +
    // 20000.
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        // check throws IllegalStateException with the given label once the deadline passes, which
        // fails the test with that message.
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        // Runs the tasks waiting on the main looper. Controller callbacks posted there would never
        // run without this.
        shadowOf(Looper.getMainLooper()).idle()
        // A short pause so socket and database threads can move on between checks.
        Thread.sleep(20)
    }
}

/**
 * UID and MOBILE are compile-time constants, so reading them does not start a session. Reading
 * server or calling await does.
 */
object StandInSession {
    const val UID = 1001L
    const val MOBILE = "13800000001"
    /**
     * Started first, because the RoomServer needs its baseUrl for CDN links.
     */
    val http = HttpStandIn().start()
    /**
     * The first account is UID with a password and identity 3. 2002 is the peer used in the tests.
     * The school's id and owner are both UID.
     */
    val server = RoomServer(cdnBaseUrl = http.baseUrl)
        .addAccount(RoomServer.Account(MOBILE, UID, "Teacher", password = "pw", identity = 3))
        .addAccount(RoomServer.Account("13800000002", 2002L, "Student"))
        .addSchool(RoomServer.School(UID, "Teacher's School", UID)).start()

    init {
        // The HTTP server shares the RoomServer's lessons and clusters, so edits over HTTP and
        // over the socket see the same data.
        http.data.lessons = server.lessons
        http.data.clusters = server.chat.clusters
        // as the full app (MODE_APP) joins them, with the snapshot controller; the manifest says MODE_SDK
        val app = RuntimeEnvironment.getApplication()
        // The meta-data is written into the package info Robolectric holds, so ControlFactory.init
        // reads MODE_APP from it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
                .putString("MEDUSA_MODE", "MODE_APP")
        // The config names a single host and the RoomServer's port, with the HTTP server's base
        // URL.
        ControlFactory.init(app, MedusaConfig("3", arrayOf("127.0.0.1"),
                shortArrayOf(server.port.toShort()), http.baseUrl, "test", DeployType.DEVELOPMENT))
        ControlFactory.connect()
        // Check-in must be finished before login is sent on the connection.
        waitFor("check-in") { ControlFactory.mBasicController.isCheckIn }
        ControlFactory.mAccountController.login(MOBILE, 1, "pw", 1)
        // Login counts as done only once the chat controller exists, since the tests reach it
        // through ControlFactory with !!.
        waitFor("login") { ControlFactory.mAccountController.isOnlineLogin() && ControlFactory.mChatController != null }
    }

    /** Runs [start] with a callback and waits for the value it gets. */
    fun <T> await(what: String, start: ((T) -> Unit) -> Unit): T {
        // NONE marks "no value yet", so a callback that delivers null still counts as delivered.
        var result: Any? = NONE
        // The callback may run during start or later on the main looper; waitFor covers both.
        start { result = it }
        // Identity comparison, so a result that merely equals NONE cannot end the wait.
        waitFor(what) { result !== NONE }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * Declared after the init block, which works because init uses only waitFor and never await.
     */
    private val NONE = Any()
}
