/*
 * Runs the chat, cluster, basic, school, meeting and search controllers from ControlFactory
 * against the RoomServer and HTTP servers that StandInSession starts and logs in to as UID. Each
 * step starts a controller call or a server-side event. It then polls with waitFor or await until
 * the local store, a callback or the server's own records show the result. All tests share one
 * session and one database, so state from earlier tests can still be there. Assertions therefore
 * narrow by sender, search term or source uid rather than counting everything. singleChat,
 * sendText and state follow the path the chat screen takes to make chats and send texts.
 */
package cn.galsalor.control

import cn.galsalor.control.StandInSession.UID
import cn.galsalor.control.StandInSession.await
import cn.galsalor.control.StandInSession.server
import cn.galsalor.entity.CallbackResult
import cn.galsalor.entity.ClusterMemberNickName
import cn.galsalor.entity.EditClassResult
import cn.galsalor.entity.MeetingClassUrl
import cn.galsalor.entity.TeacherCommentInfo
import cn.galsalor.protocol.basic.AppUpgradeReceived
import cn.galsalor.protocol.basic.CustomMessageReceived
import cn.galsalor.protocol.basic.DeviceTokenInfo
import cn.galsalor.protocol.basic.SearchDeviceTokenReceived
import cn.galsalor.protocol.basic.UploadImageReceived
import cn.galsalor.protocol.cluster.ClusterMicroInfo
import cn.galsalor.protocol.cluster.ClusterStateResponse
import cn.galsalor.storage.database.entity.cluster.ClusterEntity
import cn.galsalor.storage.database.entity.cluster.FriendRequestEntity
import cn.galsalor.storage.database.entity.school.ClassEntity
import cn.galsalor.storage.database.entity.school.CourseEntity
import cn.galsalor.storage.database.entity.im.IMMessageEntity
import cn.galsalor.storage.database.entity.im.IMTextElem
import cn.galsalor.storage.database.entity.im.ImElemType
import cn.galsalor.storage.database.entity.im.MessageState
import java.nio.ByteBuffer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.RoomServer
import standin.ServicesStandIn
import standin.out

