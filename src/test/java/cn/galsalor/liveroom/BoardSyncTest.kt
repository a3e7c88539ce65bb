/*
 * Opens ClassRoomActivity through ClassroomFixture and joins a virtual member, student, to the
 * same room on the RoomServer. The teacher side is driven through the tool menu, the colour window
 * and touch events on the EoDrawingView. The other side sends encoded MoleFootPath messages with
 * sendAs and records what it receives. Footprints are told apart by commandId as the helpers and
 * checks read them: 0 start, 1 move, 2 finish, 4 delete, 5 page change. The steps share one
 * classroom and run in a fixed order. Each step counts the student's footprints first and then
 * checks only the ones that arrive after that count.
 */
package cn.galsalor.liveroom

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.drawing.DrawingSaver
import app.evaluate.bytesToUuid
import app.evaluate.uuidToBytes
import app.screenshare.draw.DrawCircle
import app.screenshare.draw.StartDraw
import cn.galsalor.component.basic.activity.SelectCloudDiskPathActivity
import cn.galsalor.liveroom.ClassroomFixture.Companion.CID
import cn.galsalor.liveroom.ClassroomFixture.Companion.COURSE
import cn.galsalor.liveroom.ClassroomFixture.Companion.SID
import cn.galsalor.liveroom.ClassroomFixture.Companion.UID
import cn.galsalor.liveroom.drawingview.EoDrawingView
import cn.galsalor.liveroom.drawingview.saveEdbFile
import cn.galsalor.liveroom.entity.blackboards.ChangePage
import cn.galsalor.liveroom.entity.blackboards.DrawLine
import cn.galsalor.liveroom.entity.blackboards.DrawText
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
import board.sdk.core.canvas.brush.shape.RectangleBrush
import board.sdk.core.canvas.brush.text.TextBrush
import selrevio.brush.StrokeBrush
import java.awt.image.BufferedImage
import standin.ApiData
import java.io.File
import java.nio.ByteBuffer
import java.util.UUID
import javax.imageio.ImageIO

/** The big board and the small board, synced with a second (virtual) member of the room. */
@RunWith(RobolectricTestRunner::class)
class BoardSyncTest {
    /**
     * One fixture per test instance. tearDown closes it after each test.
     */
    private val room = ClassroomFixture()
    private lateinit var activity: ClassRoomActivity
    private lateinit var student: standin.RoomServer.VirtualMember
    /**
     * Read again on each use, so it follows the drawing view the board controller holds at that
     * moment.
     */
    private val board: EoDrawingView get() = activity.blackBoardController!!.drawingView

    @After
    fun tearDown() = room.close()

    private fun enter() {
        activity = room.open()
        // The student joins with the same course, school and class ids as the activity, so board
        // messages pass between the two.
        student = room.server.joinRoom(COURSE, SID, CID, 2002L, "Student")
        // Drawing needs the tool menu window. The fixture's waitFor returns the first non-null
        // value.
        room.waitFor("the right menu") { activity.rightMenuController?.mToolMenuWindow }
    }

    /** Picks [tool] in the tool menu, colour [colorIndex] in the pen colour window, and draws through [points]. */
    private fun drawStroke(points: List<Pair<Float, Float>>, colorIndex: Int = 2, tool: ClassRoomToolMenuDrawingType = ClassRoomToolMenuDrawingType.PEN): Int {
        // The tool menu switches to SELECT before the wanted tool, so the wanted tool is always
        // checked over a different one.
        val tools = activity.rightMenuController!!.mToolMenuWindow!!
        tools.checkDrawingType(ClassRoomToolMenuDrawingType.SELECT)
        tools.checkDrawingType(tool)
        activity.rightMenuController!!.mPenColorTv!!.performClick()
        // Picks the grid cell at colorIndex. The same index into the settings' colours gives the
        // value the stroke must carry.
        activity.popup.colorGrid.performItemClick(null, colorIndex, colorIndex.toLong())
        touch(board.drawingView, points)
        return activity.popup.settings.colors[colorIndex]
    }

