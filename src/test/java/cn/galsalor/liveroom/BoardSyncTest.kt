package cn.galsalor.liveroom

import android.view.MotionEvent
import android.view.View
import app.drawing.DrawingSaver
import app.evaluate.bytesToUuid
import app.evaluate.uuidToBytes
import app.screenshare.draw.StartDraw
import cn.galsalor.liveroom.ClassroomFixture.Companion.CID
import cn.galsalor.liveroom.ClassroomFixture.Companion.COURSE
import cn.galsalor.liveroom.ClassroomFixture.Companion.SID
import cn.galsalor.liveroom.ClassroomFixture.Companion.UID
import cn.galsalor.liveroom.drawingview.EoDrawingView
import cn.galsalor.liveroom.drawingview.saveEdbFile
import cn.galsalor.liveroom.entity.blackboards.ChangePage
import cn.galsalor.liveroom.entity.blackboards.DrawLine
import cn.galsalor.liveroom.entity.blackboards.Drawing
import cn.galsalor.liveroom.entity.blackboards.FinishDraw
import cn.galsalor.liveroom.windows.ClassRoomToolMenuWindow.ClassRoomToolMenuDrawingType
import cn.galsalor.protocol.liveroom.FootPath
import cn.galsalor.protocol.liveroom.FootPrint
import cn.galsalor.protocol.liveroom.GlobalMolePalette
import cn.galsalor.protocol.liveroom.GlobalMolePaletteSend
import cn.galsalor.protocol.liveroom.MoleFootPath
import cn.galsalor.protocol.liveroom.MoleFootPathSend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import selrevio.brush.SmoothPenBrush
import selrevio.brush.StrokeBrush
import java.io.File
import java.nio.ByteBuffer
import java.util.UUID

/** The big board and the small board, synced with a second (virtual) member of the room. */
@RunWith(RobolectricTestRunner::class)
class BoardSyncTest {
    private val room = ClassroomFixture()
    private lateinit var activity: ClassRoomActivity
    private lateinit var student: standin.RoomServer.VirtualMember
    private val board: EoDrawingView get() = activity.blackBoardController!!.drawingView

    @After
    fun tearDown() = room.close()

    private fun enter() {
        activity = room.open()
        student = room.server.joinRoom(COURSE, SID, CID, 2002L, "Student")
        room.waitFor("the right menu") { activity.rightMenuController?.mToolMenuWindow }
    }