/** The controllers' jobs over the binary protocol (groups, messages, school, basic services) against the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
class SocketJobsTest {
    /**
     * Getters rather than stored values, so each use reads the controller ControlFactory holds
     * after login. The !! fails at once if login did not create it.
     */
    private val chat get() = ControlFactory.mChatController!!
    private val clusters get() = ControlFactory.mClusterController!!

    /** The single chat with user 2002, made on the server and stored through the cluster controller. */
    private fun singleChat(): ClusterEntity {
        // await blocks until the server's reply reaches the callback. groupId and flags from that
        // reply are the keys for the stored cluster.
        val reply = await<ClusterStateResponse?>("single chat") { clusters.createSingleChat(2002L, it) }!!
        // The cluster is written to the store after the reply arrives, so the lookup is polled
        // before it is read with !!.
        waitFor("cluster stored") { clusters.getClusterWithConfig(reply.groupId, reply.flags) != null }
        return clusters.getClusterWithConfig(reply.groupId, reply.flags)!!
    }

    /** A text the way the chat screen sends it: a SENDING message stored, then TextMessageSender. */
    private fun sendText(c: ClusterEntity, text: String) = IMMessageEntity(0L, 0L, c.clusterId, c.clusterType, UID, "Teacher",
            emptyList(), ImElemType.TEXT, IMTextElem(text, ""), 0L, MessageState.SENDING).also { message ->
        chat.saveMessage(message)
        // The message row is saved first, so the sender has a stored row whose state it can move
        // from SENDING. sequence and messageType take the cluster's id and type.
        TextMessageSender().apply {
            chatController = chat; content = text; sequence = c.clusterId; messageType = c.clusterType
            userIds = LongArray(0); targetId = ""; messageEntity = message
        }.invoke()
    }

    /**
     * Reads the stored copy by local id, so polls see the state the controller writes back, not
     * the state of the object that was passed in.
     */
    private fun state(m: IMMessageEntity) = chat.getMessage(m.id)!!.state

    @Test
    fun groupsAndFriends() {
        val c = singleChat()
        // A single chat is stored with clusterType 1.
        assertEquals(1.toShort(), c.clusterType)
        // Asking again for a chat with the same user yields the same clusterId, so a second
        // request makes no second chat.
        assertEquals(c.clusterId, singleChat().clusterId)
        // The sync asks for both users' member rows. The poll below needs both before it goes on.
        clusters.syncMemberInfo(c.clusterId, c.clusterType, longArrayOf(UID, 2002L))
        waitFor("members") { listOf(UID, 2002L).all { clusters.getMemberInfo(c.clusterId, c.clusterType, it) != null } }
        assertTrue(clusters.isClusterValid(c.clusterId, c.clusterType))
        // the members' profiles come with them, for the search over users
        waitFor("member profile") { ControlFactory.mSearchController!!.searchUsers("Stud").map { it.uid } == listOf(2002L) }
        // a member's nickname changed over HTTP comes with the members asked next
        val renamed = runBlocking { clusters.updateClusterMemberNickname(UID, c.clusterId, c.clusterType, listOf(ClusterMemberNickName(2002L, "Bobby"))) }
        // The rename goes over HTTP and finishes inside runBlocking. Its result is checked before
        // the members are synced again.
        assertTrue(renamed.isSuccess)
        // Only 2002 is synced again. The new nickname shows up as that member's remark, not as a
        // separate field.
        clusters.syncMemberInfo(c.clusterId, c.clusterType, longArrayOf(2002L))
        waitFor("nickname") { clusters.getMemberInfo(c.clusterId, c.clusterType, 2002L)?.remark == "Bobby" }
        waitFor("conversation") { chat.getConversation(c.clusterId, c.clusterType) != null }
        // friend requests: the list carries the requests the server keeps
        server.chat.askFriend(2003L, UID, "add me")
        // Two requests from the same user. The list below keeps one entry for 2003, with the
        // latest message and a count of 2.
        server.chat.askFriend(2003L, UID, "add me, please")
        // single fails if 2003 has no entry or has more than one.
        val asked = await<List<FriendRequestEntity>>("requests") { clusters.loadFriendRequestList(it) }.single { it.sourceUid == 2003L }
        assertEquals("add me, please" to 2, asked.lastRequestMsg to asked.requestCount)
        // group config: a flag set on the server is read back with the configs
        clusters.updateMsgFlags(c.clusterId, c.clusterType, 1, 4)
        // The server's per-user msgFlags for UID must read 4 before the configs are synced;
        // otherwise the sync could return the old value.
        waitFor("flag set") { server.chat.clusters[c.clusterId to c.clusterType]!!.msgFlags[UID] == 4 }
        // Syncing the configs for this one cluster is what brings the server's flag into the local
        // user config.
        clusters.syncClusterConfigs(listOf(ClusterMicroInfo(c.clusterId, c.clusterType)))
        waitFor("config") { clusters.getClusterUserConfig(c.clusterId, c.clusterType)?.msgFlags == 4 }
        // a group made on the server reaches the members' store and the search over groups
        val group = server.chat.createGroup(2002L, "Maths club", setOf(UID))
        // The group is made by 2002 with UID as a member. It reaches UID's store without any call
        // from this side.
        waitFor("group") { clusters.getClusterWithConfig(group.id, group.type) != null }
        // Only this group's id comes back for "Maths", so the search index was updated when the
        // group was stored.
        assertEquals(listOf(group.id), ControlFactory.mSearchController!!.searchClusters("Maths").map { it.clusterId })
    }

    @Test
    fun friendAnswersAndAdmins() {
        // the requests sent are listed; the answers set their state: accepted, refused (50528264)
        server.chat.askFriend(UID, 2003L, "hi")
        // Both requests go from UID, one to each of two users, so the sent list has two entries.
        server.chat.askFriend(UID, 2004L, "hi")
        // Keyed by sourceUid, with status as the value. Each call fetches the list from the server
        // again.
        fun sent() = await<List<FriendRequestEntity>>("sent") { clusters.loadRequestFriendList(it) }.associate { it.sourceUid to it.status }
        // Before any answer both entries have status 0.
        assertEquals(mapOf(2003L to 0, 2004L to 0), sent())
        // Answer 0 leaves status 1 and answer 50528264 leaves status 2, as the poll below expects.
        server.chat.answerFriend(2003L, UID, 0)
        server.chat.answerFriend(2004L, UID, 50528264)
        waitFor("answers") { sent() == mapOf(2003L to 1, 2004L to 2) }
        // the admins a group's owner names reach the group's members
        val group = server.chat.createGroup(2002L, "Admins", setOf(UID, 2004L))
        // The owner 2002 names 2004 as admin. The poll waits until 2004's member row reaches UID's
        // store for that group.
        server.chat.setAdmins(group, listOf(2004L))
        waitFor("admin") { clusters.getMemberInfo(group.id, group.type, 2004L) != null }
    }

    @Test
    fun messages() {
        val c = singleChat()
        // The server's record of this chat. Its messages, readCursors and members are read and
        // changed directly below.
        val onServer = server.chat.clusters[c.clusterId to c.clusterType]!!
        val hello = sendText(c, "hello")
        // Once the ack arrives, the stored message takes the server's msgId. The next line checks
        // it against the last message the server holds.
        waitFor("text ack") { state(hello) == MessageState.SEND_COMPLETED }
        assertEquals(onServer.messages.last().msgId, chat.getMessage(hello.id)!!.msgId)
        // The file and image sends pass null callbacks. Their arrival is checked only by the count
        // on the server further down.
        chat.sendFileMessage(c.clusterId, c.clusterType, "9", UID, "notes.pdf", 300L, "k1", false, null)
        chat.sendImageMessage(c.clusterId, c.clusterType, "10", UID, "img-10", "k2", false, false, null)
        val smile = IMMessageEntity(0L, 0L, c.clusterId, c.clusterType, UID, "Teacher", emptyList(), ImElemType.EMOTION, null, 0L,
                MessageState.SENDING).also { chat.saveMessage(it) }
        // The trailing lambda ignores the result. The stored emotion row is polled for
        // SEND_COMPLETED instead.
        SendEmotionMessage1(chat, 5L, 1L, 0, "http://e/5.png", "http://e/5s.png", "笑", "smile", "1", c.clusterId, c.clusterType, "",
                smile, false) {}.invoke()
        waitFor("emotion ack") { state(smile) == MessageState.SEND_COMPLETED }
        // hello, the file, the image and the emotion make 4 messages on the server. The file was
        // sent second, so it is at index 1.
        waitFor("file and image on the server") { onServer.messages.size == 4 }
        assertTrue(String(onServer.messages[1].body).contains("notes.pdf"))
        // an emotion from the peer arrives as one
        val face = server.chat.sendOther(2002L, onServer, 8, "{\"strTalker\":\"Student\",\"content\":\"{\\\"id\\\":6,\\\"pkgId\\\":1}\"}")
        waitFor("received emotion") { chat.getMessageByMsgId(c.clusterId, c.clusterType, face.msgId)?.elemType == ImElemType.EMOTION }

        // a text from the peer arrives, is stored and becomes the conversation's last message
        val hi = server.chat.sendText(2002L, onServer, "hi back")
        // The peer's text is pushed to the client, found by its server msgId, and then read with
        // its body and sender.
        waitFor("received text") { chat.getMessageByMsgId(c.clusterId, c.clusterType, hi.msgId) != null }
        val received = chat.getMessageByMsgId(c.clusterId, c.clusterType, hi.msgId)!!
        assertEquals("hi back", (received.elem as IMTextElem).content)
        assertEquals(2002L, received.senderUid)
        waitFor("conversation's last message") { chat.getConversation(c.clusterId, c.clusterType)?.lastMsgId == hi.msgId }
        // Filtering on the sender drops UID's own texts from the search results and leaves only
        // the peer's one.
        assertEquals(listOf(hi.msgId), ControlFactory.mSearchController!!.searchMessages("hi back").filter { it.senderUid == 2002L }.map { it.msgId })

        // read cursor
        chat.setAlreadyCursor(c.clusterId, c.clusterType, hi.msgId)
        waitFor("read cursor") { onServer.readCursors[UID] == hi.msgId && chat.getConversation(c.clusterId, c.clusterType)!!.readCursorMsgId == hi.msgId }

        // a message missed while away comes from the server's message list
        val missed = server.chat.sendText(2002L, onServer, "while away", online = false)
        val loaded = await<IMMessageEntity?>("message list") { chat.loadMessage(c.clusterId, c.clusterType, missed.msgId, it) }
        assertEquals("while away", (loaded!!.elem as IMTextElem).content)

        // revoke: the peer's message is refused, the own one is revoked for everyone
        fun revoke(target: IMMessageEntity) = IMMessageEntity(0L, 0L, c.clusterId, c.clusterType, UID, "Teacher", emptyList(),
                ImElemType.REVOKE, null, 0L, MessageState.SENDING).also { request ->
            chat.saveMessage(request)
            // The revoke request is a stored REVOKE message of its own. seq points at the target's
            // server msgId, not at its local id.
            RevokeMessageSender().apply {
                chatController = chat; sessionId = c.clusterId; chatType = c.clusterType; seq = target.msgId; messageEntity = request
            }.invoke()
        }
        // The server refuses to revoke the peer's text. The request fails and the target stays
        // TEXT.
        val refused = revoke(received)
        waitFor("refused revoke") { state(refused) == MessageState.SEND_FAILED }
        assertEquals(ImElemType.TEXT, chat.getMessageByMsgId(c.clusterId, c.clusterType, hi.msgId)!!.elemType)
        val own = chat.getMessage(hello.id)!!
        // Revoking UID's own hello succeeds. The stored original turns into REVOKED.
        revoke(own)
        waitFor("revoked") { chat.getMessage(hello.id)!!.elemType == ImElemType.REVOKED }

        // shield: the missed message is shielded for the members
        val shield = IMMessageEntity(0L, 0L, c.clusterId, c.clusterType, UID, "Teacher", emptyList(), ImElemType.SHIELD, null, 0L,
                MessageState.SENDING).also { chat.saveMessage(it) }
        // shieldType 1 with a reason. The target is the missed message, which is now in the local
        // store after loadMessage.
        ShieldMessageSender().apply {
            chatController = chat; sessionId = c.clusterId; chatType = c.clusterType; seq = missed.msgId; shieldType = 1
            reason = "spam"; messageEntity = shield
        }.invoke()
        waitFor("shielded") { chat.getMessageByMsgId(c.clusterId, c.clusterType, missed.msgId)!!.elemType == ImElemType.SHIELDED }
        // the peer shields its own message, then shows it again (operation 0): the message is restored
        fun shieldAsPeer(target: Long, operation: Int) = server.chat.handle(2002L, 50724906, ByteBuffer.wrap(out {
            long(c.clusterId); short(c.clusterType); long(target); byte(operation); long(0); string(""); long(0)
        })) {}
        // Operation 1 turns the stored message SHIELDED. Operation 0 turns it back to TEXT, and
        // its original content is still there.
        shieldAsPeer(hi.msgId, 1)
        waitFor("shielded by the peer") { chat.getMessageByMsgId(c.clusterId, c.clusterType, hi.msgId)!!.elemType == ImElemType.SHIELDED }
        shieldAsPeer(hi.msgId, 0)
        waitFor("shown again") { chat.getMessageByMsgId(c.clusterId, c.clusterType, hi.msgId)!!.elemType == ImElemType.TEXT }
        assertEquals("hi back", (chat.getMessageByMsgId(c.clusterId, c.clusterType, hi.msgId)!!.elem as IMTextElem).content)

        // a message the server refuses keeps its failed state
        onServer.members.remove(UID)
        val lost = sendText(c, "lost")
        waitFor("refused text") { state(lost) == MessageState.SEND_FAILED }
        onServer.members.add(UID)
        val again = sendText(c, "again")
        waitFor("another text") { state(again) == MessageState.SEND_COMPLETED }
        // The later success does not change the failed message's state.
        assertEquals(MessageState.SEND_FAILED, state(lost))
        // resending the failed one delivers it
        ResendTextMessageAction(chat, chat.getMessage(lost.id)!!, IMTextElem("lost", ""), null).invoke()
        waitFor("resent") { state(lost) == MessageState.SEND_COMPLETED }
    }

    @Test
    fun basicServices() {
        val basic = ControlFactory.mBasicController
        // The upgrade the server reports. currentVersion in the reply comes from its first field.
        server.services.upgrade = ServicesStandIn.Upgrade("9.9.9", "1.0.0", "{\"url\":\"http://127.0.0.1/app\"}", "notes")
        assertEquals("9.9.9", await<AppUpgradeReceived?>("upgrade") { basic.reqeustUpgrade(it) }!!.upgradeInfo!!.currentVersion)

        // each device's token is kept once: a second device adds its own, a token bound again replaces its entry
        basic.bindDeviceToken(DeviceTokenInfo(1, "token-1", 0, 0, 0, 0, "phone"))
        // After the first bind the server holds one token for UID.
        waitFor("token bound") { server.services.deviceTokens[UID]?.size == 1 }
        basic.bindDeviceToken(DeviceTokenInfo(1, "token-2", 0, 0, 0, 0, "tablet"))
        basic.bindDeviceToken(DeviceTokenInfo(1, "token-1", 0, 0, 0, 0, "phone"))
        // token-1 bound a second time replaces its own entry, so three binds leave two tokens.
        waitFor("tokens bound") { server.services.deviceTokens[UID]?.size == 2 }
        val tokens = await<SearchDeviceTokenReceived?>("device tokens") { basic.searchDeviceToken(callback = it) }!!
        // The rebound token-1 comes after token-2, so replacing an entry moves it to the end of
        // the server's list.
        assertEquals(listOf("token-2", "token-1"), tokens.tokenInfoList.map { it.token })

        val custom = await<CustomMessageReceived?>("custom message") {
            // Sent to 2002 only. The reply repeats the targets it was sent to.
            basic.sendCustomMessage(longArrayOf(2002L), 0, 7, ByteArray(0), "ping", 0, 0, "", it)
        }!!
        assertEquals(listOf(2002L), custom.targetUids.toList())

        val photo = byteArrayOf(1, 2, 3)
        // A successful upload gives resultCode 0, and the server keeps exactly the bytes that were
        // sent.
        assertEquals(0, await<UploadImageReceived?>("image") { basic.uploadImage(UID, 1, ByteArray(0), photo, it) }!!.resultCode)
        assertTrue(server.services.images[UID]!!.single().contentEquals(photo))
        // Empty image bytes must come back with a non-zero resultCode.
        val failed = await<UploadImageReceived?>("empty image") { basic.uploadImage(UID, 1, ByteArray(0), ByteArray(0), it) }!!
        assertTrue("an empty image upload reports its failure", failed.resultCode != 0)
    }

    @Test
    fun schoolAndMeetings() {
        val school = ControlFactory.mSchoolController!!
        val search = ControlFactory.mSearchController!!
        // The school was added with sid UID and owner "Teacher". The search finds it once the
        // account's schools are stored.
        waitFor("the user's school") { search.searchSchools("Teacher").map { it.sid } == listOf(UID) }
        // a video meeting added on the server reaches the store and the effective meetings
        server.addLessonFor(UID, RoomServer.Lesson(UID, 31L, 41L, "Weekly meeting", UID, "Teacher", type = 3, prelectResult = 1))
        waitFor("add-class notify") { search.searchClasses("Weekly").map { it.cid } == listOf(41L) }
        server.addLessonFor(UID, RoomServer.Lesson(UID, 31L, 42L, "Last week", UID, "Teacher", type = 3, prelectResult = 4))
        waitFor("second notify") { search.searchClasses("Last week").isNotEmpty() }
        val meetings = ControlFactory.mMeetingController!!
        // Only the meeting with prelectResult 1 counts as effective, and the one with
        // prelectResult 4 goes to history, as these two checks expect.
        assertEquals(listOf(41L), runBlocking { meetings.effectiveMeetings() }.map { it.cid })
        assertEquals(listOf(42L), runBlocking { meetings.historyMeetings(0L, 10L) }.map { it.cid })
        val url = await<CallbackResult<MeetingClassUrl>>("class url") { school.getMeetingClassUrl(UID, 31L, 41L, it) }
        // The URL ends with the school, course and class ids, in that order.
        assertTrue(url.data!!.classUrl!!.endsWith("class/$UID/31/41"))

        // a course asked for is stored; the course-changed notify updates it
        server.addCourse(RoomServer.Course(UID, 31L, "Algebra weekly", UID))
        // The true flag asks the server for the course, and the reply is also stored, so the
        // search on the next line finds it.
        assertEquals("Algebra weekly", await<CourseEntity?>("course") { school.requestCourseInfo(UID, 31L, true, it) }!!.courseName)
        assertEquals(listOf(31L), search.searchCourses("Algebra").map { it.courseId })
        // The course-changed notify updates the stored course. The old name is no longer the one
        // the search matches.
        server.renameCourse(UID, UID, 31L, "Geometry weekly")
        waitFor("course notify") { search.searchCourses("Geometry").map { it.courseId } == listOf(31L) }

        // editing the class over HTTP moves its end; the class info asked next carries it
        val edit = await<CallbackResult<List<EditClassResult>>>("edit class") {
            // classEtime 8200 minus classBtime 1000 gives a length of 7200, which the fresh
            // classInfo then reports.
            school.editClass(UID, 31L, "[{\"clientClassId\":41,\"classBtime\":1000,\"classEtime\":8200}]", it)
        }
        assertTrue(edit.isSuccess)
        assertEquals(7200, await<ClassEntity?>("class info") { school.classInfo(UID, 31L, 41L, true, it) }!!.prelectTimeLength)

        // evaluation: the teacher's comment on a student is kept and read back
        assertTrue(await<CallbackResult<String>>("comment") { school.updateTeacherComment(UID, 41L, 2002L, 4, "Well done", it) }.isSuccess)
        val comment = await<CallbackResult<TeacherCommentInfo>>("read comment") { school.getTeacherComment(UID, 41L, 2002L, it) }
        assertEquals("Well done" to 4, comment.data!!.comment to comment.data!!.starNum)
    }
}
