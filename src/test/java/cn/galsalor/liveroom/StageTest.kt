/*
 * Runs one teacher-side classroom session under Robolectric and checks the stage, microphone,
 * awards, screen share and screen casts against a virtual student. ClassroomFixture opens the room
 * and its server. enter() joins the student and opens the roster. Each later step either clicks an
 * icon in the student's roster row or has the server send a hand-built packet as the student, then
 * waits for the room's views and controllers, or the packets the student received, to follow. All
 * steps share one activity and one student, so their order matters: the tile must exist before it
 * is dragged, and the student is taken off stage before the group switch puts it back.
 */
package cn.galsalor.liveroom

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import cn.galsalor.liveroom.ClassroomFixture.Companion.CID
import cn.galsalor.liveroom.ClassroomFixture.Companion.COURSE
import cn.galsalor.liveroom.ClassroomFixture.Companion.SID
import app.document.DocumentScreencastView
import app.document.ScreenShareView2
import cn.galsalor.protocol.liveroom.Awards
import cn.galsalor.protocol.liveroom.MemberEquipment
import cn.galsalor.protocol.liveroom.MemberSettingsType
import cn.galsalor.protocol.liveroom.MolePalette
import cn.galsalor.protocol.liveroom.MolePaletteReceived
import cn.galsalor.protocol.liveroom.MolePaletteSend
import cn.galsalor.protocol.liveroom.OperationType
import cn.galsalor.protocol.liveroom.Palette
import cn.galsalor.protocol.liveroom.UpdateMemberEquipmentsSend
import cn.galsalor.protocol.liveroom.UpdateRoomMemberSettingsNotify
import cn.galsalor.protocol.liveroom.WebCamData
import cn.galsalor.storage.database.entity.room.RoomMemberEntity
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.galsalor.screenrecoder.ScreenRecoderManager
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.RoomServer
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The members' stage, microphone, awards and screen share, the teacher's screen and a linkless student. */
@RunWith(RobolectricTestRunner::class)
class StageTest {
    /**
     * The fixture owns the room and its server; tearDown closes it after the single test.
     */
    private val room = ClassroomFixture()
    private lateinit var activity: ClassRoomActivity
    private lateinit var student: RoomServer.VirtualMember

    @After
    fun tearDown() = room.close()

    /**
     * One method: the classroom does not open a second time in the same JVM yet (the controllers are
     * process-wide), so the jobs run in turn in one room.
     */
    @Test
    fun stageMicAwardsAndScreenShare() {
        // Steps below rely on enter() having set activity and student.
        enter()
        val stage = activity.videoController!!

        // sharing this device's screen is refused by the recorder's package whitelist: nothing bound, nothing sent
        val refused = assertThrows(Exception::class.java) { activity.rightMenuController!!.mToolMenuWindow!!.sharedIv.performClick() }
        // The refusal surfaces as an exception from the click itself, and its message is checked
        // to tell it apart from other failures.
        assertTrue(refused.message!!.contains("ACME"))
        assertNull(ScreenRecoderManager.mServiceConnection)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.isEmpty())
        // its view closing then (BaseSharedView.release) has nothing to unbind or kill, and does not throw
        ScreenRecoderManager.unBindService(true)

        // the teacher mutes the student's microphone: the student is told
        rosterIcon(R.id.roster_mic_iv).performClick()
        // settings() decodes every settings notify the student has received; the first one
        // addressed to STUDENT is the mute.
        val mute = room.waitFor("the student's mute notify") { student.settings().firstOrNull { it.targetUid == STUDENT } }
        // The flags equal the MUTE value exactly, so no other setting bit was sent with it.
        assertEquals(MemberSettingsType.MUTE.value, mute.flags)
        assertEquals(OperationType.SETTING, mute.operation)
        // The teacher's own room entry for the student must also turn muted, which happens only
        // after the server replies, so it is awaited.
        room.waitFor("the student muted in the room") { activity.liveRoomController.getRoomMember(STUDENT)?.takeIf { it.isMute() } }

