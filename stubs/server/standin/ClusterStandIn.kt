/*
 * STAND-IN, not the real service: the chat part of RoomServer (the IM commands that
 * cn.galsalor.control.ClusterController and ChatController send), written from the client's code
 * only: single chats with their info and config, messages with their acks and pushes, revoke, the
 * message list and the read cursor, friend requests and their answers, admins. Each reply body
 * is laid out in the field order of the client's decode (ClusterStateResponse,
 * ClusterFuseListResponse, ClusterMessageReceiveAckNotify, ResponsePacket, ClusterMessagePush,
 * ClusterEventLog, ClusterRecordListResponse, ClusterUserConfigNotify, ClusterRequestInfoResponse,
 * ClusterTargetResult, ClusterAdminsInfo).
 */
package standin

import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class ClusterStandIn(
    /** Sends a push to every logged-in link of a uid: (uid, command, body, source uid). */
    private val push: (Long, Int, ByteArray, Long) -> Unit
) {
    class Cluster(val id: Long, val type: Short, val name: String, val owner: Long, val members: MutableSet<Long>) {
        val messages = CopyOnWriteArrayList<Message>()
        val readCursors = ConcurrentHashMap<Long, Long>()
        val msgFlags = ConcurrentHashMap<Long, Int>()
        /** The members' nicknames in this cluster (HttpStandIn's updateClusterMemberNickname sets them). */
        val nicknames = ConcurrentHashMap<Long, String>()
    }

    /** A stored message: IMMessage's record type (text 0x03060028, other 0x03060029, revoke 0x03060042) and body. */
    class Message(val msgId: Long, val sourceUid: Long, val type: Int, val body: ByteArray, val timestamp: Int)

    val clusters = ConcurrentHashMap<Pair<Long, Short>, Cluster>()
    private val clusterIds = AtomicLong(700)
    private val msgIds = AtomicLong(20000)
    private val now get() = (System.currentTimeMillis() / 1000).toInt()

    /** The single chat (type 1) of two users, made on first use. */
    fun singleChat(a: Long, b: Long): Cluster = synchronized(clusters) {
        clusters.values.firstOrNull { it.type == 1.toShort() && it.members == setOf(a, b) }
            ?: Cluster(clusterIds.incrementAndGet(), 1, "", a, mutableSetOf(a, b)).also { clusters[it.id to it.type] = it }
    }

    /** A group [owner] made with [members]; they are told with the create-group reply (ClusterSyncResponse). */
    fun createGroup(owner: Long, name: String, members: Set<Long>, type: Short = 2): Cluster {
        val c = Cluster(clusterIds.incrementAndGet(), type, name, owner, (members + owner).toMutableSet())
        clusters[c.id to c.type] = c
        val notify = out { int(0); long(c.id); short(c.type); int(c.members.size); c.members.forEach { long(it) }; int(1); int(1); long(owner) }
        c.members.forEach { push(it, 50725776, notify, owner) }
        return c
    }

    /** A friend request to a uid: who asks, the last message and time, how many times. */
    class FriendRequest(val from: Long, var message: String, var time: Int, var count: Int)

    /** target uid -> the friend requests it received. */
    val friendRequests = ConcurrentHashMap<Long, CopyOnWriteArrayList<FriendRequest>>()

    /** [from] asks [to] to be friends, as its client would; [to]'s links get the request notify. */
    fun askFriend(from: Long, to: Long, message: String) {
        val list = friendRequests.getOrPut(to) { CopyOnWriteArrayList() }
        val request = list.firstOrNull { it.from == from }?.apply { this.message = message; time = now; count++ }
            ?: FriendRequest(from, message, now, 1).also { list += it }
        push(to, 50528267, out { long(from); string(message); int(request.time) }, from)
    }

    /** [from] answers [to]'s friend request with [resultCode] (0 accepts); it leaves the lists, [to]'s links are told (ClusterTargetResult). */
    fun answerFriend(from: Long, to: Long, resultCode: Int) {
        friendRequests[from]?.removeIf { it.from == to }
        push(to, 50528268, out { int(resultCode); long(from); string(""); long(0); short(0); byte(0) }, from) // the last four are not read
    }

    /** [owner] of [c] names [admins]; the members get the admin change notify (ClusterAdminsInfo). */
    fun setAdmins(c: Cluster, admins: List<Long>) {
        val notify = out { long(c.id); short(c.type); int(admins.size); admins.forEach { member(c, it) } }
        c.members.forEach { push(it, 50724888, notify, c.owner) }
    }

    /** A text from [from] into [cluster], as its client would send it; the members get it like any message when [online]. */
    fun sendText(from: Long, cluster: Cluster, text: String, online: Boolean = true): Message {
        val content = "{\"strTalker\":\"\",\"content\":${com.google.gson.Gson().toJson(text)}}"
        return store(from, cluster, TEXT, out { long(0); string(content); short(0); string("") }, online)
    }

    /** A message of MessageBody's [msgType] (1 image, 6 file, 8 emotion ...) with its JSON [content], from [from]. */
    fun sendOther(from: Long, cluster: Cluster, msgType: Short, content: String): Message =
        store(from, cluster, OTHER, out { long(0); short(msgType); string(content); int(0); string("") })

    /** Answers [cmd] from the logged-in [uid]; false when the command is not a chat one. */
    fun handle(uid: Long, cmd: Int, b: ByteBuffer, reply: (ByteArray) -> Unit): Boolean {
        when (cmd) {
            50528257 -> singleChat(uid, b.long).let { c -> reply(out { int(0); long(uid); long(c.id); short(c.type); byte(0) }) }
            50725824 -> { // clusters with the user's config: ClusterMicroListRequest(2, count, (id, type)...)
                b.short
                val asked = (1..b.get().toInt()).map { b.long to b.short }
                reply(out {
                    int(0); short(0); short(asked.size.toShort()); byte(asked.size)
                    asked.forEach { key ->
                        val c = clusters[key]?.takeIf { uid in it.members }
                        if (c == null) { int(1); long(key.first); short(key.second); return@forEach }
                        int(0)
                        long(c.id); short(c.type); long(1); long(0); byte(0); long(c.owner); string(c.name)
                        long(0); byte(0); byte(0); int(0); string(""); string(""); string("")
                        config(c, uid)
                    }
                })
            }
            50725776 -> { // create a group: ClusterMembersRequest2(command, type, owner, name, (uid, identity)...)
                b.short
                val type = b.get().toShort()
                b.long
                val name = b.string()
                val members = (1..b.int).map { b.long.also { b.get() } }.toSet()
                createGroup(uid, name, members, type)
            }
            50528276 -> { // the friend requests received
                val list = friendRequests[uid].orEmpty()
                reply(out { int(0); short(list.size.toShort()); list.forEach { long(it.from); string(it.message); int(it.time); int(it.count) } })
            }
            50528277 -> { // the friend requests sent: the target uids
                val sent = friendRequests.entries.flatMap { (to, list) -> list.filter { it.from == uid }.map { to to it } }
                reply(out { int(0); short(sent.size.toShort()); sent.forEach { (to, it) -> long(to); string(it.message); int(it.time); int(it.count) } })
            }
            50724868 -> { // members: ClusterUidListRequest(clusterId, type, flag, uids)
                val c = clusters[b.long to b.short]?.takeIf { uid in it.members }
                b.get()
                val asked = LongArray(b.int) { b.long }.filter { c != null && it in c.members }
                if (c == null) { reply(out { int(1) }); return true }
                reply(out {
                    int(0); long(c.id); short(c.type); byte(0); short(c.members.size.toShort()); short(0); int(asked.size)
                    asked.forEach { member(c, it) }
                    int(1); long(c.owner) // admins
                })
            }
            // text: MultiFieldPacket(clusterId, type, 0, json, at uids, push content, local id, payload)
            50724904 -> message(uid, b, TEXT) { it.long; it.string(); val n = it.short; it.position(it.position() + 8 * n); it.string() }
            // others: ClusterSendRequest(clusterId, type, 0, msg type, json, meta, push content, local id, payload)
            50724905 -> message(uid, b, OTHER) { it.long; it.short; it.string(); val n = it.int; it.position(it.position() + n); it.string() }
            50724930 -> revoke(uid, b)
            50724906 -> { // shield: ClusterProfileUpdateRequest(clusterId, type, target msgId, operation, 0, reason, local id, payload)
                val c = clusters[b.long to b.short]
                val start = b.position()
                val target = b.long
                b.get(); b.long; b.string()
                val body = b.array().copyOfRange(start, b.position())
                val localId = b.long
                if (c == null || uid !in c.members || c.messages.none { it.msgId == target }) {
                    push(uid, ACK, out { int(4); long(localId); long(0); int(now) }, 0L)
                    return true
                }
                val msgId = msgIds.incrementAndGet()
                push(uid, ACK, out { int(0); long(localId); long(msgId); int(now) }, 0L)
                val notify = out { long(c.id); short(c.type); bytes(body); long(msgId); int(now) }
                c.members.forEach { push(it, 50724906, notify, uid) }
            }
            50724928, 50724929 -> { // message list: ClusterOperationRequest(clusterId, type, msgId, count, include)
                val c = clusters[b.long to b.short]?.takeIf { uid in it.members }
                val anchor = b.long
                val count = b.get().toInt()
                val include = b.get() == 1.toByte()
                if (c == null) { reply(out { int(1) }); return true }
                val list = if (cmd == 50724928) {
                    c.messages.filter { it.msgId < anchor || include && it.msgId == anchor }.takeLast(count)
                } else {
                    c.messages.filter { it.msgId > anchor || include && it.msgId == anchor }.take(count)
                }
                reply(out {
                    int(0); long(c.id); short(c.type); long(anchor); byte(0); byte(0); short(1); short(0); byte(list.size)
                    list.forEach { m -> long(m.msgId); long(m.sourceUid); int(m.type); int(m.body.size); bytes(m.body); int(m.timestamp) }
                })
            }
            50724935 -> { // read cursor: ClusterOperatorPacket(clusterId, type, msgId)
                val c = clusters[b.long to b.short]?.takeIf { uid in it.members }
                val cursor = b.long
                if (c == null) { reply(out { int(1) }); return true }
                c.readCursors[uid] = cursor
                reply(out { int(0); long(c.id); short(c.type); config(c, uid) })
            }
            50725827 -> { // the user's configs: ClusterMicroListPacket(2, count, (id, type)...)
                b.short
                val asked = (1..b.get().toInt()).map { b.long to b.short }
                reply(out {
                    int(0); short(0); short(asked.size.toShort()); byte(asked.size)
                    asked.forEach { key ->
                        val c = clusters[key]?.takeIf { uid in it.members }
                        int(if (c == null) 1 else 0); long(key.first); short(key.second)
                        if (c != null) config(c, uid)
                    }
                })
            }
            50724919 -> { // message flags: MessageFlagsPacket(clusterId, type, operation, flags)
                val c = clusters[b.long to b.short]?.takeIf { uid in it.members }
                val operation = b.get().toInt()
                val flags = b.int
                if (c == null) { reply(out { int(1) }); return true }
                val old = c.msgFlags[uid] ?: 0
                c.msgFlags[uid] = when (operation) { 0 -> old and flags.inv(); 1 -> old or flags; else -> flags } // cancel, set, cover
                reply(out { int(0); long(c.id); short(c.type); config(c, uid) })
            }
            else -> return false
        }
        return true
    }

    /**
     * Stores the message the request carries and acks it to the sender (50724925); the other
     * members get the request's body up to the local id, followed by the message id and time.
     * A sender who is not a member of the cluster gets a refusing ack.
     */
    private fun message(uid: Long, b: ByteBuffer, type: Int, skipToLocalId: (ByteBuffer) -> Unit) {
        val key = b.long to b.short
        val start = b.position()
        skipToLocalId(b)
        val body = b.array().copyOfRange(start, b.position())
        val localId = b.long
        val c = clusters[key]?.takeIf { uid in it.members }
        if (c == null) {
            push(uid, ACK, out { int(2); long(localId); long(0); int(now) }, 0L)
            return
        }
        val m = store(uid, c, type, body)
        push(uid, ACK, out { int(0); long(localId); long(m.msgId); int(m.timestamp) }, 0L)
    }

    private fun store(uid: Long, c: Cluster, type: Int, body: ByteArray, online: Boolean = true): Message {
        val m = Message(msgIds.incrementAndGet(), uid, type, body, now)
        c.messages += m
        if (!online) return m
        val notify = out { long(c.id); short(c.type); bytes(body); long(m.msgId); int(m.timestamp) }
        c.members.filter { it != uid }.forEach { push(it, if (type == TEXT) 50724904 else 50724905, notify, uid) }
        return m
    }

    /** Revoke: DataPacket(clusterId, type, target msgId, local id, payload); only the sender may revoke a message. */
    private fun revoke(uid: Long, b: ByteBuffer) {
        val c = clusters[b.long to b.short]
        val target = b.long
        val localId = b.long
        val m = c?.messages?.firstOrNull { it.msgId == target }
        if (c == null || uid !in c.members || m == null || m.sourceUid != uid) {
            push(uid, ACK, out { int(3); long(localId); long(0); int(now) }, 0L)
            return
        }
        val event = Message(msgIds.incrementAndGet(), uid, REVOKE, out { long(target) }, now)
        c.messages += event
        push(uid, ACK, out { int(0); long(localId); long(event.msgId); int(event.timestamp) }, 0L)
        val notify = out { long(c.id); short(c.type); long(target); long(event.msgId); int(event.timestamp) }
        c.members.forEach { push(it, 50724930, notify, uid) }
    }


    /** A ClusterMemberInfo of [m] in [c]. */
    private fun Out.member(c: Cluster, m: Long) {
        long(m); long(1); byte(0); byte(if (m == c.owner) 1 else 0); byte(0); string(c.nicknames[m].orEmpty()); byte(0) // time tag, status, identity, class identity, nickname, gender
        string(""); string(""); string(""); int(0); int(0) // tel, email, comment, settings, allowed speak time
    }

    /** The user's ClusterUserConfig: time tag, alias, message settings, flags, extra info, read cursor. */
    private fun Out.config(c: Cluster, uid: Long) {
        long(1); string(""); byte(0); int(c.msgFlags[uid] ?: 0); string(""); long(c.readCursors[uid] ?: 0L)
    }

    companion object {
        const val ACK = 50724925
        const val TEXT = 0x03060028
        const val OTHER = 0x03060029
        const val REVOKE = 0x03060042
    }
}