    /** Picks the pen in the tool menu, colour [colorIndex] in the pen colour window, and draws through [points]. */
    private fun drawStroke(points: List<Pair<Float, Float>>, colorIndex: Int = 2): Int {
        val tools = activity.rightMenuController!!.mToolMenuWindow!!
        tools.checkDrawingType(ClassRoomToolMenuDrawingType.SELECT)
        tools.checkDrawingType(ClassRoomToolMenuDrawingType.PEN)
        activity.rightMenuController!!.mPenColorTv!!.performClick()
        activity.popup.colorGrid.performItemClick(null, colorIndex, colorIndex.toLong())
        val surface = board.drawingView
        points.forEachIndexed { i, (x, y) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == points.size - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            surface.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, action, x, y, 0))
        }
        return activity.popup.settings.colors[colorIndex]
    }

    /** The big board's footprints the student received. */
    private fun studentPrints(): List<FootPrint> = student.received.filter { it.first == 67503185 }
        .flatMap { MoleFootPath.fromBuffer(ByteBuffer.wrap(it.second)).footpaths.orEmpty() }
        .filter { it.path == "bb" }.flatMap { it.footPrints }

    private fun studentSends(vararg prints: ByteArray) = room.server.sendAs(student, 67503185,
        MoleFootPathSend(MoleFootPath(COURSE, SID, CID, 0, listOf(FootPath(0, "bb", prints.map { FootPrint(30, it) })))).encode())

    private val stroke = listOf(100f to 100f, 150f to 130f, 220f to 160f, 260f to 200f)

    /**
     * The classroom opens once a JVM (a second open in the same JVM does not enter the room), so
     * the board's jobs run one after another in one classroom.
     */
    @Test
    fun boardSyncsSavesAndUploads() {
        enter()
        teacherStrokeReachesStudentWithItsPointsAndColour()
        boardSavedAsEdbOpensWithTheSameElements()
        uploadingTheBoardPutsAnEdbInTheCloudDisk()
        val id = studentStrokeAppearsOnTeacherBoard()
        deleteAndUndoReachTheOtherMember(id)
        pageChangeSyncsBothWays()
        smallBoardOpenedByAnotherTeacherShows()
    }

    private fun teacherStrokeReachesStudentWithItsPointsAndColour() {
        val color = drawStroke(stroke)
        val prints = room.waitFor("the stroke") { studentPrints().takeIf { p -> p.any { it.commandId == 2.toByte() } } }
        val start = DrawLine().apply { decode(ByteBuffer.wrap(prints.first { it.commandId == 0.toByte() }.data).position(52) as ByteBuffer) }
        val moves = prints.filter { it.commandId == 1.toByte() }.map { Drawing().apply { decode(it.data) } }
        assertEquals(color, start.color)
        assertEquals(stroke.map { (x, y) -> (x / board.drawingViewWidth).toDouble() to (y / board.drawingViewSumHeight).toDouble() },
            listOf(start.pointX to start.pointY) + moves.map { it.pointX to it.pointY })
    }

    /** Colour and points of each element on the teacher's board. */
    private fun elements() = board.layerViews.map { it.drawnSteps.last() }.filter { it.committed }
        .map { (it.brush as StrokeBrush).color to it.path.points.map { p -> p.pointX to p.pointY } }

    private fun boardSavedAsEdbOpensWithTheSameElements() {
        val before = elements()
        var saved: File? = null
        DrawingSaver(activity, board.drawingView.drawingData, board.drawingViewWidth, board.drawingViewSumHeight).saveEdbFile("board.edb") { saved = it }
        val file = room.waitFor("the edb file") { saved }
        val old = board.layerViews.map { it.layerHierarchy }
        board.startEdbDownload(file.absolutePath, "bb-$UID", true)
        val after = room.waitFor("the board opened again") {
            elements().takeIf { board.layerViews.none { it.layerHierarchy in old } && it.size == before.size }
        }
        assertTrue(board.layerViews.all { it.drawnSteps.last().brush is SmoothPenBrush })
        before.zip(after).forEach { (b, a) ->
            assertEquals(b.first, a.first)
            assertEquals(b.second.size, a.second.size)
            b.second.zip(a.second).forEach { (p, q) -> assertEquals(p.first, q.first, 0.01f); assertEquals(p.second, q.second, 0.01f) }
        }
    }

    private fun uploadingTheBoardPutsAnEdbInTheCloudDisk() {
        activity.rightMenuController!!.mToolMenuWindow!!.saveIv.performClick()
        val saveWindow = room.waitFor("the save window") { activity.saveEdbWindow?.takeIf { it.isShowing } }
        saveWindow.contentView!!.findViewById<View>(R.id.cm_save_edb_cloud_disk_iv)!!.performClick()
        val share = room.waitFor("the share window") {
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing && it.contentView?.findViewById<View>(R.id.cm_share_edb_ok_bt) != null }
        }
        share.contentView!!.findViewById<View>(R.id.cm_share_edb_ok_bt)!!.performClick()
        val file = room.waitFor("the uploaded board") { room.http.data.files.values.firstOrNull() }
        assertTrue(file.name.endsWith(".edb") && file.bytes.size > 20)
        assertEquals(UID, file.uid)
    }

    private fun studentStrokeAppearsOnTeacherBoard(): ByteArray {
        val id = uuidToBytes(UUID.randomUUID())
        val color = 0xFF2266AA.toInt()
        val start = StartDraw().apply {
            commandId = 0; version = 30; shapeType = 0; shapeId = id; userId = 2002L; tipVisible = 1; scale = 1.0
            drawLine = DrawLine().apply { this.color = color; lineWidth = 4; pointX = 0.1; pointY = 0.01 }
        }
        val move = Drawing().apply { commandId = 1; version = 30; shapeType = 0; shapeId = id; pointX = 0.3; pointY = 0.02 }
        val finish = FinishDraw().apply { commandId = 2; version = 30; shapeType = 0; uuid = id }
        studentSends(start.toBytes(), move.encode(), finish.encode())
        val step = room.waitFor("the student's stroke") { board.drawingView.drawingData.findStepByLayer(bytesToUuid(id))?.takeIf { it.committed } }
        assertEquals(color, (step.brush as StrokeBrush).color)
        assertEquals(listOf(0.1 to 0.01, 0.3 to 0.02).map { (x, y) -> (x * board.drawingViewWidth).toFloat() to (y * board.drawingViewSumHeight).toFloat() },
            step.path.points.map { it.pointX to it.pointY })
        assertTrue(board.drawingView.getLayerView(bytesToUuid(id)) != null)
        return id
    }

    private fun deleteAndUndoReachTheOtherMember(id: ByteArray) {
        // the teacher picks the student's stroke with the select tool and deletes it
        val sent = studentPrints().size
        activity.rightMenuController!!.mToolMenuWindow!!.checkDrawingType(ClassRoomToolMenuDrawingType.SELECT)
        board.drawingView.selectElement(bytesToUuid(id))
        activity.rightMenuController!!.mDrawingDeleteTv.performClick()
        val delete = room.waitFor("the delete") { studentPrints().drop(sent).firstOrNull { it.commandId == 4.toByte() } }
        assertTrue(delete.data.copyOfRange(6, 22).contentEquals(id))
        assertNull(board.drawingView.getLayerView(bytesToUuid(id)))

        // the student's undo takes the delete back on the teacher's board
        studentSends(byteArrayOf(10, 30))
        room.waitFor("the undone delete") { board.drawingView.getLayerView(bytesToUuid(id)) }
    }

    private fun pageChangeSyncsBothWays() {
        val sent = studentPrints().size
        board.notifyPageChanged(true, 2.0)
        val page = room.waitFor("the page change") { studentPrints().drop(sent).firstOrNull { it.commandId == 5.toByte() } }
        assertEquals(2.0, ChangePage().apply { decode(page.data) }.pageIndex, 0.0)

        studentSends(ChangePage().apply { commandId = 5; version = 30; pageIndex = 3.0 }.encode())
        room.waitFor("the teacher's page") { activity.blackBoardController!!.pageLabel.text.takeIf { it.startsWith("4.0/") } }
    }

    /** Another teacher of the room hands a small board out to the app's user: it shows on the user's screen. */
    private fun smallBoardOpenedByAnotherTeacherShows() {
        val teacher = room.server.joinRoom(COURSE, SID, CID, 2003L, "Teacher2", identity = 3)
        val state = ByteBuffer.allocate(200).apply {
            putInt(100); putInt(100); putInt(500); putInt(400); putInt(1); putInt(2) // left, top, right, bottom, z, two members
            for ((uid, identity) in listOf(2003L to 3.toByte(), UID to 1.toByte())) {
                putLong(uid); putInt(4); put("name".toByteArray()); put(identity); put(0)
            }
            putInt(1) // handed out
        }.let { it.array().copyOf(it.position()) }
        room.server.sendAs(teacher, 67503186, GlobalMolePaletteSend(SID, COURSE, CID, 0,
            listOf(GlobalMolePalette(2003L, "standalonepbbdglobalData", 0, state.size, state))).encode())
        val shown = room.waitFor("the small board") { activity.classInRoomSmallDrawFl.takeIf { it.childCount > 0 }?.getChildAt(0) }
        assertTrue(shown is app.drawing.SmallBlackBoardView && shown.visibility == View.VISIBLE)
        assertEquals(1, activity.boardController!!.stage)
    }
}