    /**
     * The first point is DOWN, the last is UP and the rest are MOVE, 10 ms apart. Two equal points
     * make a tap, and a single point gives only DOWN.
     */
    private fun touch(surface: View, points: List<Pair<Float, Float>>) = points.forEachIndexed { i, (x, y) ->
        val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == points.size - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
        surface.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, action, x, y, 0))
    }

    /** The start (with the body after its 52-byte head), moves and finish of an element in [prints]. */
    private fun start(prints: List<FootPrint>) = ByteBuffer.wrap(prints.first { it.commandId == 0.toByte() }.data).position(52) as ByteBuffer
    /**
     * Each move footprint is decoded in full with Drawing.
     */
    private fun moves(prints: List<FootPrint>) = prints.filter { it.commandId == 1.toByte() }.map { Drawing().apply { decode(it.data) } }

    /** The big board's footprints the student received. */
    private fun studentPrints(path: String = "bb"): List<FootPrint> = student.received.filter { it.first == 67503185 }
        .flatMap { MoleFootPath.fromBuffer(ByteBuffer.wrap(it.second)).footpaths.orEmpty() }
        .filter { it.path == path }.flatMap { it.footPrints }

    /**
     * Every print goes in at version 30 under a single FootPath. The default path is "bb", the
     * same path studentPrints reads.
     */
    private fun studentSends(vararg prints: ByteArray, member: standin.RoomServer.VirtualMember = student, path: String = "bb") = room.server.sendAs(member, 67503185,
        MoleFootPathSend(MoleFootPath(COURSE, SID, CID, 0, listOf(FootPath(0, path, prints.map { FootPrint(30, it) })))).encode())

    /** A pen stroke of member [uid] from (0.1, 0.01) to (0.3, 0.02). */
    private fun penStroke(id: ByteArray, uid: Long, color: Int) = arrayOf(StartDraw().apply {
        // The start carries the first point (0.1, 0.01) in DrawLine. The Drawing move carries the
        // second, and FinishDraw closes the element by its id.
        commandId = 0; version = 30; shapeType = 0; shapeId = id; userId = uid; tipVisible = 1; scale = 1.0
        drawLine = DrawLine().apply { this.color = color; lineWidth = 4; pointX = 0.1; pointY = 0.01 }
    }.toBytes(), Drawing().apply { commandId = 1; version = 30; shapeType = 0; shapeId = id; pointX = 0.3; pointY = 0.02 }.encode(),
        FinishDraw().apply { commandId = 2; version = 30; shapeType = 0; uuid = id }.encode())

    /**
     * Four pixel points. The expected footprints divide them by the board's width and height.
     */
    private val stroke = listOf(100f to 100f, 150f to 130f, 220f to 160f, 260f to 200f)

    /**
     * The classroom opens once a JVM (a second open in the same JVM does not enter the room), so
     * the board's jobs run one after another in one classroom.
     */
    @Test
    fun boardSyncsSavesAndUploads() {
        // Steps after the first rely on the elements, the count and the state the earlier steps
        // leave behind.
        enter()
        teacherStrokeReachesStudentWithItsPointsAndColour()
        teacherTextReachesStudent()
        studentShapeAndTextAppearOnTeacherBoard()
        boardSavedAsEdbOpensWithTheSameElements()
        uploadingTheBoardPutsAnEdbInTheCloudDisk()
        val id = studentStrokeAppearsOnTeacherBoard()
        deleteAndUndoReachTheOtherMember(id)
        pageChangeSyncsBothWays()
        smallBoardOpenedByAnotherTeacherShows()
        aPhotoPutOnTheBoardIsSelected()
    }

    private fun teacherStrokeReachesStudentWithItsPointsAndColour() {
        // The points are normalised by the width and by drawingViewSumHeight. For example, x = 100
        // on a 1000-px-wide board gives 0.1.
        val color = drawStroke(stroke)
        // The stroke counts as arrived once its finish footprint (commandId 2) is there.
        val prints = room.waitFor("the stroke") { studentPrints().takeIf { p -> p.any { it.commandId == 2.toByte() } } }
        val start = DrawLine().apply { decode(start(prints)) }
        assertEquals(color, start.color)
        // The start print holds the first touch point, and the moves hold the other three in
        // order.
        assertEquals(stroke.map { (x, y) -> (x / board.drawingViewWidth).toDouble() to (y / board.drawingViewSumHeight).toDouble() },
            listOf(start.pointX to start.pointY) + moves(prints).map { it.pointX to it.pointY })
    }

    /** The text tool: a tap places the text, the board takes its string and the student gets place, colour and text. */
    private fun teacherTextReachesStudent() {
        // Footprints received so far, so only the text's own footprints are read below.
        val sent = studentPrints().size
        val color = drawStroke(listOf(300f to 400f, 300f to 400f), 3, ClassRoomToolMenuDrawingType.TEXT)
        // The tap places the text, and applyString gives it its string, which is then sent as the
        // single move.
        board.applyString("x = 42")
        val prints = room.waitFor("the text") { studentPrints().drop(sent).takeIf { p -> p.any { it.commandId == 2.toByte() } } }
        val start = DrawText().apply { decode(start(prints)) }
        assertEquals(color, start.textColor)
        // The tap at (300, 400) px is sent as a fraction of the board's width and height, checked
        // to within 1e-6.
        assertEquals(300.0 / board.drawingViewWidth, start.positionX, 1e-6)
        assertEquals(400.0 / board.drawingViewSumHeight, start.positionY, 1e-6)
        assertEquals("x = 42", moves(prints).single().text)
    }

    /** A rectangle and a text drawn by the student show on the teacher's board with their place, colour and text. */
    private fun studentShapeAndTextAppearOnTeacherBoard() {
        // Two random UUIDs as 16-byte element ids. The teacher's board finds the elements by
        // these.
        val (rect, text) = List(2) { uuidToBytes(UUID.randomUUID()) }
        // shapeType 1 comes out as a RectangleBrush and 3 as a TextBrush, as the checks below
        // expect.
        fun begin(type: Int, id: ByteArray) = StartDraw().apply { commandId = 0; version = 30; shapeType = type.toByte(); shapeId = id; userId = 2002L; tipVisible = 1; scale = 1.0 }
        studentSends(begin(1, rect).apply { drawCircle = DrawCircle().apply { lineColor = 0xFF11AA33.toInt(); lineWidth = 3; pointX = 0.2; pointY = 0.05 } }.toBytes(),
            Drawing().apply { commandId = 1; version = 30; shapeType = 1; shapeId = rect; pointX = 0.4; pointY = 0.08 }.encode(),
            FinishDraw().apply { commandId = 2; version = 30; shapeType = 1; uuid = rect }.encode(),
            begin(3, text).apply { drawText = DrawText().apply { textColor = 0xFF8844CC.toInt(); fontSize = 20; positionX = 0.5; positionY = 0.1 } }.toBytes(),
            Drawing().apply { commandId = 1; version = 30; shapeType = 3; shapeId = text; this.text = "y = 7" }.encode(),
            FinishDraw().apply { commandId = 2; version = 30; shapeType = 3; uuid = text }.encode())
        // Waits until the element's step is committed, which happens after its finish footprint.
        fun step(id: ByteArray) = room.waitFor("the student's element") { board.drawingView.drawingData.findStepByLayer(bytesToUuid(id))?.takeIf { it.committed } }
        // Turns normalised points back into the board's pixels, the reverse of the division in the
        // teacher's stroke check.
        fun px(vararg p: Pair<Double, Double>) = p.map { (x, y) -> (x * board.drawingViewWidth).toFloat() to (y * board.drawingViewSumHeight).toFloat() }
        val r = step(rect)
        assertEquals(0xFF11AA33.toInt(), (r.brush as RectangleBrush).color)
        assertEquals(px(0.2 to 0.05, 0.4 to 0.08), r.path.points.map { it.pointX to it.pointY })
        val t = step(text)
        assertEquals(0xFF8844CC.toInt(), (t.brush as TextBrush).color)
        assertEquals("y = 7", t.drawingLayer.text)
        assertEquals(px(0.5 to 0.1), t.path.points.map { it.pointX to it.pointY })
    }

    /** Kind, colour and text, and the points of each element on the teacher's board. */
    private fun elements() = board.layerViews.map { it.drawnSteps.last() }.filter { it.committed }.map {
        val brush = it.brush
        // A brush that is not a StrokeBrush is cast to TextBrush, so a layer with any other brush
        // fails here.
        listOf(brush.javaClass, (brush as? StrokeBrush)?.color ?: (brush as TextBrush).color, it.drawingLayer.text) to it.path.points.map { p -> p.pointX to p.pointY }
    }

    private fun boardSavedAsEdbOpensWithTheSameElements() {
        val before = elements()
        var saved: File? = null
        // The saver gets the board's pixel size, so the saved points can be scaled back when the
        // file is opened.
        DrawingSaver(activity, board.drawingView.drawingData, board.drawingViewWidth, board.drawingViewSumHeight).saveEdbFile("board.edb") { saved = it }
        val file = room.waitFor("the edb file") { saved }
        // The layers from before the reload. The board counts as reopened only once none of them
        // are left.
        val old = board.layerViews.map { it.layerHierarchy }
        board.startEdbDownload(file.absolutePath, "bb-$UID", true)
        val after = room.waitFor("the board opened again") {
            // The count must also match, so a half-loaded board is not compared.
            elements().takeIf { board.layerViews.none { it.layerHierarchy in old } && it.size == before.size }
        }
        before.zip(after).forEach { (b, a) ->
            assertEquals(b.first, a.first) // pen, text and rectangle come back as themselves
            assertEquals(b.second.size, a.second.size)
            // Points may move by up to 0.01 px through saving and loading.
            b.second.zip(a.second).forEach { (p, q) -> assertEquals(p.first, q.first, 0.01f); assertEquals(p.second, q.second, 0.01f) }
        }
    }

    /** The board goes to the cloud-disk folder picked with the window's path button. */
    private fun uploadingTheBoardPutsAnEdbInTheCloudDisk() {
        activity.rightMenuController!!.mToolMenuWindow!!.saveIv.performClick()
        val saveWindow = room.waitFor("the save window") { activity.saveEdbWindow?.takeIf { it.isShowing } }
        saveWindow.contentView!!.findViewById<View>(R.id.cm_save_edb_cloud_disk_iv)!!.performClick()
        val share = room.waitFor("the share window") {
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing && it.contentView?.findViewById<View>(R.id.cm_share_edb_ok_bt) != null }
        }
        // The folder must exist on the HTTP server before the picker's result names it, because
        // the upload goes to that folder.
        room.http.data.folders[9001L] = ApiData.Folder(9001L, UID, 1L, "Boards")
        share.contentView!!.findViewById<View>(R.id.cm_share_edb_edit_path_iv)!!.performClick()
        val picker = room.waitFor("the folder picker") { room.activities.filterIsInstance<SelectCloudDiskPathActivity>().firstOrNull() }
        // Robolectric hands the picker's result straight back to the activity, with folder id 9001
        // and its shown path.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra(SelectCloudDiskPathActivity.getRESULT_KEY(),
            SelectCloudDiskPathActivity.SelectCloudDiskPath(9001L, "Cloud/Boards")))
        assertEquals("Cloud/Boards", share.contentView!!.findViewById<TextView>(R.id.cm_share_edb_show_path_tv)!!.text.toString())
        share.contentView!!.findViewById<View>(R.id.cm_share_edb_ok_bt)!!.performClick()
        val file = room.waitFor("the uploaded board") { room.http.data.files.values.firstOrNull() }
        // More than 20 bytes rules out an empty file. The file must belong to UID and folder 9001.
        assertTrue(file.name.endsWith(".edb") && file.bytes.size > 20)
        assertEquals(UID to 9001L, file.uid to file.folder)
    }

    private fun studentStrokeAppearsOnTeacherBoard(): ByteArray {
        val id = uuidToBytes(UUID.randomUUID())
        val color = 0xFF2266AA.toInt()
        // A pen stroke from 2002 in an ARGB colour. It is drawn on the teacher's board in the same
        // colour.
        studentSends(*penStroke(id, 2002L, color))
        val step = room.waitFor("the student's stroke") { board.drawingView.drawingData.findStepByLayer(bytesToUuid(id))?.takeIf { it.committed } }
        assertEquals(color, (step.brush as StrokeBrush).color)
        assertEquals(listOf(0.1 to 0.01, 0.3 to 0.02).map { (x, y) -> (x * board.drawingViewWidth).toFloat() to (y * board.drawingViewSumHeight).toFloat() },
            step.path.points.map { it.pointX to it.pointY })
        // The stroke has its own layer view, which the delete below removes.
        assertTrue(board.drawingView.getLayerView(bytesToUuid(id)) != null)
        return id
    }

    private fun deleteAndUndoReachTheOtherMember(id: ByteArray) {
        // the teacher picks the student's stroke with the select tool and deletes it
        val sent = studentPrints().size
        // The select tool is needed for selectElement and the delete button to act on the
        // student's stroke.
        activity.rightMenuController!!.mToolMenuWindow!!.checkDrawingType(ClassRoomToolMenuDrawingType.SELECT)
        board.drawingView.selectElement(bytesToUuid(id))
        activity.rightMenuController!!.mDrawingDeleteTv.performClick()
        val delete = room.waitFor("the delete") { studentPrints().drop(sent).firstOrNull { it.commandId == 4.toByte() } }
        // Bytes 6 to 22 of the delete footprint are the 16-byte id of the deleted element.
        assertTrue(delete.data.copyOfRange(6, 22).contentEquals(id))
        // The layer leaves the teacher's board as soon as the delete is sent.
        assertNull(board.drawingView.getLayerView(bytesToUuid(id)))

        // the student's undo takes the delete back on the teacher's board
        studentSends(byteArrayOf(10, 30))
        room.waitFor("the undone delete") { board.drawingView.getLayerView(bytesToUuid(id)) }
    }

    private fun pageChangeSyncsBothWays() {
        val sent = studentPrints().size
        // The page index sent is the one passed here, 2.0, as the decoded ChangePage shows.
        board.notifyPageChanged(true, 2.0)
        val page = room.waitFor("the page change") { studentPrints().drop(sent).firstOrNull { it.commandId == 5.toByte() } }
        assertEquals(2.0, ChangePage().apply { decode(page.data) }.pageIndex, 0.0)

        studentSends(ChangePage().apply { commandId = 5; version = 30; pageIndex = 3.0 }.encode())
        // Page index 3.0 from the student shows as "4.0/" in the label, one more than the index.
        room.waitFor("the teacher's page") { activity.blackBoardController!!.pageLabel.text.takeIf { it.startsWith("4.0/") } }
    }

    /** Another teacher of the room hands a small board out to the app's user: it shows on the user's screen. */
    private fun smallBoardOpenedByAnotherTeacherShows() {
        // identity 3, the same identity the session account has, makes this member a second
        // teacher.
        val teacher = room.server.joinRoom(COURSE, SID, CID, 2003L, "Teacher2", identity = 3)
        fun sendState(stage: Int) = ByteBuffer.allocate(200).apply {
            putInt(100); putInt(100); putInt(500); putInt(400); putInt(1); putInt(2) // left, top, right, bottom, z, two members
            for ((uid, identity) in listOf(2003L to 3.toByte(), UID to 1.toByte())) {
                // Each member is a uid, a 4-byte name length, the name's bytes, an identity byte
                // and a zero byte.
                putLong(uid); putInt(4); put("name".toByteArray()); put(identity); put(0)
            }
            putInt(stage) // 1 handed out, 2 collected (the board of 2003 shown)
            if (stage == 2) putLong(2003L)
        }.let { it.array().copyOf(it.position()) }.let { state ->
            room.server.sendAs(teacher, 67503186, GlobalMolePaletteSend(SID, COURSE, CID, 0,
                listOf(GlobalMolePalette(2003L, "standalonepbbdglobalData", 0, state.size, state))).encode())
        }
        sendState(1)
        // The small board shows as the first child of classInRoomSmallDrawFl. Stage 1 is also
        // stored in the board controller.
        val shown = room.waitFor("the small board") { activity.classInRoomSmallDrawFl.takeIf { it.childCount > 0 }?.getChildAt(0) }
        assertTrue(shown is app.drawing.SmallBlackBoardView && shown.visibility == View.VISIBLE)
        assertEquals(1, activity.boardController!!.stage)
        // the pen, select, delete and photo buttons stand in a row under the state word, not over it
        val state = shown.findViewById<View>(R.id.cm_small_black_state_tv)!!
        // The state word must have a height, and the buttons' row must start at or below its
        // bottom edge.
        assertTrue((shown.findViewById<View>(R.id.cm_small_black_rg)!!.parent as View).top >= state.bottom && state.bottom > 0)

        // the user's stroke on the handed-out board reaches the others on the user's small-board path
        val small = (shown as app.drawing.SmallBlackBoardView).drawingView
        // The same four points as the big-board stroke, normalised by the small board's own size.
        touch(small.drawingView, stroke)
        // The user's small-board strokes go on a path named after UID, not on "bb".
        val prints = room.waitFor("the small board's stroke") { studentPrints("WhiteBoard-TabBlackboard$UID").takeIf { p -> p.any { it.commandId == 2.toByte() } } }
        val start = DrawLine().apply { decode(start(prints)) }
        // With no colour picked here, the stroke takes the small board's own penColor.
        assertEquals(shown.penColor, start.color)
        assertEquals(stroke.map { (x, y) -> (x / small.drawingViewWidth).toDouble() to (y / small.drawingViewSumHeight).toDouble() },
            listOf(start.pointX to start.pointY) + moves(prints).map { it.pointX to it.pointY })

        // the other teacher's stroke on their own board is kept and shows when their board is collected
        val id = uuidToBytes(UUID.randomUUID())
        // Sent as the second teacher on that teacher's own path. Until that board is collected it
        // is only kept, under 2003 in footPrintCache.
        studentSends(*penStroke(id, 2003L, 0xFF33AA22.toInt()), member = teacher, path = "WhiteBoard-TabBlackboard2003")
        room.waitFor("the kept stroke") { activity.boardController!!.footPrintCache[2003L] }
        sendState(2)
        // Stage 2 names 2003, and the kept stroke is then drawn on the small board in its colour.
        val step = room.waitFor("the collected stroke") { small.drawingView.drawingData.findStepByLayer(bytesToUuid(id))?.takeIf { it.committed } }
        assertEquals(0xFF33AA22.toInt(), (step.brush as StrokeBrush).color)
    }

    /** As on the small board, a photo put on the big board is selected afterwards, in the select tool. */
    private fun aPhotoPutOnTheBoardIsSelected() {
        val tools = activity.rightMenuController!!.mToolMenuWindow!!
        // The pen is checked first, so the switch to select below is caused by putting the photo
        // on the board.
        tools.checkDrawingType(ClassRoomToolMenuDrawingType.PEN)
        val file = File(activity.cacheDir, "photo.png").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
        // A 40 by 30 PNG put at (10, 10). Its new layer becomes the last of layerViews.
        board.drawingView.drawImage(file.absolutePath, 10, 10)
        // The photo's layer waits alone among the items to flush.
        assertEquals(listOf(board.layerViews.last().layerHierarchy), board.drawingView.pendingFlushItems)
        assertTrue(tools.selectRb.isChecked)
    }
}
