/*
 * Runs against one shared session that is connected, checked in and logged in once, through the
 * Session object. The RoomServer drops any link silent for IDLE_MS and refuses the verify of
 * lesson cid 5. Each test first waits for the login. The tests then check that the heartbeat holds
 * the link, that a closed link leads to a reconnect and a new login, and that two verifies in
 * flight each get their own reply.
 */
package cn.galsalor.control

import android.os.Looper
import cn.galsalor.config.DeployType
import cn.galsalor.config.MedusaConfig
import cn.galsalor.protocol.liveroom.RoomVerifyReceived
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.HttpStandIn
import standin.RoomServer

/**
 * The link rules under the controllers (MODE_APP, as StandInSession joins them), against a stand-in that drops
 * any link silent for [IDLE_MS]: the heartbeat keeps the link, a closed link is reconnected and logged in again,
 * and a reply completes only the call of its command and sequence, carrying its error code to the caller.
 */
@RunWith(RobolectricTestRunner::class)
class LinkRulesTest {
    /**
     * A Kotlin object is initialized only on its first access, so every test shares this single
     * connection.
     */
    private object Session {
        val http = HttpStandIn().start()
        val server = RoomServer(cdnBaseUrl = http.baseUrl, idleTimeoutMs = IDLE_MS)
            .addAccount(RoomServer.Account("13800000001", 1001L, "Teacher", password = "pw", identity = 3))
            .addLesson(RoomServer.Lesson(3L, 2L, 5L, "Refused", verifyResult = REFUSED)).start()

        init {
            val app = RuntimeEnvironment.getApplication()
            // The MEDUSA_MODE meta-data is set before ControlFactory.init runs.
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
                .putString("MEDUSA_MODE", "MODE_APP")
            ControlFactory.init(app, MedusaConfig("3", arrayOf("127.0.0.1"), shortArrayOf(server.port.toShort()),
                http.baseUrl, "test", DeployType.DEVELOPMENT))
            ControlFactory.connect()
            waitFor("check-in") { ControlFactory.mBasicController.isCheckIn }
            // The login is only sent here. Each test waits for it, so the test order does not
            // matter.
            ControlFactory.mAccountController.login("13800000001", 1, "pw", 1)
        }

        /**
         * Read from ControlFactory on every access.
         */
        val account: AccountController get() = ControlFactory.mAccountController
    }

    private val account get() = Session.account

    /**
     * Each verify uses a new room instance, so two calls can be in flight together.
     */
    private fun verify(cid: Long, result: (RoomVerifyReceived?) -> Unit) =
        ControlFactory.newLiveRoomInstance().verifyLiveRoom(2L, 3L, cid, result)

    @Test
    fun heartbeatKeepsTheLink() {
        waitFor("login") { account.isOnlineLogin() }
        // the client writes its heartbeat after 10 s without a write; without it the stand-in drops the link
        val end = System.currentTimeMillis() + 2 * IDLE_MS + 2000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // Checked every 100 ms, so a short drop and reconnect would still fail the test.
            assertTrue("link dropped", ControlFactory.mBasicController.isBasicConnected && account.isOnlineLogin())
            Thread.sleep(100)
        }
    }

    @Test
    fun reconnectsAndLogsInAgainAfterTheServerClosesTheLink() {
        waitFor("login") { account.isOnlineLogin() }
        // The server closes the links of uid 1001, the logged-in account.
        Session.server.closeLinks(1001L)
        // Waiting for offline first makes sure the login checked next is a new one.
        waitFor("offline") { !account.isOnlineLogin() }
        waitFor("logged in again", 40) { account.isOnlineLogin() }
        // the new link carries the login: the server answers the verify for the lecturer
        var verified: RoomVerifyReceived? = null
        verify(4L) { verified = it }
        waitFor("verify") { verified != null }
        // Identity 3 is the one given to the registered account.
        assertEquals(3.toByte(), verified!!.roomVerifyInfo!!.identity)
    }

    @Test
    fun repliesCompleteOnlyTheCallOfTheirSequence() {
        waitFor("login") { account.isOnlineLogin() }
        // two verifies of one command in flight: the first reply, of another sequence, does not complete the second
        var open: RoomVerifyReceived? = null
        var refused: RoomVerifyReceived? = null
        verify(4L) { open = it }
        // The second verify is sent before the first has been answered.
        verify(5L) { refused = it }
        waitFor("both replies") { open != null && refused != null }
        // The cid 4 reply reached the cid 4 call.
        assertEquals(4L, open!!.roomVerifyInfo!!.cid)
        // an error code reaches the caller as that error, with no room info
        assertEquals(REFUSED, refused!!.resultCode)
        assertNull(refused!!.roomVerifyInfo)
    }

    companion object {
        /**
         * Longer than the client's 10 s heartbeat interval, so a working heartbeat keeps the link
         * alive.
         */
        const val IDLE_MS = 14_000
        /**
         * The verify result the server returns for cid 5, which must reach the caller unchanged.
         */
        const val REFUSED = 0x04040026
    }
}
