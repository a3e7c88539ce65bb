package cn.galsalor.liveroom

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.question.excel.TeachingLottery
import app.question.excel.TeachingTimeUpData
import cn.galsalor.liveroom.ClassroomFixture.Companion.CID
import cn.galsalor.liveroom.ClassroomFixture.Companion.COURSE
import cn.galsalor.liveroom.ClassroomFixture.Companion.SID
import cn.galsalor.liveroom.entity.RoomBasicCompat
import cn.galsalor.liveroom.widget.CountDownClock
import cn.galsalor.protocol.liveroom.LaserPenData
import cn.galsalor.protocol.liveroom.LaserPenSend
import cn.galsalor.protocol.liveroom.MolePalette
import cn.galsalor.protocol.liveroom.MolePaletteSend
import cn.galsalor.protocol.liveroom.Palette
import cn.galsalor.protocol.liveroom.PointData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.RoomServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.imageio.ImageIO

/** The class tools of the classroom (timer, lottery, laser pen, extend, skin) against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class ClassToolsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own fixture, all bound to
     * HTTP_PORT.
     */
    private val room = ClassroomFixture(httpPort = HTTP_PORT)

    companion object {
        // A free port, found once per class by binding port 0 and closing the socket, then reused
        // by every fixture of the class.
        val HTTP_PORT = java.net.ServerSocket(0).use { it.localPort }
    }

    @After
    fun tearDown() = room.close()

    /** Opens the classroom and waits until the room is entered and its tools are set up. */
    private fun enter() = room.open().also { activity -> room.waitFor<Any>("the room set up") { activity.skinController } }

    /** The teacher's desktop, another member of the room. */
    private fun desk() = room.server.joinRoom(COURSE, SID, CID, 3003L, "Desk", identity = 4)

    /**
     * Seconds since the epoch as a Long, as the timer's start time takes it.
     */
    private fun now() = System.currentTimeMillis() / 1000

    private fun sendPalette(from: RoomServer.VirtualMember, color: String, data: ByteArray) =
        room.server.sendAs(from, 67503184, MolePaletteSend(MolePalette(COURSE, SID, CID, 0, listOf(Palette(color, 0, 0, data)))).encode())

    /** The data of the last [color] palette [member] received. */
    private fun received(member: RoomServer.VirtualMember, color: String): ByteArray? = member.received
        .filter { it.first == 67503184 }.map { MolePalette.fromBuffer(ByteBuffer.wrap(it.second)) }
        .flatMap { it.palettes }.lastOrNull { it.color == color }?.data

    /**
     * 36 bytes: four single bytes, then three ints (100, 100, 1), the start time as a long,
     * status, current and a trailing 0, so 4 + 12 + 8 + 12.
     */
    private fun timer(status: Int, startTime: Long, current: Int) = ByteBuffer.allocate(36).apply {
        // The order call affects only the multi-byte puts after it; the ByteBuffer default is
        // big-endian.
        put(3); put(0); put(ByteArray(2)); order(ByteOrder.LITTLE_ENDIAN)
        putInt(100); putInt(100); putInt(1); putLong(startTime); putInt(status); putInt(current); putInt(0)
    }.array()

    @Test
    fun timerStartedAndReceived() {
        val activity = enter()
        val desk = desk()
        // This timer palette from the desk is what makes the timer view appear.
        sendPalette(desk, "TeachingAidkitTimer2", timer(2, now(), 0))
        val view = room.waitFor("the timer") { activity.teachingTimeController?.getOrCreateTimeView()?.takeIf { it.parent != null } }
        // the teacher starts it: the room gets the running timer
        view.findViewById<View>(R.id.cm_tool_time_operation_rl)!!.performClick()
        val sent = room.waitFor("the timer palette") { received(desk, "TeachingAidkitTimer2") }
        // After the click, the timer that the desk receives has status 1.
        assertEquals(1, TeachingTimeUpData().apply { parse(sent) }.status)
        // a timer running for 100 s arrives and counts on
        sendPalette(desk, "TeachingAidkitTimer2", timer(1, now() - 100, 0))
        val clock = view.findViewById<CountDownClock>(R.id.countdownClockThird)!!
        // A start 100 s back must show 100 to 102 s, which leaves two seconds of slack for the
        // wait. The next wait for at least 102 shows that the clock advances on its own.
        room.waitFor("100 s shown") { clock.currentTime.takeIf { it in 100..102 } }
        room.waitFor("the clock ticking") { clock.currentTime.takeIf { it >= 102 } }
    }

    @Test
    fun timerResetReachesTheRoom() {
        // the classroom left just before, its activity destroyed only once this one is open (as ClassRoomInitRunnable installs it)
        val left = object : LifecycleOwner { override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.CREATED } }
        // The store is bound to the left classroom's lifecycle, still CREATED, and that lifecycle
        // is destroyed only after the new room is open.
        RoomBasicCompat.store = RoomBasicCompat.RoomBasicCompatStore(left.lifecycle)
        val activity = enter()
        left.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        val desk = desk()
        // A status 3 timer with current 100 opens the view that holds the reset button.
        sendPalette(desk, "TeachingAidkitTimer2", timer(3, now() - 100, 100))
        val view = room.waitFor("the finished timer") { activity.teachingTimeController?.getOrCreateTimeView()?.takeIf { it.parent != null } }
        view.findViewById<View>(R.id.cm_tool_time_reset)!!.performClick()
        // the room gets the timer reset to zero, not closed or paused
        val sent = room.waitFor("the timer palette") { received(desk, "TeachingAidkitTimer2") }
        // The full 36-byte layout, as timer builds it.
        assertEquals(36, sent.size)
        // Status and current time are both 0.
        assertEquals(0 to 0, TeachingTimeUpData().apply { parse(sent) }.let { it.status to it.currentTime })
    }

    @Test
    fun lotteryDrawsAStudent() {
        val activity = enter()
        val desk = desk()
        // The student joins before the lottery opens.
        val student = room.server.joinRoom(COURSE, SID, CID, 2002L, "Student")
        sendPalette(desk, "TeachingAidkitLottery3", ByteArray(48).also { it[0] = 3 })
        val lottery = room.waitFor("the lottery") { activity.teachingLotteryController?.getLotteryView()?.takeIf { it.parent != null } }
        // The draw starts only once the student is online.
        room.waitFor("the student online") { activity.liveRoomController.getRoomMember(2002L)?.takeIf { it.isOnline() } }
        lottery.rockerView.performClick()
        // The loop view lists the student's name at index 1.
        assertEquals("Student", lottery.loopView.items[1])
        // The desk's own opening palette (no one drawn) reaches the student too; the draw follows it.
        val drawn = room.waitFor("the draw") { received(student, "TeachingAidkitLottery3")?.let { TeachingLottery().apply { parse(it) } }?.takeIf { it.lotteryUid2 != 0L } }
        assertEquals(2002L, drawn.lotteryUid2)
    }

    @Test
    fun lotteryWithNoStudentOnlineDrawsNobody() {
        val activity = enter()
        val desk = desk()
        sendPalette(desk, "TeachingAidkitLottery3", ByteArray(48).also { it[0] = 3 })
        val lottery = room.waitFor("the lottery") { activity.teachingLotteryController?.getLotteryView()?.takeIf { it.parent != null } }
        lottery.rockerView.performClick()
        // The assertion holds only if no lottery palette, the desk's own opening one included,
        // reaches the desk within these ten pumps.
        repeat(10) { room.pump() }
        assertEquals(null, received(desk, "TeachingAidkitLottery3"))
    }

    @Test
    fun laserPenMovesShow() {
        val activity = enter()
        val desk = desk()
        val pen = room.waitFor("the pen") { activity.laserPenController }
        // Two points in relative coordinates; the pen must end at the last one, (0.5, 0.25).
        room.server.sendAs(desk, 67439669, LaserPenSend(LaserPenData(CID, 0, 0, listOf(PointData(0.25, 0.5), PointData(0.5, 0.25)))).encode())
        // The pen view is 32 scaled by penScale and truncated to an Int; subtracting half of it
        // from each margin centres the view on the point.
        val size = (pen.penScale * 32).toInt()
        // Example: with ratioX 1000 and size 32 the left margin is 500 - 16 = 484.
        room.waitFor("the pen shown at the last point") {
            val params = pen.laserPenView.layoutParams as FrameLayout.LayoutParams
            (pen.laserPenView.visibility == View.VISIBLE && params.leftMargin == (0.5 * pen.ratioX).toInt() - size / 2 &&
                params.topMargin == (0.25 * pen.ratioY).toInt() - size / 2).takeIf { it }
        }
    }

    /**
     * An 8 by 6 RGB PNG, encoded once and served both as the skin's board picture and inside the
     * theme palette.
     */
    private val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    private fun skin(extendable: Boolean) = room.http.classroom.setLessonSkin(SID, CID, mapOf(
        "title" to mapOf("alpha" to 1.0, "color" to "#3366CC", "name" to "title"),
        "background" to mapOf("alpha" to 1.0, "img" to "skin/board.png", "name" to "background"),
        "classroomWindow" to mapOf("teacher" to mapOf("ExtendClassTime" to extendable))))

    @Test
    fun skinAndThemeShow() {
        room.http.put("skin/board.png", png, "image/png")
        skin(false)
        val activity = enter()
        // the lesson's skin: its title colour, and its board picture loaded from the static host
        room.waitFor("the title colour") { (activity.classInRoomStateAreaRl.background as? ColorDrawable)?.takeIf { it.color == 0xFF3366CC.toInt() } }
        room.waitFor("the board picture") { (activity.fldrawBg.background as? BitmapDrawable)?.bitmap }
        // the teacher changes the classroom background: name and picture, as BackgroundImageUploader packs them
        val name = "1.edt".toByteArray()
        // One byte, the name's length and the name, then the PNG's length and its bytes: 1 + 4 + 4
        // = 9 bytes beside the two payloads.
        val theme = ByteBuffer.allocate(9 + name.size + png.size).put(2).putInt(name.size).put(name).putInt(png.size).put(png).array()
        sendPalette(desk(), "ChangeTheme", theme)
        room.waitFor("the new background") { (activity.ivEdt.background as? BitmapDrawable)?.takeIf { activity.ivEdt.visibility == View.VISIBLE } }
    }

    @Test
    fun extendClassTimeMovesTheEnd() {
        // Started 3300 s ago with 3600 s length leaves 300 s, five minutes. copy keeps the
        // lesson's ids, so addLesson replaces the fixture's lesson under the same key.
        val lesson = room.server.lessons.values.single().copy(startTime = (now() - 3300).toInt(), lengthSeconds = 3600)
        room.server.addLesson(lesson)
        room.http.data.lessons = room.server.lessons
        skin(true)
        val activity = enter()
        // five minutes before the end the teacher is offered more time
        val prompt = room.waitFor("the extend prompt") { activity.chatController?.getPromptView()?.takeIf { it.parent != null } }
        prompt.findViewById<View>(R.id.cm_extend_prompt_15_tv)!!.performClick()
        // The 15 option adds 900 s to the length.
        room.waitFor("the new end") { room.server.lessons[Triple(SID, COURSE, CID)]?.takeIf { it.lengthSeconds == 3600 + 900 } }
        room.waitFor("the extend button hidden") { (activity.stateViewController!!.extendView.visibility == View.GONE).takeIf { it } }
        // The start time is unchanged, so only the end moved.
        assertEquals(lesson.startTime, room.server.lessons.values.single().startTime)
    }
}
