/*
 * Drives the classroom screen from start to finish under Robolectric. Each test builds a
 * ClassroomFixture with the user's identity and an HTTP port, then opens the screen. It plays the
 * other side through server.joinRoom and sendAs, and checks both the UI and what the server, the
 * HTTP side or a joined member received. The ways out of the classroom are read from the result
 * intent the service activity sets while finishing. The fixture must be built first in every test,
 * because tearDown closes whatever is held in room.
 */
package cn.galsalor.liveroom

import android.content.Intent
import android.media.AudioManager
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import app.document.PdfDocumentView
import app.document.PptDocumentView
import cn.galsalor.liveroom.entity.molepalettes.WidgetStudentAnswer
import app.evaluate.bytesToUuid
import app.evaluate.uuidToBytes
import app.screenshare.draw.StartDraw
import cn.galsalor.liveroom.ClassroomFixture.Companion.CID
import cn.galsalor.liveroom.ClassroomFixture.Companion.COURSE
import cn.galsalor.liveroom.ClassroomFixture.Companion.SID
import cn.galsalor.liveroom.ClassroomFixture.Companion.TITLE
import cn.galsalor.liveroom.ClassroomFixture.Companion.UID
import cn.galsalor.liveroom.document.DocumentWebApp
import cn.galsalor.liveroom.entity.blackboards.DrawLine
import cn.galsalor.liveroom.entity.blackboards.FinishDraw
import cn.galsalor.protocol.liveroom.ClassroomState
import cn.galsalor.protocol.liveroom.FootPath
import cn.galsalor.protocol.liveroom.FootPrint
import cn.galsalor.protocol.liveroom.MoleFootPath
import cn.galsalor.protocol.liveroom.MoleFootPathSend
import cn.galsalor.protocol.liveroom.MolePalette
import cn.galsalor.protocol.liveroom.MolePaletteReceived
import cn.galsalor.protocol.liveroom.MolePaletteSend
import cn.galsalor.protocol.liveroom.Palette
import cn.galsalor.protocol.liveroom.RoomStateChangedNotify
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