        // on stage: a tile on the teacher's stage, the student told
        rosterIcon(R.id.roster_stage_iv).performClick()
        // stageViews maps a uid to its tile and is filled once the stage change comes back from
        // the server.
        val tile = room.waitFor("the student's tile") { stage.stageViews[STUDENT] }
        assertSame(stage.stageContainer, tile.parent)
        // The tile's height must be positive and equal to screenSize[3], the height of the stage
        // strip; takeIf keeps polling while it is still 0 or different.
        room.waitFor("the tile as tall as the stage strip") { tile.layoutParams?.height?.takeIf { it > 0 && it == stage.screenSize[3] } }
        // The student was muted above, so its tile starts muted.
        assertTrue(tile.mute)
        // The on-stage notify must carry the ONSTAGE bit among its flags, possibly alongside
        // others such as the mute.
        assertTrue(student.settings().any { it.operation == OperationType.SETTING && it.memberSettings.flags and ONSTAGE != 0L })

        // the student turns its camera on, then off keeping its microphone: its tile and room entry follow its equipment
        equipments(3)
        room.waitFor("the camera on") { (tile.maskView.visibility == View.GONE).takeIf { it } }
        equipments(2)
        room.waitFor("the camera off") {
            (tile.maskView.visibility == View.VISIBLE && activity.liveRoomController.getRoomMember(STUDENT)?.isEnableCamera() == false).takeIf { it }
        }
        // Turning the camera off left mMicrophoneEnabled set, so the tile tracks the two
        // separately.
        assertTrue(tile.mMicrophoneEnabled)

