/*
 * Connects the controllers to a local RoomServer with no registered accounts. After check-in the
 * test issues a single guest login, then expects the client to be online with a uid that the
 * server assigned.
 */
package cn.galsalor.control

import android.os.Looper
import cn.galsalor.config.DeployType
import cn.galsalor.config.MedusaConfig
import cn.galsalor.utils.AccountUtils
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.HttpStandIn
import standin.RoomServer

/** A guest login through the controllers, against the stand-in servers: the server hands out the uid. */
@RunWith(RobolectricTestRunner::class)
class GuestLoginTest {
    private val http = HttpStandIn().start()
    /**
     * The room server's cdnBaseUrl points at the HTTP server started just above.
     */
    private val server = RoomServer(cdnBaseUrl = http.baseUrl).start()

    @After
    fun tearDown() {
        // Releases the controllers before stopping the servers.
        ControlFactory.release()
        server.stop()
        http.stop()
    }

    @Test
    fun guestGetsAUidAndIsOnline() {
        ControlFactory.init(RuntimeEnvironment.getApplication(), MedusaConfig("3", arrayOf("127.0.0.1"),
                shortArrayOf(server.port.toShort()), http.baseUrl, "test", DeployType.DEVELOPMENT))
        ControlFactory.connect()
        // Every step shares a 20 s deadline.
        val end = System.currentTimeMillis() + 20000
        var guestAsked = false
        while (!ControlFactory.mAccountController.isOnlineLogin() && System.currentTimeMillis() < end) {
            // The guest login is sent only once check-in has completed. guestAsked makes sure it
            // is sent exactly once.
            if (!guestAsked && ControlFactory.mBasicController.isCheckIn) {
                ControlFactory.mAccountController.guestLogin()
                guestAsked = true
            }
            // Replies are delivered on the main looper, so the loop idles it every 20 ms.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Fails if the deadline passed before the client came online.
        assertTrue(ControlFactory.mAccountController.isOnlineLogin())
        // A uid above zero can only have come from the server's reply.
        assertTrue(AccountUtils.getCurrentLoginId() > 0)
    }
}
