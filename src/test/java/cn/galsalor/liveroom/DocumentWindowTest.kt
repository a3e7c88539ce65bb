/*
 * Drives one Robolectric classroom as the teacher through each kind of document window. Each
 * window is opened either from the cloud window's JavaScript bridge or by a shareWidget palette
 * sent as a second member. It is then checked on screen and in what the server relayed to that
 * member. The single test calls enter first and then the steps in a fixed order, and later steps
 * reuse windows and files set up by earlier ones. widgetRecord and pdfRecord write the
 * little-endian records passed to sendAsOther, while records and record decode what the other
 * member received.
 */
package cn.galsalor.liveroom

import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import app.classroom.video.DocumentContainerView
import app.document.AudioDocumentView
import app.document.DocumentLayout
import app.document.DocumentVideoView
import app.document.HomeworkPhotoDocument
import app.document.PdfDocumentView
import app.document.PptDocumentView
import app.evaluate.bytesToUuid
import app.evaluate.uuidToBytes
import app.screenshare.draw.StartDraw
import cn.galsalor.liveroom.ClassroomFixture.Companion.CID
import cn.galsalor.liveroom.ClassroomFixture.Companion.COURSE
import cn.galsalor.liveroom.ClassroomFixture.Companion.SID
import cn.galsalor.liveroom.ClassroomFixture.Companion.UID
import cn.galsalor.liveroom.document.DocumentCoderView
import cn.galsalor.liveroom.document.DocumentWebApp
import cn.galsalor.liveroom.entity.blackboards.DrawLine
import cn.galsalor.liveroom.entity.blackboards.Drawing
import cn.galsalor.liveroom.entity.blackboards.FinishDraw
import cn.galsalor.liveroom.entity.molepalettes.WidgetStudentAnswer
import cn.galsalor.liveroom.windows.ClassRoomCloudWindow
import cn.galsalor.liveroom.windows.ClassRoomToolMenuWindow.ClassRoomToolMenuDrawingType
import cn.galsalor.protocol.liveroom.AntMoveReceivedBody
import cn.galsalor.protocol.liveroom.AntMoveSendBody
import cn.galsalor.protocol.liveroom.FootPath
import cn.galsalor.protocol.liveroom.FootPrint
import cn.galsalor.protocol.liveroom.MoleFootPath
import cn.galsalor.protocol.liveroom.MoleFootPathSend
import cn.galsalor.protocol.liveroom.MolePalette
import cn.galsalor.protocol.liveroom.MolePaletteSend
import cn.galsalor.protocol.liveroom.Palette
import cn.galsalor.utils.FileUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import standin.RoomServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import javax.imageio.ImageIO

/** Document windows opened from the cloud window or by another member, shown and synced through the room's palettes. */
@RunWith(RobolectricTestRunner::class)
class DocumentWindowTest {
    /**
     * Owns the room server, the HTTP file host and the opened activity for the whole test;
     * tearDown closes it.
     */
    private val room = ClassroomFixture()
    /**
     * These lateinit fields are set only in enter; any step run before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: ClassRoomActivity
    private lateinit var documents: DocumentContainerView
    /**
     * The assistant joined on the server side; its received list holds every relayed message as a
     * type and bytes pair, which the checks filter by message type.
     */
    private lateinit var other: RoomServer.VirtualMember

    @After
    fun tearDown() = room.close()

