package cn.galsalor.control

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import cn.galsalor.config.DeployType
import cn.galsalor.config.MedusaConfig
import cn.galsalor.control.AccountController.LoginState
import cn.galsalor.protocol.liveroom.RoomVerifyReceived
import cn.galsalor.storage.preference.AccountPreference
import cn.galsalor.utils.EyeOfGod
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.HttpStandIn
import standin.RoomServer

/**
 * The controllers as ControlFactory joins them, against the stand-in servers: connect and check in,
 * a refused and an accepted login, then verify and enter a room.
 */
@RunWith(RobolectricTestRunner::class)
class ControlFlowTest {
    private val http = HttpStandIn().start()
    private val server = RoomServer().apply {
        cdnBaseUrl = http.baseUrl
        addAccount(RoomServer.Account("13800000001", 1001L, "Teacher", password = "pw", identity = 3))
    }.start()

    @After
    fun tearDown() {
        ControlFactory.release()
        server.stop()
        http.stop()
    }

    @Test
    fun connectLoginAndEnterRoom() {
        val app = RuntimeEnvironment.getApplication()
        ControlFactory.init(app, MedusaConfig("3", arrayOf("127.0.0.1"), shortArrayOf(server.port.toShort()),
                http.baseUrl, "test", DeployType.DEVELOPMENT))
        ControlFactory.connect()
        waitFor("check-in") { ControlFactory.mBasicController.isCheckIn }

        val account = ControlFactory.mAccountController
        account.login("13800000001", 1, "wrong", 1)
        waitFor("refused login") { EyeOfGod.default.last(LoginState::class.java) === LoginState.LOGIN_FAILED }
        assertEquals(33619972, LoginState.LOGIN_FAILED.code)
        // the reply's callback, which ends the login in flight, is posted right after the event
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()

        account.login("13800000001", 1, "pw", 1)
        waitFor("login") { account.isOnlineLogin() }
        // the stored account keeps the login's time, on the millisecond clock
        assertTrue(System.currentTimeMillis() - AccountPreference.findAccount("13800000001")!!.lastLoginTime in 0L..60_000L)

        val room = ControlFactory.newLiveRoomInstance()
        var verified: RoomVerifyReceived? = null
        room.verifyLiveRoom(2L, 3L, 4L) { verified = it }
        waitFor("room verify") { verified != null }
        assertEquals(verified!!.SUCCESS_CODE, verified!!.resultCode)

        room.enterLiveRoom(2L, 3L, 4L, 1001L, "", false)
        waitFor("enter room") { server.roomMembers(2L, 3L, 4L).contains(1001L) }

        // a second member's enter and exit notifies reach the room's member list
        val student = server.joinRoom(2L, 3L, 4L, 2002L, "Student")
        waitFor("member enter notify") { room.getRoomMember(2002L)?.online == 1 }
        assertEquals("Student", room.getRoomMember(2002L)!!.nickname)
        server.leaveRoom(student)
        waitFor("member exit notify") { room.getRoomMember(2002L)?.online == 0 }

        // logging out leaves the room on the server and ends in LOGIN_OUT
        account.logout()
        assertEquals(LoginState.LOGIN_OUT, account.mLoginState.getValue())
        waitFor("logout") { !server.roomMembers(2L, 3L, 4L).contains(1001L) }
    }
}
