/*
 * Drives ClassRoomServiceActivity with the Open intent against a local HttpStandIn and RoomServer.
 * One test leaves out an extra and expects a toast and an immediate finish. The other points the
 * classroom at the local servers through system properties, follows the launch of
 * ClassRoomProxyActivity, and waits for the service activity to finish with the result of a
 * refused login.
 */
package cn.galsalor.classroom

import android.app.Activity
import android.content.Intent
import android.os.Looper
import cn.galsalor.classinsdk.ClassRoomProxyActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.HttpStandIn
import standin.RoomServer

/** The start: another app's Open intent to ClassRoomServiceActivity, against the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
class StartChainTest {
    /**
     * JUnit builds a fresh instance for each test, so every test starts its own pair of servers,
     * and tearDown stops them.
     */
    private val http = HttpStandIn().start()
    /**
     * The room server's cdnBaseUrl points at the HTTP server started just above, so that one must
     * start first.
     */
    private val server = RoomServer(cdnBaseUrl = http.baseUrl).start()

    @After
    fun tearDown() {
        server.stop()
        http.stop()
    }

    /**
     * A null account leaves the "account" extra out. That is the only difference between the two
     * tests' intents.
     */
    private fun openIntent(account: String?) = Intent("cn.galsalor.classroom.Open").apply {
        account?.let { putExtra("account", it) }
        putExtra("schoolId", 3L)
        putExtra("courseId", 2L)
        putExtra("lessonId", 4L)
        putExtra("nickname", "Ann")
    }

    @Test
    fun missingExtrasToastAndFinish() {
        // setup() runs create, start and resume, so the toast and the finish have already happened
        // when the assertions run.
        val activity = Robolectric.buildActivity(ClassRoomServiceActivity::class.java, openIntent(null)).setup().get()
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusedLoginEndsInTypeOneResult() {
        // These properties point the load-balance host, the port and the API host at the local
        // servers. They must be set before the activity is built.
        System.setProperty("classroom.lbServers", "127.0.0.1")
        System.setProperty("classroom.lbPorts", server.port.toString())
        System.setProperty("classroom.apiServerHost", http.baseUrl)
        // "nobody" is not an account on the RoomServer, so the login is refused.
        val service = Robolectric.buildActivity(ClassRoomServiceActivity::class.java, openIntent("nobody")).setup()
        // The service activity's first step is to start ClassRoomProxyActivity. Its extras carry
        // the account and lesson under "param_" keys.
        val started = shadowOf(service.get()).nextStartedActivity
        assertEquals(ClassRoomProxyActivity::class.java.name, started.component?.className)
        assertEquals("nobody", started.getStringExtra("param_account"))
        assertEquals(4L, started.getLongExtra("param_lessonId", 0))
        val proxy = Robolectric.buildActivity(ClassRoomProxyActivity::class.java, started).setup()
        val end = System.currentTimeMillis() + 20000
        // Waits up to 20 s for the service activity to finish. Each turn idles the main looper so
        // replies posted there run, then sleeps so background threads can make progress.
        while (!service.get().isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val result = shadowOf(service.get())
        // Even a failed login ends with RESULT_OK. The outcome is carried in the "type" and
        // "error" extras.
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(1, result.resultIntent.getIntExtra("type", 0))
        assertEquals("The account does not exist", result.resultIntent.getStringExtra("error"))
        // Destroys the proxy activity so it does not outlive the test.
        proxy.destroy()
    }
}