    /**
     * The jobs share one classroom: a second classroom opened in the same JVM does not come up
     * (the room's controllers are process-wide), so they run in turn in one test.
     */
    @Test
    fun documentWindowsOpenSyncMoveAndClose() {
        // Gives every media file a 60 000 ms duration and no preparation delay under the
        // MediaPlayer shadow, since the served audio and video files are 64 zero bytes.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // Must run first: every step below reads activity, documents and other.
        enter()
        pdfFromCloudOpensForBothAndFollowsPage()
        // Draws on window f1, opened by the step before.
        strokesOnADocumentSyncBothWays()
        otherMembersWidgetOpensMovesAndClosesTheWindow()
        pptAndCodeWindowsOpenForBothAndCodeEditsSync()
        imageOpensAndMovesForBoth()
        // Acts on img1, opened by imageOpensAndMovesForBoth.
        maximisingAWindowFillsTheBoardAndRestores()
        // Relies on files/pic.png, served since the image step.
        anImageOpenedByTheOtherMemberShows()
        audioAndVideoOpenWithTheirControlsAndPlaySyncs()
        webAppOpensItsPageWithTheRoomsParameters()
        // Reopens files/notes.pdf, served since the first step.
        closingAWindowClosesItForBoth()
        // files/missing.pdf is never put on the HTTP host, so its download fails.
        aFileThatFailsToDownloadShowsItsError()
    }

    private fun enter() {
        activity = room.open()
        // takeIf returns null until the controller's roomController is set, so waitFor keeps
        // polling until both exist.
        documents = room.waitFor("the document area") { activity.documentController?.takeIf { it.roomController != null } }
        // Uid 2002 is the uid every record from sendAsOther carries and the one openUid is later
        // checked against.
        other = room.server.joinRoom(COURSE, SID, CID, 2002L, "Assistant", identity = 4)
        // Ensures the activity lists the assistant before any record is sent as them.
        room.waitFor("the assistant in the room") { activity.liveRoomController.getRoomMember(2002L) }
    }

    /** The cloud window's page bridge, reached as the teacher does: pen menu, then the cloud disk. */
    private fun cloudPage(): ClassRoomCloudWindow.JsBridge {
        val menu = room.waitFor("the right menu") { activity.rightMenuController }
        // The pen button creates the tool menu window; only then does mToolMenuWindow exist for
        // the cloud disk click.
        menu.mDrawingPenTv.performClick()
        menu.mToolMenuWindow!!.cloudDiskIv.performClick()
        // Each call opens the cloud window again, which is why every cloud-opened file calls
        // cloudPage afresh; opening a file closes it, as the first step asserts.
        val window = room.waitFor("the cloud window") { activity.cloudWindow?.takeIf { it.isShowing } }
        // The web view is the first child of ll_web_contain; calling its nativeBridge object's
        // methods does what the page's script would do when a file is picked.
        val web = window.contentView.findViewById<LinearLayout>(R.id.ll_web_contain)!!.getChildAt(0) as WebView
        return shadowOf(web).getJavascriptInterface("nativeBridge") as ClassRoomCloudWindow.JsBridge
    }

    /** In the bottom bar the page group stands after Close, Minimise and Move, not over their words. */
    private fun assertPageGroupClearOfControls(window: View) {
        val group = window.findViewById<View>(R.id.cm_document_default_top_or_down_rl)!!
        val move = window.findViewById<View>(R.id.cm_document_cut_label)!!
        // A right edge of 0 means Move's label was never laid out, so the check also fails then
        // rather than passing on zeros.
        assertTrue("page group at ${group.left}, Move's word ends at ${move.right}", move.right > 0 && group.left >= move.right)
    }

    /**
     * Polls until fileId maps to a window of type T that is attached to the container; a window of
     * another type keeps the wait going instead of failing a cast.
     */
    private inline fun <reified T : DocumentLayout> window(fileId: String): T =
        room.waitFor("window $fileId") { (documents.documentMap[fileId] as? T)?.takeIf { it.parent === documents.container } }

    /** The other member's view of [fileId]: each shareWidget record it got, null for a close. */
    private fun records(fileId: String): List<WidgetStudentAnswer?> = other.received.filter { it.first == MOLE_PALETTE }
        .flatMap { MolePalette.fromBuffer(ByteBuffer.wrap(it.second)).palettes }
        .filter { it.color == "shareWidget.$fileId" }
        .map { p -> p.data!!.takeIf { it.isNotEmpty() }?.let { WidgetStudentAnswer().apply { parse2(it) } } }