/** The classroom screen, reached from the host app's Open intent, against the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
class ClassroomScreenTest {
    /**
     * Set by fixture(); tearDown closes it, so a test that never calls fixture() would fail in
     * tearDown on an uninitialised property.
     */
    private lateinit var room: ClassroomFixture

    /**
     * Identity 3 is the default; the hand-up and late-entrant tests pass 1 and join a member with
     * identity 3 instead.
     */
    private fun fixture(identity: Byte = 3) = ClassroomFixture(identity, HTTP_PORT).also { room = it }

    companion object {
        /**
         * Port 0 lets the OS pick a free port, and use closes the socket so the fixture can bind
         * it. It is computed once per class load, so every test here shares it.
         */
        val HTTP_PORT = java.net.ServerSocket(0).use { it.localPort }
    }

    /**
     * Closing the fixture after each test keeps servers and the activity from leaking into the
     * next test.
     */
    @After
    fun tearDown() = room.close()

    /** The type 2 result ClassRoomServiceActivity hands the host app when it finishes: reason and message. */
    private fun exitResult(): Pair<Int, String?> {
        // The lambda yields null until the service activity is finishing, so the wait ends only
        // once its result intent is final.
        val result = room.waitFor("the result") { room.service.get().takeIf { it.isFinishing }?.let { shadowOf(it).resultIntent } }
        // Extra type defaults to 0, so a missing extra fails here rather than passing as the exit
        // type.
        assertEquals(2, result.getIntExtra("type", 0))
        // Reason also defaults to 0; the tests compare it with 106, 120 or 105 depending on how
        // the room was left.
        return result.getIntExtra("reason", 0) to result.getStringExtra("msg")
    }

    /** Waits until the user is in (or, [inside] false, out of) the stand-in's room. */
    private fun inRoom(inside: Boolean = true) =
        room.waitFor(if (inside) "the room entered" else "the room left") { (UID in room.server.roomMembers(COURSE, SID, CID) == inside).takeIf { it } }

    @Test
    fun enterShowsTitleNetworkAndRoster() {
        // Every delay probe is answered after 30 ms, which is why the delay shown below can only
        // be 30 or more.
        fixture().server.inspectDelayMs = 30
        // With the wired headset reported on, the entry device check is expected to carry
        // HeadPhone as "1".
        RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)!!.isWiredHeadsetOn = true
        val activity = room.open()
        val state = room.waitFor("the lesson title") { activity.stateViewController?.takeIf { it.titleView.text.contains(TITLE) } }
        // the media link's delay and quality in the title bar: every probe answered after 30 ms
        val delay = room.waitFor("the network delay") { state.delayView.text.toString().removeSuffix("ms").toIntOrNull() }
        // The text has its "ms" suffix stripped first, so "34ms" becomes 34; toIntOrNull keeps the
        // wait going while the text is still empty or not numeric.
        assertTrue(delay >= 30)
        // The first three bar characters are checked, which a good link is expected to show.
        assertTrue(state.signalView.text.startsWith("▂▄▆"))
        // Colour for state 0 is the one the delay text should use at this delay.
        assertEquals(state.getStateColor(0), state.delayView.currentTextColor)
        // the device check on entering reached the server, with the lesson and the headphones
        val check = room.waitFor("the device check") { room.http.data.autoChecks[UID]?.firstOrNull { it["classId"] == "$CID" } }
        assertEquals("1", check["HeadPhone"])

        // This member joins after the user, so the roster has to pick up a member arriving live.
        val student = room.server.joinRoom(COURSE, SID, CID, 2002L, "Student")
        // the room's snapshot request (CollectDataNotify: ids, tag, data): the classroom's picture is uploaded
        room.server.sendAs(student, 67502272, ByteBuffer.allocate(37).putLong(COURSE).putLong(SID).putLong(CID)
            .put("Snapshot".toByteArray()).put(0).putInt(0).array())
        // Pictures are keyed by session, class and uploader, so only the user's own upload
        // matches.
        val picture = room.waitFor("the classroom snapshot") { room.http.classroom.monitorPictures[Triple(SID, CID, UID)]?.firstOrNull() }
        assertTrue(picture.second.isNotEmpty())
        // The roster opens from the right menu's roster icon, so the test waits for that
        // controller to exist.
        room.waitFor("the right menu") { activity.rightMenuController }.mRosterIv.performClick()
        val roster = room.waitFor("the roster") { activity.rosterWindow }
        // A member counts only when present and online, so a member who left but is still listed
        // counts as gone.
        fun online(uid: Long) = roster.adapter.data.any { (it as RoomMemberEntity).memberUid == uid && it.isOnline() }
        // The lambda yields null until the condition is true, so the wait ends only on true.
        room.waitFor("the student in the roster") { online(2002L).takeIf { it } }
        // Leaving must flip the student's entry offline or remove it while the user's own entry
        // stays online.
        room.server.leaveRoom(student)
        room.waitFor("the student gone") { (!online(2002L)).takeIf { it } }
        // The user's own entry must survive the student's departure.
        assertTrue(online(UID))
    }

    @Test
    fun handUpReachesTheLecturer() {
        // Identity 1 for the user and 3 for the joined member is the reverse of the default, so
        // the hand-up goes from the user to a lecturer.
        val activity = fixture(identity = 1).open()
        val lecturer = room.server.joinRoom(COURSE, SID, CID, 2002L, "Lecturer", identity = 3)
        val hand = room.waitFor("the right menu") { activity.rightMenuController }.mHandIv
        // A single ACTION_DOWN is enough to raise the hand; no UP event is sent.
        hand.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        room.waitFor("the hand-up at the lecturer") {
            // Messages with this id carry palettes; the hand-up is the palette whose color key
            // names the user and whose first data byte is 1.
            lecturer.received.filter { it.first == 67503184 }
                .flatMap { MolePaletteReceived().apply { decode(ByteBuffer.wrap(it.second)) }.mole.palettes }
                .firstOrNull { it.color == "hands up$UID" && it.data?.firstOrNull() == 1.toByte() }
        }
    }

    @Test
    fun endClassClosesTheRoomForBoth() {
        // Default identity 3 lets the user end the class for everyone.
        val activity = fixture().open()
        val student = room.server.joinRoom(COURSE, SID, CID, 2002L, "Student")
        room.waitFor("the right menu") { activity.rightMenuController }.mSettingIv!!.performClick()
        // The window wires its end-class button only in meeting builds; the listener it holds is the app's.
        room.waitFor("the settings") { activity.settingWindow }.listener.onEndClassRoom()
        // Reason 106 is what ending the class hands back to the caller.
        assertEquals(106, exitResult().first)
        // Only room-state notifications are decoded; a CLOSED state for this class tells the
        // student the room is over.
        val closed = student.received.filter { it.first == 67502289 }
            .map { RoomStateChangedNotify().apply { decode(ByteBuffer.wrap(it.second)) } }
        assertTrue(closed.any { it.cid == CID && it.state == ClassroomState.CLOSED })
        // Afterwards the user must also be gone from the server's member list.
        inRoom(false)
    }

    @Test
    fun hostCloseBroadcastClosesTheClassroom() {
        // The close broadcast is sent only after the user is inside, so it ends a live session
        // rather than racing the entry.
        fixture().open()
        inRoom()
        // The broadcast goes through the application context with a bare action, as any component
        // in the process could send it.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("cn.galsalor.classroom.Close"))
        // 120 is the reason this broadcast exit reports.
        assertEquals(120, exitResult().first)
        inRoom(false)
    }

    @Test
    fun kickOutExitsWithItsReason() {
        fixture().open()
        inRoom()
        // The server's reason code is passed straight through as the exit reason.
        room.server.kickOut(COURSE, SID, CID, UID, reason = 105)
        // Besides the reason, the exit carries the fixed message text the app attaches for a
        // kick-out.
        assertEquals(105 to "退出教室-> 踢出教室", exitResult())
    }

    /**
     * A student entering after the lecturer opened a PDF on page 3 and a web app with its state, drew on the board,
     * opened a board file (which clears the board and sends the file's elements) and drew again, gets all of it.
     */
    @Test
    fun lateEntrantGetsTheBoardAndTheDocuments() {
        // The lecturer joins and sends everything before room.open(), so every item must come from
        // the room's stored state on entry.
        val lecturer = fixture(identity = 1).server.joinRoom(COURSE, SID, CID, 2002L, "Lecturer", identity = 3)
        // Serving the PDF lets the late window load it and reach its page.
        room.http.put("files/notes.pdf", DocumentWindowTest.PDF, "application/pdf")
        // Palettes go out under the lecturer; the second Palette field is 0 here.
        fun palette(color: String, data: ByteArray) = room.server.sendAs(lecturer, 67503184,
            MolePaletteSend(MolePalette(COURSE, SID, CID, 0, listOf(Palette(color, 0L, 0, data)))).encode())
        // Footpaths default to the board's path "bb"; a window's strokes go on
        // "WhiteBoard-<fileId>".
        fun footpath(crumb: Byte, vararg prints: ByteArray, path: String = "bb") = room.server.sendAs(lecturer, 67503185,
            MoleFootPathSend(MoleFootPath(COURSE, SID, CID, 0, listOf(FootPath(crumb, path, prints.map { FootPrint(30, it) })))).encode())
        // Window records are little-endian, unlike the big-endian buffers used for the board-file
        // palettes below.
        fun le(size: Int) = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)
        // Each string ends in a zero byte, so z("a", "") gives 'a', 0, 0, and an empty string
        // still takes its one byte.
        fun z(vararg text: String) = text.fold(ByteArray(0)) { bytes, t -> bytes + t.toByteArray() + 0.toByte() }
        // a window record as WidgetStudentAnswer.parse2 reads it: type, z, place and sizes, file id, name, opener, then the type's part
        fun widget(type: Int, fileId: String, tail: ByteArray) = palette("shareWidget.$fileId",
            le(32).putInt(type).putInt(1).putInt(100).putInt(50).putInt(600).putInt(400).putInt(600).putInt(400).array() +
                z(fileId, fileId) + le(8).putLong(2002L).array() + tail)
        // A stroke is its start command (id 0) and its finish command (id 2), both tagged with the
        // same shape id so the finish commits that layer.
        fun stroke(id: ByteArray) = arrayOf(StartDraw().apply {
            commandId = 0; version = 30; shapeType = 0; shapeId = id; userId = 2002L; tipVisible = 1; scale = 1.0
            drawLine = DrawLine().apply { color = 0xFF2266AA.toInt(); lineWidth = 4; pointX = 0.1; pointY = 0.01 }
        }.toBytes(), FinishDraw().apply { commandId = 2; version = 30; shapeType = 0; uuid = id }.encode())
        // Destructuring gives four distinct stroke ids.
        val (wiped, fromFile, after, onPdf) = List(4) { uuidToBytes(UUID.randomUUID()) }

        // The PDF part is its URL, then page int 2, int 0 and byte 1 (9 bytes); page 2 is
        // zero-based, so the window should land on page 3.
        widget(4, "f1", z("files/notes.pdf") + le(9).putInt(2).putInt(0).put(1).array())
        // This stroke is on the PDF's own path and must appear in the PDF's drawing view, not on
        // the board.
        footpath(0, *stroke(onPdf), path = "WhiteBoard-f1")
        // PPT is type 1 and carries its own encoded part rather than z strings.
        widget(1, "p1", WidgetStudentAnswer.EoH5Ppt().apply { totalPage = 5; statusMsg = "{\"page\":2}"; fileUrl = "files/slides" }.toBytes())
        // A web app (type 6) carries its URL, two empty strings and its size "800x600".
        widget(6, "w1", z("apps/quiz.html", "", "", "800x600"))
        // Data on the WebApp.<id> palette is the app's state, expected back later in paletteDatas.
        palette("WebApp.w1", "{\"q\":2}".toByteArray())
        // This stroke precedes the board file, so loading the file must wipe it.
        footpath(0, *stroke(wiped))
        // the board file, as EoDrawingView.parseEdbFile and CloudWindowListener.sendEdbInfo send it
        footpath(1, ByteArray(0))
        // 16 bytes: int 30, int 1, then the owner uid 2002 as a long.
        palette("EdbOwner", ByteBuffer.allocate(16).putInt(30).putInt(1).putLong(2002L).array())
        footpath(0, *stroke(fromFile))
        // UTF-16BE takes two bytes per character, so "edb-2002" is 16 bytes.
        val info = listOf("edb-2002", "Board", "files/board.edb").map { it.toByteArray(Charsets.UTF_16BE) }
        // Size is 8 bytes of two leading ints plus 4 bytes of length before each string; for the
        // three strings that is 8 + (4+16) + (4+10) + (4+30) = 76.
        palette("EdbInfo", ByteBuffer.allocate(8 + info.sumOf { 4 + it.size }).putInt(1).putInt(1).apply { info.forEach { putInt(it.size).put(it) } }.array())
        // A stroke after the board file's info must still be kept.
        footpath(0, *stroke(after))

        // Opening only now makes the user a late entrant.
        val activity = room.open()
        val board = room.waitFor("the board") { activity.blackBoardController?.drawingView }
        // Strokes drawn after the board was cleared, both before and after the file info, must end
        // up committed.
        for (id in listOf(fromFile, after)) room.waitFor("the kept strokes") { board.drawingView.drawingData.findStepByLayer(bytesToUuid(id))?.takeIf { it.committed } }
        // The stroke drawn before the board file has no layer left.
        assertNull(board.drawingView.getLayerView(bytesToUuid(wiped)))
        // State 1 is the one the board reaches after the file was opened.
        assertEquals(1, board.currentBlackBoardEdbState)
        // The board file's owner is 2002 and not the user, so the page is not the user's own.
        assertFalse(activity.blackBoardController!!.isOwnPage)
        val documents = activity.documentController!!
        val pdf = room.waitFor("the PDF") { (documents.documentMap["f1"] as? PdfDocumentView)?.takeIf { it.getLoad() } }
        // pageIndex is zero-based: 2 is the page 3 the record asked for.
        room.waitFor("page 3") { pdf.pageIndex.takeIf { it == 2 } }
        room.waitFor("the stroke on the PDF") { pdf.drawView.drawingView.drawingData.findStepByLayer(bytesToUuid(onPdf))?.takeIf { it.committed } }
        val ppt = documents.documentMap["p1"] as PptDocumentView
        // The PPT window keeps the file, page count and status exactly as sent.
        assertEquals(listOf("files/slides", 5, "{\"page\":2}"), listOf(ppt.fileUrl, ppt.totalPage, ppt.getStatusMsg()))
        // Only the state sent on WebApp.w1 should be held, in order.
        assertEquals(listOf("{\"q\":2}"), (documents.documentMap["w1"] as DocumentWebApp).paletteDatas)
    }

    @Test
    fun roomVerifyRefusalShowsItsMessageAndFinishes() {
        // The single stored lesson is replaced by a copy whose room check answers with a refusal
        // code.
        fixture().server.run { addLesson(lessons.values.single().copy(verifyResult = 0x04040026)) }
        // launch is used rather than open, so the test does not wait for an entry that is refused.
        room.launch()
        val activity = room.waitFor("the classroom") { room.activities.filterIsInstance<ClassRoomActivity>().firstOrNull() }
        room.waitFor("the refusal") { activity.isFinishing.takeIf { it } }
        val toast = ShadowToast.getLatestToast()
        // When the toast has no plain text, its custom view is read instead, taking the text from
        // the view's second child.
        val text = ShadowToast.getTextOfLatestToast() ?: ((toast.view as ViewGroup).getChildAt(1) as TextView).text
        // The refusal shows the user_not_classroom string before the activity finishes.
        assertEquals(activity.getString(R.string.user_not_classroom), text.toString())
    }
}
