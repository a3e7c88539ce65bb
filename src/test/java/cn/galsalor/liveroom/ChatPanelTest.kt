package cn.galsalor.liveroom

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.chat.ImageMessageViewHolder
import app.chat.SessionNotifyMessage
import app.chat.SessionTextMessage
import app.chat.TextMessageViewHolder2
import cn.galsalor.liveroom.ClassroomFixture.Companion.CID
import cn.galsalor.liveroom.ClassroomFixture.Companion.COURSE
import cn.galsalor.liveroom.ClassroomFixture.Companion.SID
import cn.galsalor.liveroom.ClassroomFixture.Companion.UID
import cn.galsalor.liveroom.adapter.ClassRoomChatQuestionAdapter
import cn.galsalor.liveroom.entity.molepalettes.QuestionInfo
import cn.galsalor.protocol.liveroom.*
import com.bilibili.boxing.Boxing
import com.bilibili.boxing.model.entity.impl.ImageMedia
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.RoomServer
import java.awt.image.BufferedImage
import java.io.File
import java.nio.ByteBuffer
import javax.imageio.ImageIO

/** The classroom's chat and question tabs, with a second (virtual) member in the room of the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatPanelTest {
    /**
     * Set only by openChat, so every test must call it before touching these fields or reaching
     * tearDown.
     */
    private lateinit var room: ClassroomFixture
    private lateinit var activity: ClassRoomActivity
    private lateinit var peer: RoomServer.VirtualMember

    /**
     * EventBus.getDefault() is process-wide, so sticky events posted by one test would otherwise
     * still be delivered in the next.
     */
    @After
    fun tearDown() {
        room.close()
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** Opens the room as [identity] with the peer in it (a student, or the teacher for a student) and the chat tab through the right menu. */
    private fun openChat(identity: Byte = 3): ClassRoomChatFragment {
        room = ClassroomFixture(identity)
        activity = room.open()
        // The peer's identity depends on ours: with the default 3 it joins as 1, and with 1 or 2
        // it joins as 3.
        peer = room.server.joinRoom(COURSE, SID, CID, PEER, "Peer", if (identity == 3.toByte()) 1 else 3)
        val menu = room.waitFor("the right menu") { activity.rightMenuController }
        // Waits until the room controller lists PEER, so later frames from the peer and lookups
        // such as getRoomMember(PEER) find it.
        room.waitFor("the peer in the room") { activity.liveRoomController.getRoomMember(PEER) }
        menu.mChatIv!!.performClick()
        // The pager creates its fragments lazily after the menu click, and index 0 of its cache
        // holds the chat fragment.
        val chat = room.waitFor("the chat tab") { activity.tabPager?.adapter?.fragmentCache?.get(0) as? ClassRoomChatFragment }
        room.waitFor("the chat list") { chat.adapter }
        return chat
    }

    /**
     * Delivers [body] under command [cmd] as if the peer had sent it into the room.
     */
    private fun peerSends(cmd: Int, body: ByteArray) = room.server.sendAs(peer, cmd, body)

    /**
     * Wraps content in the JSON our clients build; type 0 is plain text, and type 1 names an image
     * already sent under that name (see imageArrivesAsImageItem).
     */
    private fun peerText(chat: ClassRoomChatFragment, msgId: String, type: Int, content: String) = peerSends(67503216,
        RoomTextMessageSend(RoomTextMessage(COURSE, SID, CID, 0, NOW, "", chat.viewModel!!.buildMessageJson(msgId, type, content, "Peer"), 1L, ByteArray(0))).encode())

    /** Types [text] in the chat's input dialog and presses send; returns the dialog. */
    private fun type(chat: ClassRoomChatFragment, text: String) = run {
        // Opens the dialog only when none is showing, so a second call reuses the one that stayed
        // open.
        if (chat.dialogWindow == null) chat.chatInput!!.performClick()
        // The dialog exists before its views are inflated, so the wait is for chatInput as well.
        val dialog = room.waitFor("the input dialog") { chat.dialogWindow?.takeIf { it.chatInput != null } }
        dialog.chatInput.setText(text)
        dialog.sendButton.performClick()
        dialog
    }

    private fun texts(chat: ClassRoomChatFragment) = chat.adapter!!.items.filterIsInstance<SessionTextMessage>()
    private fun notices(chat: ClassRoomChatFragment) = chat.adapter!!.items.filterIsInstance<SessionNotifyMessage>().map { it.content }
    /**
     * Decodes every text frame the peer received and reads the JSON "content" field; the result
     * stays empty until a text has arrived.
     */
    private fun sentTexts() = peer.received.filter { it.first == 67503216 }.map {
        JSONObject(RoomTextMessage.fromBuffer(ByteBuffer.wrap(it.second)).message!!).getString("content")
    }
    /**
     * Keeps only palettes whose color key starts with "questionInfo", takes the last one and
     * decodes it; it is null until one arrives, which lets waitFor poll it.
     */
    private fun receivedQuestion() = peer.received.filter { it.first == 67503184 }.map { MolePalette.fromBuffer(ByteBuffer.wrap(it.second)) }
        .flatMap { it.palettes }.lastOrNull { it.color!!.startsWith("questionInfo") }?.let { QuestionInfo().apply { decode(it.data) } }

    /** The peer's question palette for [question], as the room relays it. */
    private fun peerSendsQuestion(question: QuestionInfo) = peerSends(67503184,
        MolePaletteSend(MolePalette(COURSE, SID, CID, 0, listOf(Palette("questionInfo" + question.questionId, PEER, 0, question.encode()))), 0).encode())

    /**
     * Index 1 of the pager cache is the question fragment; the wait lasts until its adapter is
     * set.
     */
    private fun questionTab() = room.waitFor("the question tab") {
        (activity.tabPager?.adapter?.fragmentCache?.get(1) as? ClassRoomQuestionFragment)?.takeIf { it.adapter != null }
    }

    @Test
    fun textFromMemberShowsInList() {
        val chat = openChat()
        // two texts back to back: both show, in order
        peerText(chat, "m1", 0, "hello from peer")
        peerText(chat, "m1b", 0, "and again")
        // Frames arrive in order, so once the second text shows, the first is already there.
        room.waitFor("the peer's second text") { texts(chat).firstOrNull { it.parseTextContent().content == "and again" } }
        val items = texts(chat).filter { it.sendUId == PEER }
        assertEquals(listOf("hello from peer", "and again"), items.map { it.parseTextContent().content })
        // A message from another member is not marked as our own.
        assertFalse(items[0].isSelf)
    }

    @Test
    fun longPressOnPlainTextFromMemberShowsMenu() {
        val chat = openChat()
        // a text that is not the JSON of our own clients
        peerSends(67503216, RoomTextMessageSend(RoomTextMessage(COURSE, SID, CID, 0, NOW, "", "hello", 1L, ByteArray(0))).encode())
        // indexOfFirst gives -1 while no text is listed, and takeIf turns that into null so the
        // wait goes on.
        val position = room.waitFor("the peer's text") { chat.adapter!!.items.indexOfFirst { it is SessionTextMessage }.takeIf { it >= 0 } }
        // The row is bound only after a layout pass, so the holder is polled as well.
        val holder = room.waitFor("the text row") { chat.recyclerView!!.findViewHolderForAdapterPosition(position) as? TextMessageViewHolder2 }
        // performLongClick returns true only when a listener consumed the long press, which here
        // means the menu was handled.
        assertTrue(holder.contentView.findViewById<View>(R.id.target_language_layout)!!.performLongClick())
    }

    @Test
    fun typedTextReachesMember() {
        val chat = openChat()
        type(chat, "hello peer")
        assertEquals(listOf("hello peer"), room.waitFor("the text at the peer") { sentTexts().takeIf { it.isNotEmpty() } })
        // The sent text appears locally exactly once, marked as our own.
        assertTrue(texts(chat).single().isSelf)
    }

    @Test
    fun emptyMessageIsNotSent() {
        val chat = openChat()
        // Whitespace only, which counts as empty.
        val dialog = type(chat, "   ")
        // Ten pump rounds give a send, or the dialog's dismissal, the chance to happen before the
        // checks.
        repeat(10) { room.pump() }
        assertTrue(dialog.isAdded)
        assertTrue(texts(chat).isEmpty())
        // The same dialog is still open, and a real text afterwards does go out.
        type(chat, "after")
        assertEquals(listOf("after"), room.waitFor("the text at the peer") { sentTexts().takeIf { it.isNotEmpty() } })
    }

    @Test
    fun imageArrivesAsImageItem() {
        val chat = openChat()
        // 64 bytes valued 0 through 63, compared byte for byte after the round trip.
        val data = ByteArray(64) { it.toByte() }
        // The emotion frame carries the bytes under the file name "img1"; the type-1 text that
        // names it follows.
        peerSends(67503217, RoomEmotionMessageSend(RoomEmotionMessage(COURSE, SID, CID, 0, NOW, 2, "img1", data, 2L, ByteArray(0))).encode())
        peerText(chat, "m2", 1, "img1")
        // Items of viewType 1 are images.
        val position = room.waitFor("the image item") { chat.adapter!!.items.indexOfFirst { it.viewType == 1 }.takeIf { it >= 0 } }
        val holder = room.waitFor("the image row") { chat.recyclerView!!.findViewHolderForAdapterPosition(position) as? ImageMessageViewHolder }
        assertTrue(File(holder.imagePath).readBytes().contentEquals(data))
        // a tap hands the picture to the image viewer through the FileProvider, readable by it
        holder.imageView.performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals("content", view.data!!.scheme)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertTrue(activity.contentResolver.openInputStream(view.data!!)!!.use { it.readBytes() }.contentEquals(data))
    }

    @Test
    fun pickedImageReachesMember() {
        val chat = openChat()
        // An 8×6 RGB PNG written to the cache directory stands as the picked file.
        val picked = File(activity.cacheDir, "picked.png").also { ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", it) }
        // the picker's result: the picture is compressed and sent, then (on its ack) the text that names it
        chat.onActivityResult(1024, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(Boxing.EXTRA_RESULT, arrayListOf(ImageMedia("7", picked.path))))
        val image = RoomEmotionMessage.fromBuffer(ByteBuffer.wrap(room.waitFor("the image at the peer") { peer.received.firstOrNull { it.first == 67503217 } }.second))
        assertTrue(image.data.isNotEmpty())
        val text = JSONObject(RoomTextMessage.fromBuffer(ByteBuffer.wrap(room.waitFor("its text") { peer.received.firstOrNull { it.first == 67503216 } }.second)).message!!)
        // The text's type is 1 and its content equals the file name of the image frame.
        assertEquals(1 to image.fileName, text.getInt("type") to text.getString("content"))
        // pendingMessages empties once the text's ack comes back.
        room.waitFor("the text acked") { chat.viewModel!!.pendingMessages.isEmpty().takeIf { it } }
        assertTrue(chat.adapter!!.items.single { it.viewType == 1 }.isSelf)
    }

    @Test
    fun withdrawnMessageTurnsIntoNotice() {
        val chat = openChat()
        peerText(chat, "m3", 0, "oops")
        room.waitFor("the peer's text") { texts(chat).firstOrNull() }
        val vm = chat.viewModel!!
        // A trace of message m3 by PEER, wrapped as a custom payload of type 100, asks for its
        // withdrawal.
        val payload = vm.buildCustomPayload(vm.buildTraceJson("m3", PEER, NOW, ""), 100)
        peerSends(67503218, RoomCustomMessageSend(RoomCustomMessage(COURSE, SID, CID, 0, NOW, listOf(payload), 3L, ByteArray(0))).encode())
        // The notice reads as the peer's nickname followed by the withdraw string.
        val notice = "Peer " + activity.getString(R.string.message_notify_withdraw)
        room.waitFor("the withdrawn notice") { notices(chat).takeIf { notice in it } }
        // The withdrawn text leaves the list instead of remaining beside the notice.
        assertTrue(texts(chat).isEmpty())
    }

    @Test
    fun bannedMemberCannotSend() {
        val chat = openChat(identity = 1)
        // A member setting aimed at our own UID: BANNED, applied with SETTING.
        peerSends(67503136, UpdateMemberSettingsSend(COURSE, SID, CID, UID, MemberSettingsType.BANNED.value, OperationType.SETTING).encode())
        // The notice names whoever banned us by the peer's title name.
        val why = activity.getString(R.string.classroom_student_tip_no_talk, activity.liveRoomController.getRoomMember(PEER)!!.getTitleName())
        room.waitFor("the ban notice") { notices(chat).takeIf { why in it } }
        assertFalse(chat.chatInput!!.isClickable)
        assertEquals(activity.getString(R.string.no_talk), chat.chatInput!!.text.toString())
    }

    @Test
    fun roomWideBanDisablesStudentInput() {
        val chat = openChat(identity = 1)
        assertTrue(chat.chatInput!!.isClickable)
        // A room default that turns chat off for the STUDENT identity, which we hold as identity
        // 1.
        peerSends(67503105, UpdateDefaultSettingsSend(RoomDefaultSettings(COURSE, SID, CID, MemberSettingsType.BANNED.value,
            OperationType.SETTING, listOf(IdentityLiteSetting(RoomIdentity.STUDENT, false)))).encode())
        room.waitFor("the input disabled") { chat.chatInput!!.isClickable.takeIf { !it } }
        assertEquals(activity.getString(R.string.no_talk), chat.chatInput!!.text.toString())
    }

    @Test
    fun sensitiveWordIsShielded() {
        val chat = openChat()
        val broadcasts = mutableListOf<Intent>()
        // The chat reports a shielded text by local broadcast on this action.
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { broadcasts += intent }
        }, IntentFilter("classin-sdk-action-key-word"))
        type(chat, "you shit")
        val item = room.waitFor("the shielded text") { texts(chat).firstOrNull() }
        // Each letter of the sensitive word becomes one asterisk: "shit" gives "****".
        assertEquals("you ****", item.parseTextContent().content)
        assertTrue(activity.getString(R.string.classroom_has_sensitive_keys) in notices(chat))
        // The broadcast carries the unmasked text in its "original" extra.
        assertEquals("you shit", room.waitFor("the key-word broadcast") { broadcasts.firstOrNull() }.getStringExtra("original"))
        repeat(10) { room.pump() }
        // After ten pump rounds no text has reached the peer, so shielded messages stay local.
        assertTrue(sentTexts().isEmpty())
    }

    @Test
    fun studentQuestionShowsToTeacherAndReplyGoesOnBoard() {
        openChat()
        val questions = questionTab()
        // The question already has PEER as its one liker.
        val info = QuestionInfo().apply { questionId = "q1"; askerId = PEER; content = "Why is the sky blue?"; likedMember = mutableListOf(PEER) }
        peerSendsQuestion(info)
        room.waitFor("the question") { questions.adapter?.questions?.firstOrNull { it.questionId == "q1" } }
        // A new question raises the right menu's unread count to 1.
        assertEquals("1", activity.rightMenuController!!.mClassRoomUnreadCountTv!!.text.toString())
        val row = room.waitFor("the question row") {
            questions.recyclerView.findViewHolderForAdapterPosition(0) as? ClassRoomChatQuestionAdapter.QuestionViewHolder
        }
        // Replying relays the question back as a palette and puts it on the board.
        row.replyButton.performClick()
        val answer = room.waitFor("the reply at the student") { receivedQuestion() }
        assertEquals("Why is the sky blue?", answer.content)
        // The relayed copy has a width set, and the question controller holds a view for "q1".
        assertTrue(answer.width > 0 && activity.questionController!!.questionViews.containsKey("q1"))
    }

    @Test
    fun auditorCannotLikeAQuestion() {
        // Identity 2 is the one that may not like.
        openChat(identity = 2)
        val questions = questionTab()
        val info = QuestionInfo().apply { questionId = "q2"; askerId = PEER; content = "Is it raining?"; likedMember = mutableListOf() }
        peerSendsQuestion(info)
        val question = room.waitFor("the question") { questions.adapter?.questions?.firstOrNull { it.questionId == "q2" } }
        val row = room.waitFor("the question row") {
            questions.recyclerView.findViewHolderForAdapterPosition(0) as? ClassRoomChatQuestionAdapter.QuestionViewHolder
        }
        // Tapping the row is how a like is given, yet the count stays 0.
        row.outsideLayout.performClick()
        assertEquals(0, question.likedMemberNumber)
    }

    @Test
    fun askedQuestionReachesTeacherAndAnswerShows() {
        openChat(identity = 1)
        val questions = questionTab()
        questions.inputView.performClick()
        val dialog = room.waitFor("the question dialog") { questions.dialogWindow?.takeIf { it.chatInput != null } }
        dialog.chatInput.setText("What is two plus two?")
        dialog.sendButton.performClick()
        val asked = room.waitFor("the question at the teacher") { receivedQuestion() }
        // The question goes out under our own UID as asker.
        assertEquals(UID, asked.askerId)
        // The teacher gives the question a size before relaying it, which lets it show on the
        // board.
        asked.width = 400; asked.height = 240
        peerSendsQuestion(asked)
        val card = room.waitFor("the answered question on the board") { activity.questionController?.questionViews?.get(asked.questionId) }
        assertEquals("What is two plus two?", card.contentView.text.toString())
    }

    companion object {
        const val PEER = 2002L
        /**
         * Seconds since the epoch, the time field of the frames built here.
         */
        val NOW = (System.currentTimeMillis() / 1000).toInt()
    }
}