    /**
     * Only the latest shareWidget record for fileId is tested, so a predicate matching an earlier
     * record but not the last keeps waiting; a close, which records maps to null, never matches.
     */
    private fun record(fileId: String, what: String, test: (WidgetStudentAnswer) -> Boolean) =
        room.waitFor(what) { records(fileId).lastOrNull()?.takeIf(test) }

    /**
     * Wraps data in one palette keyed shareWidget.fileId from uid 2002; an empty array is the
     * close record used for f2.
     */
    private fun sendAsOther(fileId: String, data: ByteArray) = room.server.sendAs(other, MOLE_PALETTE,
        MolePaletteSend(MolePalette(COURSE, SID, CID, 0, listOf(Palette("shareWidget.$fileId", 2002L, 0, data)))).encode())

    /** A window record of [type] as WidgetStudentAnswer.parse2 reads it, at (x, y) of the 1280x720 room, then the type's [tail]. */
    private fun widgetRecord(type: Int, fileId: String, x: Int, y: Int, tail: ByteArrayOutputStream.() -> Unit): ByteArray {
        val out = ByteArrayOutputStream()
        // Header of 32 bytes: type, 1, x, y, then 600 and 400 twice, each a little-endian int in
        // the order parse2 reads them.
        out.write(le(32).putInt(type).putInt(1).putInt(x).putInt(y).putInt(600).putInt(400).putInt(600).putInt(400).array())
        // Strings go in zero-terminated with no length prefix: the file id first, then the title.
        out.string(fileId); out.string("Shared")
        // The opener's uid as a little-endian long, which windows opened this way report as
        // openUid.
        out.write(le(8).putLong(2002L).array())
        // The type's own fields follow the shared header.
        return out.apply(tail).toByteArray()
    }

    /**
     * Writes the UTF-8 bytes of s, then a single zero byte as terminator.
     */
    private fun ByteArrayOutputStream.string(s: String) = write(s.toByteArray() + 0.toByte())

    /** A PDF window record on [page]. */
    private fun pdfRecord(fileId: String, x: Int, y: Int, page: Int) = widgetRecord(4, fileId, x, y) {
        // PDF tail: the file url, then 9 bytes made of the page as an int, 0 as an int and one
        // byte 1; pages are zero-based, so page 2 here is pageIndex 2.
        string("files/notes.pdf"); write(le(9).putInt(page).putInt(0).put(1).array())
    }

