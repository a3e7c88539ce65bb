package cn.galsalor.liveroom

import android.content.Intent
import android.media.AudioManager
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import cn.galsalor.liveroom.ClassroomFixture.Companion.CID
import cn.galsalor.liveroom.ClassroomFixture.Companion.COURSE
import cn.galsalor.liveroom.ClassroomFixture.Companion.SID
import cn.galsalor.liveroom.ClassroomFixture.Companion.TITLE
import cn.galsalor.liveroom.ClassroomFixture.Companion.UID
import cn.galsalor.protocol.liveroom.ClassroomState
import cn.galsalor.protocol.liveroom.MolePaletteReceived
import cn.galsalor.protocol.liveroom.RoomStateChangedNotify
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.nio.ByteBuffer

/** The classroom screen, reached from the host app's Open intent, against the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
class ClassroomScreenTest {
    private lateinit var room: ClassroomFixture

    private fun fixture(identity: Byte = 3) = ClassroomFixture(identity, HTTP_PORT).also { room = it }

    companion object {
        val HTTP_PORT = java.net.ServerSocket(0).use { it.localPort }
    }

    @After
    fun tearDown() = room.close()

    /** The type 2 result ClassRoomServiceActivity hands the host app when it finishes: reason and message. */
    private fun exitResult(): Pair<Int, String?> {
        val result = room.waitFor("the result") { room.service.get().takeIf { it.isFinishing }?.let { shadowOf(it).resultIntent } }
        assertEquals(2, result.getIntExtra("type", 0))
        return result.getIntExtra("reason", 0) to result.getStringExtra("msg")
    }

    /** Waits until the user is in (or, [inside] false, out of) the stand-in's room. */
    private fun inRoom(inside: Boolean = true) =
        room.waitFor(if (inside) "the room entered" else "the room left") { (UID in room.server.roomMembers(COURSE, SID, CID) == inside).takeIf { it } }

    @Test
    fun enterShowsTitleNetworkAndRoster() {
        fixture().server.inspectDelayMs = 30
        RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)!!.isWiredHeadsetOn = true
        val activity = room.open()
        val state = room.waitFor("the lesson title") { activity.stateViewController?.takeIf { it.titleView.text.contains(TITLE) } }
        // the media link's delay and quality in the title bar: every probe answered after 30 ms
        val delay = room.waitFor("the network delay") { state.delayView.text.toString().removeSuffix("ms").toIntOrNull() }
        assertTrue(delay >= 30)
        assertTrue(state.signalView.text.startsWith("▂▄▆"))
        assertEquals(state.getStateColor(0), state.delayView.currentTextColor)
        // the device check on entering reached the server, with the lesson and the headphones
        val check = room.waitFor("the device check") { room.http.data.autoChecks[UID]?.firstOrNull { it["classId"] == "$CID" } }
        assertEquals("1", check["HeadPhone"])

        val student = room.server.joinRoom(COURSE, SID, CID, 2002L, "Student")
        // the room's snapshot request (CollectDataNotify: ids, tag, data): the classroom's picture is uploaded
        room.server.sendAs(student, 67502272, ByteBuffer.allocate(37).putLong(COURSE).putLong(SID).putLong(CID)
            .put("Snapshot".toByteArray()).put(0).putInt(0).array())
        val picture = room.waitFor("the classroom snapshot") { room.http.classroom.monitorPictures[Triple(SID, CID, UID)]?.firstOrNull() }
        assertTrue(picture.second.isNotEmpty())
        room.waitFor("the right menu") { activity.rightMenuController }.mRosterIv.performClick()
        val roster = room.waitFor("the roster") { activity.rosterWindow }
        fun online(uid: Long) = roster.adapter.data.any { (it as RoomMemberEntity).memberUid == uid && it.isOnline() }
        room.waitFor("the student in the roster") { online(2002L).takeIf { it } }
        room.server.leaveRoom(student)
        room.waitFor("the student gone") { (!online(2002L)).takeIf { it } }
        assertTrue(online(UID))
    }

    @Test
    fun handUpReachesTheLecturer() {
        val activity = fixture(identity = 1).open()
        val lecturer = room.server.joinRoom(COURSE, SID, CID, 2002L, "Lecturer", identity = 3)
        val hand = room.waitFor("the right menu") { activity.rightMenuController }.mHandIv
        hand.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        room.waitFor("the hand-up at the lecturer") {
            lecturer.received.filter { it.first == 67503184 }
                .flatMap { MolePaletteReceived().apply { decode(ByteBuffer.wrap(it.second)) }.mole.palettes }
                .firstOrNull { it.color == "hands up$UID" && it.data?.firstOrNull() == 1.toByte() }
        }
    }

    @Test
    fun endClassClosesTheRoomForBoth() {
        val activity = fixture().open()
        val student = room.server.joinRoom(COURSE, SID, CID, 2002L, "Student")
        room.waitFor("the right menu") { activity.rightMenuController }.mSettingIv!!.performClick()
        // The window wires its end-class button only in meeting builds; the listener it holds is the app's.
        room.waitFor("the settings") { activity.settingWindow }.listener.onEndClassRoom()
        assertEquals(106, exitResult().first)
        val closed = student.received.filter { it.first == 67502289 }
            .map { RoomStateChangedNotify().apply { decode(ByteBuffer.wrap(it.second)) } }
        assertTrue(closed.any { it.cid == CID && it.state == ClassroomState.CLOSED })
        inRoom(false)
    }

    @Test
    fun hostCloseBroadcastClosesTheClassroom() {
        fixture().open()
        inRoom()
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("cn.galsalor.classroom.Close"))
        assertEquals(120, exitResult().first)
        inRoom(false)
    }

    @Test
    fun kickOutExitsWithItsReason() {
        fixture().open()
        inRoom()
        room.server.kickOut(COURSE, SID, CID, UID, reason = 105)
        assertEquals(105 to "退出教室-> 踢出教室", exitResult())
    }

    @Test
    fun roomVerifyRefusalShowsItsMessageAndFinishes() {
        fixture().server.run { addLesson(lessons.values.single().copy(verifyResult = 0x04040026)) }
        room.launch()
        val activity = room.waitFor("the classroom") { room.activities.filterIsInstance<ClassRoomActivity>().firstOrNull() }
        room.waitFor("the refusal") { activity.isFinishing.takeIf { it } }
        val toast = ShadowToast.getLatestToast()
        val text = ShadowToast.getTextOfLatestToast() ?: ((toast.view as ViewGroup).getChildAt(1) as TextView).text
        assertEquals(activity.getString(R.string.user_not_classroom), text.toString())
    }
}