        // the tile dragged below the stage is sent as its webcam palette; a received one moves it
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            // A drag at x=10 from y=41 down to y=300; the up event lands below the stage strip,
            // which takes the tile off the stage.
            tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, if (action == MotionEvent.ACTION_DOWN) 41f else 300f, 0))
        }
        assertFalse(tile.onStage)
        // The drop is sent as a palette named "webcamPosition0_" plus the uid, and its WebCamData
        // must have onTop 0.
        val sent = room.waitFor("the position palette") { student.palettes().lastOrNull { it.color == "webcamPosition0_$STUDENT" } }
        assertEquals(0.toByte(), WebCamData().apply { decode(sent.data!!) }.onTop)
        // A received position in room coordinates: left 200, top 300, right 500, bottom 480,
        // z-order 50.
        val moved = WebCamData().apply { onTop = 0; x1 = 200; y1 = 300; x2 = 500; y2 = 480; zIndex = 50 }
        room.server.sendAs(student, PALETTES, paletteRequest(Palette("webcamPosition0_$STUDENT", STUDENT, 0, moved.encode())))
        val params = tile.layoutParams as FrameLayout.LayoutParams
        // Margins are room coordinates times stage.scale, and the top margin also has
        // screenSize[2] taken off. For example, with scale 0.5 and screenSize[2] at 40, x 200
        // gives a leftMargin of 100 and y 300 gives a topMargin of 110.
        room.waitFor("the tile moved") { params.takeIf { it.leftMargin == (200 * stage.scale).toInt() } }
        assertEquals((300 * stage.scale - stage.screenSize[2]).toInt(), params.topMargin)
        assertEquals(50, tile.getzIndex())
        // the stage mode another teacher's device sets (webcamPositionGlobal, 1: watching) is followed here
        room.server.sendAs(student, PALETTES, paletteRequest(Palette("webcamPositionGlobal", STUDENT, 0, ByteBuffer.allocate(4).putInt(1).array())))
        room.waitFor("the watching mode") { stage.stageMode.takeIf { it == 1 } }

        // off stage: the tile goes
        room.waitFor("the roster showing the stage") { activity.rosterWindow!!.refresh(); rosterMember()?.takeIf { it.isOnStage() } }
        rosterIcon(R.id.roster_stage_iv).performClick()
        // The tile leaves stageViews and its parent, and the student then gets a CANCEL settings
        // notify.
        room.waitFor("the tile gone") { (STUDENT !in stage.stageViews).takeIf { it } }
        assertNull(tile.parent)
        room.waitFor("the student told") { student.settings().lastOrNull()?.takeIf { it.operation == OperationType.CANCEL } }

        // an award: the count goes up and the animation starts; the student gets its count
        rosterIcon(R.id.roster_award).performClick()
        // The award count in the teacher's entry for the student goes from 0 to 1.
        room.waitFor("the award count") { activity.liveRoomController.getRoomMember(STUDENT)?.takeIf { it.awardNum == 1 } }
        val awards = activity.awardEffectController!!
        // awardSound turns non-null once the award animation has started.
        room.waitFor("the award animation (its sound)") { awards.awardSound }
        // the bundled add and reduce GIFs decode into their views
        room.waitFor("both award GIFs") { listOf(awards.awardViews, awards.reduceViews).all { views -> views.values.any { it.drawable is GifDrawable } }.takeIf { it } }
        // Exactly one "award" plus uid palette reached the student, and its Awards body counts 1.
        assertEquals(1, Awards.fromBuffer(student.palettes().single { it.color == "award$STUDENT" }.data!!).times)

        // the student's screen share ("ss") opens its view on the stage; its stop closes it
        assertTrue(student.palettes().none { it.color == "ss" })
        // Flag 1 starts a share from STUDENT at 640x360; the view's width is 640 times the stage
        // scale.
        room.server.sendAs(student, PALETTES, paletteRequest(Palette("ss", STUDENT, 0, screenShare(1, STUDENT, 640, 360))))
        val share = room.waitFor("the shared screen") { stage.shareViews[STUDENT] }
        assertSame(stage.stageContainer, share.parent)
        assertEquals((640 * stage.scale).toInt(), share.layoutParams.width)
        assertTrue(stage.screenSharing)
        // Flag 2 with uid 0 and zero size stops the share: the view is removed and screenSharing
        // clears.
        room.server.sendAs(student, PALETTES, paletteRequest(Palette("ss", 0, 0, screenShare(2, 0, 0, 0))))
        room.waitFor("the shared screen closed") { stage.shareViews.isEmpty().takeIf { it } }
        assertNull(share.parent)
        assertFalse(stage.screenSharing)

        // a block screen cast (a type-15 window): its description and missing packets are asked of the sharer, each tile drawn from them
        val packets = List(2) { block -> List(2) { part -> ByteArray(50) { (block * 100 + part * 50 + it).toByte() } } }
        student.screen = RoomServer.SharedScreen(32, 32, 64, 32, packets)
        room.server.sendAs(student, PALETTES, paletteRequest(Palette("shareWidget.cast", STUDENT, 0, castRecord())))
        val cast = room.waitFor("the screen-cast window") { activity.documentController!!.documentMap["cast"] as ScreenShareView2? }
        // browserHelper appears once the description arrives, and tiles fill as packets come in;
        // two tiles means both blocks were drawn.
        val grid = room.waitFor("both tiles") { cast.browserHelper?.takeIf { it.tiles.size == 2 } }
        assertEquals(2, grid.columns)
        // Each tile's data must be its two parts joined in order.
        packets.forEachIndexed { block, parts -> assertArrayEquals(parts[0] + parts[1], grid.tiles[block.toShort()]!!.blockData) }

        // a screen cast played as video (a type-18 window): the window holds a player for the sharer; the sharer's close removes it
        room.server.sendAs(student, PALETTES, paletteRequest(Palette("shareWidget.video", STUDENT, 0, castRecord(18, "video"))))
        val video = room.waitFor("the video cast window") { activity.documentController!!.documentMap["video"] as DocumentScreencastView? }
        assertSame(activity.documentController!!.container, video.parent)
        assertEquals(STUDENT, video.renderer!!.uid)
        // The renderer sits somewhere inside the window; its parent chain is walked until null to
        // find it.
        assertTrue(generateSequence(video.renderer!!.parent) { it.parent }.contains(video))
        // An empty body under the same palette name closes the window.
        room.server.sendAs(student, PALETTES, paletteRequest(Palette("shareWidget.video", STUDENT, 0, ByteArray(0))))
        room.waitFor("the video cast closed") { (activity.documentController!!.documentMap["video"] == null && video.parent == null).takeIf { it } }

        // the room moves the student, on stage, into the teacher's group, then into group 1: the stage follows
        switchGroup(0)
        room.waitFor("the student on the stage of its group") { stage.stageViews[STUDENT] }
        switchGroup(1)
        // The student in group 1 is no longer shown on this stage, and its room entry records
        // group 1.
        room.waitFor("the student gone to group 1") { (STUDENT !in stage.stageViews).takeIf { it } }
        assertEquals(1, activity.liveRoomController.getRoomMember(STUDENT)!!.groupId)
    }

    /**
     * Each wait gates the next step: the stage must exist before the student joins, and the roster
     * is opened through the right menu's roster icon.
     */
    private fun enter() {
        activity = room.open()
        room.waitFor("the stage") { activity.videoController }
        student = room.server.joinRoom(COURSE, SID, CID, STUDENT, "Student")
        room.waitFor("the right menu") { activity.rightMenuController }.mRosterIv.performClick()
        room.waitFor("the student in the roster") { rosterMember() }
    }

    /**
     * Only an online entry for STUDENT counts; the adapter's items are cast to RoomMemberEntity to
     * read it.
     */
    private fun rosterMember() =
        activity.rosterWindow?.adapter?.data?.firstOrNull { (it as RoomMemberEntity).memberUid == STUDENT && it.isOnline() } as RoomMemberEntity?

    /** The icon [id] in the student's roster row (the list laid out as the window shows it). */
    private fun rosterIcon(id: Int): View {
        val roster = activity.rosterWindow!!
        val list = roster.contentView.requireViewById<RecyclerView>(R.id.roster_rv)
        return room.waitFor("the student's row") {
            // The row is looked up on every try, since its position can shift as the roster
            // refreshes; a missing member returns null to keep waiting.
            val row = roster.adapter.data.indexOf(rosterMember() ?: return@waitFor null)
            val exactly = View.MeasureSpec.EXACTLY
            // The list is measured and laid out at 480x800 on each try so the row's view holder
            // exists.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(800, exactly))
            list.layout(0, 0, 480, 800)
            list.findViewHolderForAdapterPosition(row)?.itemView?.findViewById<View>(id)
        }
    }

    /**
     * Sends, as the student, an equipment update for itself in this room with operation COVER and
     * the given flags.
     */
    private fun equipments(flags: Long) = room.server.sendAs(student, 67502256,
        UpdateMemberEquipmentsSend(MemberEquipment(COURSE, SID, CID, STUDENT, OperationType.COVER, flags)).encode())

    /** A screen-cast window record ([type] 15: by blocks, 18: as video) opened by the student, as WidgetStudentAnswer.parse2 reads it. */
    private fun castRecord(type: Int = 15, fileId: String = "cast") = ByteBuffer.allocate(42 + fileId.length).order(ByteOrder.LITTLE_ENDIAN)
        .putInt(type).putInt(1).putInt(100).putInt(100).putInt(640).putInt(360).putInt(640).putInt(360)
        .put(fileId.toByteArray()).put(0).put(0).putLong(STUDENT).array()

    /** The room's group switch (UserSwitchGroupNotifyReceived): the student, online and on stage, into [group]. */
    private fun switchGroup(group: Byte) = room.server.sendAs(student, 67502370, ByteBuffer.allocate(71).putLong(COURSE).putLong(SID)
        .putLong(CID).putLong(0).putInt(1).putLong(STUDENT).put(1).put(1).put(group).put(0).put(0).put(ByteArray(6))
        .putLong(ONSTAGE).putInt(0).putInt(0).array())

    /**
     * Wraps the palettes into one MolePalette for this room and encodes the send body.
     */
    private fun paletteRequest(vararg palettes: Palette) = MolePaletteSend(MolePalette(COURSE, SID, CID, 0, palettes.toList())).encode()

    /** ScreenShareListener's "ss" body: flag, placeholder, sharer, width, height, little-endian. */
    private fun screenShare(flag: Int, uid: Long, width: Int, height: Int) =
        ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN).putInt(flag).putInt(0).putLong(uid).putInt(width).putInt(height).array()

    /**
     * Decodes every palette packet the student received and flattens their palettes in arrival
     * order, so lastOrNull is the newest.
     */
    private fun RoomServer.VirtualMember.palettes() = received.filter { it.first == PALETTES }
        .flatMap { MolePaletteReceived().apply { decode(ByteBuffer.wrap(it.second)) }.mole.palettes }

    /**
     * Decodes the settings notifies the student received, in arrival order, so lastOrNull is the
     * newest.
     */
    private fun RoomServer.VirtualMember.settings() = received.filter { it.first == 67503152 }
        .map { UpdateRoomMemberSettingsNotify().apply { decode(ByteBuffer.wrap(it.second)) } }

    companion object {
        const val STUDENT = 2002L
        /**
         * The command the palette packets are both sent and received under.
         */
        const val PALETTES = 67503184
        /**
         * The bit tested in settings flags and also written into switchGroup's body.
         */
        val ONSTAGE = MemberSettingsType.ONSTAGE.value
    }
}