    /**
     * The buffer holds exactly size bytes, and array() returns all of them, so each put chain must
     * fill it; for example 9 = 4 + 4 + 1.
     */
    private fun le(size: Int) = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)

    /**
     * Window left edge in screen pixels; record positions are room units times
     * documents.widthScale, so x 100 at a scale of 1.5 gives a margin of 150.
     */
    private fun left(view: View) = (view.layoutParams as ViewGroup.MarginLayoutParams).leftMargin

    private fun pdfFromCloudOpensForBothAndFollowsPage() {
        // Serves the PDF bytes from the companion under the url the cloud bridge passes.
        room.http.put("files/notes.pdf", PDF, "application/pdf")
        cloudPage().getPdfFile("f1", "Notes.pdf", "files/notes.pdf")
        val pdf = window<PdfDocumentView>("f1")
        assertEquals("Notes.pdf", pdf.titleView.text.toString())
        // Records of type 4 carry their PDF fields in eoPdf.
        val sent = record("f1", "the PDF record") { it.type == 4 }
        assertEquals("files/notes.pdf", sent.eoPdf!!.fileUrl)
        assertEquals("Notes.pdf", sent.fileName)
        assertFalse(activity.cloudWindow!!.isShowing)
        // getLoad turns true once the downloaded PDF is loaded.
        room.waitFor("the PDF loaded") { pdf.getLoad().takeIf { it } }
        assertFalse(pdf.isErrorShown)
        assertPageGroupClearOfControls(pdf)

        // no page is current until one is shown: the first step shows page 1, the second page 2
        repeat(2) { pdf.findViewById<View>(R.id.cm_document_default_text_right)!!.performClick() }
        // currentPage in the record is zero-based, so the second page shown is sent as 1.
        record("f1", "page 2 for the other member") { it.eoPdf?.currentPage == 1 }

        // The other member's record puts f1 at x 100 on zero-based page 2; the window must both
        // turn and move.
        sendAsOther("f1", pdfRecord("f1", 100, 50, 2))
        room.waitFor("page 3") { pdf.pageIndex.takeIf { it == 2 } }
        assertEquals(Math.round(100 * documents.widthScale), left(pdf))
    }

    /** A pen stroke on the open PDF reaches the other member on the PDF's path ("WhiteBoard-f1"); one of theirs there lands on the PDF. */
    private fun strokesOnADocumentSyncBothWays() {
        val pdf = window<PdfDocumentView>("f1")
        val tools = room.waitFor("the tool menu") { activity.rightMenuController?.mToolMenuWindow }
        // PEN is chosen after SELECT so the pen is the active tool when the touches arrive,
        // whatever was active before.
        tools.checkDrawingType(ClassRoomToolMenuDrawingType.SELECT)
        tools.checkDrawingType(ClassRoomToolMenuDrawingType.PEN)
        // The first point is DOWN, the last UP and the middle MOVE, with event times of 0, 10 and
        // 20 ms.
        listOf(20f to 20f, 60f to 40f, 90f to 60f).forEachIndexed { i, (x, y) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == 2) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            pdf.drawView.drawingView.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, action, x, y, 0))
        }
        // In the stroke built below, commandId 2 is the FinishDraw, so a footprint with commandId
        // 2 on WhiteBoard-f1 means the teacher's stroke was finished and relayed.
        room.waitFor("the stroke at the other member") {
            other.received.filter { it.first == MOLE_FOOTPATH }.flatMap { MoleFootPath.fromBuffer(ByteBuffer.wrap(it.second)).footpaths.orEmpty() }
                .filter { it.path == "WhiteBoard-f1" }.flatMap { it.footPrints }.firstOrNull { it.commandId == 2.toByte() }
        }

        // One id ties the three commands together: shapeId on start and move, uuid on finish, and
        // the lookup key on the PDF.
        val id = uuidToBytes(UUID.randomUUID())
        // Start, move and finish carry commandIds 0, 1 and 2, and version 30 to match the
        // FootPrint version; points are fractions of the board.
        val stroke = listOf(StartDraw().apply {
            commandId = 0; version = 30; shapeType = 0; shapeId = id; userId = 2002L; tipVisible = 1; scale = 1.0
            drawLine = DrawLine().apply { color = 0xFF2266AA.toInt(); lineWidth = 4; pointX = 0.1; pointY = 0.01 }
        }.toBytes(), Drawing().apply { commandId = 1; version = 30; shapeType = 0; shapeId = id; pointX = 0.3; pointY = 0.02 }.encode(),
            FinishDraw().apply { commandId = 2; version = 30; shapeType = 0; uuid = id }.encode())
        // Each encoded command becomes one FootPrint of version 30 on the PDF's path.
        room.server.sendAs(other, MOLE_FOOTPATH, MoleFootPathSend(MoleFootPath(COURSE, SID, CID, 0,
            listOf(FootPath(0, "WhiteBoard-f1", stroke.map { FootPrint(30, it) })))).encode())
        // The step is found by the id turned back into a UUID, and the wait ends only once the
        // step is committed.
        room.waitFor("the other member's stroke on the PDF") { pdf.drawView.drawingView.drawingData.findStepByLayer(bytesToUuid(id))?.takeIf { it.committed } }
    }

    private fun otherMembersWidgetOpensMovesAndClosesTheWindow() {
        // Opens f2 on zero-based page 0 at x 100, as the other member.
        sendAsOther("f2", pdfRecord("f2", 100, 50, 0))
        val pdf = window<PdfDocumentView>("f2")
        assertEquals(Math.round(100 * documents.widthScale), left(pdf))
        // Taken from the uid written by widgetRecord.
        assertEquals(2002L, pdf.openUid)

        // A second record for the same id moves the existing window rather than opening another
        // one.
        sendAsOther("f2", pdfRecord("f2", 300, 80, 0))
        room.waitFor("the window moved") { left(pdf).takeIf { it == Math.round(300 * documents.widthScale) } }

        // Empty data closes the window for everyone.
        sendAsOther("f2", ByteArray(0))
        // Both must hold: the entry is gone from documentMap and the view is detached.
        room.waitFor("the window closed") { (documents.documentMap["f2"] == null && pdf.parent == null).takeIf { it } }
    }

    /** PPT and code windows reach the other member with their file and state, theirs open here, and code edits go both ways live. */
    private fun pptAndCodeWindowsOpenForBothAndCodeEditsSync() {
        // Opens 12 pages at 1280 by 720; the record sent for it must carry totalPage 12.
        cloudPage().getH5PptFile("p1", "Slides", "files/slides", 1280, 720, 12, "")
        val ppt = window<PptDocumentView>("p1")
        assertPageGroupClearOfControls(ppt)
        // the page may go on to an allowed domain, not to a host that only has its name in it
        fun opens(url: String) = !shadowOf(ppt.webView).webViewClient.shouldOverrideUrlLoading(ppt.webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // The first url is expected to load and the second to be kept from loading.
        assertEquals(listOf(true, false), listOf(opens("https://cdn.eeo.example/p"), opens("https://eeo.other.example/p")))
        (shadowOf(ppt.webView).getJavascriptInterface("myHtmlPpt") as PptDocumentView.PptJsBridge).getHtmlPptStatus("{\"page\":3}")
        val sent = record("p1", "the PPT's page state") { it.h5PPT?.statusMsg == "{\"page\":3}" }.h5PPT!!
        assertEquals(listOf("files/slides", 12), listOf(sent.fileUrl, sent.totalPage))
        // Type 1 record whose tail is the EoH5Ppt bytes.
        sendAsOther("p2", widgetRecord(1, "p2", 100, 50) {
            write(WidgetStudentAnswer.EoH5Ppt().apply { totalPage = 5; statusMsg = "{\"page\":2}"; fileUrl = "files/slides" }.toBytes())
        })
        val shown = window<PptDocumentView>("p2")
        assertEquals(listOf("files/slides", 5, "{\"page\":2}"), listOf(shown.fileUrl, shown.totalPage, shown.getStatusMsg()))

        // Served with no content type given.
        room.http.put("files/main.py", "print(1)")
        cloudPage().getTextFile("c1", "main.py", "files/main.py")
        val code = window<DocumentCoderView>("c1")
        // Records of type 5 carry eoCoder.
        assertEquals("files/main.py", record("c1", "the code record") { it.type == 5 }.eoCoder!!.fileUrl)
        // The cast is to a nullable type because the bridge may not be there yet, and waitFor
        // polls until it is.
        val editor = room.waitFor("the editor page") { shadowOf(code.webView).getJavascriptInterface("classInApp") as DocumentCoderView.JsBridge? }
        editor.sendBluepath("insert 1:0 x", false)
        // Each ANT_MOVE message is decoded whole; the cave must be the file id and the actions
        // exactly the one edit.
        room.waitFor("the edit at the other member") {
            other.received.filter { it.first == ANT_MOVE }.map { AntMoveReceivedBody().apply { decode(ByteBuffer.wrap(it.second)) } }
                .firstOrNull { it.cave == "c1" && it.actions == listOf("insert 1:0 x") }
        }
        // the other member opens a code file whose id is a number: its live edits still reach the code window
        sendAsOther("202", widgetRecord(5, "202", 120, 60) { string("files/main.py"); string("") })
        val opened = window<DocumentCoderView>("202")
        assertEquals("files/main.py", opened.fileUrl)
        // The edit is addressed by cave "202", the numeric file id.
        room.server.sendAs(other, ANT_MOVE, AntMoveSendBody(COURSE, SID, CID, 0, "202", "insert 2:0 y").encode())
        room.waitFor("the other member's edit") { opened.antMovesList?.takeIf { it == listOf("insert 2:0 y") } }
        // its controls fade out after 4 s; the other member's editor state brings them back, opaque
        room.waitFor("the controls faded out") { (opened.floatingLayer.rootView.visibility == View.GONE).takeIf { it } }
        // A palette on WhiteBoard-202 with "{}" as data is the editor state that must bring the
        // controls back.
        room.server.sendAs(other, MOLE_PALETTE, MolePaletteSend(MolePalette(COURSE, SID, CID, 0,
            listOf(Palette("WhiteBoard-202", 2002L, 0, "{}".toByteArray())))).encode())
        val controls = room.waitFor("the controls shown again") { opened.floatingLayer.rootView.takeIf { it.visibility == View.VISIBLE } }
        // Zero tolerance: the alpha must be exactly 1.
        assertEquals(1f, controls.alpha, 0f)
    }

    private fun imageOpensAndMovesForBoth() {
        // A 200 by 60 PNG; 200 / 60 * 0.6 is 2.0, so the expected height is 1 / 2.0 = 0.5.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB), "png", it) }
        room.http.put("files/pic.png", png.toByteArray(), "image/png")
        cloudPage().openImgViewer("""{"fileId":"img1","fileName":"pic.png","viewSrc":"files/pic.png"}""")
        val image = window<HomeworkPhotoDocument>("img1")
        // Records of type 16 carry eoHomeworkPhotoEdit.
        val opened = record("img1", "the image record") { it.type == 16 }
        assertTrue(opened.eoHomeworkPhotoEdit!!.photoJson!!.contains("files/pic.png"))
        // a wide image takes the full width, its height a part of it: 1 / (200 / 60 * 0.6)
        assertEquals(1.0, opened.eoHomeworkPhotoEdit!!.width, 0.0)
        assertEquals(0.5, opened.eoHomeworkPhotoEdit!!.height, 1e-6)

        drag(image.titleLayout, 100f, 40f)
        // Waits for a record whose x differs from the open record's.
        val moved = record("img1", "the moved image record") { it.x != opened.x }
        assertTrue(left(image) > Math.round(opened.x * documents.widthScale))
        // The record's x is the pixel margin divided by widthScale and rounded, so a margin of 300
        // at a scale of 1.5 is sent as x 200.
        assertEquals(Math.round(left(image) / documents.widthScale), moved.x)
    }

    /** A double tap on the title bar maximizes the window; its scale button puts it back; both reach the other member. */
    private fun maximisingAWindowFillsTheBoardAndRestores() {
        val image = window<HomeworkPhotoDocument>("img1")
        // Left, top, width and height from the window's layout params.
        fun place() = (image.layoutParams as ViewGroup.MarginLayoutParams).let { listOf(it.leftMargin, it.topMargin, it.width, it.height) }
        val before = place()
        val t = SystemClock.uptimeMillis()
        // Two taps, at 0 and 150 ms, each DOWN then UP 50 ms later at the same point, form a
        // double tap.
        for (at in listOf(0L, 150L)) for ((action, time) in listOf(MotionEvent.ACTION_DOWN to at, MotionEvent.ACTION_UP to at + 50))
            image.titleLayout.dispatchTouchEvent(MotionEvent.obtain(t + at, t + time, action, 10f, 10f, 0))
        // documentSizeType is 19 once maximized and 18 once restored, as this step checks; it
        // waits until the animation ends.
        room.waitFor("the window maximized") { place().takeIf { image.documentSizeType == 19 && !image.animating } }
        assertEquals(listOf(0, documents.topOffset, documents.containerWidth, documents.containerHeight), place())
        // Maximized, the record spans the whole 1280 by 720 room.
        val sent = record("img1", "the maximized record") { it.width == 1280 }
        assertEquals(listOf(0, 0, 720), listOf(sent.x, sent.y, sent.height))

        assertEquals(View.VISIBLE, image.fullScreenView.visibility)
        val exitWord = image.findViewById<View>(R.id.cm_document_scale_label)!!
        assertEquals(View.VISIBLE, exitWord.visibility) // the word beside the exit button comes and goes with it
        image.fullScreenView.performClick()
        room.waitFor("the window restored") { place().takeIf { image.documentSizeType == 18 && !image.animating } }
        assertEquals(before, place())
        // The restored width in room units is the pixel width divided by widthScale, rounded.
        assertEquals(Math.round(before[2] / documents.widthScale), record("img1", "the restored record") { it.width != 1280 }.width)
        assertEquals(View.GONE, image.fullScreenView.visibility)
        assertEquals(View.GONE, exitWord.visibility)
    }

    private fun anImageOpenedByTheOtherMemberShows() {
        // Type 16 tail: the photo JSON, then 36 bytes made of an int 0 and the doubles 0.5, 0.5,
        // 1.0 and 1.0.
        sendAsOther("img2", widgetRecord(16, "img2", 200, 60) {
            string("""{"id":"img2","src":"files/pic.png","whiteBoardMole":"WhiteBoard-Image-img2"}""")
            write(le(36).putInt(0).putDouble(0.5).putDouble(0.5).putDouble(1.0).putDouble(1.0).array())
        })
        val image = window<HomeworkPhotoDocument>("img2")
        // Needs both a drawable on the photo view and getLoad true.
        room.waitFor("the image shown") { image.photoView.drawable?.takeIf { image.getLoad() } }
        assertEquals(Math.round(200 * documents.widthScale), left(image))
        assertEquals(2002L, image.openUid)
    }

    private fun drag(handle: View, dx: Float, dy: Float) {
        val t = SystemClock.uptimeMillis()
        // Every event shares down and event time t and goes straight to handle's
        // dispatchTouchEvent.
        fun event(action: Int, x: Float, y: Float) = MotionEvent.obtain(t, t, action, x, y, 0).also { handle.dispatchTouchEvent(it) }
        event(MotionEvent.ACTION_DOWN, 10f, 10f)
        event(MotionEvent.ACTION_MOVE, 10f + dx, 10f + dy)
        event(MotionEvent.ACTION_UP, 10f + dx, 10f + dy)
    }

    private fun audioAndVideoOpenWithTheirControlsAndPlaySyncs() {
        // put returns the host, so the two files chain.
        room.http.put("files/song.mp3", ByteArray(64), "audio/mpeg").put("files/clip.mp4", ByteArray(64), "video/mp4")
        cloudPage().getAudioFile("a1", "song.mp3", "files/song.mp3", "60", "")
        val audio = window<AudioDocumentView>("a1")
        room.waitFor("the audio loaded") { audio.getLoad().takeIf { it } }
        // The play button shows once the audio has loaded.
        assertEquals(View.VISIBLE, audio.playButton.visibility)
        audio.playButton.performClick()
        // playbackStatus is 1 while playing and 2 when paused, as these records check.
        record("a1", "the audio playing") { it.eoMp3?.playbackStatus == 1 }
        assertEquals(View.VISIBLE, audio.pauseButton.visibility)
        audio.pauseButton.performClick()
        assertEquals("files/song.mp3", record("a1", "the audio paused") { it.eoMp3?.playbackStatus == 2 }.eoMp3!!.fileUrl)

        cloudPage().getVideoFile("v1", "clip.mp4", "files/clip.mp4", "60", "640x360")
        val video = window<DocumentVideoView>("v1")
        room.waitFor("the video loaded") { video.getLoad().takeIf { it } }
        video.playButton.performClick()
        assertEquals("files/clip.mp4", record("v1", "the video playing") { it.eoMp4?.playbackStatus == 1 }.eoMp4!!.fileUrl)
        assertEquals(View.VISIBLE, video.pauseButton.visibility)
    }

    private fun webAppOpensItsPageWithTheRoomsParameters() {
        room.http.put("apps/quiz.json", """{"q":1}""")
        // Opens with a page url, a data url and a size of 800x600.
        cloudPage().getThirdPartyFile("w1", "Quiz", "apps/quiz.html", "apps/quiz.json", "800x600")
        val app = window<DocumentWebApp>("w1")
        // lastLoadedUrl stays null until the page starts loading.
        val page = room.waitFor("the app page") { shadowOf(app.webView).lastLoadedUrl }
        assertPageGroupClearOfControls(app)
        // The relative page url is resolved against the HTTP host's base url.
        assertEquals(room.http.baseUrl + "apps/quiz.html", page)
        val bridge = shadowOf(app.webView).getJavascriptInterface("classInApp") as DocumentWebApp.ClassInAppBridge
        // The bridge gives the teacher's uid as a string, the app id and the fetched data file.
        assertEquals(UID.toString(), bridge.uid())
        assertEquals("w1", bridge.appId())
        assertEquals("""{"q":1}""", bridge.fileContent())
        assertEquals("Teacher", bridge.nickname())
        // Records of type 6 carry eoWebApp.
        assertEquals("apps/quiz.html", record("w1", "the web app record") { it.type == 6 }.eoWebApp!!.appUrl)
    }

    private fun closingAWindowClosesItForBoth() {
        cloudPage().getPdfFile("f3", "Notes.pdf", "files/notes.pdf")
        val pdf = window<PdfDocumentView>("f3")
        // Waits for the open record so the close record can be checked as coming after it.
        record("f3", "the PDF record") { it.type == 4 }
        pdf.deleteButton.performClick()
        // The close takes effect here at once, with no waiting.
        assertTrue(documents.documentMap["f3"] == null && pdf.parent == null)
        // There must be at least the open record, and the last one must be a close.
        room.waitFor("the close record") { records("f3").let { it.size > 1 && it.last() == null }.takeIf { it } }
    }

    private fun aFileThatFailsToDownloadShowsItsError() {
        cloudPage().getPdfFile("f4", "Missing.pdf", "files/missing.pdf")
        val pdf = window<PdfDocumentView>("f4")
        // Polls until isErrorShown is true.
        room.waitFor("the error") { pdf.errorText.takeIf { pdf.isErrorShown } }
        assertEquals(activity.getString(R.string.class_room_document_load_error), pdf.errorText.text.toString())
        assertFalse(pdf.getLoad())
        // the 404 page is not kept as the document's file
        assertFalse(listOf(FileUtils.getExternalCacheDir(), FileUtils.getExternalHideDir()).any { File(it, "f4.pdf").exists() })
    }

    companion object {
        /**
         * Message types used to filter other.received and to address sends.
         */
        const val MOLE_PALETTE = 67503184
        const val MOLE_FOOTPATH = 67503185
        const val ANT_MOVE = 67503200

        /** A three-page PDF. */
        val PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R 5 0 R]/Count 3" +
            "/MediaBox[0 0 300 200]>>endobj\n" + (3..5).joinToString("") { "$it 0 obj<</Type/Page/Parent 2 0 R>>endobj\n" } +
            "trailer<</Root 1 0 R>>\n%%EOF\n").toByteArray()
    }
}
